// Stand-in for the device and its user: starts the app under Robolectric and plays a script of steps.
package hrmdevice;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import androidx.test.platform.app.InstrumentationRegistry;
import com.torsavik.model.HRMDataController;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Run by stubs/run-app (not by the test command): -Dscript=FILE -Dscreens=DIR.
 * Does the device's part only: runs the main looper, follows the activities the app starts, runs the
 * services it starts, hands results back, and prints what the screen shows after each step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = DeviceShadows.TimeWheels.class)
public class AppDriver {

    static class Entry {
        ActivityController<? extends Activity> ctl;
        Intent intent;
        int requestCode;
        Entry(ActivityController<? extends Activity> ctl, Intent intent, int requestCode) {
            this.ctl = ctl; this.intent = intent; this.requestCode = requestCode;
        }
        Activity act() { return ctl.get(); }
    }

    private final Deque<Entry> stack = new ArrayDeque<>();
    private Application app;
    private File screens;
    private int shot;
    private boolean home;
    private Toast lastToast;
    private final java.util.Set<Intent> opened = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    @Test
    public void run() throws Exception {
        app = (Application) InstrumentationRegistry.getInstrumentation().getTargetContext().getApplicationContext();
        // the device keeps the app's databases in its data folder
        HRMDataController.DB_PATH = app.getDatabasePath("misahrm").getParent() + "/";
        new File(HRMDataController.DB_PATH).mkdirs();
        dataFolder(app);
        Robolectric.setupContentProvider(PhoneContacts.class, android.provider.ContactsContract.AUTHORITY);
        // a phone: it can call and text
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY, true);
        screens = new File(System.getProperty("screens", "target/screens"));
        screens.mkdirs();
        launch();
        settle(3000);
        show("start");
        for (String raw : Files.readAllLines(new File(System.getProperty("script")).toPath())) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            try {
                step(line);
            } catch (Throwable t) {
                System.out.println("!! step failed: " + t);
            }
            show(line);
        }
    }

    /** The device's /data/data/<package> (where the bundled library keeps its announcements) is the app's data folder. */
    public static void dataFolder(Context app) throws java.io.IOException {
        java.nio.file.Path dir = java.nio.file.Paths.get("/data/data", app.getPackageName());
        Files.createDirectories(dir.getParent());
        if (Files.isSymbolicLink(dir)) Files.delete(dir);
        app.getDataDir().mkdirs();
        if (!Files.exists(dir)) Files.createSymbolicLink(dir, app.getDataDir().toPath());
    }

    /** The home screen comes in front of the app. */
    private void toHome() {
        if (stack.isEmpty() || home) return;
        home = true;
        stack.peek().ctl.pause().stop();
    }

    private void launch() throws Exception {
        if (home) { // the app's task comes back to the front
            home = false;
            stack.peek().ctl.restart().resume().topActivityResumed(true);
            return;
        }
        Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(i, -1);
    }

    private void step(String line) throws Exception {
        String[] p = line.split("\\s+", 3);
        String arg = p.length > 1 ? line.substring(p[0].length()).trim() : "";
        switch (p[0]) {
            case "type": {
                // only a field that takes text; the finger's tap on it gives it the focus first
                EditText v = (EditText) byId(p[1], x -> x instanceof EditText);
                if (!v.isEnabled() || !v.requestFocus()) throw new IllegalArgumentException(p[1] + " takes no text");
                // The text is set all at once rather than typed key by key through an input method
                // as on a device, so text watchers see it as one change.
                v.setText(p.length > 2 ? p[2] : "");
                break;
            }
            case "tap": tap(arg); break;
            case "item": {
                AdapterView<?> lv = (AdapterView<?>) byId(p[1]);
                int row = Integer.parseInt(p[2]);
                // only a row that the list has: a user cannot tap one past its end
                if (row < 0 || row >= lv.getCount()) throw new IllegalArgumentException(p[1] + " has no row " + row);
                clickItem(lv, row);
                break;
            }
            case "swipe": swipe(byId(p[1]), "right".equals(p[2])); break;
            case "back": key(KeyEvent.KEYCODE_BACK); break;
            case "menu": key(KeyEvent.KEYCODE_MENU); break;
            case "home": toHome(); break;
            case "wait": settle((long) (Double.parseDouble(arg) * 1000)); return;
            case "push": {
                // The push is sent as a broadcast straight to the app's package, without the
                // messaging service that delivers it on a device.
                Intent i = new Intent("com.google.android.c2dm.intent.RECEIVE");
                i.setPackage(app.getPackageName());
                i.addCategory(app.getPackageName());
                String[] a = arg.split("\\s+", 2);
                i.putExtra("ObjectType", a[0]);
                i.putExtra("alert", a.length > 1 ? a[1] : "");
                app.sendBroadcast(i);
                break;
            }
            case "alarm": {
                ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
                // Every scheduled alarm fires at once, whatever its trigger time, whereas a device
                // waits for each one's time.
                for (ShadowAlarmManager.ScheduledAlarm a : new ArrayList<>(am.getScheduledAlarms())) am.fireAlarm(a);
                break;
            }
            case "boot": {
                // Only the broadcast is sent: nothing restarts, and scheduled alarms are not
                // cleared as a real reboot clears them.
                Intent i = new Intent(Intent.ACTION_BOOT_COMPLETED);
                i.setPackage(app.getPackageName());
                app.sendBroadcast(i);
                break;
            }
            case "launch": launch(); break;
            case "set": setPicker(arg); break;
            default: throw new IllegalArgumentException("unknown step " + p[0]);
        }
        settle(2500);
    }

    // ---- finding and acting on views -------------------------------------------------------

    private List<View> roots() {
        List<View> r = new ArrayList<>();
        PopupWindow pw = shadowOf(app).getLatestPopupWindow();
        if (pw != null && pw.isShowing() && pw.getContentView() != null) r.add(pw.getContentView().getRootView());
        List<Dialog> ds = dialogs();
        for (int i = ds.size() - 1; i >= 0; i--) {
            if (ds.get(i).getWindow() != null) r.add(ds.get(i).getWindow().getDecorView());
        }
        if (!stack.isEmpty()) r.add(stack.peek().act().getWindow().getDecorView());
        return r;
    }

    /** The dialogs showing over the activity in front (or one of its tabs), oldest first. */
    private List<Dialog> dialogs() {
        List<Dialog> r = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
            Activity top = stack.isEmpty() ? null : stack.peek().act();
            if (d.isShowing() && (!(c instanceof Activity) || c == top || ((Activity) c).getParent() == top)) r.add(d);
        }
        return r;
    }

    private View byId(String name) {
        return byId(name, x -> true);
    }

    private View byId(String name, Match kind) {
        int own = app.getResources().getIdentifier(name, "id", app.getPackageName());
        int id = own != 0 ? own : app.getResources().getIdentifier(name, "id", "android");
        return shown(x -> x.getId() == id && kind.is(x), "view " + name);
    }

    /** The first view shown that matches: what is not shown, a user cannot reach. */
    private View shown(Match m, String what) {
        for (View root : roots()) {
            View v = find(root, x -> x.isShown() && m.is(x));
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no " + what + " shown");
    }

    interface Match { boolean is(View v); }

    private View find(View v, Match m) {
        if (m.is(v)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), m);
                if (f != null) return f;
            }
        }
        return null;
    }

    private void tap(String what) throws Exception {
        View v = null;
        if (what.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            try { v = byId(what); } catch (IllegalArgumentException e) { v = null; }
        }
        for (List<View> rs = roots(); v == null && !rs.isEmpty(); rs.remove(0)) {
            v = find(rs.get(0), x -> x.isShown() && x instanceof TextView
                    && what.equals(String.valueOf(((TextView) x).getText()).trim()));
        }
        if (v == null) {
            if (tapNotification(what)) return;
            throw new IllegalArgumentException("nothing shows " + what);
        }
        View own = null; // a part of a list row that handles its own taps gets the touch, as on a device
        for (View c = v; c != null && c.getParent() instanceof View; c = (View) c.getParent()) {
            if (own == null && c.hasOnClickListeners()) own = c;
            if (c.getParent() instanceof AdapterView && own != null) {
                v = own;
                break;
            }
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> av = (AdapterView<?>) c.getParent();
                // A tap on a list row becomes performItemClick, with no touch events.
                clickItem(av, av.getPositionForView(c));
                return;
            }
        }
        View c = v;
        while (!c.isClickable() && !c.hasOnClickListeners() && c.getParent() instanceof View) c = (View) c.getParent();
        // The touch is dispatched straight to the chosen view at its centre, so its parents never
        // get the chance to intercept it as they would on a device, where the touch travels down
        // from the window.
        float x = c.getWidth() / 2f, y = c.getHeight() / 2f;
        touch(c, MotionEvent.ACTION_DOWN, 0, x, y);
        touch(c, MotionEvent.ACTION_UP, 50, x, y);
    }

    /** A finger drawn across the view, left to right or right to left, as a quick swipe. */
    private void swipe(View v, boolean right) {
        float from = v.getWidth() * (right ? 0.1f : 0.9f), to = v.getWidth() * (right ? 0.9f : 0.1f), y = v.getHeight() / 2f;
        touch(v, MotionEvent.ACTION_DOWN, 0, from, y);
        for (int i = 1; i <= 4; i++) touch(v, MotionEvent.ACTION_MOVE, i * 20, from + (to - from) * i / 4, y);
        touch(v, MotionEvent.ACTION_UP, 100, to, y);
    }

    private long touchStart;

    private void touch(View v, int action, long at, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) touchStart = android.os.SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(touchStart, touchStart + at, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Turns the wheels of the date or time picker shown to yyyy-mm-dd or hh:mm; its button is the user's next tap. */
    private void setPicker(String value) {
        String[] f = value.split("[-:]");
        if (f.length == 3) {
            DatePicker d = (DatePicker) shown(x -> x instanceof DatePicker, "date picker");
            d.updateDate(Integer.parseInt(f[0]), Integer.parseInt(f[1]) - 1, Integer.parseInt(f[2]));
        } else {
            TimePicker t = (TimePicker) shown(x -> x instanceof TimePicker, "time picker");
            t.setHour(Integer.parseInt(f[0]));
            t.setMinute(Integer.parseInt(f[1]));
        }
    }

    private void clickItem(AdapterView<?> av, int pos) {
        View row = av.getChildAt(pos - av.getFirstVisiblePosition());
        // A row that is not on screen is built from the adapter and clicked, which no finger on a
        // device could do.
        if (row == null) row = av.getAdapter().getView(pos, null, av);
        av.performItemClick(row, pos, av.getAdapter().getItemId(pos));
    }

    private boolean tapNotification(String text) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            Bundle e = n.extras;
            if (text.equals(String.valueOf(e.getCharSequence(Notification.EXTRA_TITLE)))
                    || text.equals(String.valueOf(e.getCharSequence(Notification.EXTRA_TEXT)))) {
                // The content intent is sent directly: no shade is opened, and an auto-cancel
                // notification stays posted, whereas a device removes it on tap.
                n.contentIntent.send();
                return true;
            }
        }
        return false;
    }

    private void key(int code) {
        List<Dialog> ds = dialogs();
        if (!ds.isEmpty()) {
            Dialog d = ds.get(ds.size() - 1);
            d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            return;
        }
        Activity a = stack.peek().act();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    // ---- the device: looper, activities, services -------------------------------------------

    /** Runs the main looper, the clock and what the app starts until nothing new happens. */
    private void settle(long ms) throws Exception {
        long quiet = 0, spent = 0;
        while (spent < ms || quiet < 600) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            busy |= follow() | working();
            Thread.sleep(50);
            spent += 50;
            quiet = busy ? 0 : quiet + 50;
            if (spent > ms + 60000) break;
        }
    }

    /** Whether a thread the app started is still at work (not parked waiting for more). */
    private static boolean working() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().matches("(Thread-|AsyncTask #|pool-)\\d+.*") && t.getState() != Thread.State.WAITING
                    && t.getState() != Thread.State.TERMINATED) return true;
        }
        return false;
    }

    private boolean follow() throws Exception {
        boolean moved = false;
        IntentForResult started;
        while (!stack.isEmpty() && (started = shadowOf(stack.peek().act()).getNextStartedActivityForResult()) != null) {
            opened.add(started.intent);
            open(started.intent, started.requestCode);
            moved = true;
        }
        Intent plain;
        while ((plain = shadowOf(app).getNextStartedActivity()) != null) {
            if (opened.remove(plain)) continue;
            open(plain, -1);
            moved = true;
        }
        Intent svc;
        while ((svc = shadowOf(app).getNextStartedService()) != null) {
            runService(svc);
            moved = true;
        }
        while (!stack.isEmpty() && stack.peek().act().isFinishing()) {
            close();
            moved = true;
        }
        return moved;
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent svc) throws Exception {
        ComponentName cn = svc.getComponent();
        // Implicit service intents and services of other packages are dropped without running.
        if (cn == null || !app.getPackageName().equals(cn.getPackageName())) return;
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(cn.getClassName());
        // Every start builds a fresh instance and runs onCreate and onStartCommand with start id
        // 1. A device reuses a running service, calls onCreate only once and counts start ids up;
        // here no service is ever stopped or destroyed.
        Robolectric.buildService(cls, svc).create().startCommand(0, 1);
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) throws Exception {
        Intent target = intent;
        // No chooser is shown: the wrapped intent is used as if the user had picked it.
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) target = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        ComponentName cn = target.getComponent();
        if (cn == null) {
            List<android.content.pm.ResolveInfo> r = app.getPackageManager().queryIntentActivities(target, 0);
            // Only the first match counts, and only if it belongs to this app; a device would ask
            // the user or start the other app.
            if (!r.isEmpty() && app.getPackageName().equals(r.get(0).activityInfo.packageName)) {
                cn = new ComponentName(app.getPackageName(), r.get(0).activityInfo.name);
            }
        }
        // Intents for other apps are printed and dropped, so nothing outside the app ever runs and
        // no result ever comes back.
        if (cn == null || !app.getPackageName().equals(cn.getPackageName())) {
            System.out.println("intent out: " + describe(target));
            if (target.hasCategory(Intent.CATEGORY_HOME)) toHome();
            return;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
        int flags = intent.getFlags();
        // All activities share one stack. NEW_TASK and the manifest's launch modes are not
        // consulted; only CLEAR_TASK, CLEAR_TOP and SINGLE_TOP on the intent change it.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) destroy(stack.pop());
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && stack.stream().anyMatch(e -> e.act().getClass() == cls)) {
            while (stack.peek().act().getClass() != cls) destroy(stack.pop());
            if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                stack.peek().ctl.pause().newIntent(intent).resume().topActivityResumed(true);
                return;
            }
            destroy(stack.pop());
        }
        Entry prev = stack.peek();
        if (prev != null && !home) prev.ctl.pause();
        ActivityController<? extends Activity> ctl = Robolectric.buildActivity(cls, intent.setComponent(cn));
        stack.push(new Entry(ctl, intent, requestCode));
        ctl.setup();
        if (prev != null && !prev.act().isFinishing() && !home) prev.ctl.stop();
        home = false;
    }

    private void close() {
        Entry done = stack.pop();
        Activity a = done.act();
        destroy(done);
        Entry back = stack.peek();
        if (back == null) {
            System.out.println("app closed");
            return;
        }
        if (done.requestCode >= 0) {
            String who = DeviceShadows.requesters.remove(new Intent.FilterComparison(done.intent));
            // as the device's ActivityThread does: an ActivityGroup hands the result to its embedded activity by its id
            if (who != null) org.robolectric.util.reflector.Reflector.reflector(DeviceShadows.ActivityReflector.class, back.act())
                    .dispatchActivityResult(who, done.requestCode, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent(), null, "ACTIVITY_RESULT");
            else shadowOf(back.act()).receiveResult(done.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        }
        if (!back.act().isFinishing()) back.ctl.restart().resume().topActivityResumed(true);
    }

    private void destroy(Entry e) {
        // An exception while closing is only printed, where on a device it would crash the app.
        try { e.ctl.pause().stop().destroy(); } catch (RuntimeException ex) {
            System.out.println("!! while closing " + e.act().getClass().getSimpleName() + ": " + ex);
        }
    }

    // ---- printing the screen -------------------------------------------------------------------

    private static String describe(Intent i) {
        StringBuilder b = new StringBuilder(String.valueOf(i.getAction()));
        if (i.getData() != null) b.append(' ').append(i.getData());
        if (i.getType() != null) b.append(" type=").append(i.getType());
        Bundle e = i.getExtras();
        if (e != null) for (String k : e.keySet()) b.append(' ').append(k).append('=').append(e.get(k) instanceof Object[] ? java.util.Arrays.toString((Object[]) e.get(k)) : e.get(k));
        return b.toString();
    }

    private void texts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            CharSequence t = tv.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod
                    ? tv.getText().toString().replaceAll(".", "*") : tv.getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }

    private void show(String step) throws Exception {
        System.out.println("== " + step);
        if (stack.isEmpty()) return;
        Activity a = stack.peek().act();
        View decor = a.getWindow().getDecorView();
        List<String> t = new ArrayList<>();
        texts(decor, t);
        System.out.println("screen: " + a.getClass().getName());
        System.out.println("  " + String.join(" | ", t));
        Bitmap bmp = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        decor.draw(c);
        List<View> rs = roots();
        for (int i = rs.size() - 2; i >= 0; i--) {
            View d = rs.get(i);
            List<String> dt = new ArrayList<>();
            texts(d, dt);
            System.out.println("dialog: " + String.join(" | ", dt));
            c.save();
            c.translate(Math.max(0, (decor.getWidth() - d.getWidth()) / 2f), Math.max(0, (decor.getHeight() - d.getHeight()) / 2f));
            d.draw(c);
            c.restore();
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            lastToast = toast;
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " - " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        File f = new File(screens, String.format("%02d.png", shot++));
        try (FileOutputStream o = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("png: " + f);
    }
}
