/*
 * Shared setup and helpers for the contact area's tests. Before each test the device reports
 * telephony and a PhoneContacts provider is registered for the contacts authority. The helpers
 * drive the UI as a user would: pick menu entries, follow the intents screens start, and read
 * popups and dialogs. They also read back what the app produced, such as texts drawn on a canvas
 * or names stored in the phone's contacts. They build on app, click, awaitStarted, await, rows and
 * texts inherited from AppTestSupport.
 */
package com.torsavik.contact;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import com.torsavik.AppTestSupport;
import com.torsavik.R;
import com.torsavik.main.MainActivity;
import hrmdevice.PhoneContacts;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The device parts this area's jobs use (telephony, the phone's contacts) and steps shared by its tests. */
public abstract class AreaTestSupport extends AppTestSupport {

    /**
     * Runs before every test, so each one starts with telephony reported and a provider registered
     * under ContactsContract.AUTHORITY, which phoneContacts() later queries.
     */
    @Before
    public void phone() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    /** Picks the menu entry of the main screen and returns the tab it shows. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T tab(MainActivity main, String entry) {
        click(main.findViewById(R.id.lvMenuLeft), entry);
        // getCurrentActivity gives the activity the main screen hosts after the click. The cast is
        // unchecked, so a wrong T only fails where the caller uses the result.
        return (T) main.getCurrentActivity();
    }

    /** Opens the screen the given one started, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) throws Exception {
        Intent i = awaitStarted(from);
        // Loads the started class by name and runs it through Robolectric's setup lifecycle with
        // the same intent, so the extras the starting screen put in reach it. Throws if the
        // started intent carries no component.
        return (T) Robolectric.buildActivity((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
    }

    /** The intent the screen handed to another app (through a chooser or not). */
    protected Intent sent(Activity from) {
        Intent i = awaitStarted(from);
        // A chooser wraps the real intent in EXTRA_INTENT. Unwrapping it lets callers assert on
        // the same intent whether or not a chooser was used.
        return Intent.ACTION_CHOOSER.equals(i.getAction()) ? (Intent) i.getParcelableExtra(Intent.EXTRA_INTENT) : i;
    }

    /** The list of the popup shown last (the unit and period pickers). */
    protected ListView popup() {
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lvFilter);
    }

    /** The rows of a list dialog on screen. */
    protected static List<String> dialogRows() {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Prefers the standard android.R.id.list. Dialogs whose list has another id are searched
        // depth-first from the window's decor view.
        return rows((ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list) != null
                ? ShadowDialog.getLatestDialog().findViewById(android.R.id.list) : list(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    /**
     * Depth-first search in child order that returns the first ListView it meets, or null when the
     * subtree holds none.
     */
    private static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = list(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }

    /** The texts a view draws on its canvas (the chart views). */
    protected static List<String> drawn(View v) {
        List<String> out = new ArrayList<>();
        // The anonymous canvas records each string passed to drawText(String, float, float, Paint)
        // in call order. Other drawing still goes to a 400×600 bitmap. Texts drawn through the
        // other drawText overloads, such as char arrays or ranges, are not recorded.
        v.draw(new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.add(text);
            }
        });
        return out;
    }

    /** Numbers of the contacts in the phone, as "name: numbers". */
    protected List<String> phoneContacts() {
        List<String> out = new ArrayList<>();
        // Selects only the structured-name data rows. data1 of such a row is its display name, so
        // each saved contact adds one name, in provider order. try-with-resources closes the
        // cursor even when an assertion elsewhere fails.
        try (android.database.Cursor c = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                "mimetype = ?", new String[] { ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE }, null)) {
            while (c.moveToNext()) out.add(c.getString(c.getColumnIndex("data1")));
        }
        return out;
    }

    protected static void assertShown(String expected, View v) {
        // The comparison is against texts(v), the inherited flattening of the view's text.
        assertEquals(expected, texts(v));
    }
}
