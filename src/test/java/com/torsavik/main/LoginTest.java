/*
 * Checks the log-in screen and the session it leaves behind, using the AppTestSupport steps login
 * and typeLogin and reading the cached flags from HRMCache. The auto_log_in flag ties the tests
 * together: a log-in sets it, the splash screen acts on it and a log-out clears it. The error
 * tests check only the message a bad field, password or company address produces.
 */
package com.torsavik.main;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.torsavik.AppTestSupport;
import com.torsavik.R;
import com.torsavik.lib.HRMCache;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 log in, J2 auto log-in, J6 log out, and the log-in screen's error paths. */
public class LoginTest extends AppTestSupport {

    @Test
    public void logInOpensTheMainScreenWithTheUsersName() {
        MainActivity main = login(MANAGER, MANAGER_PW);
        assertEquals("Nguyễn Văn Minh", ((TextView) main.findViewById(R.id.txtMyName)).getText().toString());
        assertTrue(HRMCache.getSingleton().getBoolean("auto_log_in", false));
    }

    @Test
    public void theNextStartLogsInByItself() {
        login(STAFF, STAFF_PW);
        // A fresh splash, with the credentials cached by the log-in above, must go straight to the
        // main screen rather than the log-in screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = awaitStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void logOutReturnsToTheLogInScreenAndStopsAutoLogIn() {
        MainActivity main = login(STAFF, STAFF_PW);
        ListView menu = main.findViewById(R.id.lvMenuLeft);
        int row = 0;
        while (!texts(menu.getChildAt(row)).contains("Đăng xuất")) row++;
        menu.performItemClick(menu.getChildAt(row), row, row);
        // Log-out asks for confirmation, and the yes button of the latest dialog gives it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDiaYes).performClick();
        Intent next = awaitStarted(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The default here is true, so this passes only if the flag was stored as false.
        assertFalse(HRMCache.getSingleton().getBoolean("auto_log_in", true));
    }

    @Test
    public void loggingInAgainAfterAnUpdateFromAnOldVersionTurnsTheProfilePasscodeOff() {
        login(STAFF, STAFF_PW);
        // the profile passcode was on, as the settings store it, and the local data came from version 25
        HRMCache.getSingleton().putBoolean("AllowViewProfilenv003", true);
        // Marks the local data as older than 27, so the next log-in runs the upgrade that clears
        // the passcode flag and stores 27.
        HRMCache.getSingleton().putInt("VERSION_DB", 25);
        login(STAFF, STAFF_PW);
        assertFalse(HRMCache.getSingleton().getBoolean("AllowViewProfilenv003", false));
        assertEquals(27, HRMCache.getSingleton().getInt("VERSION_DB"));
    }

    @Test
    public void anEmptyFieldIsReportedAndNothingIsSent() {
        // A single space counts as an empty password and is reported by a toast.
        typeLogin(company, STAFF, " ");
        assertEquals("Mật khẩu không được để trống.", toast());
    }

    @Test
    public void aWrongPasswordIsReported() {
        typeLogin(company, STAFF, "wrong");
        assertTrue(awaitDialogText().contains("Tên đăng nhập hoặc mật khẩu sai"));
    }

    @Test
    public void anUnknownCompanyAddressIsReported() {
        // An unknown company address is reported in a dialog rather than a toast.
        typeLogin("nosuchcompany", STAFF, STAFF_PW);
        assertTrue(awaitDialogText().contains("Địa chỉ công ty sai"));
    }
}
