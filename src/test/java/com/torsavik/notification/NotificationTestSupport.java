/*
 * Gives notification tests control over the device parts the app leans on. That means firing its
 * alarms, running the services they start, reading the notification shade and tapping a
 * notification. fireAlarms relies on runServices because the alarms only start services, and the
 * shade is filled by those services.
 */
package com.torsavik.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import com.torsavik.main.ShellTestSupport;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.robolectric.Shadows.shadowOf;

/** The device's part in the reminders and pushes: alarms, services, the notification shade. */
public abstract class NotificationTestSupport extends ShellTestSupport {

    protected ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires the app's alarms as if their time had come, and runs the services they start. */
    protected void fireAlarms() throws Exception {
        // Fires a copy of the list so alarms that are cancelled or re-armed while firing cannot
        // disturb the loop.
        for (ShadowAlarmManager.ScheduledAlarm a : new ArrayList<>(alarms().getScheduledAlarms())) alarms().fireAlarm(a);
        runServices();
    }

    /** Runs the services the app started (its work goes on in their own thread). */
    @SuppressWarnings("unchecked")
    protected void runServices() throws Exception {
        // Lets pending work run first, so services queued by broadcasts or alarms just sent are
        // already recorded.
        await(() -> true);
        // Keeps taking started services until none remain, so a service that starts another also
        // gets run.
        for (Intent svc; (svc = shadowOf(app).getNextStartedService()) != null; ) {
            // Each service is built from its class name, then created and given one start command
            // with no flags and start id 1.
            Robolectric.buildService((Class<? extends Service>) Class.forName(svc.getComponent().getClassName()), svc).create().startCommand(0, 1);
        }
    }

    /** "title - text" of the notifications shown. */
    protected List<String> shade() {
        List<String> out = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            out.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + " - " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        return out;
    }

    /** Taps the notification with the title; returns the screen it opens. */
    protected Intent tapNotification(String title) throws Exception {
        // Finds the first notification whose title matches; a missing title compares as the string
        // "null", never as a match.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                while (shadowOf(app).getNextStartedActivity() != null) ;
                n.contentIntent.send();
                return shadowOf(app).getNextStartedActivity();
            }
        // If no notification matches, the error lists the whole shade so the failing test shows
        // what was there.
        throw new AssertionError(title + " not in " + shade());
    }
}
