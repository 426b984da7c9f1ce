/*
 * Checks the birthday reminder: its settings screen, the daily alarm it arms, the notification
 * that alarm produces and its re-arming after a reboot. Logging in arms a daily repeating alarm at
 * the default time, and the boot receiver is enabled while the reminder is on. Saving a new time
 * or unit re-arms the alarm. Turning the reminder off removes the alarm and disables the receiver,
 * so a boot adds nothing. Firing the alarm runs the service that posts one notification naming
 * today's birthdays for the chosen unit, and tapping it opens the birthday list.
 */
package com.torsavik.notification;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import com.torsavik.R;
import com.torsavik.contact.BirthDateActivity;
import com.torsavik.lib.HRMCache;
import com.torsavik.main.MainActivity;
import com.torsavik.notification.birthday.BirthDayBootReceiver;
import com.torsavik.notification.birthday.NotifiBirthDayParam;
import com.torsavik.notification.birthday.NotificationBirthDayActivity;
import com.torsavik.notification.birthday.SelectOrganizationActivity;
import com.torsavik.setting.SettingActivity;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J13 the birthday reminder's settings, J14 the daily reminder, its tap and its re-arm after a reboot. */
public class BirthdayReminderTest extends NotificationTestSupport {

    /** "HH:mm" of the daily alarm armed. */
    private String armed() {
        // Exactly one alarm must be armed, and it must repeat daily, before its trigger time is
        // read as hours, minutes and seconds, e.g. 7h 5m 5s gives "07:05:05".
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_DAY, alarms().peekNextScheduledAlarm().getIntervalMs());
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(alarms().peekNextScheduledAlarm().getTriggerAtMs());
        return String.format("%02d:%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    private int bootReceiver() {
        // Returns the package manager's enabled state for the boot receiver, which the app
        // switches along with the reminder.
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BirthDayBootReceiver.class));
    }

    @Test
    public void theReminderIsSetToAUnitAndATimeAndArmedForIt() {
        SettingActivity settings = settings(MANAGER, MANAGER_PW);
        // The default armed time is five seconds past the chosen minute, which is why every
        // expected time ends in ":05".
        assertEquals("08:00:05", armed()); // log-in arms the default
        NotificationBirthDayActivity reminder = open(settings, R.id.tbNotificationOnOff);
        assertEquals("08:00 | Tất cả", text(reminder, R.id.txtNotifiTime) + " | " + text(reminder, R.id.txtNotifiOrg));
        // Save stays disabled until the time or the unit is changed.
        assertFalse(reminder.findViewById(R.id.btnUpdateNotification).isEnabled());

        SelectOrganizationActivity units = open(reminder, R.id.lnNotificationOrg);
        click(units.findViewById(R.id.lvFilter), "Phòng Kinh doanh");
        returnTo(reminder, units);
        reminder.findViewById(R.id.lnNotificationTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker is set to 7:05 and confirmed, which must update the time shown before
        // anything is saved.
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("07:05 | Phòng Kinh doanh", text(reminder, R.id.txtNotifiTime) + " | " + text(reminder, R.id.txtNotifiOrg));

        reminder.findViewById(R.id.btnUpdateNotification).performClick();
        assertTrue(reminder.isFinishing());
        // Saving re-arms at the new time with the same five-second offset, and the chosen unit's
        // code is stored in the cached reminder settings.
        assertEquals("07:05:05", armed());
        assertEquals("/1/4/", HRMCache.getSingleton().getNotifiBirthDayParam().getOrgCode());
        returnTo(settings, reminder);
        assertEquals("Bật", text(settings, R.id.txtNotificationOnOff));
    }

    @Test
    public void turnedOffTheReminderIsDisarmedAndABootLeavesItSo() {
        SettingActivity settings = settings(MANAGER, MANAGER_PW);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiver());
        NotificationBirthDayActivity reminder = open(settings, R.id.tbNotificationOnOff);
        reminder.findViewById(R.id.btnCancelNotification).performClick();
        returnTo(settings, reminder);
        assertEquals("Tắt", text(settings, R.id.txtNotificationOnOff));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, bootReceiver());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // Waiting on an always-true condition lets the boot broadcast be handled before the alarms
        // are checked.
        await(() -> true);
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        reminder = open(settings, R.id.tbNotificationOnOff); // off: only "turn on" is offered
        // When off, the update section is hidden and only the turn-on button is offered, which
        // re-arms the default time.
        assertFalse(reminder.findViewById(R.id.lnUpdateNotification).isShown());
        reminder.findViewById(R.id.btnTurnOnNotification).performClick();
        assertEquals("08:00:05", armed());
    }

    @Test
    public void theDailyReminderNamesTodaysBirthdaysAndItsTapOpensThem() throws Exception {
        login(MANAGER, MANAGER_PW);
        // Firing the alarm starts the reminder service and runs it, so the notification is posted
        // synchronously from the test's view.
        fireAlarms();
        await(() -> shade().size() == 1);
        assertEquals("[Sinh nhật hôm nay - Lê Thị Lan, Đặng Thu Trang]", shade().toString());

        Intent tap = tapNotification("Sinh nhật hôm nay");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertTrue(main.getCurrentActivity() instanceof BirthDateActivity);
        // The birthday screen loads in the background, so the test waits for a section header
        // showing today's count and today's day and month.
        await(() -> texts(main.getWindow().getDecorView()).contains("Hôm nay (2) | " + new SimpleDateFormat("dd-MM").format(new Date()) + " | Lê Thị Lan"));
    }

    @Test
    public void aUnitWithNoBirthdayTodayGetsNoReminder() throws Exception {
        login(MANAGER, MANAGER_PW);
        NotifiBirthDayParam p = HRMCache.getSingleton().getNotifiBirthDayParam();
        // Points the reminder at a unit with no birthday today.
        p.setOrgCode("/1/2/");
        HRMCache.getSingleton().setNotifiBirthDayParam(p);
        fireAlarms();
        // A stored last-reminder time above zero shows the service has finished its run, so an
        // empty shade means it chose not to notify, not that it hasn't run yet.
        await(() -> HRMCache.getSingleton().getLong("LastNotificationBirthDayHRM") > 0);
        assertTrue(shade().isEmpty());
    }

    @Test
    public void afterARebootTheReminderIsArmedAgain() {
        login(MANAGER, MANAGER_PW);
        // Clearing the shadow alarms stands in for a reboot, so any alarm seen afterwards was
        // armed by the boot receiver.
        ShadowAlarmManager.reset(); // a reboot forgets the alarms
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        await(() -> !alarms().getScheduledAlarms().isEmpty());
        assertEquals("08:00:05", armed());
    }
}
