/*
 * Checks the announcements feature end to end against a stub server restarted before each test.
 * Opening settings makes the app pull announcements and pop up the urgent one in a closable
 * dialog. The list then shows each row's title and sub-title, with unread rows in bold. Opening a
 * row shows its detail page, which is kept on the phone once read and is unavailable offline if
 * never read. Helpers turn the list rows, the popup and the detail's web view into strings the
 * tests compare.
 */
package com.torsavik.notification;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import com.torsavik.R;
import com.torsavik.main.ShellTestSupport;
import com.torsavik.setting.SettingActivity;
import hrmdevice.AppDriver;
import hrmstub.StubServer;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import vn.com.cyretro.ismaclibrary.notification.NotificationActivity;
import vn.com.cyretro.ismaclibrary.notification.NotificationDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17 the bundled library's announcements: pulled when the settings open, the one to be read shown at once, list and detail. */
public class AnnouncementTest extends ShellTestSupport {

    /** The announcements come from notify.example on the standard HTTPS port, and are kept in the device's /data/data/<package>. */
    @Before
    public void announcementServer() throws Exception {
        // Stops any stub left by an earlier test so the start below gets a fresh server with no
        // announcements posted during that test.
        StubServer.stop();
        // The app's company address is the host joined by a colon to what the stub's start
        // returns, so each test reaches the server just started.
        company = "acme.hrportal.example:" + StubServer.start(443, -1);
        AppDriver.dataFolder(app);
    }

    /** "title | sub-title", "(unread)" when bold, of each row of the list. */
    private static List<String> rows(NotificationActivity list) {
        // Rows are read through the adapter rather than the visible children, so rows scrolled out
        // of view still count.
        ListView lv = list.findViewById(android.R.id.list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Passing null as the recycled view makes the adapter build each row fresh, so one
            // row's styling cannot leak into another.
            View row = lv.getAdapter().getView(i, null, lv);
            TextView title = row.findViewById(R.id.txtTitle);
            // A null typeface counts as not bold, so only a row whose title is drawn bold gets the
            // " (unread)" suffix.
            out.add(texts(row) + (title.getTypeface() != null && title.getTypeface().getStyle() == android.graphics.Typeface.BOLD ? " (unread)" : ""));
        }
        return out;
    }

    /** The popup of an announcement to be read at once, with the title, while it shows. */
    private static boolean urgentShows(String title) {
        // Shown dialogs include ones already closed, so each must still be showing, must have a
        // close button (which marks the urgent popup) and must carry the exact title.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.imgClose) != null && title.equals(((TextView) d.findViewById(R.id.txtTitle)).getText().toString())) return true;
        return false;
    }

    private static String page(NotificationDetail detail) {
        // Reads the HTML last handed to the detail's web view; this is null until a load happens,
        // so callers wait for it before calling.
        return shadowOf((WebView) detail.findViewById(R.id.wvContentDetail)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void theAnnouncementsArePulledTheUrgentOneShownAndEachReadInItsList() {
        SettingActivity settings = settings(MANAGER, MANAGER_PW);
        // The urgent popup comes from a background pull, so the test waits until the latest dialog
        // is one with a close button.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.imgClose) != null);
        Dialog urgent = ShadowDialog.getLatestDialog();
        assertEquals("Bảo trì hệ thống", ((TextView) urgent.findViewById(R.id.txtTitle)).getText().toString());
        // Closing the popup first keeps it from covering the list opened next.
        urgent.findViewById(R.id.imgClose).performClick();

        NotificationActivity list = open(settings, R.id.tbNotice);
        assertEquals("[Bảo trì hệ thống | Hệ thống tạm dừng từ 22h đến 23h tối nay.,"
                + " Phiên bản mới của ứng dụng | Phiên bản 3.3 đã có trên kho ứng dụng. (unread),"
                + " Lịch nghỉ Tết Dương lịch | Công ty nghỉ Tết Dương lịch 1 ngày. (unread)]", rows(list).toString());
        // Position 2 is the third row, which is still unread at this point.
        NotificationDetail detail = open(list, () -> ((ListView) list.findViewById(android.R.id.list)).performItemClick(null, 2, 2));
        assertEquals("Lịch nghỉ Tết Dương lịch", ((TextView) detail.findViewById(R.id.txtTitle)).getText().toString());
        await(() -> shadowOf((WebView) detail.findViewById(R.id.wvContentDetail)).getLastLoadDataWithBaseURL() != null);
        assertTrue(page(detail).contains("Toàn thể nhân viên được nghỉ ngày 01/01"));

        NotificationActivity again = open(settings, R.id.tbNotice);
        // The third row no longer ends with " (unread)", so reading its detail once cleared its
        // bold in a freshly opened list.
        assertTrue(rows(again).get(2).endsWith("1 ngày."));
        NotificationDetail stored = open(again, () -> ((ListView) again.findViewById(android.R.id.list)).performItemClick(null, 0, 0));
        // No wait before reading the page: the first announcement's detail must already be on the
        // phone and load at once.
        assertTrue(page(stored).contains("Hệ thống nhân sự tạm dừng để bảo trì")); // read from the phone
    }

    @Test
    public void withoutNetworkAnAnnouncementNotYetReadSaysSo() {
        SettingActivity settings = settings(MANAGER, MANAGER_PW);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.imgClose) != null);
        NotificationActivity list = open(settings, R.id.tbNotice);
        // The network is dropped only after the list has loaded, so the rows exist but the detail
        // cannot be fetched.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Row 1 was never opened, so no copy of its page is stored to fall back on.
        NotificationDetail detail = open(list, () -> ((ListView) list.findViewById(android.R.id.list)).performItemClick(null, 1, 1));
        assertTrue(detail.findViewById(R.id.txtNoNetWork).isShown());
        assertEquals(View.GONE, detail.findViewById(R.id.wvContentDetail).getVisibility());
    }

    @Test
    public void aNewUrgentAnnouncementIsShownAfterTheFirstWasClosed() throws Exception {
        settings(MANAGER, MANAGER_PW);
        await(() -> urgentShows("Bảo trì hệ thống"));
        ShadowDialog.getLatestDialog().findViewById(R.id.imgClose).performClick();

        // The new urgent announcement is posted only after the first popup closed, so the next
        // pull must bring it up as its own popup.
        StubServer.postUrgent(4, "Họp toàn công ty", "Họp lúc 15h chiều nay.", "<p>Toàn thể nhân viên họp tại hội trường lúc 15h.</p>");
        settings(MANAGER, MANAGER_PW); // the settings open again in the same process: the new one is pulled
        await(() -> urgentShows("Họp toàn công ty"));
    }
}
