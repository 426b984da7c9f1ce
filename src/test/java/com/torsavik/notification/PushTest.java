/*
 * Checks the push setup: the device registers its token at log-in and again when the stored token
 * differs, and a refused registration is retried at the next start. It also checks incoming
 * pushes. A message is delivered as a RECEIVE broadcast carrying a kind and an alert, then the
 * services it starts are run. Kinds with a screen become notifications whose tap intent names that
 * screen, while unknown kinds, non-numeric kinds and deleted-message notices show nothing.
 */
package com.torsavik.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.android.volley.RequestQueue;
import com.torsavik.ess.EssdayoffActivity;
import com.torsavik.ess.Essdayoff_Absensed;
import com.torsavik.ess.Essdayoff_allow;
import com.torsavik.lib.HRMCache;
import com.torsavik.main.MainActivity;
import com.torsavik.mission.MissionActivity;
import com.torsavik.mission.Mission_Aprove;
import com.torsavik.volley.network.ServiceController;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15 the device's registration for pushes, J16 a push shown and opening the screen it names. */
public class PushTest extends NotificationTestSupport {
    /**
     * The token the app is expected to obtain and cache.
     */
    private static final String TOKEN = "com.torsavik:YOUR_GCM_SENDER_ID";

    private static boolean registered() {
        // The cached flag the app sets once the server accepted the registration; false when never
        // set.
        return HRMCache.getSingleton().getBoolean("REGISTER_NOTIFICATION_SUCCESS_HRM", false);
    }

    /** Delivers a message as the push service does, and lets the app handle it. */
    private void push(String type, String alert, String messageType) throws Exception {
        // The package and the category both name the app, so only its own receiver gets the
        // broadcast.
        Intent i = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()).addCategory(app.getPackageName());
        i.putExtra("ObjectType", type).putExtra("alert", alert);
        // message_type is added only when given, so ordinary pushes carry no such extra.
        if (messageType != null) i.putExtra("message_type", messageType);
        app.sendBroadcast(i);
        // The receiver hands the work to a service, which only runs here, after the broadcast.
        runServices();
    }

    /** The screen each notification opens, by title. */
    private Map<String, String> targets() {
        // Keyed by "title - text" and holding the class the tap would open; Map equality ignores
        // order, so the comparison below does not depend on posting order.
        Map<String, String> out = new TreeMap<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            out.put(n.extras.getCharSequence(Notification.EXTRA_TITLE) + " - " + n.extras.getCharSequence(Notification.EXTRA_TEXT),
                    shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        return out;
    }

    @Test
    public void theDeviceIsRegisteredAtLogInAndAgainWhenItsTokenChanges() {
        login(MANAGER, MANAGER_PW);
        await(PushTest::registered);
        assertEquals(TOKEN, HRMCache.getSingleton().getString("DEVICE_TOKEN_HRM"));

        // An outdated cached token makes the next start of the main screen register again and
        // cache the current token.
        HRMCache.getSingleton().putString("DEVICE_TOKEN_HRM", "an-older-token");
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> TOKEN.equals(HRMCache.getSingleton().getString("DEVICE_TOKEN_HRM")) && registered());
    }

    @Test
    public void aRefusedRegistrationIsTriedAgainAtTheNextStart() throws Exception {
        login(MANAGER, MANAGER_PW);
        await(PushTest::registered);
        String cookie = HRMCache.getSingleton().getString("Cookie");
        // With an expired cookie the server refuses the registration, while the cached token stays
        // outdated.
        HRMCache.getSingleton().putString("DEVICE_TOKEN_HRM", "an-older-token").putString("Cookie", "HRMAuth=expired");
        // The static request queue is reached by reflection so the test can learn when the refused
        // request has finished.
        Field queue = ServiceController.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        boolean[] answered = { false }; // the app's listener has had the server's refusal
        ((RequestQueue) queue.get(null)).addRequestFinishedListener(request -> answered[0] = true);
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> answered[0]);
        assertEquals(TOKEN, HRMCache.getSingleton().getString("DEVICE_TOKEN_HRM"));
        // The new token is cached even though the registration failed, so retrying cannot depend
        // on a token mismatch.
        assertFalse(registered());

        HRMCache.getSingleton().putString("Cookie", cookie);
        // With the good cookie restored, the next start registers again, so the refusal must have
        // left the flag unset.
        Robolectric.buildActivity(MainActivity.class).setup();
        await(PushTest::registered);
    }

    @Test
    public void aPushIsShownAndItsTapOpensTheScreenItNames() throws Exception {
        login(MANAGER, MANAGER_PW);
        push("11", "Lê Thị Lan gửi đơn nghỉ phép.", null);
        await(() -> shade().size() == 1);
        assertEquals("[Đơn nghỉ cần duyệt - Lê Thị Lan gửi đơn nghỉ phép.]", shade().toString());
        Intent tap = tapNotification("Đơn nghỉ cần duyệt");
        // The tap intent is marked as coming from a notification.
        assertTrue(tap.getBooleanExtra("NOTIFICATION_HRM", false));
        Essdayoff_allow approvals = settled(Robolectric.buildActivity(Essdayoff_allow.class, tap).setup().get());
        // Moves the approvals screen to the year of the request, which starts seven days after the
        // run day and so may fall in the next year.
        toYear(approvals, yearIn(7)); // her request starts 7 days from the run day
        await(() -> texts(approvals.getWindow().getDecorView()).contains("Lê Thị Lan | Nhân viên - Phòng Kinh doanh"));
    }

    @Test
    public void eachKindOfPushHasItsScreenAndOtherMessagesShowNothing() throws Exception {
        login(MANAGER, MANAGER_PW);
        push("0", "none", null);
        push("7", "unknown kind", null);
        push("abc", "not a number", null);
        // Kind 11 normally shows, so this one is dropped only because it is a deleted-messages
        // notice.
        push("11", "deleted on the server", "deleted_messages");
        push("12", "approved", null);
        push("21", "trip to approve", null);
        push("22", "trip approved", null);
        push("1", "leave", null);
        // Of the eight pushes only kinds 12, 21, 22 and 1 produce notifications, which gives the
        // count of four.
        await(() -> shade().size() == 4);
        Map<String, String> expected = new TreeMap<>();
        expected.put("Đơn nghỉ - approved", Essdayoff_Absensed.class.getName());
        expected.put("Đơn nghỉ - leave", EssdayoffActivity.class.getName());
        expected.put("Công tác cần duyệt - trip to approve", Mission_Aprove.class.getName());
        expected.put("Công tác - trip approved", MissionActivity.class.getName());
        assertEquals(expected, targets());
    }
}
