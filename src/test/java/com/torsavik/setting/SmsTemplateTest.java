/*
 * Drives the manager's SMS template screens through the UI and checks each change in two places:
 * the templates kept on the phone, read with HRMDataController, and those the server returns for
 * the cached USERID through HRMServiceController. Every test logs in as MANAGER and waits for the
 * app's background threads before it opens a screen, so both places start with the same two
 * templates. local() and server() turn either copy into sorted "name: content" strings, so the two
 * copies can be compared with plain list equality. The first three tests start from the templates
 * list under the settings. The last one reaches the template picker from a contact's card and
 * checks the SMS intent that follows.
 */
package com.torsavik.setting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;
import com.torsavik.R;
import com.torsavik.contact.Contact_Activity;
import com.torsavik.contact.Contact_Info_Activity;
import com.torsavik.lib.HRMCache;
import com.torsavik.main.ShellTestSupport;
import com.torsavik.model.HRMDataController;
import com.torsavik.model.HRMServiceController;
import com.torsavik.model.SMSTemplateMobile;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 managing the SMS templates from the settings, J11 picking one where a message is written. */
public class SmsTemplateTest extends ShellTestSupport {

    /** The manager's templates list, once the templates he keeps on the server are on the phone. */
    private SMSTemplateActivity templates() {
        SettingActivity settings = settings(MANAGER, MANAGER_PW);
        awaitAppThreads(); // the log-in and the main screen have reloaded the templates
        return open(settings, R.id.tbSMSPattern);
    }

    /** Titles of the templates on the phone, and on the server. */
    private static List<String> local() {
        return titles(new HRMDataController().getSMSTemplate());
    }

    private static List<String> server() {
        return titles(new HRMServiceController(HRMCache.getSingleton()).GetSMSTemplate(HRMCache.getSingleton().getString("USERID")));
    }

    /**
     * Each entry is cast to SMSTemplateMobile, so a list holding anything else fails with
     * ClassCastException. Sorting with a null comparator uses the strings' natural order, so the
     * order in which either side returns its templates does not matter.
     */
    private static List<String> titles(List<Object> templates) {
        List<String> out = new ArrayList<>();
        for (Object t : templates) out.add(((SMSTemplateMobile) t).getSMSTemplateName() + ": " + ((SMSTemplateMobile) t).getSMSContent());
        out.sort(null);
        return out;
    }

    /**
     * Takes a plain Activity because the insert screen is opened both from the templates list and
     * from the picker. It returns the insert activity once settled, so the caller can read its
     * toast and hand it to returnTo.
     */
    private static SMSTemplateInsert add(android.app.Activity list, int button, String title, String content) {
        SMSTemplateInsert insert = open(list, button);
        type(insert, R.id.ETitle, title);
        type(insert, R.id.EContent, content);
        insert.findViewById(R.id.btnSave).performClick();
        return settled(insert);
    }

    @Test
    public void aTemplateIsAddedEditedAndDeletedOnTheServerAndOnThePhone() {
        SMSTemplateActivity list = templates();
        // These row strings come from rows() and read "name | content", a different shape from the
        // "name: content" strings that titles() builds.
        assertEquals("[Chúc mừng sinh nhật | Chúc mừng sinh nhật bạn! Chúc bạn luôn vui vẻ và thành công., Họp giao ban | "
                + "Mời anh/chị dự họp giao ban lúc 8h30 sáng thứ Hai tại phòng họp tầng 3.]", rows(list.<ListView>findViewById(R.id.lvData)).toString());

        SMSTemplateInsert insert = add(list, R.id.btnAdd, "Hẹn gặp", "Hẹn gặp anh lúc 9h.");
        assertEquals("Thêm thành công.", toast());
        returnTo(list, insert);
        // 3 is the two starting templates plus the one just added.
        assertEquals(3, list.<ListView>findViewById(R.id.lvData).getAdapter().getCount());

        SMSTemplateDetail detail = open(list, () -> click(list.findViewById(R.id.lvData), "Hẹn gặp"));
        assertEquals("Hẹn gặp anh lúc 9h.", ((TextView) detail.findViewById(R.id.Content)).getText().toString());
        // The same button is pressed twice: the first press lets the fields be typed into, and the
        // second saves them.
        detail.findViewById(R.id.btnEdit).performClick();
        // The single quotes in the new content have to survive both the local save and the server
        // round trip, which the local()/server() comparison below checks.
        type(detail, R.id.EContent, "Hẹn gặp anh lúc 10h ở phòng 'Sen'.");
        detail.findViewById(R.id.btnEdit).performClick();
        settled(detail);
        assertEquals("Cập nhật thành công.", toast());
        assertEquals("Hẹn gặp anh lúc 10h ở phòng 'Sen'.", ((TextView) detail.findViewById(R.id.Content)).getText().toString());
        assertEquals(local(), server());
        assertTrue(local().contains("Hẹn gặp: Hẹn gặp anh lúc 10h ở phòng 'Sen'."));

        // Delete is pressed with the detail in edit mode, and yes() then accepts the confirmation
        // before the delete goes ahead.
        detail.findViewById(R.id.btnEdit).performClick();
        detail.findViewById(R.id.btnDelete).performClick();
        yes();
        settled(detail);
        // The detail closes itself after a successful delete, and the list it returns to is back
        // to the two starting rows.
        assertTrue(detail.isFinishing());
        returnTo(list, detail);
        assertEquals(2, list.<ListView>findViewById(R.id.lvData).getAdapter().getCount());
        assertEquals(local(), server());
    }

    @Test
    public void aTemplateWithoutTitleOrContentIsNotSaved() {
        SMSTemplateActivity list = templates();
        SMSTemplateInsert insert = open(list, R.id.btnAdd);
        // Each pass leaves one field empty. The same insert screen is reused, so the second pass
        // overwrites both fields typed in the first.
        for (String[] fields : new String[][] { { "", "Nội dung" }, { "Tiêu đề", "" } }) {
            type(insert, R.id.ETitle, fields[0]);
            type(insert, R.id.EContent, fields[1]);
            insert.findViewById(R.id.btnSave).performClick();
            assertEquals("Yêu cầu nhập đầy đủ thông tin.", toast());
        }
        // The server still holds only the two starting templates, and the screen is still open:
        // neither refused save reached the server or closed the insert.
        assertEquals(2, server().size());
        assertFalse(insert.isFinishing());
    }

    @Test
    public void aSaveTheServerRefusesLeavesThePhonesCopyAsItWas() {
        SMSTemplateActivity list = templates();
        SMSTemplateDetail detail = open(list, () -> click(list.findViewById(R.id.lvData), "Họp giao ban"));
        // meanwhile the template was deleted elsewhere, so the server has nothing to update
        SMSTemplateMobile shown = (SMSTemplateMobile) com.torsavik.common.HRMCommon.getSelectedItemDetail();
        // Only the server copy is removed, by the ID of the item the detail shows. The phone's
        // database still has the row, and the last assertion depends on that.
        new HRMServiceController(HRMCache.getSingleton()).DeleteSMSTemplate(shown.getSMSTemplateID().toString());
        detail.findViewById(R.id.btnEdit).performClick();
        type(detail, R.id.ETitle, "Họp tuần");
        detail.findViewById(R.id.btnEdit).performClick();
        settled(detail);
        assertEquals("Cập nhật thất bại, vui lòng thử lại.", toast());
        // The local copy keeps the old title Họp giao ban rather than Họp tuần, because an update
        // the server failed is not written to the phone.
        assertEquals("[Chúc mừng sinh nhật: Chúc mừng sinh nhật bạn! Chúc bạn luôn vui vẻ và thành công., "
                + "Họp giao ban: Mời anh/chị dự họp giao ban lúc 8h30 sáng thứ Hai tại phòng họp tầng 3.]", local().toString());
    }

    @Test
    public void writingAnSmsOffersTheTemplatesToPickOneSkipOrAddOne() {
        // The shadow package manager reports telephony, so the app sees a device that can send
        // SMS.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // The screen shown right after log-in has to be the contacts list; otherwise this cast
        // fails.
        Contact_Activity contacts = (Contact_Activity) login(MANAGER, MANAGER_PW).getCurrentActivity();
        awaitAppThreads(); // the log-in and the main screen have reloaded the templates
        Contact_Info_Activity card = open(contacts, () -> click(contacts.findViewById(R.id.lvData), "Lê Thị Lan"));

        SelelectSMSTemplate picker = open(card, R.id.imgEmSMS);
        click(picker.findViewById(R.id.lvData), "Họp giao ban");
        returnTo(card, picker);
        // The intent the card starts after the picker returns carries the contact's number in
        // address and the chosen template's content in sms_body.
        Intent sms = awaitStarted(card);
        assertEquals("0976 123 803 / Mời anh/chị dự họp giao ban lúc 8h30 sáng thứ Hai tại phòng họp tầng 3.",
                sms.getStringExtra("address") + " / " + sms.getStringExtra("sms_body"));

        picker = open(card, R.id.imgEmSMS);
        picker.findViewById(R.id.btnNoSelectTemplate).performClick();
        returnTo(card, picker);
        // Skipping the template still starts the message, with sms_body present but empty;
        // getStringExtra would give null if the extra were missing, and the assertion would fail.
        assertEquals("", awaitStarted(card).getStringExtra("sms_body"));

        picker = open(card, R.id.imgEmSMS);
        // The template is added from inside the picker. The picker then shows 3 rows and the
        // server also holds 3, so the new template reached both.
        returnTo(picker, add(picker, R.id.btnAddTemplate, "Cảm ơn", "Cảm ơn bạn!"));
        assertEquals(3, picker.<ListView>findViewById(R.id.lvData).getAdapter().getCount());
        assertEquals(3, server().size());
    }
}
