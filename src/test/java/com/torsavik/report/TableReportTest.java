/*
 * Tests of the two table reports against fixed server data. They run under FixedDay so the app's
 * notion of today can be set through the hrm.today system property. Expected figures are built
 * from LocalDate.now() with 0 or 1 flags, because whether a dated event falls in the current month
 * or year depends on the day the test runs. Each change of unit goes report, options, picker,
 * options and back to the report, and the table cells are read by id in a fixed order and compared
 * as one list.
 */
package com.torsavik.report;

import android.app.Activity;
import android.widget.ExpandableListView;
import com.torsavik.FixedDay;
import com.torsavik.R;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** J12 the change analysis table and J13 the headcount statistics table, for a period and unit. */
@RunWith(FixedDay.class)
@Config(instrumentedPackages = { "com.torsavik.report.PersonnelChange_AnalyzeActivity", "com.torsavik.common.HRMCommon" })
public class TableReportTest extends ReportTestSupport {
    // Taken once per test instance, so every expectation in a test uses the same date.
    private final LocalDate today = LocalDate.now();

    // Reads each id's text in the order given, so the order of the ids fixes the order of the
    // list.
    private static List<String> values(Activity table, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) out.add(text(table, id));
        return out;
    }

    @Test
    public void theChangeAnalysisSumsUpThePeriodOfTheChosenUnit() throws Exception {
        PersonnelChange_AnalyzeActivity table = report("Phân tích biến động NS");
        assertEquals("Báo cáo theo: Tháng " + today.getMonthValue() + " năm " + today.getYear() + " - " + COMPANY, text(table, R.id.reportTitle));
        OptionTableActivity options = open(table, R.id.setting);
        choose(options, R.id.tbReportTime, "Năm nay");
        SelectOrg units = open(options, R.id.tbORG);
        click(units.findViewById(R.id.lvExData), "Phòng Kinh doanh");
        units.findViewById(R.id.lnAccept).performClick();
        returnTo(options, units);
        options.findViewById(R.id.lnAccept).performClick();
        returnTo(table, options);
        assertEquals("Báo cáo theo: Năm " + today.getYear() + " - Phòng Kinh doanh", text(table, R.id.reportTitle));
        // sales keep 4 all year and Lý Văn Sơn left 45 days ago; Phạm Quốc Bảo's move to the northern team stays within sales;
        // Lê Thị Lan is seconded to IT today (another internal decrease)
        int left = today.minusDays(45).getYear() == today.getYear() ? 1 : 0, moved = today.minusDays(75).getYear() == today.getYear() ? 1 : 0;
        // With left = 1 the first figure is 5 and the ratios are -20% and 20%, that is 1 of 5;
        // with left = 0 the first figure is 4 and both ratios are 0%.
        assertEquals("[" + (4 + left) + ", 0, " + left + ", 0, " + left + ", 4, " + (left == 1 ? "-20%, 20%" : "0%, 0%") + ", 0, 0, 0, 1, -1]", figures(table));

        options = open(table, R.id.setting);
        units = open(options, R.id.tbORG);
        ExpandableListView list = units.findViewById(R.id.lvExData);
        // The team is found by its position among the picker's rows, and the lnChild view of that
        // row is clicked directly.
        int team = rows(list).indexOf("Nhóm Kinh doanh miền Bắc");
        list.getAdapter().getView(team, null, list).findViewById(R.id.lnChild).performClick();
        units.findViewById(R.id.lnAccept).performClick();
        returnTo(options, units);
        options.findViewById(R.id.lnAccept).performClick();
        returnTo(table, options);
        assertEquals("Báo cáo theo: Năm " + today.getYear() + " - Nhóm Kinh doanh miền Bắc", text(table, R.id.reportTitle));
        // moved is 1 only when the transfer 75 days ago lies in this year; otherwise the team
        // shows 0 in both places.
        assertEquals("the team got him from sales", "[2, 0, 0, 0, 0, 2, 0%, 0%, " + moved + ", 0, 0, 0, " + moved + "]", figures(table));

        options = open(table, R.id.setting);
        units = open(options, R.id.tbORG);
        click(units.findViewById(R.id.lvExData), "Phòng Công nghệ");
        units.findViewById(R.id.lnAccept).performClick();
        returnTo(options, units);
        options.findViewById(R.id.lnAccept).performClick();
        returnTo(table, options);
        // Mai Thị Thu's contract ended 200 days ago (another decrease, not a resignation); IT gets Lê Thị Lan on secondment
        int ended = today.minusDays(200).getYear() == today.getYear() ? 1 : 0;
        assertEquals("[0, " + ended + ", 3, 1, 1]", values(table, R.id.SLKTG, R.id.SLMKNG, R.id.SLCK, R.id.TV_SLTMTK, R.id.SLCK_NV).toString());
    }

    // Reads the thirteen cells in the order that the expectation strings assume.
    private static String figures(Activity table) {
        return values(table, R.id.SLKT, R.id.SLMTK, R.id.SLKTG, R.id.SLMKNG, R.id.SLGTK, R.id.SLCK, R.id.TLT, R.id.TLKTNV,
                R.id.TV_SLDK, R.id.TV_SLTMTK, R.id.TV_SLTNCT, R.id.TV_SLKD, R.id.SLCK_NV).toString();
    }

    @Test
    public void theHeadcountStatisticsCountThisMonthsStaffByStatus() throws Exception {
        PersonnelAmount_StatisticActivity table = report("Thống kê số lượng NS");
        assertEquals("Báo cáo theo: Tháng " + today.getMonthValue() + " năm " + today.getYear() + " - " + COMPANY, text(table, R.id.reportTitle));
        // 12 work now (one on probation, one trainee); Phan Thị Ngọc leaves in 20 days: terminated if that is this month
        int gone = today.plusDays(20).getMonth() == today.getMonth() ? 1 : 0;
        assertEquals("[" + (10 - gone) + ", 1, 0, 1, " + (1 - gone) + ", " + gone + ", " + (12 - gone) + "]",
                values(table, R.id.official, R.id.probation, R.id.practise, R.id.trainee, R.id.terminating, R.id.terminated, R.id.totalWork).toString());
    }

    /** On that day, picks the report's period in its options. */
    private static void period(Activity table, String day, String period) {
        // The property has to be set before the options screen opens, so that the period is worked
        // out for that day.
        System.setProperty("hrm.today", day);
        OptionTableActivity options = open(table, R.id.setting);
        choose(options, R.id.tbReportTime, period);
        options.findViewById(R.id.lnAccept).performClick();
        returnTo(table, options);
    }

    @Test
    public void onTheLastDayOfAMonthLastMonthAndThisQuarterEndOnTheirOwnLastDay() throws Exception {
        PersonnelChange_AnalyzeActivity table = report("Phân tích biến động NS");
        try {
            // 31 March 2012: February ends on the 29th, before Trần Thị Hạnh was hired on 1 March
            period(table, "2012-03-31", "Tháng trước");
            // With two ids, text gives both texts joined by " | ": the title, then the SLMTK cell.
            assertEquals("Báo cáo theo: Tháng 2 năm 2012 - " + COMPANY + " | 0", text(table, R.id.reportTitle, R.id.SLMTK));
            // 31 May 2011: the second quarter ends on 30 June, before Bùi Văn Hùng was hired on 1 July
            period(table, "2011-05-31", "Quý này");
            assertEquals("Báo cáo theo: Quý II năm 2011 - " + COMPANY + " | 0", text(table, R.id.reportTitle, R.id.SLMTK));
        } finally {
            // Clearing the property in finally stops the fixed day from carrying over into later
            // tests if an assertion fails.
            System.clearProperty("hrm.today");
        }
    }
}
