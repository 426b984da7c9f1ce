/*
 * Browses, confirms and comments on the staff member's payslips. The payslip screen opens on the
 * month before the current one. Next steps one month further back and Back steps one month
 * forward. The confirm and comment buttons show only on the latest month. The results of
 * confirming and commenting are checked on screen and through GetEmployeeSalarySheet for the year
 * and month that latest gives.
 */
package com.torsavik.ess;

import com.torsavik.R;
import java.util.Calendar;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J10 the payslip by month, J11 confirming it, J12 commenting on it and reading the thread. */
public class EssSalaryTest extends EssTestSupport {

    /** "T<month> - <year>" of the month the given number of months before this one. */
    private static String month(int ago) {
        Calendar c = Calendar.getInstance();
        // Example: run in January with ago 1, the calendar rolls back into December of the
        // previous year. That gives "T12 - " and that year, because MONTH counts from 0, hence the
        // + 1.
        c.add(Calendar.MONTH, -ago);
        return "T" + (c.get(Calendar.MONTH) + 1) + " - " + c.get(Calendar.YEAR);
    }

    private static int[] latest() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        // Year and month (counted from 1) of last month, the period of the latest payslip, in the
        // order the service calls take them.
        return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1 };
    }

    @Test
    public void theLatestPayslipShowsFirstAndEarlierMonthsAreBrowsed() {
        EssSalaryActivity salary = open(ess(STAFF, STAFF_PW), R.id.tbViewSalary);
        // The first payslip shown is last month's.
        assertEquals(month(1), text(salary, R.id.headerTitle));
        assertEquals("14,230,000Đ | 1,260,000Đ | 2,000,000Đ | 10,970,000Đ", text(salary, R.id.TotalIncome) + " | "
                + text(salary, R.id.TotalDeduction) + " | " + text(salary, R.id.Advance) + " | " + text(salary, R.id.ActualAmount));
        assertTrue(texts(salary.findViewById(R.id.tbIncome)).contains("Hoa hồng | 1,500,000Đ"));
        // The latest payslip shows both the confirm and the comment button.
        assertTrue(shown(salary, R.id.btnConfirmSalary) && shown(salary, R.id.btnCommentSalary));
        // Next moves one month further back.
        salary.findViewById(R.id.btnNextSalary).performClick();
        settled(salary);
        assertEquals(month(2), text(salary, R.id.headerTitle));
        assertEquals("12,730,000Đ", text(salary, R.id.TotalIncome));
        // Both buttons are hidden on an older payslip.
        assertFalse(shown(salary, R.id.btnConfirmSalary) || shown(salary, R.id.btnCommentSalary));
        // settled returns the screen, so the next tap can be chained onto it.
        settled(salary).findViewById(R.id.btnNextSalary).performClick();
        settled(salary);
        assertEquals(month(3), text(salary, R.id.headerTitle));
        settled(salary).findViewById(R.id.btnNextSalary).performClick();
        settled(salary);
        // Only three months have data, so a fourth step back shows the no-data toast.
        assertEquals("Không có dữ liệu.", toast());
        // Three Back taps, each after settling, lead back to last month's payslip.
        for (int i = 0; i < 3; i++) settled(salary).findViewById(R.id.btnBackSalary).performClick();
        settled(salary);
        assertEquals(month(1), text(salary, R.id.headerTitle));
        assertTrue(shown(salary, R.id.btnConfirmSalary));
    }

    @Test
    public void confirmingThePayslipIsStored() {
        EssSalaryActivity salary = open(ess(STAFF, STAFF_PW), R.id.tbViewSalary);
        salary.findViewById(R.id.btnConfirmSalary).performClick();
        // The confirmation question is shown in a dialog, and its Yes button sends the
        // confirmation.
        assertTrue(dialogText().contains("Bạn có đồng ý với các thông tin trong phiếu lương trên không?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDiaYes).performClick();
        settled(salary);
        assertEquals("Xác nhận lương thành công.", toast());
        int[] ym = latest();
        // The server records the confirmation as AcceptPaid 1 for the latest month.
        assertEquals("1", String.valueOf(service().GetEmployeeSalarySheet(me(), ym[0], ym[1]).getAcceptPaid()));
    }

    @Test
    public void aCommentIsSentAndTheThreadIsReadBack() {
        EssActivity ess = ess(STAFF, STAFF_PW);
        EssSalary_Comment comment = open(open(ess, R.id.tbViewSalary), R.id.btnCommentSalary);
        comment.findViewById(R.id.btnSendComment).performClick();
        int[] ym = latest();
        // Sending with an empty field stores nothing, so the reason stays null.
        assertNull(service().GetEmployeeSalarySheet(me(), ym[0], ym[1]).getReason());
        type(comment, R.id.txtComment, "Em chưa nhận được hoa hồng tháng này");
        comment.findViewById(R.id.btnSendComment).performClick();
        settled(comment);
        assertEquals("Gửi phản hồi thành công.", toast());
        // Each thread row starts with the sender's code and name, then the text; the rest of the
        // row is not compared.
        assertTrue(rows(comment).startsWith("NV003 - Lê Thị Lan | Em chưa nhận được hoa hồng tháng này | "));
        assertTrue(service().GetEmployeeSalarySheet(me(), ym[0], ym[1]).getReason().contains("Em chưa nhận được hoa hồng tháng này"));
        // a second comment with "#" and "@" in its text, typed into the form's field (the rows have a txtComment too)
        comment.txtComment.setText("Hoa hồng đơn #3, em đã hỏi hanh@acme.vn");
        comment.findViewById(R.id.btnSendComment).performClick();
        settled(comment);
        // The second comment follows a line break, so it is a later row than the first; its # and
        // @ come back unchanged.
        assertTrue(rows(comment).contains("\nNV003 - Lê Thị Lan | Hoa hồng đơn #3, em đã hỏi hanh@acme.vn | "));
        // the payslip opened again reads the thread from the server
        EssSalary_Comment again = open(open(ess, R.id.tbViewSalary), R.id.btnCommentSalary);
        // The two screens' rows must match line for line.
        assertEquals(rows(comment), rows(again));
    }
}
