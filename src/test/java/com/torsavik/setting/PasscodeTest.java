/*
 * Tests of the profile passcode. RequestPassCode screens are opened from Security_profile to
 * create, change or remove it, and the main activity is paused and resumed by hand to act out
 * leaving and returning to the app. pin maps each digit character to a keypad button through
 * DIGITS and waits for the screen to finish or settle. State is read from the cache:
 * AllowViewProfilenv003 tells whether the lock is on and PassToProfilenv003 holds the stored code.
 */
package com.torsavik.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.lib.HRMCache;
import com.torsavik.main.MainActivity;
import com.torsavik.main.RequestPassCode;
import com.torsavik.main.ShellTestSupport;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 the passcode that guards the profile: set on, changed and turned off in the settings, asked when the app comes back. */
public class PasscodeTest extends ShellTestSupport {
    /**
     * Indexed by digit: DIGITS[0] is button11 and DIGITS[1] to DIGITS[9] are button1 to button9.
     */
    private static final int[] DIGITS = { R.id.button11, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
            R.id.button6, R.id.button7, R.id.button8, R.id.button9 };

    /** Taps the four digits on the keypad; returns what the screen says then (or "" once it closed). */
    private static String pin(RequestPassCode screen, String digits) {
        // c - '0' turns each digit character into its index; '7' gives 7.
        for (char c : digits.toCharArray()) screen.findViewById(DIGITS[c - '0']).performClick();
        // The entry counts as handled once the screen finishes or view1 is no longer visible.
        await(() -> screen.isFinishing() || screen.findViewById(R.id.view1).getVisibility() != View.VISIBLE);
        // The message is read from the whole view tree of the input field.
        return screen.isFinishing() ? "" : texts(screen.findViewById(R.id.requestInput).getRootView());
    }

    private static boolean on() {
        return HRMCache.getSingleton().getBoolean("AllowViewProfilenv003", false);
    }

    private static String stored() {
        return HRMCommon.getStringFromCache("PassToProfilenv003");
    }

    @Test
    public void aPasscodeIsSetOnAndThenAskedWhenTheAppComesBack() {
        MainActivity main = login(STAFF, STAFF_PW);
        SettingActivity settings = tab(main, "Thiết lập");
        assertEquals("Tắt", ((TextView) settings.findViewById(R.id.txtOnOffProfile)).getText().toString());
        Security_profile security = open(settings, R.id.tbSettingLockProfile);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main); // the main screen goes behind it
        assertEquals(View.VISIBLE, security.findViewById(R.id.txt_switch_off).getVisibility());

        RequestPassCode create = open(security, R.id.lnUsingPasscode);
        // The first entry asks for the code again; a matching second entry closes the screen and
        // stores the code.
        assertTrue(pin(create, "1234").contains("Nhập lại mã bảo vệ"));
        assertEquals("", pin(create, "1234"));
        assertEquals("1234", stored());
        returnTo(security, create);
        assertEquals(View.VISIBLE, security.findViewById(R.id.txt_switch_on).getVisibility());
        assertEquals(View.VISIBLE, security.findViewById(R.id.lnChangePasscode).getVisibility());
        security.onBackPressed();
        returnTo(settings, security);
        while (shadowOf((Activity) main).getNextStartedActivity() != null) ;
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertEquals("Bật", ((TextView) settings.findViewById(R.id.txtOnOffProfile)).getText().toString());
        assertEquals(null, shadowOf((Activity) main).getNextStartedActivity()); // just set, so not asked

        // the user leaves the app and comes back: the passcode is asked, and Back does not get past it
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // A resume that follows a pause starts RequestPassCode; the test builds that screen from
        // the intent it received.
        Intent ask = awaitStarted(main);
        assertEquals(RequestPassCode.class.getName(), ask.getComponent().getClassName());
        RequestPassCode input = Robolectric.buildActivity(RequestPassCode.class, ask).setup().get();
        input.onBackPressed();
        // Back does not finish the screen; it starts a HOME intent instead, leaving the app.
        assertFalse(input.isFinishing());
        assertEquals(Intent.CATEGORY_HOME, shadowOf(input).getNextStartedActivity().getCategories().iterator().next());
        assertTrue(pin(input, "4321").contains("Bạn đã nhập sai mã bảo vệ"));
        assertEquals("", pin(input, "1234"));
        assertFalse(HRMCommon.getPassCode());
    }

    @Test
    public void aMismatchedRepeatOrAWrongCurrentPasscodeIsRefused() {
        Security_profile security = open(settings(STAFF, STAFF_PW), R.id.tbSettingLockProfile);
        RequestPassCode create = open(security, R.id.lnUsingPasscode);
        pin(create, "1234");
        // A repeat that differs is refused and the lock stays off; entering the first code again
        // then completes creation.
        assertTrue(pin(create, "5678").contains("Mã bảo vệ không chính xác. Vui lòng thử lại."));
        assertFalse(on());
        assertEquals("", pin(create, "1234"));
        returnTo(security, create);

        RequestPassCode change = open(security, R.id.lnChangePasscode);
        // A change asks for the current code first: 0000 is refused, 1234 is accepted, then the
        // new code is entered twice.
        assertTrue(pin(change, "0000").contains("Bạn đã nhập sai mã bảo vệ"));
        pin(change, "1234");
        pin(change, "2580");
        assertEquals("", pin(change, "2580"));
        assertEquals("2580", stored());
        returnTo(security, change);

        // When the lock is on, the same row turns it off after asking for the current code; the
        // old 1234 is refused and 2580 finishes with RESULT_OK.
        RequestPassCode off = open(security, R.id.lnUsingPasscode);
        assertTrue(pin(off, "1234").contains("Bạn đã nhập sai mã bảo vệ"));
        assertTrue(on());
        assertEquals("", pin(off, "2580"));
        assertEquals(Activity.RESULT_OK, shadowOf(off).getResultCode());
        assertFalse(on());
        returnTo(security, off);
        assertEquals(View.VISIBLE, security.findViewById(R.id.txt_switch_off).getVisibility());
    }
}
