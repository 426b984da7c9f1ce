/*
 * Tests the mass-action screen opened from the main screen's action button, where tapping a name
 * checks that row. The screen takes over the list the current tab shows, whether search results or
 * the birthday list. From it one e-mail or SMS intent goes to all checked colleagues, or they are
 * saved to the phone's contacts. Another test searches inside the screen and checks that the list
 * filters and comes back without changing HRMCommon.dataOrigin.
 */
package com.torsavik.contact;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.main.MainActivity;
import com.torsavik.setting.SelelectSMSTemplate;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5 mass e-mail, SMS and add-to-contacts, from the directory (J1) and from the birthday list (J6). */
public class MassActionTest extends AreaTestSupport {

    /**
     * Opens the action screen from whichever tab is current, then taps each name in order to check
     * it. With no names the screen is returned with nothing checked.
     */
    private Contact_Action_Activity actions(MainActivity main, String... names) throws Exception {
        main.findViewById(R.id.btnAction).performClick();
        Contact_Action_Activity actions = next(main.getCurrentActivity());
        for (String name : names) click(actions.findViewById(R.id.lvData), name);
        return actions;
    }

    @Test
    public void theSearchResultsAreMailedTogether() throws Exception {
        MainActivity main = login(HR, HR_PW);
        TextView search = main.getCurrentActivity().findViewById(R.id.txtKeySearch);
        search.setText("kinh doanh");
        await(() -> main.getCurrentActivity().findViewById(R.id.lvDataSearch).getVisibility() == View.VISIBLE);
        Contact_Action_Activity actions = actions(main, "Lê Thị Lan", "Hoàng Thị Mai");
        // The screen holds the four search hits without letter headers, so it carried over the
        // directory search.
        assertEquals("[Phạm Quốc Bảo | Nhóm Kinh doanh miền Bắc, Lê Thị Lan | Phòng Kinh doanh, Hoàng Thị Mai | Nhóm Kinh doanh miền Bắc, "
                + "Nguyễn Văn Minh | Phòng Kinh doanh]", rows(actions.findViewById(R.id.lvData)).toString());
        assertEquals(View.VISIBLE, actions.findViewById(R.id.lnSendEmailSMS).getVisibility());
        actions.findViewById(R.id.btnMassEmail).performClick();
        // The addresses follow the order of the checked rows, and the screen finishes after
        // sending.
        assertArrayEquals(new String[] { "lan.lt@acme.example", "mai.ht@acme.example" }, sent(actions).getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(actions.isFinishing());
    }

    @Test
    public void theBirthdayPeopleGetOneSmsThroughTheTemplatePicker() throws Exception {
        MainActivity main = login(MANAGER, MANAGER_PW);
        awaitAppThreads(); // the log-in and the main screen have reloaded them
        tab(main, "Sinh nhật");
        Contact_Action_Activity actions = actions(main, "Lê Thị Lan", "Đặng Thu Trang");
        assertShown("Gửi Email/SMS", actions.findViewById(R.id.headerTitle));
        actions.findViewById(R.id.btnMassSMS).performClick();
        assertEquals(SelelectSMSTemplate.class.getName(), awaitStarted(actions).getComponent().getClassName());
        shadowOf(actions).receiveResult(new Intent(actions, SelelectSMSTemplate.class), 1, new Intent().putExtra("msg", "Chúc mừng sinh nhật!"));
        Intent sms = sent(actions);
        // The numbers of the checked colleagues are joined with ';' in the address extra, spaces
        // kept.
        assertEquals("0976 123 803;0379 555 207 / Chúc mừng sinh nhật!", sms.getStringExtra("address") + " / " + sms.getStringExtra("sms_body"));
        assertTrue(actions.isFinishing());
    }

    @Test
    public void checkedColleaguesAreAddedAndThoseAlreadyThereOverwrittenOnRequest() throws Exception {
        MainActivity main = login(HR, HR_PW);
        Contact_Action_Activity actions = actions(main, "Lê Thị Lan");
        actions.findViewById(R.id.btnAddToContact).performClick();
        yes();
        assertEquals("Thêm vào danh bạ thành công.", toast());
        // Lê Thị Lan stays checked, so the second add covers her and Vũ Đức Anh. The first yes
        // confirms the add and the second confirms overwriting her entry.
        click(actions.findViewById(R.id.lvData), "Vũ Đức Anh");
        actions.findViewById(R.id.btnAddToContact).performClick();
        yes();
        assertTrue(dialogText().contains("Lê Thị Lan đã tồn tại trong danh bạ, bạn có muốn ghi đè không?"));
        yes();
        assertEquals("Thêm vào danh bạ thành công.", toast());
        // Vũ Đức Anh was new, and Lê Thị Lan was overwritten rather than added again, so the
        // provider holds two names.
        assertEquals("[Vũ Đức Anh, Lê Thị Lan]", phoneContacts().toString());
    }

    @Test
    public void aSearchWithoutMatchLeavesTheDirectoryWhole() throws Exception {
        MainActivity main = login(HR, HR_PW);
        // Taken before any search, as the count the list must return to.
        int all = HRMCommon.dataOrigin.size();
        Contact_Action_Activity actions = actions(main);
        TextView search = actions.findViewById(R.id.txtKeySearch);
        ListView list = actions.findViewById(R.id.lvData);
        for (String key : new String[] { "lan", "", "xyz", "" }) {
            search.setText(key);
            // Each key has its own expected count: empty shows every row, xyz none, and lan
            // exactly one. The empty keys in between check that the list comes back after both a
            // match and a miss.
            await(() -> key.isEmpty() ? list.getAdapter().getCount() == all : key.equals("xyz") ? list.getAdapter().getCount() == 0 : list.getAdapter().getCount() == 1);
        }
        // After the four searches the shared HRMCommon.dataOrigin still has its starting size.
        assertEquals(all, HRMCommon.dataOrigin.size());
    }
}
