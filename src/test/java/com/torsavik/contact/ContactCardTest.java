/*
 * Tests the contact card opened from the directory. Each test logs in, taps a name in the list and
 * builds the card from the intent the directory started. The checks cover what the card shows, the
 * intents its call, e-mail and SMS rows start, and the photo with its zoomed popup. They also
 * cover the number picker for a field holding several numbers and the add-to-contacts flow, which
 * asks to overwrite on the second add.
 */
package com.torsavik.contact;

import android.content.Intent;
import android.widget.ImageView;
import com.torsavik.R;
import com.torsavik.setting.SelelectSMSTemplate;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3 the contact card with call, SMS, e-mail and photo; J4 saving a colleague to the phone's contacts. */
public class ContactCardTest extends AreaTestSupport {

    /**
     * Login lands on the directory tab. The row tap there starts the card, and next() builds it
     * from that intent.
     */
    private Contact_Info_Activity card(String user, String pw, String name) throws Exception {
        Contact_Activity contacts = (Contact_Activity) login(user, pw).getCurrentActivity();
        click(contacts.findViewById(R.id.lvData), name);
        return next(contacts);
    }

    @Test
    public void theCardShowsTheColleagueAndCallsMailsAndZoomsThePhoto() throws Exception {
        Contact_Info_Activity card = card(HR, HR_PW, "Lê Thị Lan");
        String shown = texts(card.getWindow().getDecorView());
        // Only the year is fixed, and month and day follow the run day. The expected string
        // therefore changes with the date the test runs and uses the card's dd-MM-yyyy form.
        String born = LocalDate.now().withYear(1992).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")); // the seed: her birthday is the run day
        // Checks containment, not equality, so each string may sit anywhere in the joined texts of
        // the window.
        for (String s : new String[] { "Lê Thị Lan", "NV003 - Nhân viên kinh doanh", "Phòng Kinh doanh", "0976 123 803", "lan.lt@acme.example",
                "lan.le.acme", "Nữ", born, "01-08-2019", "Lê Văn Tâm", "0915 777 888", "Xem hồ sơ nhân viên" })
            assertTrue(s + " in " + shown, shown.contains(s));

        card.findViewById(R.id.tbMobile).performClick();
        Intent call = awaitStarted(card);
        // The number shown with spaces reaches the call intent digits-only, e.g. 0976 123 803
        // becomes tel:0976123803.
        assertEquals(Intent.ACTION_CALL + " tel:0976123803", call.getAction() + " " + call.getData());
        card.findViewById(R.id.tbEmail).performClick();
        assertArrayEquals(new String[] { "lan.lt@acme.example" }, sent(card).getStringArrayExtra(Intent.EXTRA_EMAIL));

        ImageView photo = card.findViewById(R.id.employeePhoto);
        // Waits for the thumbnail to load at width 120, then for the popup's image to reach 265.
        // The width tells the zoomed copy apart from the thumbnail.
        await(() -> photo.getDrawable() != null && photo.getDrawable().getIntrinsicWidth() == 120);
        photo.performClick();
        ImageView zoom = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.imgZoomImage);
        await(() -> zoom.getDrawable() != null && zoom.getDrawable().getIntrinsicWidth() == 265);
    }

    @Test
    public void anSmsGoesStraightOutOrThroughTheTemplatePicker() throws Exception {
        Contact_Info_Activity card = card(HR, HR_PW, "Lê Thị Lan");
        card.findViewById(R.id.imgEmSMS).performClick();
        // With no templates the SMS goes straight out, and the URI's scheme-specific part keeps
        // the number as displayed, spaces included.
        assertEquals("0976 123 803", sent(card).getData().getSchemeSpecificPart());

        card = card(MANAGER, MANAGER_PW, "Lê Thị Lan"); // the manager keeps SMS templates
        awaitAppThreads(); // the log-in and the main screen have reloaded them
        card.findViewById(R.id.imgEmSMS).performClick();
        assertEquals(SelelectSMSTemplate.class.getName(), awaitStarted(card).getComponent().getClassName());
        // Feeds back a result with code 1 and the chosen text in the msg extra, as the picker
        // would. The card then sends an SMS with that text in sms_body and the spaced number in
        // address.
        shadowOf(card).receiveResult(new Intent(card, SelelectSMSTemplate.class), 1, new Intent().putExtra("msg", "Chúc mừng sinh nhật bạn!"));
        Intent sms = sent(card);
        assertEquals("0976 123 803 / Chúc mừng sinh nhật bạn!", sms.getStringExtra("address") + " / " + sms.getStringExtra("sms_body"));
    }

    @Test
    public void aFieldWithSeveralNumbersAsksWhichToCall() throws Exception {
        Contact_Info_Activity card = card(HR, HR_PW, "Phạm Quốc Bảo");
        card.findViewById(R.id.tbHomeTel).performClick();
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // rows joins a row's texts with " | ". Removing that separator leaves the two numbers as
        // the picker lists them.
        assertEquals("[024 3771 2233 ,  024 3771 4455]", rows(picker.getListView()).toString().replace(" | ", ""));
        // Position 1 is the second number, so the call must go to 02437714455.
        picker.getListView().performItemClick(null, 1, 1);
        assertEquals("tel:02437714455", awaitStarted(card).getData().toString());
    }

    @Test
    public void aColleagueIsSavedToThePhoneAndOverwrittenTheNextTime() throws Exception {
        Contact_Info_Activity card = card(HR, HR_PW, "Lê Thị Lan");
        ImageView photo = card.findViewById(R.id.employeePhoto);
        await(() -> photo.getDrawable().getIntrinsicWidth() == 120);
        card.findViewById(R.id.btnAddContact).performClick();
        assertTrue(dialogText().contains("Bạn có muốn thêm thông tin nhân viên vào danh bạ máy không?"));
        yes();
        assertEquals("Thêm vào danh bạ thành công.", toast());
        // The second add finds her already saved and asks to overwrite instead of adding. After
        // yes the provider still holds one entry for her.
        card.findViewById(R.id.btnAddContact).performClick();
        assertTrue(dialogText().contains("Đã tồn tại nhân viên này trong danh bạ, bạn có muốn ghi đè không?"));
        yes();
        assertEquals("Cập nhật danh bạ thành công.", toast());
        assertEquals("[Lê Thị Lan]", phoneContacts().toString());
    }
}
