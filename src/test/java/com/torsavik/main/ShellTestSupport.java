/*
 * Shared steps for the main-shell tests. tab clicks a left-menu row by its text and returns the
 * activity the main screen now shows, cast unchecked to the caller's type. settings chains a
 * log-in with that step.
 */
package com.torsavik.main;

import android.app.Activity;
import com.torsavik.AppTestSupport;
import com.torsavik.R;
import com.torsavik.setting.SettingActivity;


/** Steps of the main shell, the settings and the screens they open, shared by the main and setting tests. */
public abstract class ShellTestSupport extends AppTestSupport {

    /** Picks the entry of the left menu and returns the tab it shows. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T tab(MainActivity main, String entry) {
        click(main.findViewById(R.id.lvMenuLeft), entry);
        return (T) main.getCurrentActivity();
    }

    /** Logs in and opens the settings through the left menu. */
    protected SettingActivity settings(String user, String password) {
        return tab(login(user, password), "Thiết lập");
    }

}
