package com.torsavik.notification.pushnotification;

/**********************************************
 * Day la class cua push notification
 ***********************************************/
public class MISAPushNotification {
}
