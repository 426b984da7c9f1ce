/*
 * Tests access rules for a colleague's profile with ProfileTestSupport's helpers card, hub, open
 * and shown. The card's profile row shows only for viewers allowed to open that profile. The hub's
 * rows depend on whether the viewer holds the profile right, the salary right, or only the latter.
 * It also checks that no section opens without a network and that an empty section reports no
 * data.
 */
package com.torsavik.contact.profile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import com.torsavik.R;
import com.torsavik.contact.Contact_Activity;
import com.torsavik.contact.Contact_Info_Activity;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Who may open a colleague's profile (card row) and who sees the salary history (hub rows); the hub offline; a section with no data. */
public class ProfileRightsTest extends ProfileTestSupport {

    private static int profileRow(Contact_Info_Activity card) {
        // Returns the row's visibility constant, VISIBLE or GONE in these tests.
        return card.findViewById(R.id.tbViewProfile).getVisibility();
    }

    @Test
    public void aManagerMayOpenProfilesInHisUnitsOnly() throws Exception {
        Contact_Activity contacts = (Contact_Activity) login(MANAGER, MANAGER_PW).getCurrentActivity();
        click(contacts.findViewById(R.id.lvData), "Lê Thị Lan"); // sales, under his /1/4/
        // next takes the intent started by this tap, so the second card is built apart from the
        // first.
        assertEquals(View.VISIBLE, profileRow(next(contacts)));
        click(contacts.findViewById(R.id.lvData), "Trần Thị Hạnh"); // HR department
        assertEquals(View.GONE, profileRow(next(contacts)));
    }

    @Test
    public void staffMayOpenNoProfile() throws Exception {
        assertEquals(View.GONE, profileRow(card(STAFF, STAFF_PW, "Nguyễn Văn Minh")));
    }

    @Test
    public void withoutTheSalaryRightTheHubHasNoSalaryRow() throws Exception {
        MainProfileActivity hub = hub(MANAGER, MANAGER_PW, "Lê Thị Lan");
        // shown joins the hub's visible row texts. This manager sees every section except Lịch sử
        // lương.
        assertEquals("Hồ sơ nhân viên | Thông tin chung | Trình độ | Chứng chỉ | Kinh nghiệm | Gia đình | Quá trình công tác", shown(hub));
    }

    @Test
    public void theSalaryRightAloneOpensTheHubWithTheSalaryHistoryOnly() throws Exception {
        MainProfileActivity hub = hub("NV006", "acc123", "Lê Thị Lan"); // the chief accountant
        assertEquals("Hồ sơ nhân viên | Lịch sử lương", shown(hub));
        HistorySalaryActivity salary = open(hub, R.id.tbSalaryTemp);
        // Amounts are comma-grouped with a Đ suffix, e.g. 9000000 is shown as 9,000,000Đ, with the
        // oldest entry first.
        assertEquals("[01-08-2019 | 9,000,000Đ, 01-01-2023 | 12,000,000Đ]", rows(salary.findViewById(R.id.lvData)).toString());
    }

    @Test
    public void offlineNoSectionOpens() throws Exception {
        MainProfileActivity hub = hub(HR, HR_PW, "Lê Thị Lan");
        // A null active network makes the device look offline. The click then only toasts and
        // starts nothing, which the null from getNextStartedActivity confirms.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        hub.findViewById(R.id.tbGeneral).performClick();
        assertEquals("Không có kết nối mạng, vui lòng kiểm tra lại.", toast());
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void aSectionWithoutRecordsSaysSo() throws Exception {
        CertificateActivity certificates = open(hub(HR, HR_PW, "Phạm Quốc Bảo"), R.id.tbCertificate);
        // The section still opens, then toasts that it has no data and leaves its list empty.
        assertEquals("Không có dữ liệu.", toast());
        assertEquals(0, rows(certificates.findViewById(R.id.lvData)).size());
    }
}
