/*
 * Exercises a trip's three money lists (advance fees, income and payment vouchers) through their
 * list, add and detail screens, and reads back what the service stores. Amounts are shown with
 * thousands separators but stored as plain numbers. The advance-fee form works out Amount as
 * Number times UnitCost when a field loses focus, so typeMoney moves the focus away after typing.
 * The later tests cover expense-type picks that are cancelled, a passcode set between screens,
 * list reloads sent by local broadcast, and the cursor while digits are typed key by key.
 */
package com.torsavik.mission;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import androidx.test.platform.app.InstrumentationRegistry;
import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.MissionAllowance;
import com.torsavik.model.MissionExpense;
import com.torsavik.model.MissionIncome;
import com.torsavik.model.MissionVoucher;
import java.util.UUID;
import org.odata4j.core.Guid;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9-J14: a trip's advance fees, income and payment vouchers (list, add, view, edit, delete). */
public class MissionFeeTest extends MissionTestSupport {
    /**
     * Goals of two seeded trips, by which the tests find them. As the asserts show, TRIP has two
     * fees, one income and no vouchers, while DONE has vouchers.
     */
    private static final String TRIP = "Gặp khách hàng ký hợp đồng phân phối", DONE = "Tham gia hội chợ thương mại";

    /** Types an amount and leaves the field, as the form works the total out when the focus goes. */
    private static void typeMoney(Activity form, int id, String text) {
        // Focus is given first so that moving it to EDescription afterwards counts as leaving this
        // field.
        form.findViewById(id).requestFocus();
        type(form, id, text);
        form.findViewById(R.id.EDescription).requestFocus();
    }

    /** Edit, Delete, Yes in the confirm dialog: the list is started again (CLEAR_TOP). */
    private static Intent delete(Activity info) {
        info.findViewById(R.id.btnEdit).performClick();
        info.findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDiaYes).performClick();
        // Returns the intent the detail started so callers can check it goes back to the list.
        return awaitStarted(info);
    }

    private static String missionId() {
        // The same cast as in the other tests: valid only once a trip row has been tapped.
        return ((MissionAllowance) HRMCommon.getSelectedItem()).getMissionAllowanceID().toString();
    }

    @Test
    public void anAdvanceFeeIsAddedWithAnExpenseTypeAndItsAmountIsNumberTimesUnitCost() {
        Mission_Profile_AdvanceFee list = open(trip(STAFF, STAFF_PW, TRIP), R.id.tbAdvanceFee);
        // The two seeded fees, each with its name and formatted total.
        assertEquals("Vé máy bay | Tổng tiền: 5,000,000\nKhách sạn | Tổng tiền: 1,800,000\n", rows(list));
        Mission_Profile_AdvanceFee_Insert insert = open(list, R.id.btnAdd);
        typeMoney(insert, R.id.ENumber, "3");
        typeMoney(insert, R.id.EUnitCost, "150000");
        // 3 × 150000 = 450000, shown with separators once the focus leaves the unit cost.
        assertEquals("450,000", text(insert, R.id.EAmount));
        // Saving without an expense type must be refused, since the expense item name is required.
        insert.findViewById(R.id.btnSave).performClick();
        assertEquals("Thông tin <Khoản chi> không được để trống.", toast());
        insert.findViewById(R.id.EExpenseItemName).performClick();
        // The expense type is chosen by name from a pick list.
        pick("Taxi");
        type(insert, R.id.EUnitExpense, "Chuyến");
        save(insert, R.id.btnSave);
        assertEquals("Thêm thành công.", toast());
        // Index 2 assumes the store keeps the new fee after the two seeded ones, while the list
        // screen shows it first.
        MissionExpense added = (MissionExpense) service().getListOfExpenseByMissionID(missionId()).get(2);
        // All stored amounts are plain numbers with no separators.
        assertEquals("Taxi | Chuyến | 3 | 150000 | 450000", added.getExpenseItemName() + " | " + added.getUnitExpense() + " | "
                + added.getNumber() + " | " + added.getUnitCost() + " | " + added.getAmount());
        returnTo(list, insert);
        assertTrue(rows(list).startsWith("Taxi | Tổng tiền: 450,000\nVé máy bay"));
    }

    @Test
    public void anAdvanceFeeIsEditedWithItsMoneyFieldsAndDeleted() {
        Mission_Profile_AdvanceFee list = open(trip(STAFF, STAFF_PW, TRIP), R.id.tbAdvanceFee);
        Mission_Profile_AdvanceFeeInfo info = open(list, () -> item(list, R.id.lvData, 0));
        assertEquals("Vé máy bay | Vé | 2 | 2,500,000 | 5,000,000", text(info, R.id.ExpenseItemName) + " | " + text(info, R.id.UnitExpense)
                + " | " + text(info, R.id.Number) + " | " + text(info, R.id.UnitCost) + " | " + text(info, R.id.Amount));
        info.findViewById(R.id.btnEdit).performClick();
        // Number goes from 2 to 3 at the same unit cost, giving 3 × 2,500,000 = 7,500,000.
        typeMoney(info, R.id.ENumber, "3");
        assertEquals("7,500,000", text(info, R.id.EAmount));
        save(info, R.id.btnEdit);
        // the money fields reach the server under their own names (Number, UnitCost, Amount)
        MissionExpense stored = (MissionExpense) service().getListOfExpenseByMissionID(missionId()).get(0);
        assertEquals("3 | 2500000 | 7500000", stored.getNumber() + " | " + stored.getUnitCost() + " | " + stored.getAmount());
        // The list shows the new total without being reopened.
        assertTrue(rows(list).startsWith("Vé máy bay | Tổng tiền: 7,500,000\nKhách sạn"));

        Mission_Profile_AdvanceFeeInfo hotel = open(list, () -> item(list, R.id.lvData, 1));
        // Deleting the second seeded fee returns to the fee list and leaves one fee in the store.
        assertEquals(Mission_Profile_AdvanceFee.class.getName(), delete(hotel).getComponent().getClassName());
        assertEquals(1, service().getListOfExpenseByMissionID(missionId()).size());
    }

    @Test
    public void incomeIsAddedWithANameThenEditedAndDeleted() {
        Mission_Profile_Income list = open(trip(STAFF, STAFF_PW, TRIP), R.id.tbIncome);
        assertEquals("Phụ cấp đi lại | Tổng tiền: 400,000\n", rows(list));
        Mission_Profile_Income_Insert insert = open(list, R.id.btnAdd);
        // An amount alone is not enough: the income name is required.
        type(insert, R.id.EAmount, "250000");
        insert.findViewById(R.id.btnSave).performClick();
        assertEquals("Thông tin <Khoản thu> không được để trống.", toast());
        type(insert, R.id.EMissionAllowanceIncomeName, "Hoa hồng");
        type(insert, R.id.EDescription, "Ký hợp đồng");
        save(insert, R.id.btnSave);
        // Index 1: the new income comes after the seeded one in the store, though it is the first
        // list row.
        MissionIncome added = (MissionIncome) service().getListOfIncomeByMissionID(missionId()).get(1);
        assertEquals("Hoa hồng | Ký hợp đồng | 250000", added.getMissionAllowanceIncomeName() + " | " + added.getDescription() + " | " + added.getAmount());
        returnTo(list, insert);
        assertEquals("Hoa hồng | Tổng tiền: 250,000\nPhụ cấp đi lại | Tổng tiền: 400,000\n", rows(list));

        Mission_Profile_IncomeInfo info = open(list, () -> item(list, R.id.lvData, 1));
        info.findViewById(R.id.btnEdit).performClick();
        // Row 1 of the list is the seeded income, which is index 0 in the store. Its amount is
        // typed with separators and must be stored without them.
        type(info, R.id.EAmount, "450,000");
        save(info, R.id.btnEdit);
        assertEquals("450000", ((MissionIncome) service().getListOfIncomeByMissionID(missionId()).get(0)).getAmount().toString());
        assertEquals("Hoa hồng | Tổng tiền: 250,000\nPhụ cấp đi lại | Tổng tiền: 450,000\n", rows(list));
        delete(info);
        assertEquals(1, service().getListOfIncomeByMissionID(missionId()).size());
    }

    @Test
    public void aPaymentVoucherIsAddedWithAnExpenseType() {
        Mission_Profile_Payment list = open(trip(STAFF, STAFF_PW, TRIP), R.id.tbPayment);
        // TRIP has no vouchers, so the list reports that there is no data as it opens.
        assertEquals("Không có dữ liệu.", toast());
        Mission_Profile_Payment_Insert insert = open(list, R.id.btnAdd);
        type(insert, R.id.EVourcherMoney, "320000");
        insert.findViewById(R.id.btnSave).performClick();
        assertEquals("Thông tin <Khoản chi> không được để trống.", toast());
        insert.findViewById(R.id.EExpenseItemName).performClick();
        pick("Taxi");
        type(insert, R.id.EVourcherNumber, "HĐ0500");
        insert.findViewById(R.id.EVourcherDate).performClick();
        date(2026, 3, 4);
        save(insert, R.id.btnSave);
        // Index 0 is the trip's only voucher.
        MissionVoucher added = (MissionVoucher) service().getListOfExpenseItemVoucherMissionID(missionId()).get(0);
        assertEquals("HĐ0500 | 320000 | 2026-03-04", added.getVourcherNumber() + " | " + added.getVourcherMoney() + " | "
                + added.getVourcherDate().toLocalDate());
        returnTo(list, insert);
        assertEquals("Taxi | Tổng tiền: 320,000\n", rows(list));
    }

    @Test
    public void aPaymentVoucherIsEditedAndDeleted() {
        Mission_Profile_Payment list = open(trip(STAFF, STAFF_PW, DONE), R.id.tbPayment);
        Mission_Profile_PaymentInfo info = open(list, () -> item(list, R.id.lvData, 0));
        info.findViewById(R.id.btnEdit).performClick();
        // Typed with separators and stored as 4700000.
        type(info, R.id.EVourcherMoney, "4,700,000");
        info.findViewById(R.id.EVourcherDate).performClick();
        date(2026, 1, 20);
        save(info, R.id.btnEdit);
        MissionVoucher stored = (MissionVoucher) service().getListOfExpenseItemVoucherMissionID(missionId()).get(0);
        assertEquals("4700000 | 2026-01-20", stored.getVourcherMoney() + " | " + stored.getVourcherDate().toLocalDate());
        assertTrue(rows(list), rows(list).contains("4,700,000"));
        delete(info);
        // DONE holds two vouchers, so one is left after the delete.
        assertEquals(1, service().getListOfExpenseItemVoucherMissionID(missionId()).size());
    }

    /** A voucher's and an advance fee's new expense type stays when the line is saved again, after a pick that was cancelled. */
    @Test
    public void aNewExpenseTypeStaysWhenTheLineIsSavedAgain() {
        MisionDetailActivity trip = trip(STAFF, STAFF_PW, DONE);
        // Vouchers (i = 0) and advance fees (i = 1) share the same detail pattern, so one loop
        // checks both.
        int[] rowIds = { R.id.tbPayment, R.id.tbAdvanceFee };
        for (int i = 0; i < 2; i++) {
            Activity list = open(trip, rowIds[i]);
            Activity info = open(list, () -> item(list, R.id.lvData, 0));
            info.findViewById(R.id.btnEdit).performClick();
            info.findViewById(R.id.EExpenseItemName).performClick();
            pick("Taxi");
            // The first save stores the new expense type with the line.
            save(info, R.id.btnEdit);
            info.findViewById(R.id.btnEdit).performClick();
            info.findViewById(R.id.EExpenseItemName).performClick();
            // A second pick that is cancelled must not be carried into the edit that follows.
            pick("Khách sạn");
            info.findViewById(R.id.btnCancel).performClick();
            info.findViewById(R.id.btnEdit).performClick();
            save(info, R.id.btnEdit);
            assertEquals("Cập nhật thành công.", toast());
            // the name is the one of the expense type stored with the line
            Object stored = (i == 0 ? service().getListOfExpenseItemVoucherMissionID(missionId()) : service().getListOfExpenseByMissionID(missionId())).get(0);
            // The value is read by property name, so one assert covers both model types.
            assertEquals("Taxi", HRMCommon.getProperty(stored, "ExpenseItemName"));
        }
    }

    /** Going from the voucher list to a voucher or the add form is no leaving of the app: no passcode is asked. */
    @Test
    public void withAPasscodeSetTheVoucherScreensOpenWithoutAskingForIt() {
        // The passcode is set after the list is open, so only the later moves between screens meet
        // it.
        Mission_Profile_Payment list = open(trip(STAFF, STAFF_PW, DONE), R.id.tbPayment);
        // as the settings' passcode screen stores it
        HRMCache.getSingleton().putBoolean("AllowViewProfilenv003", true);
        HRMCommon.setStringToCache("PassToProfilenv003", "1234");
        Activity info = open(list, () -> {
            item(list, R.id.lvData, 0);
            // The list is paused by hand, as a real move to the next screen would pause it. The
            // test then checks that this pause does not bring up a passcode screen.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        });
        // No further screen starts from the detail, so no passcode prompt was put in front of it.
        assertNull(shadowOf(info).getNextStartedActivity());
        // The list is resumed before the second move so that move goes through the same pause.
        resume(list);
        Activity insert = open(list, () -> {
            list.findViewById(R.id.btnAdd).performClick();
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        });
        assertNull(shadowOf(insert).getNextStartedActivity());
    }

    /** A broadcast edit of a line the list does not hold (another trip's) leaves every row as it is. */
    @Test
    public void aSavedLineReplacesOnlyItsOwnRow() {
        MisionDetailActivity trip = trip(STAFF, STAFF_PW, DONE);
        // Finds the other trip's id by its goal among the staff member's trips. It stays null if
        // no trip has that goal, and the lookups below then fail.
        String otherTrip = null;
        for (Object m : service().getMissionByEmployeeID(me()))
            if (TRIP.equals(((MissionAllowance) m).getMissionGoal())) otherTrip = ((MissionAllowance) m).getMissionAllowanceID().toString();
        MissionVoucher voucher = new MissionVoucher();
        // A new voucher with a random id matches no row of DONE's voucher list.
        voucher.setExpenseItemVoucherID(Guid.fromString(UUID.randomUUID().toString()));
        // One line per list type, taken from the other trip or from no trip, in the same order as
        // rowIds and actions.
        Object[] other = { service().getListOfExpenseByMissionID(otherTrip).get(0), service().getListOfIncomeByMissionID(otherTrip).get(0), voucher };
        int[] rowIds = { R.id.tbAdvanceFee, R.id.tbIncome, R.id.tbPayment };
        String[] actions = { "Mission_Profile_AdvanceFee_Reload", "Mission_Profile_Income_Reload", "Mission_Profile_Payment_Reload" };
        for (int i = 0; i < 3; i++) {
            Activity list = open(trip, rowIds[i]);
            String before = rows(list);
            assertTrue(before.length() > 0);
            // The edited line goes through HRMCommon's selected detail item before the list's
            // reload action is broadcast.
            HRMCommon.setSelectedItemDetail(other[i]);
            LocalBroadcastManager.getInstance(list).sendBroadcast(new Intent(actions[i]));
            // Idling the main looper delivers the local broadcast before the rows are compared.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(before, rows(list));
        }
    }

    /** Taps the field and types the digits on the keyboard, each where the cursor then stands. */
    private static void keys(Activity form, int id, String digits) {
        View field = form.findViewById(id);
        field.requestFocus();
        for (char c : digits.toCharArray()) {
            // KEYCODE_0 plus the digit gives that digit's key code, so '5' sends KEYCODE_5. Only
            // the characters 0 to 9 map to digit keys.
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + c - '0'));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + c - '0'));
        }
    }

    @Test
    public void eachMoneyFieldKeepsItsOwnCursorWhileTheUserTypes() {
        Mission_Profile_AdvanceFee_Insert insert = open(open(trip(STAFF, STAFF_PW, TRIP), R.id.tbAdvanceFee), R.id.btnAdd);
        // Unit cost is typed first and gets separators as its digits arrive. Then Number is typed,
        // and both fields must read as typed: 35 and 1,500,000.
        keys(insert, R.id.EUnitCost, "1500000");
        keys(insert, R.id.ENumber, "35");
        assertEquals("35 | 1,500,000", text(insert, R.id.ENumber, R.id.EUnitCost));
    }
}
