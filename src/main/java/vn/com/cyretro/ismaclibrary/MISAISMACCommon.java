package vn.com.cyretro.ismaclibrary;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.content.LocalBroadcastManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.cyretro.ismaclibrary.notification.NotificationEntity;
import vn.com.cyretro.ismaclibrary.notification.XMLHelper;

public class MISAISMACCommon {

    public static final String LocalBroadcast_CountNotifycationChanged = "CountNotifycationChanged";

    public static boolean checkNetwork(Context _conContext) {
        ConnectivityManager connManager = (ConnectivityManager) _conContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    public static boolean checkWifiConnected(Context _conContext) {
        boolean result = false;
        ConnectivityManager connManager = (ConnectivityManager) _conContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (mWifi != null && mWifi.isConnected())
            result = true;

        return result;
    }

    /**
     * Get the IP address of the current Wi-Fi connection
     *
     * @return dotted IPv4 address, or null on failure
     */
    public static String getWIFIIP(Context _conContext) {
        // Any failure, such as a missing Wi-Fi service, returns null instead of throwing.
        try {
            WifiManager wifiManager = (WifiManager) _conContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ip = wifiInfo.getIpAddress();

            return String.format(Locale.getDefault(), "%d.%d.%d.%d",
                    (ip & 0xff),
                    (ip >> 8 & 0xff),
                    (ip >> 16 & 0xff),
                    (ip >> 24 & 0xff));

        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * Get IP address from first non-localhost
     */
    public static String getMobileIP() {
        // Returns the first non-loopback address in interface enumeration order, which may be
        // IPv6. Returns null if there is none or the lookup fails.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Parse a pushed JSON message and store it as a notification in the XML file
     */
    public static void addNotificaitonToXml(Context context, String message) throws JSONException {
        // Any parse or storage failure is swallowed, so nothing is stored and no error reaches the
        // caller.
        try {
            XMLHelper xml = new XMLHelper();

            JSONObject jsObject = new JSONObject(message);
            String detailUri = jsObject.getString("DetailUri");

            // The ID is everything after "notificationid=" up to the end of DetailUri, so that
            // marker must be the last query parameter.
            int notificationID = Integer.valueOf(detailUri.substring(detailUri.indexOf("notificationid=") + "notificationid=".length(), detailUri.length()));

            // New entries start unread and are stamped with the current device time.
            NotificationEntity notification = new NotificationEntity(
                    notificationID,
                    jsObject.getString("Title"),
                    jsObject.getString("SubContent"),
                    "",
                    detailUri,
                    false,
                    jsObject.getBoolean("IsForceRead"),
                    Calendar.getInstance()
                            .getTime()
                            .toString()
            );
            xml.addNoteXMLFileNotificaiton(context, notification);
        } catch (Exception ex) {
        }
    }

    /**
     * Returns 0 when there are no notifications or reading them fails.
     */
    public static int totalNotificationUnRead(Context context) {
        int total = 0;
        try {
            XMLHelper xml = new XMLHelper();
            ArrayList<NotificationEntity> arrNotification = xml.getAllNotifications(context);
            if (arrNotification != null && arrNotification.size() > 0) {
                for (int i = 0; i < arrNotification.size(); i++) {
                    if (arrNotification.get(i).isRead() == false) {
                        total++;
                    }
                }
            }
        } catch (Exception ex) {

        }
        return total;
    }

    /**
     * Unparseable input or dates before getMinDate() both become getMinDate(), so the result is
     * never null.
     */
    public static Date convertISOStringToDate(String source) {
        Date value = convertStringToDate(YYYMMDD, source, Locale.ENGLISH);
        if (value == null || value.compareTo(getMinDate()) < 0)
            value = getMinDate();
        return value;
    }

    /**
     * Dates before getMinDate() are written as getMinDate(). source must not be null.
     */
    public static String convertDateToISOString(Date source) {
        Date value = source;
        if (source.compareTo(getMinDate()) < 0)
            value = getMinDate();
        return convertDateToString(YYYMMDD, value, Locale.ENGLISH);
    }

    private static Date convertStringToDate(String format, String source, Locale locale) {

        Date dt = null;
        try {
            SimpleDateFormat fm;
            if (locale != null)
                fm = new SimpleDateFormat(format, locale);
            else
                fm = new SimpleDateFormat(format, Locale.ENGLISH);
            dt = fm.parse(source);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return dt;
    }

    private static String convertDateToString(String format, Date source, Locale locale) {

        String dt = null;
        try {
            SimpleDateFormat fm;
            if (locale != null)
                fm = new SimpleDateFormat(format, locale);
            else
                fm = new SimpleDateFormat(format, Locale.ENGLISH);
            dt = fm.format(source);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dt;
    }

    /**
     * Only year, month and day are set, so the current time of day and default time zone are kept.
     * Each call returns a new instance.
     */
    public static Date getMinDate() {
        Calendar cal = Calendar.getInstance();
        cal.set(1973, 0, 1);

        return cal.getTime();
    }

    /**
     * A 12-hour clock with an AM/PM marker, for example "2015-03-07 02:05:09 PM". The English
     * locale keeps the marker as AM/PM on any device.
     */
    public final static String YYYMMDD = "yyyy-MM-dd hh:mm:ss a";

    /**
     * A whitespace-only string counts as not empty.
     */
    public static boolean isNullOrEmpty(String content) {
        try {
            return content == null || "".equals(content);
        } catch (Exception ex) {
        }
        return true;
    }

    /**
     * Only receivers registered in this process with LocalBroadcastManager for this action get the
     * broadcast.
     */
    public static void raiseLocalBroadcast_CountNotifycation(Context context) {
        try {
            Intent intent = new Intent(LocalBroadcast_CountNotifycationChanged);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Exception ex) {

        }
    }

    static final String SENDER_ID = "YOUR_SENDER_ID";
}
