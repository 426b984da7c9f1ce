/*
 * Tests of the report option screens and the unit picker, each reached from a report screen
 * through ReportTestSupport.report. Every open/returnTo pair walks one screen forward and back
 * again, so the report title checked at the end reflects what the options screen handed back. The
 * chosen values live in the HRMCache singleton under keys such as Report_orgname,
 * Report_orgmisacode and Report_Year, which the tests read directly.
 */
package com.torsavik.report;

import android.content.Context;
import android.net.ConnectivityManager;
import com.torsavik.R;
import com.torsavik.lib.HRMCache;
import java.time.LocalDate;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J14 the report options and the organisation picker: what the picker hands back, the year limit, offline. */
public class ReportOptionsTest extends ReportTestSupport {

    @Test
    public void acceptingThePickerUntouchedKeepsTheUnitShown() throws Exception {
        PersonnelAmount_StatisticActivity table = report("Thống kê số lượng NS");
        OptionTableActivity options = open(table, R.id.setting);
        SelectOrg units = open(options, R.id.tbORG);
        click(units.findViewById(R.id.lvExData), "Phòng Kế toán"); // picked, then left with back
        units.findViewById(R.id.btnBack).performClick();
        returnTo(options, units);
        // The picker is opened a second time and accepted untouched, showing that the pick
        // abandoned with Back did not stick and the company is still the unit.
        units = open(options, R.id.tbORG);
        units.findViewById(R.id.lnAccept).performClick();
        returnTo(options, units);
        assertEquals(COMPANY, text(options, R.id.txtORG));
        options.findViewById(R.id.lnAccept).performClick();
        returnTo(table, options);
        assertEquals("Báo cáo theo: Tháng " + LocalDate.now().getMonthValue() + " năm " + LocalDate.now().getYear() + " - " + COMPANY,
                text(table, R.id.reportTitle));
    }

    @Test
    public void theRootRowHandsBackTheWholeCompany() throws Exception {
        PersonnelStructureActivity pie = report("Cơ cấu nhân sự");
        OptionBarActivity options = open(pie, R.id.setting);
        SelectOrg units = open(options, R.id.tbORG);
        click(units.findViewById(R.id.lvExData), "Phòng Kinh doanh");
        // Tapping the root row after a department replaces that pick, so the cache ends up holding
        // the company's name with the code /1/.
        units.findViewById(R.id.lnRootOrg).performClick();
        units.findViewById(R.id.lnAccept).performClick();
        returnTo(options, units);
        options.findViewById(R.id.lnAccept).performClick();
        returnTo(pie, options);
        HRMCache cache = HRMCache.getSingleton();
        assertEquals(COMPANY + " /1/", cache.getString("Report_orgname") + " " + cache.getString("Report_orgmisacode"));
        assertEquals("Báo cáo theo: Độ tuổi - " + COMPANY, text(pie, R.id.reportTitle));
    }

    @Test
    public void theYearStopsAtThisYearAndNothingIsSavedOffline() throws Exception {
        String year = String.valueOf(LocalDate.now().getYear());
        PersonnelAmountActivity bars = report("Số lượng nhân sự");
        OptionChangeActivity options = open(bars, R.id.setting);
        // Going past the current year is refused with a toast, and the year field keeps its value.
        options.findViewById(R.id.imgNextYear).performClick();
        assertEquals("Bạn không được phép tăng Năm lớn hơn Năm hiện tại", toast());
        assertEquals(year, text(options, R.id.txtYear));
        // One year back gives a change that would need saving; the network is then dropped so that
        // Accept has to fail.
        options.findViewById(R.id.imgBackYear).performClick();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        options.findViewById(R.id.lnAccept).performClick();
        assertEquals("Không có kết nối mạng.", toast());
        // The options screen stays open and the cached Report_Year still equals the current year,
        // which shows nothing was saved offline.
        assertFalse(options.isFinishing());
        assertEquals(year, String.valueOf(HRMCache.getSingleton().getInt("Report_Year")));
    }
}
