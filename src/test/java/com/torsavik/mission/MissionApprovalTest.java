/*
 * Covers a manager deciding business-trip requests and a staff user reminding approvers, against
 * the stub service. approvals opens the list once the cached approving count reaches two. review
 * opens the first row and waits until its four loading views are hidden, and decided waits for the
 * review to close, checks the success toast and resumes the list. stored reads a trip back from
 * service(), so each decision is checked as the server holds it, and the cached count is read
 * under the logged-in user's name.
 */
package com.torsavik.mission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;
import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.ess.Essdayoff_Disagree;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.Employee;
import com.torsavik.model.HRMDataController;
import com.torsavik.model.MissionAllowance;
import java.util.Arrays;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15-J18: trips waiting for my approval, reviewing one, deciding it, reminding my approvers. */
public class MissionApprovalTest extends MissionTestSupport {

    private static int approveBadge() {
        // The key is the cached user name followed by a fixed suffix, so this always reads the
        // count of whoever is logged in.
        return HRMCache.getSingleton().getInt(HRMCommon.getStringFromCache("user_name") + "Count_ApprovingMission_Notify");
    }

    /** The trip as the server now holds it. */
    private static MissionAllowance stored(MissionAllowance trip) {
        // Trips are matched by ID compared as strings; null means the server no longer lists the
        // trip.
        for (Object o : service().getMissionByEmployeeID(trip.getEmployeeID().toString()))
            if (((MissionAllowance) o).getMissionAllowanceID().toString().equals(trip.getMissionAllowanceID().toString()))
                return (MissionAllowance) o;
        return null;
    }

    /** The manager's list of trips to approve, opened once the hub counts the two waiting. */
    private Mission_Aprove approvals() {
        MissionActivity hub = hub(MANAGER, MANAGER_PW);
        // Waiting for the count means the hub's background load is done before the list opens.
        await(() -> approveBadge() == 2);
        return open(hub, R.id.tbCheckMission);
    }

    /** Taps the first row of the list: the review screen, once its four sections have loaded. */
    private Mission_ApproveInfo review(Mission_Aprove list) {
        Mission_ApproveInfo info = open(list, () -> item(list, R.id.lvData, 0));
        // Each section shows a progress view while it loads, so all four hidden means the screen
        // is complete.
        await(() -> !shown(info, R.id.proAccompany) && !shown(info, R.id.proExpense) && !shown(info, R.id.proIncome) && !shown(info, R.id.proPayment));
        return info;
    }

    /** The decision is sent, the review closes and the list shows again. */
    private static void decided(Mission_Aprove list, Activity info) {
        await(info::isFinishing);
        assertEquals("Cập nhật dữ liệu thành công.", toast());
        // The list reloads when resumed, so its rows and the badge reflect the decision.
        resume(list);
    }

    @Test
    public void twoTripsAreReviewedAndDecidedInARow() {
        Mission_Aprove list = approvals();
        String rows = rows(list);
        assertTrue(rows, rows.startsWith("Gặp khách hàng ký hợp đồng phân phối | NV003 - Lê Thị Lan | "));
        assertTrue(rows, rows.contains("\nKhảo sát thị trường | NV004 - Phạm Quốc Bảo | "));
        ListView lv = list.findViewById(R.id.lvData);
        assertEquals(2, lv.getCount());
        // Both trips are kept from before any decision, so their IDs can be read back from the
        // server at the end.
        MissionAllowance first = (MissionAllowance) lv.getItemAtPosition(0), second = (MissionAllowance) lv.getItemAtPosition(1);

        // J16: the review shows the trip, its requester, companions, expenses and income; no vouchers yet
        Mission_ApproveInfo info = review(list);
        String shown = texts(info.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Lê Thị Lan") && shown.contains("Đà Nẵng") && shown.contains("Hoàng Thị Mai"));
        assertTrue(shown, shown.contains("Vé máy bay | 5,000,000") && shown.contains("Phụ cấp đi lại | 400,000"));
        assertTrue(shown(info, R.id.txtPayment));
        // the user goes back without deciding and comes to the list again
        info.onBackPressed();
        resume(list);

        // J17: approve the first trip
        Mission_ApproveInfo agree = review(list);
        agree.findViewById(R.id.btnAgree).performClick();
        decided(list, agree);
        assertTrue(rows(list), rows(list).startsWith("Khảo sát thị trường | NV004"));
        // The first decision takes the badge from 2 to 1.
        assertEquals(1, approveBadge());

        // then refuse the second, with a reason
        Mission_ApproveInfo refuse = review(list);
        Essdayoff_Disagree reason = open(refuse, R.id.btnDisagree);
        assertEquals("Duyệt đề nghị", text(reason, R.id.headerTitle));
        type(reason, R.id.txtcomment, "Chưa cần khảo sát");
        reason.findViewById(R.id.btnSave).performClick();
        await(reason::isFinishing);
        // The reason screen closes first, and returnTo hands control back to the review, which
        // then closes as it does after an approval.
        returnTo(refuse, reason);
        decided(list, refuse);
        assertEquals("", rows(list));
        assertEquals(0, approveBadge());

        // The approved trip is stored with 1, the refused one with 2, and the refusal keeps the
        // typed reason.
        assertEquals(1, (int) stored(first).getApproved());
        MissionAllowance refused = stored(second);
        assertEquals(2, (int) refused.getApproved());
        assertEquals("Chưa cần khảo sát", refused.getDisapprovedReason());
    }

    @Test
    public void aDecisionTheServerRefusesKeepsTheReviewOpenAndTheRowListed() {
        Mission_Aprove list = approvals();
        Mission_ApproveInfo info = review(list);
        // meanwhile the requester withdraws the trip
        service().DeleteMission(((MissionAllowance) HRMCommon.getSelectedItemDetail()).getMissionAllowanceID().toString());
        info.findViewById(R.id.btnAgree).performClick();
        await(() -> "Có lỗi xảy ra, vui lòng thử lại lại.".equals(toast()));
        // On failure the review stays open, and neither the list nor the count changes.
        assertFalse(info.isFinishing());
        assertEquals(2, ((ListView) list.findViewById(R.id.lvData)).getCount());
        assertEquals(2, approveBadge());
    }

    /** The reload sent for a trip this list does not hold (one of my own) takes no row away and leaves the badge. */
    @Test
    public void aReloadForATripNotListedLeavesTheRowsAndTheBadge() {
        Mission_Aprove list = approvals();
        String before = rows(list);
        // The selected item is set to one of the user's own trips, which the list does not hold,
        // before the reload broadcast is sent.
        HRMCommon.setSelectedItemDetail(service().getMissionByEmployeeID(me()).get(0));
        LocalBroadcastManager.getInstance(list).sendBroadcast(new Intent("Mission_Aprove_Reload"));
        // The local broadcast is delivered on the main looper, so the looper is idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, rows(list));
        assertEquals(2, approveBadge());
    }

    @Test
    public void approversOfTheTickedPendingTripsAreRemindedByMailAndSms() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        MissionActivity hub = hub(STAFF, STAFF_PW);
        // a second pending request, to the IT manager
        service().CreateNewMission(me(), HRMCommon.EncodeBase64("ApproverID=" + employeeId("NV008") + "|MissionGoal=Cài đặt máy chủ|MissionPlace=Vinh"), "");
        RemindMissionActivity remind = open(hub, R.id.tbRemindMission);
        assertEquals(2, ((ListView) remind.findViewById(R.id.lvData)).getCount());
        // The action bar shows only while at least one row is marked.
        assertFalse(shown(remind, R.id.lnAllow));
        item(remind, R.id.lvData, 0);
        item(remind, R.id.lvData, 1);
        assertTrue(shown(remind, R.id.lnAllow));

        remind.findViewById(R.id.btnEmail).performClick();
        Intent mail = shadowOf(remind).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String[] to = mail.getStringArrayExtra(Intent.EXTRA_EMAIL);
        // Sorted so the check does not depend on the order the recipients are gathered in.
        Arrays.sort(to);
        assertArrayEquals(new String[] { "hung.bv@acme.example", "minh.nv@acme.example" }, to);

        remind.findViewById(R.id.btnSMS).performClick();
        String numbers = shadowOf(remind).getNextStartedActivity().getData().getSchemeSpecificPart();
        // Each number is checked with contains, so their order in the address is not tested.
        assertTrue(numbers, numbers.contains("0903 456 702;") && numbers.contains("0912 666 308;"));

        item(remind, R.id.lvData, 0);
        item(remind, R.id.lvData, 1);
        // Tapping both rows again unmarks them and hides the action bar.
        assertFalse(shown(remind, R.id.lnAllow));
    }

    /**
     * Finds an employee's ID in the local contact list by code; when the seed lacks that code, the
     * AssertionError fails the test at once.
     */
    private static String employeeId(String code) {
        for (Object o : new HRMDataController().getAllContact())
            if (code.equals(((Employee) o).getEmployeeCode()))
                return ((Employee) o).getEmployeeID().toString();
        throw new AssertionError("no employee " + code);
    }
}
