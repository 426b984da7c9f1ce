/*
 * Checks three chart reports: the staff structure pie, the headcount bars and the staff changes
 * line. Each report opens from its title and changes through an option screen. There the grouping
 * is picked, the year is stepped back from the current one and the choice is accepted, which
 * reloads the report. The drawn chart is read as a list of texts, where XY charts draw each
 * point's value and then its x label. Another test stops the stub server and checks that a failed
 * reload leaves the chart as it was.
 */
package com.torsavik.report;

import android.app.Activity;
import android.view.ViewGroup;
import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import hrmstub.StubServer;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import org.achartengine.chart.LineChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** J9 the personnel structure pie, J10 the headcount bars and J11 the personnel changes line, with their options. */
public class ChartReportTest extends ReportTestSupport {
    /**
     * Read once per test instance, so the expected labels match the run day's year and month.
     */
    private final int year = LocalDate.now().getYear(), month = LocalDate.now().getMonthValue();

    /** The x labels among the texts an XY chart draws (each point draws its value, then its x). */
    private static List<String> xLabels(List<String> drawn) {
        List<String> out = new ArrayList<>();
        // Odd indexes are the labels: for drawn [9, 1, 10, 2] this gives [1, 2].
        for (int i = 1; i < drawn.size(); i += 2) out.add(drawn.get(i));
        return out;
    }

    private static List<String> upTo(int n) {
        List<String> out = new ArrayList<>();
        // Labels 1 through n as strings, e.g. upTo(3) gives ["1", "2", "3"].
        for (int i = 1; i <= n; i++) out.add(String.valueOf(i));
        return out;
    }

    /** Goes back to the year on the option screen, picks the grouping and accepts; the report reloads. */
    private void yearAndGrouping(Activity report, int toYear, String by) throws Exception {
        OptionChangeActivity options = open(report, R.id.setting);
        choose(options, R.id.tbReportBy, by);
        // One back click per year between the current year and the target, so a target three years
        // back takes three clicks.
        for (int y = year; y > toYear; y--) options.findViewById(R.id.imgBackYear).performClick();
        options.findViewById(R.id.lnAccept).performClick();
        returnTo(report, options);
    }

    @Test
    public void thePieSharesTheStaffByTheChosenCriterion() throws Exception {
        PersonnelStructureActivity pie = report("Cơ cấu nhân sự");
        assertEquals("Báo cáo theo: Độ tuổi - " + COMPANY, text(pie, R.id.reportTitle));
        OptionBarActivity options = open(pie, R.id.setting);
        choose(options, R.id.tbRCriteria, "Giới tính");
        options.findViewById(R.id.lnAccept).performClick();
        returnTo(pie, options);
        assertEquals("Báo cáo theo: Giới tính - " + COMPANY, text(pie, R.id.reportTitle));
        // the 12 working now: 6 women, 5 men, one without a gender
        assertEquals("[Nữ (50%): 50, Nam (41.67%): 41.67, Không xác định (8.33%): 8.33]", chart(pie, R.id.chart).toString());
    }

    @Test
    public void theHeadcountBarsCountTheStaffAtTheEndOfEachPeriod() throws Exception {
        PersonnelAmountActivity bars = report("Số lượng nhân sự");
        assertEquals("Báo cáo theo: Tháng - Năm " + year + " - " + COMPANY, text(bars, R.id.reportTitle));
        // The bars end at the current month, so in month 3 the labels are 1, 2 and 3.
        assertEquals("no bars after this month", upTo(month), xLabels(chart(bars, R.id.lnChart)));
        yearAndGrouping(bars, 2020, "Quý");
        assertEquals("Báo cáo theo: Quý - Năm 2020 - " + COMPANY, text(bars, R.id.reportTitle));
        // 9 at the end of March 2020, then Đặng Thu Trang joins on 1 April
        assertEquals("[9, 1, 10, 2, 10, 3, 10, 4]", chart(bars, R.id.lnChart).toString());
    }

    @Test
    public void theChangesLineCountsWhoJoinedOrLeftInEachPeriod() throws Exception {
        PersonnelChangesActivity line = report("Biến động nhân sự");
        assertEquals("Báo cáo theo: Tháng - Năm " + year + " - " + COMPANY, text(line, R.id.reportTitle));
        assertEquals("the line stops at this month", upTo(month), xLabels(chart(line, R.id.lnChart)));
        yearAndGrouping(line, 2021, "Tháng");
        assertEquals("Báo cáo theo: Tháng - Năm 2021 - " + COMPANY, text(line, R.id.reportTitle));
        // Mai Thị Thu joined on 1 June 2021
        assertEquals("[0, 1, 0, 2, 0, 3, 0, 4, 0, 5, 1, 6, 0, 7, 0, 8, 0, 9, 0, 10, 0, 11, 0, 12]", chart(line, R.id.lnChart).toString());
        // The view is opened to reach the chart it was given, so the chart type and the plotted
        // points are checked alongside the drawn text.
        Object chart = handed(((ViewGroup) line.findViewById(R.id.lnChart)).getChildAt(0), "chart");
        assertArrayEquals("handed as a line", new String[] { LineChart.TYPE }, (String[]) handed(chart, "types"));
        XYSeries points = ((XYMultipleSeriesDataset) handed(chart, "dataset")).getSeriesAt(HRMCommon.lineChartIndex);
        List<String> pairs = new ArrayList<>();
        for (int i = 0; i < points.getItemCount(); i++) pairs.add((int) points.getX(i) + "=" + (int) points.getY(i));
        // The plotted series holds one point per month, 1 to 12, with 1 only at month 6, matching
        // the drawn values.
        assertEquals("[1=0, 2=0, 3=0, 4=0, 5=0, 6=1, 7=0, 8=0, 9=0, 10=0, 11=0, 12=0]", pairs.toString());
    }

    @Test
    public void withoutAnAnswerTheChangesScreenSaysSoAndKeepsItsChart() throws Exception {
        PersonnelChangesActivity line = report("Biến động nhân sự");
        List<String> shown = chart(line, R.id.lnChart);
        // With the stub down the reload gets no answer, so the screen must toast and keep the
        // chart drawn before.
        StubServer.stop();
        yearAndGrouping(line, 2021, "Quý");
        assertEquals("Không có dữ liệu.", toast());
        assertEquals(shown, chart(line, R.id.lnChart));
    }
}
