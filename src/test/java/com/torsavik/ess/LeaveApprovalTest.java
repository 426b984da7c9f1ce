/*
 * Drives leave approval by a manager. It covers bulk approve and refuse on the approval list, one
 * request from its detail screen, reassigning the approver from the edit screen, and the recently
 * approved list. Lists are first moved to REQUESTS, the year in which the seeded pending requests
 * fall. Each action is checked on screen and then through the service, where state finds a
 * request's Approved value in that year's pending and approved lists.
 */
package com.torsavik.ess;

import android.app.Activity;
import android.widget.ListView;
import com.torsavik.R;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.EmployeeAttendance;
import java.util.ArrayList;
import java.util.Calendar;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19 approve or refuse in bulk, J20 one request in detail, J21 refuse with a comment, J22 reassign and edit, J23 recently approved. */
public class LeaveApprovalTest extends EssTestSupport {
    /**
     * Read once, when the class loads.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
    /** The seed's requests to approve start 7 days from the run day: their list is next year's at the year's end. */
    private static final int REQUESTS = yearIn(7);

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Waits after every tap, so each step sees the screen after its reload.
        settled(a);
    }

    /** Opens the refusal screen through the button, saves the comment and hands it back; returns what it returned. */
    private String refuse(Activity from, int button, String comment) {
        Essdayoff_Disagree why = open(from, button);
        type(why, R.id.txtcomment, comment);
        click(why, R.id.btnSave);
        // Saving finishes the refusal screen once its request is done, so the wait is on
        // isFinishing.
        await(why::isFinishing);
        returnTo(from, why);
        // Read after returnTo, as the result code, a space, then the comment, e.g. "1 " followed
        // by the typed text.
        return shadowOf(why).getResultCode() + " " + shadowOf(why).getResultIntent().getStringExtra("comment");
    }

    /** The request a row of the screen's list shows, as the server sent it. */
    private static EmployeeAttendance request(Activity a, String name) {
        ListView lv = a.findViewById(R.id.lvData);
        for (int i = 0; i < lv.getCount(); i++)
            if (name.equals(((EmployeeAttendance) lv.getItemAtPosition(i)).getEmployeeName())) return (EmployeeAttendance) lv.getItemAtPosition(i);
        throw new AssertionError("no request of " + name);
    }

    /** The state the server keeps for the employee's request: 0 pending, 1 approved, 2 refused. */
    private static int state(EmployeeAttendance r) {
        // Both lists are fetched for the same year because a processed request is no longer
        // pending; the first item with a matching AttendanceID gives the state.
        ArrayList<Object> all = service().GetPendingAttendance(r.getEmployeeID().toString(), REQUESTS);
        all.addAll(service().GetApprovedAttendance(r.getEmployeeID().toString(), REQUESTS));
        for (Object o : all)
            if (((EmployeeAttendance) o).getAttendanceID().equals(r.getAttendanceID())) return ((EmployeeAttendance) o).getApproved();
        throw new AssertionError("no request " + r.getAttendanceID());
    }

    @Test
    public void theManagerApprovesInBulkAndTheStaffSeesItProcessed() {
        EssdayoffActivity absence = absence(MANAGER, MANAGER_PW);
        awaitAppThreads(); // the main screen's count of this year's requests, before the approval lowers it
        // Before any approval, the cached count is 3 when the requests fall in this year, and 0
        // otherwise.
        assertEquals(REQUESTS == YEAR ? 3 : 0, HRMCache.getSingleton().getInt("NV002CountCheckingAbsenseNotify", 0)); // none: no count kept
        Essdayoff_allow approve = open(absence, R.id.tbCheckAbsense);
        // The list is moved to the requests' year before its rows are read.
        toYear(approve, REQUESTS);
        String[] rows = rows(approve).split("\n");
        assertEquals(3, rows.length);
        // The first row is expected to hold two days; the date part of the row is not compared.
        assertTrue(rows[0], rows[0].startsWith("Lê Thị Lan | Nhân viên - Phòng Kinh doanh | Số ngày nghỉ | 2 | "));
        // Action starts marking, so the taps that follow mark rows instead of opening them.
        click(approve, R.id.btnAction);
        tap(approve, "Lê Thị Lan");
        tap(approve, "Hoàng Thị Mai");
        click(approve, R.id.btnAgree);
        assertEquals("Cập nhật dữ liệu thành công.", toast());
        // Only the unmarked request is left.
        assertTrue(rows(approve).startsWith("Phạm Quốc Bảo") && rows(approve).split("\n").length == 1);
        // The approval lowers the cached count to 1.
        assertEquals(1, HRMCache.getSingleton().getInt("NV002CountCheckingAbsenseNotify"));
        // J23: what was approved and is still to come, newest first
        Essdayoff_AttendanceApproved recent = open(absence, R.id.tbApprovedAbsense);
        assertEquals("Đơn duyệt gần đây", text(recent, R.id.headerTitle));
        rows = rows(recent).split("\n");
        // Exactly the two approved requests, in the order the list shows them.
        assertTrue(rows[0].startsWith("Lê Thị Lan") && rows[1].startsWith("Hoàng Thị Mai") && rows.length == 2);
        // the staff member sees the request among the processed ones
        Essdayoff_Absensed done = open(absence(STAFF, STAFF_PW), R.id.tbAbsensed);
        toYear(done, REQUESTS);
        assertTrue(rows(done), rows(done).startsWith("Nguyễn Văn Minh | Đã duyệt | Số ngày nghỉ | 2 | "));
        // The first row ends with the request's description.
        assertTrue(rows(done).split("\n")[0].endsWith("Về quê có việc gia đình"));
    }

    @Test
    public void refusingInBulkTakesACommentAndNeedsARowMarked() {
        Essdayoff_allow approve = open(absence(MANAGER, MANAGER_PW), R.id.tbCheckAbsense);
        toYear(approve, REQUESTS);
        // a mark left behind by Hủy is gone once the list reloads
        click(approve, R.id.btnAction);
        tap(approve, "Lê Thị Lan");
        // Cancel leaves the mark in place; changing the year reloads the list, which clears it.
        click(approve, R.id.btnCancel);
        click(approve, R.id.btnBackYear);
        click(approve, R.id.btnAction);
        // The previous year has nothing to approve, so Action only shows a toast.
        assertEquals("Không có đơn phép nào để duyệt.", toast());
        click(approve, R.id.btnNextYear);
        click(approve, R.id.btnAction);
        click(approve, R.id.btnDisagree);
        // Back on the requests' year, a refusal with nothing marked is turned down with a toast.
        assertEquals("Bạn phải chọn ít nhất một đơn.", toast());
        // Taken while the request is still listed, so state can find it by id afterwards.
        EmployeeAttendance bao = request(approve, "Phạm Quốc Bảo");
        tap(approve, "Phạm Quốc Bảo");
        assertEquals("1 Trùng lịch họp", refuse(approve, R.id.btnDisagree, "Trùng lịch họp"));
        // 2 means refused on the server.
        assertEquals(2, state(bao));
        // Two rows remain once the refused request leaves the list.
        assertEquals(2, rows(approve).split("\n").length);
    }

    @Test
    public void oneRequestIsApprovedOrRefusedFromItsDetail() {
        Essdayoff_allow approve = open(absence(MANAGER, MANAGER_PW), R.id.tbCheckAbsense);
        toYear(approve, REQUESTS);
        // Both requests are read before any change, so state can look them up by id later.
        EmployeeAttendance lan = request(approve, "Lê Thị Lan"), mai = request(approve, "Hoàng Thị Mai");
        AbsenceInfoActivity info = open(approve, () -> tap(approve, "Lê Thị Lan"));
        assertEquals("Lê Thị Lan | Nhân viên | Phòng Kinh doanh | 2 | Nghỉ phép năm | Về quê có việc gia đình | Nguyễn Văn Minh | Hoàng Thị Mai",
                String.join(" | ", text(info, R.id.tvEmployeeName), text(info, R.id.tvJobPosition), text(info, R.id.tvOrganization),
                        text(info, R.id.tvAbsenceDayNo), text(info, R.id.tvReason), text(info, R.id.tvDescription),
                        text(info, R.id.tvReportToName), text(info, R.id.tvReplaceName)));
        // this year's leave taken and left: her day 30 days ago if it fell in this year, of 12 + 1 carried over + 1 per 5 years since 2019-08-01
        int taken = yearIn(-30) == YEAR ? 1 : 0, total = 13 + (YEAR - 2020) / 5;
        assertEquals(taken + " | " + (total - taken), text(info, R.id.tvTotalAbsentNo) + " | " + text(info, R.id.tvTotalRemainNo));
        click(info, R.id.btnApprove);
        await(info::isFinishing);
        // Approving finishes the detail with result code 1.
        assertEquals(1, shadowOf(info).getResultCode());
        // 1 means approved on the server.
        assertEquals(1, state(lan));
        returnTo(approve, info);
        // Once the detail returns, the approved request leaves the list.
        await(() -> !rows(approve).contains("Lê Thị Lan"));
        // refused with a comment
        AbsenceInfoActivity other = open(approve, () -> tap(approve, "Hoàng Thị Mai"));
        // The detail's own refusal button opens the same comment screen.
        refuse(other, R.id.btnNotApprove, "Thiếu người trực");
        await(other::isFinishing);
        assertEquals(2, state(mai));
    }

    @Test
    public void theApproverIsReassignedAndTheDescriptionEdited() {
        Essdayoff_allow approve = open(absence(MANAGER, MANAGER_PW), R.id.tbCheckAbsense);
        toYear(approve, REQUESTS);
        EmployeeAttendance lan = request(approve, "Lê Thị Lan");
        AbsenceInfoActivity info = open(approve, () -> tap(approve, "Lê Thị Lan"));
        // On the detail, the right action opens the edit screen; on the edit screen, the same id
        // saves.
        AbsenceEditActivity edit = open(info, R.id.btnRightAction);
        assertEquals("Nguyễn Văn Minh", text(edit, R.id.tvReportToName));
        // The new approver is chosen through the one-person picker.
        pickPerson(edit, R.id.lnReportToName, "Bùi Văn Hùng");
        type(edit, R.id.tvDescription, "Về quê dự đám cưới");
        click(edit, R.id.btnRightAction);
        await(edit::isFinishing);
        returnTo(info, edit);
        // Returning from the saved edit also finishes the detail, with result code 1.
        assertTrue(info.isFinishing());
        assertEquals(1, shadowOf(info).getResultCode());
        // The stored request is read as the first pending one for that employee in that year.
        EmployeeAttendance stored = (EmployeeAttendance) service().GetPendingAttendance(lan.getEmployeeID().toString(), REQUESTS).get(0);
        assertEquals("Bùi Văn Hùng | Về quê dự đám cưới", stored.getReportToName() + " | " + stored.getDescription());
        // no longer the manager's to approve
        returnTo(approve, info);
        // With another approver set, the request leaves this manager's list.
        await(() -> !rows(approve).contains("Lê Thị Lan"));
    }
}
