/*
 * Robolectric tests of the report menu tab. Each test logs in through helpers inherited from
 * ReportTestSupport, reads the menu's grid of report titles and checks which activity a tap
 * starts. The offline test clears the shadow connectivity manager's active network after the menu
 * is open, so only the tap itself runs without a connection.
 */
package com.torsavik.report;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.GridView;
import com.torsavik.R;
import com.torsavik.main.MainActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J8 the report menu: a tab of the main screen, one cell a report; none for staff, none offline. */
public class ReportMenuTest extends ReportTestSupport {

    @Test
    public void theReportMenuOpensEachReport() {
        MainActivity main = login(HR, HR_PW);
        ReportActivity menu = tab(main, "Báo cáo");
        assertShown("Báo cáo", main.findViewById(R.id.headerTitle));
        GridView grid = menu.findViewById(R.id.grdView);
        assertEquals("[Cơ cấu nhân sự, Số lượng nhân sự, Biến động nhân sự, Phân tích biến động NS, Thống kê số lượng NS]", rows(grid).toString());
        List<String> opened = new ArrayList<>();
        // Each click goes through the adapter's own view for that position, so the list of opened
        // screens follows the grid order; five matches the five titles asserted above.
        for (int i = 0; i < 5; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            // awaitStarted gives the intent the menu started; removing the package prefix leaves
            // bare class names to compare.
            opened.add(awaitStarted(menu).getComponent().getClassName().replace("com.torsavik.report.", ""));
        }
        assertEquals("[PersonnelStructureActivity, PersonnelAmountActivity, PersonnelChangesActivity, PersonnelChange_AnalyzeActivity, "
                + "PersonnelAmount_StatisticActivity]", opened.toString());
    }

    @Test
    public void staffHaveNoReportMenu() {
        MainActivity main = login(STAFF, STAFF_PW);
        // The left menu's rows are the assertion message, so a failure shows what staff did see.
        assertFalse(rows(main.findViewById(R.id.lvMenuLeft)).toString(), rows(main.findViewById(R.id.lvMenuLeft)).contains("Báo cáo"));
    }

    @Test
    public void offlineNoReportOpens() {
        ReportActivity menu = tab(login(HR, HR_PW), "Báo cáo");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(menu.findViewById(R.id.grdView), "Cơ cấu nhân sự");
        assertEquals("Không có kết nối mạng.", toast());
        // No intent queued on the menu's shadow means the tap started no report.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
