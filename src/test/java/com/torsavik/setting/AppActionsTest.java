/*
 * Tests of the settings' app actions and of the dialogs shown at start, most of which hand an
 * intent to another app. The sent helpers drain the application's queue of started activities, run
 * one step, then return the next intent, unwrapping a chooser. firstStart sets HRMCommon.isExit
 * before logging in, which the tests use as the first start of the process, when the rating prompt
 * and the update check appear. The rating counter is kept in the HRMCache singleton under
 * INDEX_RATING_HRM.
 */
package com.torsavik.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;
import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.contact.Contact_Activity;
import com.torsavik.contact.Contact_Info_Activity;
import com.torsavik.framework.DialogCheckUpdate;
import com.torsavik.framework.MISAIntroduceDialog;
import com.torsavik.framework.MISALogManager;
import com.torsavik.framework.MISARatingDialog;
import com.torsavik.lib.HRMCache;
import com.torsavik.main.AboutActivity;
import com.torsavik.main.AboutActivityNew;
import com.torsavik.main.LoginActivity;
import com.torsavik.main.MainActivity;
import com.torsavik.main.ShellTestSupport;
import hrmstub.StubServer;
import java.util.Calendar;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19 rate, J20 check for update, J21 feedback, J22 the error log, J23 introduce to a friend, J24 about, J25 the companion-app notice, J27 the phone's helpers. */
public class AppActionsTest extends ShellTestSupport {
    /**
     * STORE is the store link the rating and update dialogs must open; the second constant is the
     * package name of the companion app.
     */
    private static final String STORE = "market://details?id=com.torsavik", AMIS = "vn.com.cyretro.amisworld";

    /** The intent the step hands to another app (the one inside a chooser). */
    private Intent sent(Runnable step) {
        while (shadowOf(app).getNextStartedActivity() != null) ;
        step.run();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertNotNull("an intent is sent", i);
        // A chooser carries the real intent in EXTRA_INTENT; returning that lets callers assert on
        // what the target app receives.
        return Intent.ACTION_CHOOSER.equals(i.getAction()) ? (Intent) i.getParcelableExtra(Intent.EXTRA_INTENT) : i;
    }

    private Intent sent(Activity a, int id) {
        return sent(() -> a.findViewById(id).performClick());
    }

    /** The dialog of that kind on screen, or null. */
    private static <T extends Dialog> T shown(Class<T> kind) {
        // Dialogs that were shown and then dismissed are skipped by the isShowing check; the first
        // match is returned.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (kind.isInstance(d) && d.isShowing()) return kind.cast(d);
        return null;
    }

    /** Logs in as at the first start of the app's process (when it asks for a rating and checks for updates). */
    private MainActivity firstStart() {
        // isExit has to be set again before every simulated start, as the later tests do before
        // each new MainActivity setup.
        HRMCommon.isExit = true;
        return login(STAFF, STAFF_PW);
    }

    @Test
    public void theRatingPromptOpensTheStoreAndStaysAwayOnceRated() {
        MainActivity main = firstStart();
        MISARatingDialog prompt = shown(MISARatingDialog.class);
        assertEquals(STORE, sent(() -> prompt.findViewById(R.id.btnRating).performClick()).getDataString());
        // Opening the store closes the prompt.
        assertFalse(prompt.isShowing());
        HRMCommon.isExit = true;
        // A new MainActivity after rating shows no prompt.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shown(MISARatingDialog.class));
        assertEquals(STORE, sent(tab(main, "Thiết lập"), R.id.rlRating).getDataString()); // the settings row rates too
    }

    @Test
    public void putOffTheRatingIsAskedAgainEveryFifthStart() {
        firstStart();
        shown(MISARatingDialog.class).findViewById(R.id.btnRepeatLater).performClick();
        assertNull(shown(MISARatingDialog.class));
        // The stored counter is set directly to two values: 7 must not bring the prompt back and
        // 10 must.
        for (int starts : new int[] { 7, 10 }) {
            HRMCache.getSingleton().putInt("INDEX_RATING_HRM", starts);
            HRMCommon.isExit = true;
            Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals(starts == 10, shown(MISARatingDialog.class) != null);
        }
    }

    @Test
    public void aNewerVersionInTheStoreIsOfferedWithItsChanges() throws Exception {
        StubServer.stop();
        // The company address is rebuilt with the restarted stub's port so the app reaches it.
        company = "acme.hrportal.example:" + StubServer.start(0, 80); // the store's page is on plain HTTP
        firstStart();
        // The update check finishes asynchronously, so the test polls until the dialog is showing.
        await(() -> shown(DialogCheckUpdate.class) != null);
        DialogCheckUpdate update = shown(DialogCheckUpdate.class);
        // texts joins the visible texts of the view tree with " | "; the release notes keep their
        // own line breaks.
        assertEquals("Đã có phiên bản mới | Phiên bản: 3.3 | Duyệt đơn nghỉ phép nhanh hơn\nThêm báo cáo biến động nhân sự\nSửa lỗi hiển thị phiếu lương\n | Cập nhật | Để sau",
                texts(update.getWindow().getDecorView()));
        assertEquals(STORE, sent(() -> update.findViewById(R.id.btnReview).performClick()).getDataString());
        assertFalse(update.isShowing());
    }

    @Test
    public void feedbackAndTheErrorLogAreMailedToTheDevelopers() {
        SettingActivity settings = settings(STAFF, STAFF_PW);
        Intent feedback = sent(settings, R.id.rlFeedBack);
        assertEquals(Intent.ACTION_SEND, feedback.getAction());
        assertArrayEquals(new String[] { "feedback@mobile-app.example" }, feedback.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(feedback.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Góp ý ứng dụng HRM "));
        assertEquals("", feedback.getStringExtra(Intent.EXTRA_TEXT));

        MISALogManager.context = app;
        // Twenty-one entries, step0 to step20, so the mail has to leave out the oldest.
        for (int i = 0; i <= 20; i++) MISALogManager.writeLog("Screen.step" + i, new IllegalStateException("fault " + i));
        Intent log = sent(settings, R.id.tbSendError);
        assertArrayEquals(new String[] { "feedback@mobile-app.example" }, log.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String[] lines = log.getStringExtra(Intent.EXTRA_TEXT).split("\n");
        assertEquals(20, lines.length); // the newest twenty
        // Entries are numbered from 1, newest first, each with a dd-MM-yyyy HH:mm:ss stamp, the
        // tag and the exception.
        assertTrue(lines[0], lines[0].matches("1\\. \\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d: Screen\\.step20: java\\.lang\\.IllegalStateException: fault 20"));
        // The twentieth line is step1, which shows that step0 was dropped.
        assertTrue(lines[19], lines[19].endsWith(": Screen.step1: java.lang.IllegalStateException: fault 1"));
    }

    @Test
    public void theAppIsIntroducedToAFriendBySmsOrEmail() {
        SettingActivity settings = settings(STAFF, STAFF_PW);
        settings.findViewById(R.id.rlIntroduce).performClick();
        Intent sms = sent(shown(MISAIntroduceDialog.class), R.id.btnSMS);
        assertEquals("vnd.android-dir/mms-sms / Dùng thử ứng dụng HRM: https://play.google.com/store/apps/details?id=com.torsavik",
                sms.getType() + " / " + sms.getStringExtra("sms_body"));
        // Sending closes the dialog, so it is opened again for the email case.
        assertNull(shown(MISAIntroduceDialog.class));
        settings.findViewById(R.id.rlIntroduce).performClick();
        Intent mail = sent(shown(MISAIntroduceDialog.class), R.id.btnEmail);
        assertEquals(Intent.ACTION_SEND + " / Giới thiệu ứng dụng HRM", mail.getAction() + " / " + mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("Tải về tại: https://play.google.com/store/apps/details?id=com.torsavik"));
    }

    /**
     * Overload for buttons inside dialogs, used for the introduce dialog and the companion notice.
     */
    private Intent sent(Dialog d, int id) {
        return sent(() -> d.findViewById(id).performClick());
    }

    @Test
    public void bothAboutScreensShowTheAppAndItsLinks() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AboutActivity about = open(login, R.id.imgAbout);
        WebView page = about.findViewById(R.id.webContent);
        // The older about screen loads a bundled asset page with JavaScript enabled.
        assertEquals("file:///android_asset/about.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());

        AboutActivityNew info = open(settings(STAFF, STAFF_PW), R.id.tbAbout);
        assertEquals("Thông tin ứng dụng | HRM | Phiên bản: 3.2 | Website:  | https://acme.hrmportal.example | Chia sẻ lên Facebook | 2012-"
                + Calendar.getInstance().get(Calendar.YEAR) + " | Nhà phát triển: www.vendor.example", texts(info.getWindow().getDecorView()));
        assertEquals("https://acme.hrmportal.example", sent(info, R.id.lnWebsite).getDataString());
        assertEquals("http://www.vendor.example", sent(info, R.id.productor).getDataString());
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=http://www.vendor.example", sent(info, R.id.lnShareFB).getDataString());
    }

    @Test
    public void theNoticesLinkOpensTheCompanionAppOrItsStorePage() {
        login(STAFF, STAFF_PW);
        Dialog notice = null;
        // Keeps the last showing dialog that holds the companion-app link.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.tvGoToAmis) != null) notice = d;
        // With the companion app not installed, the link opens its store page.
        assertEquals("market://details?id=" + AMIS, sent(notice, R.id.tvGoToAmis).getDataString());
        ComponentName installed = new ComponentName(AMIS, AMIS + ".Main");
        // Registering a launcher activity for that package makes the app look installed, so the
        // same link now starts that activity.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installed);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installed, new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        assertEquals(installed, sent(notice, R.id.tvGoToAmis).getComponent());
    }

    @Test
    public void aPhoneWithoutTelephonyNeitherCallsNorTexts() {
        Contact_Activity contacts = (Contact_Activity) login(HR, HR_PW).getCurrentActivity();
        Contact_Info_Activity card = open(contacts, () -> click(contacts.findViewById(R.id.lvData), "Lê Thị Lan"));
        for (int id : new int[] { R.id.tbMobile, R.id.imgEmSMS }) {
            card.findViewById(id).performClick();
            // No intent started means neither a call nor an SMS went out.
            assertEquals(null, shadowOf(app).getNextStartedActivity());
            assertTrue(dialogText().contains("Thiết bị này không hỗ trợ chức năng gửi SMS."));
            // Dismissing the dialog lets the next dialogText read the dialog of the next tap.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }
}
