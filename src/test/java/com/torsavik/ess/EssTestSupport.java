/*
 * Helpers for self-service tests built on AppTestSupport. They open screens with the same taps the
 * app uses, drive list rows, pick lists and date pickers through Robolectric's shadows, and read
 * stored data back through the app's own service controller. Screens are returned so tests can
 * chain them. pick and date act on the latest dialog, so each must follow the tap that opened its
 * dialog.
 */
package com.torsavik.ess;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.torsavik.AppTestSupport;
import com.torsavik.R;
import com.torsavik.lib.HRMCache;
import com.torsavik.main.MainActivity;
import com.torsavik.model.HRMServiceController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Self-service screens opened as the app opens them: the tab of the left menu, then row by row. */
public abstract class EssTestSupport extends AppTestSupport {

    /** Logs in and opens the self-service tab through the left menu's row "Tự cập nhật". */
    protected EssActivity ess(String user, String password) {
        MainActivity main = login(user, password);
        ListView menu = main.findViewById(R.id.lvMenuLeft);
        int row = 0;
        while (!texts(menu.getChildAt(row)).contains("Tự cập nhật")) row++;
        menu.performItemClick(menu.getChildAt(row), row, row);
        // The tab is shown inside the main screen, so the wait is on main's current activity.
        await(() -> main.getCurrentActivity() instanceof EssActivity);
        return (EssActivity) main.getCurrentActivity();
    }

    /** Logs in and opens the absence menu of the self-service tab. */
    protected EssdayoffActivity absence(String user, String password) {
        return open(ess(user, password), R.id.tbAbsense);
    }

    /** Taps the first row of the screen's list whose texts start with the given text. */
    protected static void tap(Activity a, String start) {
        ListView lv = a.findViewById(R.id.lvData);
        for (int i = 0; i < lv.getCount(); i++)
            if (texts(lv.getAdapter().getView(i, null, lv)).startsWith(start)) {
                item(a, R.id.lvData, i);
                return;
            }
        throw new AssertionError("no row " + start);
    }

    /** Opens the one-person picker through the form's row, taps the person and hands the pick back. */
    protected void pickPerson(Activity form, int row, String name) {
        Activity picker = open(form, row);
        tap(picker, name);
        // returnTo hands the picker's result back to the form.
        returnTo(form, picker);
    }

    /** The screen shows again (e.g. its tab is chosen again). */
    protected static void resume(Activity a) {
        // Calls onResume directly, without a pause first.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
    }

    protected static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** What the rows of the screen's list show, one row a line. */
    protected static String rows(Activity a) {
        ListView lv = a.findViewById(R.id.lvData);
        StringBuilder b = new StringBuilder();
        // Every row ends with a newline, so n rows split into n parts and an empty list gives an
        // empty string.
        for (int i = 0; i < lv.getCount(); i++) b.append(texts(lv.getAdapter().getView(i, null, lv))).append('\n');
        return b.toString();
    }

    /** Taps a row of a list on screen. */
    protected static void item(Activity a, int list, int position) {
        ListView lv = a.findViewById(list);
        // The position is passed as the id as well.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    /** Chooses the row showing the text in the pick list open on screen. */
    protected static void pick(String shown) {
        // Only the latest dialog is searched, as an AlertDialog, so a pick list must be open.
        ListView lv = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < lv.getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            // The whole row text must match, not just a prefix.
            if (texts(row).equals(shown)) {
                lv.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + shown);
    }

    /** Sets the date in the date picker open on screen and confirms it (month from 1). */
    protected static void date(int year, int month, int day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Example: date(1966, 2, 3) sets month index 1, which is February, because
        // DatePickerDialog counts months from 0.
        d.updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the date listener has run before the test reads the field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's own service calls, to read back what the server stored. */
    protected static HRMServiceController service() {
        // A new controller over the shared cache on each call, so it works with whatever the cache
        // holds for the signed-in user.
        return new HRMServiceController(HRMCache.getSingleton());
    }

    protected static String me() {
        // The signed-in user's id, as stored in the cache under USERID.
        return HRMCache.getSingleton().getString("USERID");
    }
}
