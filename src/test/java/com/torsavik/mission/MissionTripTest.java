/*
 * Covers the trip hub and a request's life through the UI: the hub badges, a new request and its
 * field and date checks, my requests, a trip's menu, and its general info with edit, cancel and
 * delete. stored(goal) reads a trip straight from the service for the logged-in user. badge reads
 * a counter cached under the user name plus a suffix. Both therefore depend on a login having
 * happened. The tests set on-screen text against the stored MissionAllowance, showing that each
 * save reached the server and came back to the lists.
 */
package com.torsavik.mission;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.ess.select_contact;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.MissionAllowance;
import java.time.LocalDate;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J1-J6: the trip hub, a new request, my requests, a trip's menu, its general info (edit, delete). */
public class MissionTripTest extends MissionTestSupport {

    /**
     * Returns null when no trip has that goal, which the validation and delete tests use to show
     * nothing is stored.
     */
    private static MissionAllowance stored(String goal) {
        for (Object o : service().getMissionByEmployeeID(me()))
            if (goal.equals(((MissionAllowance) o).getMissionGoal())) return (MissionAllowance) o;
        return null;
    }

    private static int badge(String suffix) {
        // The cache key is the logged-in user_name followed by the suffix.
        return HRMCache.getSingleton().getInt(HRMCommon.getStringFromCache("user_name") + suffix);
    }

    @Test
    public void theHubShowsTheBadgesAndANewRequestIsListedAsPending() {
        MissionActivity hub = hub(STAFF, STAFF_PW);
        // The counter is filled after login without blocking, so the test waits for it and then
        // resumes the hub to redraw the badge.
        await(() -> badge("Count_RemidingMission_Notify") == 1);
        resume(hub);
        assertEquals("1", text(hub, R.id.txtCountRemind));
        // This user has nothing waiting for approval, so that badge stays hidden.
        assertFalse(shown(hub, R.id.txtCountApprove));

        Mission_Insert form = open(hub, R.id.btnAdd);
        type(form, R.id.MissionGoal, "Đào tạo đại lý");
        type(form, R.id.MissionPlace, "Huế");
        pickDate(form, R.id.AnticipatedStartDate, 10);
        pickDate(form, R.id.AnticipatedEndDate, 12);
        pickDate(form, R.id.ExpiredDate, 15);
        // Money is typed with separators, as a user would type it.
        type(form, R.id.ProposedMoney, "2,000,000");
        // The ticked plane box is stored as the ticket text checked below.
        form.findViewById(R.id.chkPlane).performClick();
        select_contact pick = open(form, R.id.ApproverName);
        tapContact(pick, "Nguyễn Văn Minh");
        returnTo(form, pick);
        assertEquals("Nguyễn Văn Minh", text(form, R.id.ApproverName));
        form.findViewById(R.id.btnSave).performClick();
        // The save ends only when the success toast shows, so the test waits for it.
        await(() -> "Thêm thành công.".equals(toast()));
        assertTrue(form.isFinishing());
        MissionAllowance m = stored("Đào tạo đại lý");
        assertEquals("Huế", m.getMissionPlace());
        assertEquals(LocalDate.now().plusDays(12).toString(), m.getAnticipatedEndDate().toLocalDate().toString());
        assertEquals("Hỗ trợ vé máy bay", m.getTicket());
        // A new request is stored unapproved, with Approved set to 0.
        assertEquals(0, (int) m.getApproved());

        gone(form); // its saving dialog stays open until then: finish() runs before the save ends
        returnTo(hub, form);
        // The reminder badge goes from 1 to 2 when the hub is returned to.
        assertEquals("2", text(hub, R.id.txtCountRemind));
        Mission_Insert next = open(hub, R.id.btnAdd);
        assertEquals("Nguyễn Văn Minh", text(next, R.id.ApproverName)); // the last approver is remembered
        // Finished unused so it does not stay above the hub for the next open.
        next.finish();
        SuggestMissionActivity trips = open(hub, R.id.tbSuggestMission);
        String rows = rows(trips);
        assertTrue(rows, rows.contains("Đào tạo đại lý | Huế | "));
        // The seeded trip still shows its approved state beside the new request.
        assertTrue(rows, rows.contains("Tham gia hội chợ thương mại | TP. Hồ Chí Minh | ") && rows.contains("Đã duyệt"));
    }

    @Test
    public void aRequestNeedsItsFieldsAndDatesInOrder() {
        Mission_Insert form = open(hub(STAFF, STAFF_PW), R.id.btnAdd);
        type(form, R.id.MissionGoal, "Đào tạo đại lý");
        type(form, R.id.MissionPlace, "Huế");
        select_contact pick = open(form, R.id.ApproverName);
        tapContact(pick, "Nguyễn Văn Minh");
        returnTo(form, pick);
        form.findViewById(R.id.btnSave).performClick();
        // With the dates missing, the save is stopped by the required-field check before any order
        // check.
        assertEquals("Yêu cầu nhập đầy đủ thông tin.", toast());
        pickDate(form, R.id.AnticipatedStartDate, 10);
        // An end at plus 8 before a start at plus 10 breaks the rule that start is not after end.
        pickDate(form, R.id.AnticipatedEndDate, 8);
        pickDate(form, R.id.ExpiredDate, 15);
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Thông tin <Ngày đi> không được lớn hơn <Ngày về>.", toast());
        // An end at plus 16 after a deadline at plus 15 breaks the rule that end is not after the
        // deadline.
        pickDate(form, R.id.AnticipatedEndDate, 16);
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Thông tin <Ngày về> không được lớn hơn <Hạn hoàn thành>.", toast());
        // With valid dates, an emptied goal still stops the save, so the required-field check runs
        // on every save.
        type(form, R.id.MissionGoal, "");
        pickDate(form, R.id.AnticipatedEndDate, 12);
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Yêu cầu nhập đầy đủ thông tin.", toast());
        assertFalse(form.isFinishing());
        assertEquals(null, stored("Đào tạo đại lý"));
        // Only the two seeded trips remain, so none of the refused saves sent a request.
        assertEquals(2, service().getMissionByEmployeeID(me()).size());
    }

    @Test
    public void aTripsMenuOpensItsScreensAndARefusedTripShowsWhy() {
        SuggestMissionActivity trips = myTrips(MANAGER, MANAGER_PW);
        assertTrue(rows(trips).contains("Học tập kinh nghiệm đối tác | Singapore | "));
        ListView lv = trips.findViewById(R.id.lvData);
        // The first row's state label is read from a freshly built row view.
        TextView state = lv.getAdapter().getView(0, null, lv).findViewById(R.id.txtState);
        assertEquals("Không duyệt", state.getText().toString());
        // A refused trip shows its state in red.
        assertEquals(trips.getResources().getColor(R.color.Red), state.getCurrentTextColor());

        MisionDetailActivity menu = trip(trips, "Học tập kinh nghiệm đối tác");
        int[] rows = { R.id.tbAccompany, R.id.tbAdvanceFee, R.id.tbIncome, R.id.tbPayment };
        Class<?>[] screens = { Mission_Profile_Accompany.class, Mission_Profile_AdvanceFee.class, Mission_Profile_Income.class, Mission_Profile_Payment.class };
        // Each menu row is only checked for the screen it starts; that screen is not opened.
        for (int i = 0; i < rows.length; i++) {
            menu.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), awaitStarted(menu).getComponent().getClassName());
        }
        Mission_Profile_GeneralInfo general = open(menu, R.id.tbGeneral);
        assertEquals("Singapore", text(general, R.id.MissionPlace));
        assertEquals("Trần Thị Hạnh", text(general, R.id.ApproverName));
        // The expected text comes from the app's own formatter, so it follows the app's number
        // format.
        assertEquals(HRMCommon.numberFormat(40000000d), text(general, R.id.ProposedMoney));
        // The refusal-reason row is shown on this refused trip; the next test checks it is hidden
        // on another.
        assertTrue(shown(general, R.id.tbDisapproveReason));
        assertEquals("Chưa có kế hoạch chi tiết", text(general, R.id.DisapprovedReason));
    }

    @Test
    public void editedGeneralInfoIsCheckedSavedAndShownInMyTrips() {
        SuggestMissionActivity trips = myTrips(STAFF, STAFF_PW);
        Mission_Profile_GeneralInfo general = open(trip(trips, "Gặp khách hàng"), R.id.tbGeneral);
        assertFalse(shown(general, R.id.tbDisapproveReason));
        general.findViewById(R.id.btnEdit).performClick();
        // An end at plus 4 lies before the trip's start, so this save is refused.
        pickDate(general, R.id.EAnticipatedEndDate, 4);
        general.findViewById(R.id.btnEdit).performClick();
        assertEquals("Thông tin <Ngày đi> không được lớn hơn <Ngày về>.", toast());
        // An end at plus 12 is after the start but past the deadline.
        pickDate(general, R.id.EAnticipatedEndDate, 12);
        general.findViewById(R.id.btnEdit).performClick();
        assertEquals("Thông tin <Ngày về> không được lớn hơn <Hạn hoàn thành>.", toast());
        // Moving the deadline to plus 14, after the end, lets the save go through.
        pickDate(general, R.id.EExpiredDate, 14);
        type(general, R.id.EMissionGoal, "Ký phụ lục hợp đồng");
        type(general, R.id.EImprestMoney, "6,000,000");
        // Unticking the hotel box clears Hotel, stored as null or empty as asserted below.
        general.findViewById(R.id.chkHotel).performClick();
        general.findViewById(R.id.btnEdit).performClick();
        settled(general);
        assertEquals("Cập nhật thành công.", toast());
        assertEquals("Ký phụ lục hợp đồng", text(general, R.id.MissionGoal));
        MissionAllowance m = stored("Ký phụ lục hợp đồng");
        // ImprestMoney is read through its string form, so the check holds whatever numeric type
        // carries it.
        assertEquals(6000000, Double.valueOf(m.getImprestMoney().toString()).intValue());
        assertEquals(LocalDate.now().plusDays(12).toString(), m.getAnticipatedEndDate().toLocalDate().toString());
        assertEquals("", m.getHotel() == null ? "" : m.getHotel());
        assertEquals("Vé máy bay khứ hồi", m.getTicket());
        // My requests, still behind this screen, shows the new goal first without being reopened.
        assertTrue(rows(trips), rows(trips).startsWith("Ký phụ lục hợp đồng | Đà Nẵng | "));
    }

    @Test
    public void afterPickingAnApproverAndCancelTheTripsOtherScreensStillWork() {
        MisionDetailActivity menu = trip(STAFF, STAFF_PW, "Gặp khách hàng");
        Mission_Profile_GeneralInfo general = open(menu, R.id.tbGeneral);
        general.findViewById(R.id.btnEdit).performClick();
        // The approver is picked from the contact screen while the form is in edit mode.
        select_contact pick = open(general, R.id.EApproverName);
        tapContact(pick, "Trần Thị Hạnh");
        returnTo(general, pick);
        assertEquals("Trần Thị Hạnh", text(general, R.id.EApproverName));
        // Cancel, then close the screen. The trip menu below must still open both the companions
        // and the general info of this same trip.
        general.findViewById(R.id.btnCancel).performClick();
        general.finish();
        Mission_Profile_Accompany companions = open(menu, R.id.tbAccompany);
        assertTrue(rows(companions).startsWith("NV005 - Hoàng Thị Mai | "));
        Mission_Profile_GeneralInfo again = open(menu, R.id.tbGeneral);
        // The reopened general info still shows this trip's place.
        assertEquals("Đà Nẵng", text(again, R.id.MissionPlace));
    }

    /** A date and an approver picked and then cancelled are neither saved with the next edit nor shown again. */
    @Test
    public void aCancelledPickIsNotSavedWithTheNextEdit() {
        MisionDetailActivity menu = trip(STAFF, STAFF_PW, "Gặp khách hàng");
        Mission_Profile_GeneralInfo general = open(menu, R.id.tbGeneral);
        // The shown end date before any edit, compared again after reopening.
        String end = text(general, R.id.AnticipatedEndDate);
        general.findViewById(R.id.btnEdit).performClick();
        // Both this date and the approver picked next are cancelled, so the save that follows must
        // keep the old values.
        pickDate(general, R.id.EAnticipatedEndDate, 8);
        select_contact pick = open(general, R.id.EApproverName);
        tapContact(pick, "Trần Thị Hạnh");
        returnTo(general, pick);
        general.findViewById(R.id.btnCancel).performClick();
        general.findViewById(R.id.btnEdit).performClick();
        type(general, R.id.EMissionGoal, "Ký phụ lục hợp đồng");
        save(general, R.id.btnEdit);
        assertEquals("Cập nhật thành công.", toast());
        MissionAllowance m = stored("Ký phụ lục hợp đồng");
        // The stored end stays at the original plus 7, not the cancelled plus 8, and the approver
        // stays as before.
        assertEquals(LocalDate.now().plusDays(7).toString(), m.getAnticipatedEndDate().toLocalDate().toString());
        assertEquals("Nguyễn Văn Minh", m.getApproverName());
        general.finish();
        Mission_Profile_GeneralInfo again = open(menu, R.id.tbGeneral);
        assertEquals(end + " | Nguyễn Văn Minh", text(again, R.id.AnticipatedEndDate) + " | " + text(again, R.id.ApproverName));
    }

    @Test
    public void aDeletedRequestLeavesTheServerAndMyTrips() {
        MissionActivity hub = hub(STAFF, STAFF_PW);
        // The badge starts at 1, so the 0 checked later shows the delete updated it.
        await(() -> badge("Count_RemidingMission_Notify") == 1);
        SuggestMissionActivity trips = open(hub, R.id.tbSuggestMission);
        Mission_Profile_GeneralInfo general = open(trip(trips, "Gặp khách hàng"), R.id.tbGeneral);
        general.findViewById(R.id.btnEdit).performClick();
        general.findViewById(R.id.btnDelete).performClick();
        assertTrue(awaitDialogText().contains(general.getString(R.string.ConfirmDelete)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDiaYes).performClick();
        Intent back = awaitStarted(general);
        assertEquals(SuggestMissionActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(general.isFinishing());
        // The trip is gone from the server, looked up by its full goal.
        assertEquals(null, stored("Gặp khách hàng ký hợp đồng phân phối"));
        assertEquals(0, badge("Count_RemidingMission_Notify"));
        // Builds my requests from the very intent the delete started and waits for it to load.
        SuggestMissionActivity list = settled(Robolectric.buildActivity(SuggestMissionActivity.class, back).setup().get());
        assertTrue(rows(list).startsWith("Tham gia hội chợ thương mại | TP. Hồ Chí Minh | "));
    }
}
