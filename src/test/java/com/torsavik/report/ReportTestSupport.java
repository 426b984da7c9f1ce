/*
 * Shared steps for the report tests, built on AreaTestSupport's login, tab, click and started
 * helpers. report always logs in as HR, so every call starts a new session before opening the
 * named report. handed reads private fields by reflection, so it depends on the exact field names
 * of the chart classes.
 */
package com.torsavik.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import com.torsavik.R;
import com.torsavik.contact.AreaTestSupport;
import com.torsavik.main.MainActivity;
import java.lang.reflect.Field;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;


/** Steps the report tests share: the report menu, its screens, their option screens and pick dialogs. */
public abstract class ReportTestSupport extends AreaTestSupport {
    protected static final String COMPANY = "Công ty Cổ phần Acme Việt Nam";

    /** Logs in as HR, opens the report menu and taps the report with that title; returns it loaded. */
    protected <T extends Activity> T report(String title) throws Exception {
        MainActivity main = login(HR, HR_PW);
        ReportActivity menu = tab(main, "Báo cáo");
        click(menu.findViewById(R.id.grdView), title);
        return started(menu);
    }

    /** Opens an option row's pick dialog and taps the entry. */
    protected static void choose(Activity options, int row, String entry) {
        options.findViewById(row).performClick();
        // The pick dialog is the most recent one shown; it is cast to AlertDialog so its list can
        // be clicked by the entry's text.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), entry);
    }

    /** A field of what a report screen handed to its chart view ("chart"), or of that chart ("dataset", "types"). */
    protected static Object handed(Object chartOrView, String field) throws Exception {
        // getDeclaredField finds only fields declared on the object's exact class, not inherited
        // ones.
        Field f = chartOrView.getClass().getDeclaredField(field);
        // setAccessible lets the test read a private field.
        f.setAccessible(true);
        return f.get(chartOrView);
    }

    /** The texts the chart of a report screen draws (values, x labels or the pie's legend). */
    protected static List<String> chart(Activity report, int holder) {
        // The chart is taken as the holder's first child, so the report must have filled the
        // holder before this is called.
        return drawn(((ViewGroup) report.findViewById(holder)).getChildAt(0));
    }
}
