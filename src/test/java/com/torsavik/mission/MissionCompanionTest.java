/*
 * Drives a trip's companion screens through the UI and checks both what is shown and what the
 * service stores. Each test starts from the companions list of a seeded trip of the staff member,
 * or of a trip it creates. From there it opens the multi-pick contact screen, an entry's detail
 * screen, or the call, mail and SMS actions on that detail. stored() reads the companions of
 * whichever trip HRMCommon's selected item holds, so it only means something once a trip row has
 * been tapped. The asserts fix exact row text, toast messages and stored fields, so seed data and
 * UI strings must stay in step.
 */
package com.torsavik.mission;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.model.MissionAllowance;
import com.torsavik.model.MissionEmployeeAllowance;
import com.torsavik.setting.SelelectSMSTemplate;
import java.time.LocalDate;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7-J8: the people going along on a trip: list, add, view, edit, delete, call, mail and text them. */
public class MissionCompanionTest extends MissionTestSupport {

    /** Logs in as the staff member and opens the companions of the trip to Đà Nẵng. */
    private Mission_Profile_Accompany companions() {
        return open(trip(STAFF, STAFF_PW, "Gặp khách hàng"), R.id.tbAccompany);
    }

    /**
     * Reads the companions of the selected trip straight from the service, past the screens. The
     * cast throws if the selected item is not a MissionAllowance, so call this only after a trip
     * row has been tapped.
     */
    private static ArrayList<Object> stored() {
        return service().getListOfMissionEmployeeByMissionID(((MissionAllowance) HRMCommon.getSelectedItem()).getMissionAllowanceID().toString());
    }

    @Test
    public void tickedContactsJoinTheTripWithItsDatesAndPlace() {
        Mission_Profile_Accompany list = companions();
        // One companion is seeded on this trip. Each row shows code and name, then the group after
        // a bar, and ends in a newline.
        assertEquals("NV005 - Hoàng Thị Mai | Nhóm Kinh doanh miền Bắc\n", rows(list));
        // Accepting with no contact ticked must leave the store as it is, which the count staying
        // at 1 below confirms.
        SelectMultiContactActivity none = open(list, R.id.btnAdd);
        none.findViewById(R.id.btnAccept).performClick(); // nobody ticked: nothing is sent
        returnTo(list, none);
        assertEquals(1, stored().size());
        // Tapping the same contact twice unticks it, so this accept should add exactly one new
        // companion.
        SelectMultiContactActivity pick = open(list, R.id.btnAdd);
        tapContact(pick, "Phạm Quốc Bảo");
        tapContact(pick, "Bùi Văn Hùng");
        tapContact(pick, "Bùi Văn Hùng"); // ticked off again
        pick.findViewById(R.id.btnAccept).performClick();
        returnTo(list, pick);
        assertTrue(rows(list), rows(list).contains("NV004 - Phạm Quốc Bảo"));
        // Two rows are expected: the seeded one plus the one contact still ticked. A third row
        // would mean the second tap did not untick.
        assertEquals(2, list.<ListView>findViewById(R.id.lvData).getCount());
        // Index 1 assumes the store keeps the new entry after the seeded one.
        MissionEmployeeAllowance added = (MissionEmployeeAllowance) stored().get(1);
        assertEquals("Phạm Quốc Bảo", added.getFullName());
        // The new entry must carry the trip's own dates, today plus 5 and plus 7, and its place.
        // Only the date part is compared, so the time of day plays no part.
        assertEquals(LocalDate.now().plusDays(5).toString(), added.getFactStartDate().toLocalDate().toString());
        assertEquals(LocalDate.now().plusDays(7).toString(), added.getFactEndDate().toLocalDate().toString());
        assertEquals("Đà Nẵng", added.getDestination());
    }

    @Test
    public void anEntryIsCheckedSavedAndReplacedInTheList() {
        Mission_Profile_Accompany list = companions();
        // The lambda taps the first row, and open returns the detail screen that tap starts.
        Mission_Profile_AccompanyInfo info = open(list, () -> item(list, R.id.lvData, 0));
        assertEquals("NV005 - Hoàng Thị Mai", text(info, R.id.FullName));
        assertEquals("Chuẩn bị tài liệu", text(info, R.id.Mission));
        assertEquals("0358 333 005", text(info, R.id.Mobile));
        // The first Edit click puts the screen into edit mode, and the same button then works as
        // Save.
        info.findViewById(R.id.btnEdit).performClick();
        info.findViewById(R.id.EFactEndDate).performClick();
        LocalDate d = LocalDate.now().plusDays(4);
        // An end date of today plus 4 lies before the entry's start, so the save must be refused
        // with the date-order message and nothing stored.
        date(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
        info.findViewById(R.id.btnEdit).performClick();
        assertEquals("Thông tin <Ngày đi> không được lớn hơn <Ngày về>.", toast());
        info.findViewById(R.id.EFactEndDate).performClick();
        // Plus 6 passes the check, so the same form now saves. The changed mission text is then
        // checked on screen, in the store and in the list.
        d = LocalDate.now().plusDays(6);
        date(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
        type(info, R.id.EMission, "Trình bày sản phẩm mới");
        info.findViewById(R.id.btnEdit).performClick();
        // Waits for the save to end before the toast and the store are read.
        settled(info);
        assertEquals("Cập nhật thành công.", toast());
        assertEquals("Trình bày sản phẩm mới", text(info, R.id.Mission));
        MissionEmployeeAllowance saved = (MissionEmployeeAllowance) stored().get(0);
        assertEquals("Trình bày sản phẩm mới", saved.getMission());
        // The description was not touched, so the save must keep its stored value rather than
        // clear it.
        assertEquals("Hỗ trợ trình bày sản phẩm", saved.getDescription());
        assertEquals(d.toString(), saved.getFactEndDate().toLocalDate().toString());
        // The list behind the detail shows the new text without being reopened, so the saved entry
        // must have replaced its row in place.
        ListView lv = list.findViewById(R.id.lvData);
        assertEquals("Trình bày sản phẩm mới", ((MissionEmployeeAllowance) lv.getAdapter().getItem(0)).getMission());
    }

    /** On a trip with no planned dates the entry has no fact dates: it is saved without picking them, also after dates picked and cancelled. */
    @Test
    public void anEntryWithoutDatesIsSaved() {
        MissionActivity hub = hub(STAFF, STAFF_PW);
        // Creates a trip with only a goal and a place, so it has no planned dates and a companion
        // added to it gets no fact dates.
        service().CreateNewMission(me(), HRMCommon.EncodeBase64("MissionGoal=Thăm đại lý|MissionPlace=Huế"), "");
        // The new trip is reached through my requests, opened from the hub's row.
        Mission_Profile_Accompany list = open(trip(open(hub, R.id.tbSuggestMission), "Thăm đại lý"), R.id.tbAccompany);
        SelectMultiContactActivity pick = open(list, R.id.btnAdd);
        tapContact(pick, "Phạm Quốc Bảo");
        pick.findViewById(R.id.btnAccept).performClick();
        returnTo(list, pick);
        Mission_Profile_AccompanyInfo info = open(list, () -> item(list, R.id.lvData, 0));
        info.findViewById(R.id.btnEdit).performClick();
        type(info, R.id.EMission, "Khảo sát cửa hàng");
        // The save must succeed with both fact dates still empty.
        save(info, R.id.btnEdit);
        assertEquals("Cập nhật thành công.", toast());
        assertEquals("Khảo sát cửa hàng", ((MissionEmployeeAllowance) stored().get(0)).getMission());

        info.findViewById(R.id.btnEdit).performClick();
        // Start at plus 6 and end at plus 4 trips the date-order check, even on an entry that had
        // no dates.
        pickDate(info, R.id.EFactStartDate, 6);
        pickDate(info, R.id.EFactEndDate, 4);
        info.findViewById(R.id.btnEdit).performClick();
        assertEquals("Thông tin <Ngày đi> không được lớn hơn <Ngày về>.", toast());
        // Cancel must drop both picked dates, so the next save goes through with them empty again.
        info.findViewById(R.id.btnCancel).performClick();
        info.findViewById(R.id.btnEdit).performClick();
        type(info, R.id.EDescription, "Mang mẫu hàng");
        save(info, R.id.btnEdit);
        assertEquals("Cập nhật thành công.", toast());
        MissionEmployeeAllowance saved = (MissionEmployeeAllowance) stored().get(0);
        // The start date must still be null after the cancelled pick, and string concatenation
        // prints it as null.
        assertEquals("Mang mẫu hàng | null", saved.getDescription() + " | " + saved.getFactStartDate());
    }

    @Test
    public void aDeletedEntryLeavesTheTrip() {
        Mission_Profile_Accompany list = companions();
        Mission_Profile_AccompanyInfo info = open(list, () -> item(list, R.id.lvData, 0));
        info.findViewById(R.id.btnEdit).performClick();
        info.findViewById(R.id.btnDelete).performClick();
        // The delete waits for a confirm dialog holding the ConfirmDelete text, and nothing is
        // removed before Yes.
        assertTrue(awaitDialogText().contains(info.getString(R.string.ConfirmDelete)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDiaYes).performClick();
        // After Yes the detail screen starts the list again with CLEAR_TOP, so the list already on
        // the stack is brought back and the screens above it are closed.
        Intent back = awaitStarted(info);
        assertEquals(Mission_Profile_Accompany.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The trip's only companion is gone from the store.
        assertTrue(stored().isEmpty());
    }

    @Test
    public void aCompanionIsCalledMailedAndTextedWithATemplate() {
        // The shadow package manager reports telephony before any screen opens, so the call and
        // SMS paths run as on a phone.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        Mission_Profile_Accompany list = companions();
        Mission_Profile_AccompanyInfo info = open(list, () -> item(list, R.id.lvData, 0));
        info.findViewById(R.id.tbMobile).performClick();
        Intent call = awaitStarted(info);
        // The mobile number shown with spaces is dialled as a tel: URI with the spaces removed,
        // through ACTION_CALL.
        assertEquals(Intent.ACTION_CALL + " tel:0358333005", call.getAction() + " " + call.getData());
        info.findViewById(R.id.tbOfficeTel).performClick();
        assertEquals("tel:02437950105", awaitStarted(info).getData().toString());
        info.findViewById(R.id.tbEmail).performClick();
        // Mail goes through a chooser, so the actual send intent is the EXTRA_INTENT inside the
        // started one.
        Intent mail = awaitStarted(info).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mai.ht@acme.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        awaitAppThreads(); // the log-in and the main screen have reloaded the templates
        SelelectSMSTemplate templates = open(info, R.id.imgEmSMS);
        // Taps the first template. Returning to the detail hands the pick back, and the detail
        // then starts the SMS intent.
        item(templates, R.id.lvData, 0);
        returnTo(info, templates);
        Intent sms = awaitStarted(info);
        // The SMS address keeps the number as shown, spaces included, unlike the tel: URI above.
        assertEquals("0358 333 005", sms.getStringExtra("address"));
        assertTrue(sms.getStringExtra("sms_body").startsWith("Chúc mừng sinh nhật"));
    }
}
