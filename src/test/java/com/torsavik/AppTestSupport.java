/*
 * Base for Robolectric tests that drive the app through its real screens. Before each test it
 * starts StubServer and appends the returned port to the company address, clears the app's static
 * singletons and the local broadcast manager, resets HRMCommon and points the app's databases at
 * its data folder. After each test it waits for the app's threads to end, then stops the server.
 * Helpers log in through LoginActivity, open the activities a step starts, wait on the main looper
 * for at most 30 s, and read or tap views by the texts they show.
 */
package com.torsavik;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import com.torsavik.common.HRMCommon;
import com.torsavik.lib.HRMCache;
import com.torsavik.main.LoginActivity;
import com.torsavik.main.MainActivity;
import com.torsavik.model.HRMDataController;
import com.torsavik.notification.pushnotification.MISANotificationCommon;
import hrmstub.StubServer;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import vn.com.cyretro.ismaclibrary.ISMAC;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test as a fresh start of the app against a freshly seeded stand-in server; the user logs in
 * through the log-in screen as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    /**
     * User codes with their passwords; login types them into the log-in screen, so they must match
     * the accounts the server is seeded with.
     */
    public static final String HR = "NV001", HR_PW = "hr123";
    public static final String MANAGER = "NV002", MANAGER_PW = "manager123";
    public static final String STAFF = "NV003", STAFF_PW = "staff123";

    /** What the user types as the company address: the stand-in server on its port. */
    protected String company;
    protected Application app;

    @Before
    public void freshStart() throws Exception {
        company = "acme.hrportal.example:" + StubServer.start(0, -1);
        app = RuntimeEnvironment.getApplication();
        // a new process: the app's singletons start empty, and its databases live in its data folder
        for (Field single : new Field[] { HRMCache.class.getDeclaredField("_hrmCache"),
                MISANotificationCommon.class.getDeclaredField("shareNotificationCommon"), ISMAC.class.getDeclaredField("dialog") }) {
            // The fields are private and static: setAccessible opens them, and set takes null as
            // the instance.
            single.setAccessible(true);
            single.set(null, null);
        }
        Field broadcasts = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true); // nor do the screens of an earlier test listen for its local broadcasts
        broadcasts.set(null, null);
        HRMCommon.resetData();
        // DB_PATH is the folder that holds the misahrm database, plus a trailing slash; mkdirs
        // makes sure the folder exists before any log-in opens a file there.
        HRMDataController.DB_PATH = app.getDatabasePath("misahrm").getParent() + "/";
        new File(HRMDataController.DB_PATH).mkdirs();
    }

    @After
    public void stopServer() {
        awaitAppThreads(); // the next test is a new process: nothing of this one may reach into it
        // The server is stopped only after the threads end, so no worker still talking to it finds
        // it gone.
        StubServer.stop();
    }

    /**
     * Waits (up to 30 s) until no thread but the test's own runs the app's code: its workers of an earlier step
     * (a log-in's template and count loaders, say) have ended.
     */
    public static void awaitAppThreads() {
        // On timeout it simply returns, unlike await, which fails the test.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            // A thread counts as the app's when any frame of its stack is in a com.torsavik. or
            // vn.com.cyretro. class; the current thread is left out because it runs test code in
            // com.torsavik. itself.
            if (Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> t.getKey() != Thread.currentThread() && Arrays.stream(t.getValue())
                    .anyMatch(f -> f.getClassName().startsWith("com.torsavik.") || f.getClassName().startsWith("vn.com.cyretro.")))) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Types into the log-in screen and taps the button; returns the screen. */
    protected LoginActivity typeLogin(String companyText, String user, String password) {
        // setup takes the screen through create, start and resume, so its views exist before the
        // fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.uriEditText)).setText(companyText);
        ((TextView) login.findViewById(R.id.userNameEditText)).setText(user);
        ((TextView) login.findViewById(R.id.passwordEditText)).setText(password);
        // Returns right after the tap; the caller must wait for whatever the log-in starts.
        login.findViewById(R.id.btnLoginButton).performClick();
        return login;
    }

    /** Logs in as the user and opens the main screen the log-in screen starts. */
    protected MainActivity login(String user, String password) {
        awaitAppThreads(); // an earlier session's background work ends first
        LoginActivity login = typeLogin(company, user, password);
        // The next activity the log-in screen starts is taken to be the main screen, and building
        // it from that intent keeps whatever extras the log-in put in it.
        Intent main = awaitStarted(login);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** Runs the main looper while the app's background work goes on, until the condition holds. */
    public static void await(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            // Runs the main looper's queued tasks for 20 ms of its clock, so callbacks posted by
            // background threads are delivered before the condition is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            // The real sleep gives background threads wall-clock time, and the 30 s limit counts
            // wall-clock time, not looper time.
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /** Waits for the next activity the given one starts. */
    public static Intent awaitStarted(Activity from) {
        // A one-element array lets the lambda store the intent it found; getNextStartedActivity
        // removes the intent it returns, so each start is seen once.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The texts of the dialog shown last, joined. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("a dialog shows", d != null && d.isShowing());
        return texts(d.getWindow().getDecorView());
    }

    public static String awaitDialogText() {
        // Progress dialogs are passed over, so this waits past any loading dialog to a message
        // dialog.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return dialogText();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the view and opens the screen it starts; returns it once it has loaded. */
    protected static <T extends Activity> T open(Activity from, int id) {
        return open(from, () -> from.findViewById(id).performClick());
    }

    /** Does the step and opens the screen it starts (screens started before are forgotten). */
    protected static <T extends Activity> T open(Activity from, Runnable step) {
        while (shadowOf(from).getNextStartedActivity() != null) ;
        // The loop above has drained earlier starts, so the start awaited next comes from this
        // step.
        step.run();
        return started(from);
    }

    /** Opens the screen the given one started last, and waits until it has loaded. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T started(Activity from) {
        Intent next = awaitStarted(from);
        try {
            // The intent needs an explicit component naming its target class; the class is loaded
            // by that name.
            Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
            return settled(Robolectric.buildActivity(cls, next).setup().get());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until no progress dialog shows (the app dismisses it after it has filled the screen). */
    protected static <T> T settled(T screen) {
        // Passes only when every shown ProgressDialog is closed; with none shown it passes on the
        // first check.
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof ProgressDialog && d.isShowing()) return false;
            return true;
        });
        return screen;
    }

    /** The year of the day so many days from the run day, from which the seed counts its dates. */
    protected static int yearIn(int days) {
        // yearIn(0) is this year; in a run ten days before year end, yearIn(30) is next year.
        return LocalDate.now().plusDays(days).getYear();
    }

    /** Taps the screen's next-year arrow until its list is that of the given year (a list opens on this year). */
    protected static void toYear(Activity a, int year) {
        // One tap per year past this one: toYear(a, yearIn(0) + 2) taps twice, and a year not
        // after this one taps nothing.
        for (int y = yearIn(0); y < year; y++) {
            a.findViewById(R.id.btnNextYear).performClick();
            settled(a);
        }
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    protected static void returnTo(Activity parent, Activity child) {
        // The child's own starting intent lets the shadow find the request code the parent used,
        // and the child's result code and intent are passed on as set.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settled(parent);
    }

    /** Taps the row of a list that shows the text. */
    protected static void click(AdapterView<?> list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            // The first row containing the text wins, so a text that also appears inside an
            // earlier row's text picks that row.
            if (rows.get(i).contains(text)) {
                // The row view is built fresh from the adapter, and both the position and the id
                // passed are the index.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(text + " not in " + rows);
    }

    /** The texts of every row of a list. */
    protected static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        // Each row is built fresh through getView with no recycled view, so rows off screen are
        // read too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(texts(list.getAdapter().getView(i, null, list)));
        return out;
    }

    /** Scrolls the screen's list to its end as a finger does; returns what its last row shows. */
    protected static String lastRowShown(Activity a) {
        ListView lv = a.findViewById(R.id.lvData);
        while (lv.getLastVisiblePosition() < lv.getCount() - 1) lv.scrollListBy(lv.getHeight() / 2);
        return texts(lv.getChildAt(lv.getChildCount() - 1));
    }

    /** Answers the yes/no dialog shown last. */
    protected static void yes() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDiaYes).performClick();
    }

    /** The texts of the views, joined with " | ". */
    protected static String text(Activity a, int... ids) {
        StringBuilder b = new StringBuilder();
        // The separator goes only between texts: ids showing A and B give "A | B".
        for (int id : ids) b.append(b.length() > 0 ? " | " : "").append(((TextView) a.findViewById(id)).getText());
        return b.toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Every text a view and its children show, joined with " | ". */
    public static String texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return String.join(" | ", out);
    }

    private static void collect(View v, List<String> out) {
        // INVISIBLE and GONE views are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE) return;
        // TextView subclasses such as Button and EditText count too, and empty texts are left out,
        // so a title X, an empty subtitle and a child Y give "X | Y".
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
