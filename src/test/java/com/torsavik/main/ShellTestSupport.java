package com.torsavik.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.AdapterView;
import com.torsavik.AppTestSupport;
import com.torsavik.R;
import com.torsavik.setting.SettingActivity;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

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

    /** Does the step and opens the screen it starts (screens started before are forgotten), once it has loaded. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Activity from, Runnable step) {
        while (shadowOf(from).getNextStartedActivity() != null) ;
        step.run();
        Intent next = awaitStarted(from);
        try {
            Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
            return settled(Robolectric.buildActivity(cls, next).setup().get());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    protected static <T extends Activity> T open(Activity from, int id) {
        return open(from, () -> from.findViewById(id).performClick());
    }

    /** Waits until no progress dialog shows (the app dismisses it when its work is done). */
    protected static <T> T settled(T screen) {
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof ProgressDialog && d.isShowing()) return false;
            return true;
        });
        return screen;
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    protected static void returnTo(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settled(parent);
    }

    /** Taps the row of a list that shows the text. */
    protected static void click(AdapterView<?> list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(text + " not in " + rows);
    }

    /** The texts of every row of a list. */
    protected static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(texts(list.getAdapter().getView(i, null, list)));
        return out;
    }

    /** Answers the yes/no dialog shown last. */
    protected static void yes() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDiaYes).performClick();
    }
}
