package com.torsavik.mission;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.torsavik.AppTestSupport;
import com.torsavik.R;
import com.torsavik.common.MISALoadDialog;
import com.torsavik.ess.EssActivity;
import com.torsavik.lib.HRMCache;
import com.torsavik.main.MainActivity;
import com.torsavik.model.HRMServiceController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Business-trip screens opened as a user opens them: self-service tab, its trip row, then row by row. */
public abstract class MissionTestSupport extends AppTestSupport {

    /** Logs in, opens the self-service tab through the left menu's row "Tự cập nhật", then its trip row. */
    protected MissionActivity hub(String user, String password) {
        MainActivity main = login(user, password);
        ListView menu = main.findViewById(R.id.lvMenuLeft);
        int row = 0;
        while (!texts(menu.getChildAt(row)).contains("Tự cập nhật")) row++;
        menu.performItemClick(menu.getChildAt(row), row, row);
        await(() -> main.getCurrentActivity() instanceof EssActivity);
        return open(main.getCurrentActivity(), R.id.tbEmpMission);
    }

    /** Opens "my trip requests" from the hub. */
    protected SuggestMissionActivity myTrips(String user, String password) {
        return open(hub(user, password), R.id.tbSuggestMission);
    }

    /** Opens my trip requests and taps the row whose purpose is the given one: the trip's detail menu. */
    protected MisionDetailActivity trip(String user, String password, String goal) {
        return trip(myTrips(user, password), goal);
    }

    /** Taps the row of my trip requests whose purpose is the given one. */
    protected MisionDetailActivity trip(SuggestMissionActivity trips, String goal) {
        ListView lv = trips.findViewById(R.id.lvData);
        for (int i = 0; i < lv.getCount(); i++)
            if (texts(lv.getAdapter().getView(i, null, lv)).startsWith(goal)) {
                int row = i;
                return open(trips, () -> item(trips, R.id.lvData, row));
            }
        throw new AssertionError("no trip " + goal);
    }

    /** Taps the view and opens the screen it starts; returns it once it has loaded. */
    protected <T extends Activity> T open(Activity from, int id) {
        return open(from, () -> from.findViewById(id).performClick());
    }

    /** Does the step and opens the screen it starts (screens started before are forgotten). */
    protected <T extends Activity> T open(Activity from, Runnable step) {
        while (shadowOf(from).getNextStartedActivity() != null) ;
        step.run();
        return started(from);
    }

    /** Opens the screen the given one started last, and waits until it has loaded. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T started(Activity from) {
        Intent next = awaitStarted(from);
        try {
            Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
            return settled(Robolectric.buildActivity(cls, next).setup().get());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until no loading dialog shows (the app dismisses it after it has filled the screen). */
    protected static <T> T settled(T screen) {
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof MISALoadDialog && d.isShowing()) return false;
            return true;
        });
        return screen;
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    protected static void returnTo(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settled(parent);
    }

    /** The screen shows again (e.g. the user comes back to it). */
    protected static void resume(Activity a) {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** What the rows of the screen's list show, one row a line. */
    protected static String rows(Activity a) {
        ListView lv = a.findViewById(R.id.lvData);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lv.getCount(); i++) b.append(texts(lv.getAdapter().getView(i, null, lv))).append('\n');
        return b.toString();
    }

    /** Taps a row of a list on screen. */
    protected static void item(Activity a, int list, int position) {
        ListView lv = a.findViewById(list);
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    /** Sets the date in the date picker open on screen and confirms it (month from 1). */
    protected static void date(int year, int month, int day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's own service calls, to read back what the server stored. */
    protected static HRMServiceController service() {
        return new HRMServiceController(HRMCache.getSingleton());
    }

    protected static String me() {
        return HRMCache.getSingleton().getString("USERID");
    }

    /** In a contact list on screen (select_contact, the multi-pick list), taps the row showing the name. */
    protected static void tapContact(Activity list, String name) {
        ListView lv = list.findViewById(R.id.lvData);
        for (int i = 0; i < lv.getCount(); i++)
            if (texts(lv.getAdapter().getView(i, null, lv)).contains(name)) {
                item(list, R.id.lvData, i);
                return;
            }
        throw new AssertionError("no contact " + name);
    }

    /** The finished screen goes away with its windows, as the system removes them (a dialog it left open too). */
    protected static void gone(Activity finished) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && ((android.content.ContextWrapper) d.getContext()).getBaseContext() == finished) d.dismiss();
    }

    /** A new process: the screens of an earlier test no longer listen for the app's local broadcasts. */
    @org.junit.Before
    public void freshLocalBroadcasts() throws Exception {
        java.lang.reflect.Field instance = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
