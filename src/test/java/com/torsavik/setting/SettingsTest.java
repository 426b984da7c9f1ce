/*
 * Tests of the settings tab: the account summary, the reload of data from the server, and the
 * options for saving a colleague to the phone's contacts. A reload is confirmed in one dialog and
 * reported in another; on success it stamps UpdateLatestData in the cache and makes the main
 * screen restart when the directory tab is opened. The contacts test registers PhoneContacts as
 * the contacts provider so the saved name can be queried back.
 */
package com.torsavik.setting;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.ImageView;
import android.widget.ToggleButton;
import com.torsavik.R;
import com.torsavik.contact.Contact_Activity;
import com.torsavik.contact.Contact_Info_Activity;
import com.torsavik.lib.HRMCache;
import com.torsavik.main.MainActivity;
import com.torsavik.main.ShellTestSupport;
import hrmdevice.PhoneContacts;
import hrmstub.StubServer;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J8 the settings with the account, J9 loading the latest data again, J12 how colleagues are saved to the phone. */
public class SettingsTest extends ShellTestSupport {

    @Test
    public void theSettingsShowTheAccountAndReloadTheLatestDataOnRequest() {
        MainActivity main = login(MANAGER, MANAGER_PW);
        SettingActivity settings = tab(main, "Thiết lập");
        // Before any reload the update date shows only the day, as dd-MM-yyyy.
        assertEquals(company + " | NV002 | 3.2 | " + new SimpleDateFormat("dd-MM-yyyy").format(new Date()),
                text(settings, R.id.txtURL) + " | " + text(settings, R.id.txtUserName) + " | " + text(settings, R.id.txtVersion)
                        + " | " + text(settings, R.id.txtUpdateDate));
        // By default the passcode is off and notifications are on.
        assertEquals("Tắt | Bật", text(settings, R.id.txtOnOffProfile) + " | " + text(settings, R.id.txtNotificationOnOff));

        settings.findViewById(R.id.btnLoadLatest).performClick();
        assertTrue(dialogText().contains("Dữ liệu trên máy sẽ được tải lại từ máy chủ."));
        yes();
        assertTrue(awaitDialogText().contains("Tải dữ liệu thành công."));
        // The check only compares up to the hour, so a minute rolling over between the reload and
        // the check does not matter.
        String stamp = new SimpleDateFormat("dd-MM-yyyy HH:").format(new Date());
        assertTrue(text(settings, R.id.txtUpdateDate).startsWith(stamp));
        // The date shown is the one stored in the cache.
        assertEquals(text(settings, R.id.txtUpdateDate), HRMCache.getSingleton().getString("UpdateLatestData"));
        // the directory shows the new data: the main screen starts afresh
        tab(main, "Danh bạ");
        // Opening the directory tab finishes this main screen and starts a new MainActivity.
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), awaitStarted(main).getComponent().getClassName());
    }

    @Test
    public void aReloadThatCannotReachTheServerIsReportedAsFailed() {
        SettingActivity settings = settings(MANAGER, MANAGER_PW);
        // The stamp is read before the reload, to show that a failed reload leaves it unchanged.
        String before = HRMCache.getSingleton().getString("UpdateLatestData");
        // Stopping the stub makes the server unreachable.
        StubServer.stop();
        settings.findViewById(R.id.btnLoadLatest).performClick();
        yes();
        assertTrue(awaitDialogText().contains("Tải dữ liệu thất bại, vui lòng thử lại."));
        assertEquals(before, HRMCache.getSingleton().getString("UpdateLatestData"));
    }

    @Test
    public void colleaguesAreSavedToThePhoneWithoutAccentsAndGivenNameFirstWhenSoSet() throws Exception {
        // Registers the stub provider under the contacts authority, so the app's inserts land
        // where this test can query them.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        MainActivity main = login(HR, HR_PW);
        ConfigAddContactActivity config = open(tab(main, "Thiết lập"), R.id.tbAddToContact);
        assertEquals("Họ và đệm | Tên", text(config, R.id.txtFirstName) + " | " + text(config, R.id.txtLastName));
        // swUnicode turns on ignoring accents and tbFirstName swaps the order of the name labels;
        // both are saved to the cache as IgnoreUnicode and FirstWithTen.
        config.findViewById(R.id.swUnicode).performClick();
        config.findViewById(R.id.tbFirstName).performClick();
        assertTrue(((ToggleButton) config.findViewById(R.id.tgUnicode)).isChecked());
        assertEquals("Tên | Họ và đệm", text(config, R.id.txtFirstName) + " | " + text(config, R.id.txtLastName));
        assertTrue(HRMCache.getSingleton().getBoolean("IgnoreUnicode", false) && HRMCache.getSingleton().getBoolean("FirstWithTen", false));

        Contact_Activity contacts = tab(main, "Danh bạ");
        Contact_Info_Activity card = open(contacts, () -> click(contacts.findViewById(R.id.lvData), "Lê Thị Lan"));
        ImageView photo = card.findViewById(R.id.employeePhoto);
        // Waits until the photo has loaded at width 120 before saving the contact.
        await(() -> photo.getDrawable() != null && photo.getDrawable().getIntrinsicWidth() == 120);
        card.findViewById(R.id.btnAddContact).performClick();
        yes();
        assertEquals("Thêm vào danh bạ thành công.", toast());
        // Only structured-name rows are queried; in ContactsContract, data1 is the display name,
        // data2 the given name and data3 the family name.
        try (Cursor c = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, "mimetype = ?",
                new String[] { ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE }, null)) {
            assertTrue(c.moveToFirst());
            // The display name has no accents, the given name is the last word in capitals, and
            // the family name is empty.
            assertEquals("Le Thi Lan | given LAN | family ", c.getString(c.getColumnIndex("data1")) + " | given "
                    + c.getString(c.getColumnIndex("data2")) + " | family " + c.getString(c.getColumnIndex("data3")));
        }
    }
}
