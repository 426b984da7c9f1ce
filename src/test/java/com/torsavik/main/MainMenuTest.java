/*
 * Exercises the main screen's slide-in left menu. It can be opened by the button, a swipe or a
 * tap, its rows switch the tabs, rows are hidden when the user lacks the right, and its badge
 * counts come from what the background work writes into HRMCache. The menu is judged open from the
 * tab layout's left margin. touch synthesizes gestures as raw MotionEvents, and rows are read back
 * as text. The class runs under FixedDay with the menu adapter and HRMCommon instrumented, and the
 * last test sets the day it runs on through the hrm.today property.
 */
package com.torsavik.main;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.torsavik.FixedDay;
import com.torsavik.R;
import com.torsavik.contact.Contact_Activity;
import com.torsavik.ess.EssActivity;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.HRMDataController;
import com.torsavik.report.ReportActivity;
import com.torsavik.setting.SettingActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4 the main shell and its left menu, J5 the menu's badges from the background counts. */
@RunWith(FixedDay.class)
@Config(instrumentedPackages = { "com.torsavik.main.Menu_Left_Adapter", "com.torsavik.common.HRMCommon" })
public class MainMenuTest extends ShellTestSupport {

    private static boolean menuOpen(MainActivity main) {
        // The open menu pushes the content right, so a positive left margin on the tab layout
        // means open and zero means closed.
        return ((RelativeLayout.LayoutParams) main.findViewById(R.id.tabLayout).getLayoutParams()).leftMargin > 0;
    }

    /** A finger on the view: a tap, or drawn across it to the right or left. */
    private static void touch(View v, int direction) {
        long t = SystemClock.uptimeMillis();
        // A direction of 0 taps at the middle; a positive one draws from 10% to 90% of the width,
        // a negative one from 90% to 10%. For a 200-pixel view, a right swipe runs from x 20 to
        // 180.
        float y = v.getHeight() / 2f, from = v.getWidth() * (direction < 0 ? 0.9f : direction > 0 ? 0.1f : 0.5f);
        float to = direction == 0 ? from : v.getWidth() * (direction > 0 ? 0.9f : 0.1f);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        // Four moves, 20 ms apart, split the distance evenly (60, 100, 140 and 180 for that
        // swipe), so the gesture reads as a drag; a tap sends no moves.
        for (int i = 1; direction != 0 && i <= 4; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4, y, 0));
        // The up event comes 100 ms after the down, at the end point, and closes the gesture.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
    }

    private static String header(MainActivity main) {
        return ((TextView) main.findViewById(R.id.headerTitle)).getText().toString();
    }

    /** The rows of the menu as shown, with their badges. */
    private static List<String> menu(MainActivity main) {
        return rows(main.<ListView>findViewById(R.id.lvMenuLeft));
    }

    @Test
    public void theHomeButtonOrASwipeOpensTheMenuAndItsRowsSwitchTheTabs() {
        MainActivity main = login(HR, HR_PW);
        // The HR user lands on the directory tab first.
        assertTrue(main.getCurrentActivity() instanceof Contact_Activity);
        assertEquals("Công ty Cổ phần Acme Việt Nam", header(main));

        touch(main.findViewById(R.id.btnHome), 0);
        // The menu slides open over time, so the test polls for it.
        await(() -> menuOpen(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.contentOverlay).getVisibility());
        SettingActivity settings = tab(main, "Thiết lập");
        assertTrue(!menuOpen(main) && main.getCurrentActivity() == settings);
        assertEquals("Thiết lập", header(main));

        touch(main.findViewById(R.id.lnHeader), 1);
        await(() -> menuOpen(main));
        touch(main.findViewById(R.id.lnHeader), -1);
        // The left swipe closes the menu without delay, so no wait is needed.
        assertTrue(!menuOpen(main));
        touch(main.findViewById(R.id.btnHome), 0);
        await(() -> menuOpen(main));
        // A tap on the overlay shown over the content closes the menu.
        touch(main.findViewById(R.id.contentOverlay), 0);
        assertTrue(!menuOpen(main));

        assertTrue(tab(main, "Báo cáo") instanceof ReportActivity);
        assertTrue(tab(main, "Tự cập nhật") instanceof EssActivity);
        assertEquals("Tự cập nhật", header(main));
        // the next start opens on the tab left last
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(again.getCurrentActivity() instanceof EssActivity);
    }

    @Test
    public void theMenuShowsOnlyWhatTheUsersRightsAllow() {
        // a staff member without the right to the directory: no directory, birthdays or reports, and the app opens on self-service
        MainActivity main = login("NV005", "sales123");
        assertEquals("[Tự cập nhật, Thiết lập, Đăng xuất]", menu(main).toString());
        assertTrue(main.getCurrentActivity() instanceof EssActivity);
        // The tab the app opens on at start is kept in the cache under AutoNavigate.
        assertEquals(15, HRMCache.getSingleton().getInt("AutoNavigate"));
    }

    @Test
    public void theBadgesCountTodaysBirthdaysAndTheRequestsToApprove() {
        MainActivity main = login(MANAGER, MANAGER_PW);
        ListView menu = main.findViewById(R.id.lvMenuLeft);
        // the counts come from the background work the main screen starts; the seed's three requests to approve
        // start 7 days from the run day, so this year's count has none at the year's end
        String toApprove = yearIn(7) == yearIn(0) ? "Tự cập nhật | 3" : "Tự cập nhật";
        awaitAppThreads();
        // For this user, row 1 is birthdays and row 2 is self-service; both counts arrive from
        // background work, so they are polled together.
        await(() -> texts(menu.getChildAt(2)).equals(toApprove) && texts(menu.getChildAt(1)).equals("Sinh nhật | 2"));
        assertEquals("Danh bạ", texts(menu.getChildAt(0)));
        // The trip-approval count is keyed by the user name, NV002 here, and it also arrives in
        // the background.
        await(() -> HRMCache.getSingleton().getInt("NV002Count_ApprovingMission_Notify") == 2);
    }

    @Test
    public void thisWeeksBirthdayBadgeCountsAWeekThatBeganLastMonthFromItsMonday() {
        MainActivity main = login(MANAGER, MANAGER_PW);
        tab(main, "Sinh nhật");
        main.findViewById(R.id.lnFilter).performClick();
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lvFilter), "Tuần này");
        HRMDataController db = new HRMDataController();
        // Thursday 3 September 2026: the week runs from Monday 31 August to Sunday 6 September (Nguyễn Văn Minh: 3 September)
        int week = db.countContact_ByBithDate(31, 31, 8) + db.countContact_ByBithDate(1, 6, 9);
        // With zero the badge check could pass however the week was counted, so the seed must hold
        // a birthday in that week.
        assertTrue(week > 0);
        System.setProperty("hrm.today", "2026-09-03");
        try {
            touch(main.findViewById(R.id.btnHome), 0); // opening the menu binds its rows again
            ListView menu = main.findViewById(R.id.lvMenuLeft);
            await(() -> texts(menu.getChildAt(1)).equals("Sinh nhật | " + week));
        } finally {
            // Cleared in finally, so a failed wait does not leave the fixed day set for later
            // tests.
            System.clearProperty("hrm.today");
        }
    }
}
