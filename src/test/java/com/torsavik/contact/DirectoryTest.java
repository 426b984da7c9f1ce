/*
 * Tests the directory tab that log-in opens, its search list, the unit filter popup and the
 * birthday tab. Directory rows sit under letter headers and are read back through rows, which
 * joins each row's texts with " | ". Some checks also read HRMCache to confirm that the chosen
 * unit and birthday period were stored.
 */
package com.torsavik.contact;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.torsavik.R;
import com.torsavik.lib.HRMCache;
import com.torsavik.main.MainActivity;
import com.torsavik.model.Employee;
import java.time.DayOfWeek;
import java.time.LocalDate;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 browse and search the directory, J2 filter it by unit, J6 the birthday list. */
public class DirectoryTest extends AreaTestSupport {

    @Test
    public void theDirectoryListsColleaguesByLetterAndSearchOpensACard() {
        MainActivity main = login(HR, HR_PW);
        Contact_Activity contacts = (Contact_Activity) main.getCurrentActivity();
        String list = String.join(" / ", rows(contacts.findViewById(R.id.lvData)));
        // Headers follow the last word of the name. So Vũ Đức Anh sorts under A ahead of Phạm Quốc
        // Bảo under B.
        assertTrue(list, list.startsWith("A / Vũ Đức Anh | Phòng Kế toán / B / Phạm Quốc Bảo"));

        ((TextView) contacts.findViewById(R.id.txtKeySearch)).setText("ngoc");
        // "ngoc" without diacritics has to match Ngọc. The search list only appears after a delay,
        // hence the await.
        ListView found = contacts.findViewById(R.id.lvDataSearch);
        await(() -> found.getVisibility() == View.VISIBLE && found.getAdapter().getCount() == 1);
        assertEquals("Phan Thị Ngọc | Phòng Hành chính - Nhân sự", rows(found).get(0));
        click(found, "Phan Thị Ngọc");
        Intent card = awaitStarted(contacts);
        assertEquals(Contact_Info_Activity.class.getName(), card.getComponent().getClassName());
        // Only checks that some employee id is passed, not which one.
        assertTrue(card.getStringExtra("EMPID").length() > 0);
    }

    @Test
    public void aSearchWithoutMatchShowsAnEmptyList() {
        Contact_Activity contacts = (Contact_Activity) login(HR, HR_PW).getCurrentActivity();
        ((TextView) contacts.findViewById(R.id.txtKeySearch)).setText("xyz");
        ListView found = contacts.findViewById(R.id.lvDataSearch);
        await(() -> found.getVisibility() == View.VISIBLE);
        assertEquals(0, found.getAdapter().getCount());
        // An empty result still shows the search list, with zero rows, and hides lnContactLayout.
        assertEquals(View.GONE, contacts.findViewById(R.id.lnContactLayout).getVisibility());
    }

    @Test
    public void aRowTappedBeforeTheSearchShowsOpensThatColleague() {
        Contact_Activity contacts = (Contact_Activity) login(HR, HR_PW).getCurrentActivity();
        ((TextView) contacts.findViewById(R.id.txtKeySearch)).setText("n");
        // the search list shows 200 ms after the last key; the tap comes before that
        ListView list = contacts.findViewById(R.id.lvData);
        click(list, "Vũ Đức Anh");
        // Item 1 of lvData is Vũ Đức Anh because item 0 is the A header. The started card must
        // carry the id from the unfiltered list, not from the pending search.
        assertEquals(((Employee) list.getAdapter().getItem(1)).getEmployeeID().toString(), awaitStarted(contacts).getStringExtra("EMPID"));
    }

    @Test
    public void pickingAUnitFiltersTheDirectory() {
        MainActivity main = login(HR, HR_PW);
        Contact_Activity contacts = (Contact_Activity) main.getCurrentActivity();
        main.findViewById(R.id.lnFilter).performClick();
        ListView units = popup();
        // The popup lists the company first, then its departments.
        assertEquals("[Công ty Cổ phần Acme Việt Nam, Phòng Hành chính - Nhân sự, Phòng Kế toán, Phòng Kinh doanh, Phòng Công nghệ]",
                rows(units).toString());
        click(units, "Phòng Kinh doanh");
        assertShown("Phòng Kinh doanh", main.findViewById(R.id.headerTitle));
        // Filtering to Phòng Kinh doanh also keeps Nhóm Kinh doanh miền Bắc, so a unit includes
        // its sub-units. Headers still follow the last word of each name.
        assertEquals("[B, Phạm Quốc Bảo | Nhóm Kinh doanh miền Bắc, L, Lê Thị Lan | Phòng Kinh doanh, M, Hoàng Thị Mai | Nhóm Kinh doanh miền Bắc, "
                + "Nguyễn Văn Minh | Phòng Kinh doanh]", rows(contacts.findViewById(R.id.lvData)).toString());
        // The chosen unit's name is stored in HRMCache under ORGFilterName.
        assertEquals("Phòng Kinh doanh", HRMCache.getSingleton().getString("ORGFilterName"));
    }

    @Test
    public void theBirthdayListShowsTodayThisWeekAndThisMonth() {
        MainActivity main = login(HR, HR_PW);
        BirthDateActivity birthdays = tab(main, "Sinh nhật");
        // Weeks run Monday to Sunday: monday is this week's Monday, and the range ends six days
        // after it.
        LocalDate today = LocalDate.now(), monday = today.with(DayOfWeek.MONDAY);
        String[] periods = { "Hôm nay", "Tuần này", "Tháng này" };
        for (int p = 0; p < 3; p++) {
            main.findViewById(R.id.lnFilter).performClick();
            click(popup(), periods[p]);
            String list = rows(birthdays.findViewById(R.id.lvData)).toString();
            assertTrue(texts(main.findViewById(R.id.headerTitle)).startsWith(periods[p] + " ("));
            // the seed's birthdays that count from the run day
            for (Object[] b : new Object[][] { { "Lê Thị Lan", 0 }, { "Hoàng Thị Mai", 2 }, { "Ngô Thanh Tùng", 5 }, { "Đỗ Thị Hương", -1 }, { "Vũ Đức Anh", 12 } }) {
                LocalDate d = today.plusDays((Integer) b[1]);
                // Per period, the colleague must be listed exactly when d is today, falls in the
                // Monday-to-Sunday week, or has the same month. Since every d lies within 12 days,
                // comparing months alone is enough.
                boolean in = p == 0 ? d.equals(today) : p == 1 ? !d.isBefore(monday) && !d.isAfter(monday.plusDays(6)) : d.getMonth() == today.getMonth();
                assertEquals(periods[p] + ": " + b[0] + " in " + list, in, list.contains((String) b[0]));
            }
        }
        // The last period picked, Tháng này, is left in HRMCache as OPTION_BIRTHDATE 3.
        assertEquals(3, HRMCache.getSingleton().getInt("OPTION_BIRTHDATE"));
    }
}
