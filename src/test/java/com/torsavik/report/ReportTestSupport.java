package com.torsavik.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ViewGroup;
import com.torsavik.R;
import com.torsavik.contact.AreaTestSupport;
import com.torsavik.main.MainActivity;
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
        return settled(next(menu));
    }

    /** Opens an option row's pick dialog and taps the entry. */
    protected static void choose(Activity options, int row, String entry) {
        options.findViewById(row).performClick();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), entry);
    }

    /** How many points a chart marks as a line (a dot each). */
    protected static int dots(Activity report, int holder) {
        int[] n = { 0 };
        ((ViewGroup) report.findViewById(holder)).getChildAt(0).draw(new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                n[0]++;
            }
        });
        return n[0];
    }

    /** The texts the chart of a report screen draws (values, x labels or the pie's legend). */
    protected static List<String> chart(Activity report, int holder) {
        return drawn(((ViewGroup) report.findViewById(holder)).getChildAt(0));
    }
}
