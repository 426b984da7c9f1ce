/*
 * Helpers that reach profile screens by the same taps a user makes, each returning the next screen
 * so tests can chain them. card logs in and taps the directory row, hub then opens the card's
 * profile row, and openRow taps a list position to reach a detail.
 */
package com.torsavik.contact.profile;

import android.app.Activity;
import android.widget.ListView;
import com.torsavik.R;
import com.torsavik.contact.AreaTestSupport;
import com.torsavik.contact.Contact_Activity;
import com.torsavik.contact.Contact_Info_Activity;

/** The profile screens reached as the app reaches them: directory row, contact card, its profile row, then row by row. */
abstract class ProfileTestSupport extends AreaTestSupport {

    /** Logs in, taps the colleague in the directory and opens the contact card. */
    protected Contact_Info_Activity card(String user, String pw, String name) throws Exception {
        Contact_Activity contacts = (Contact_Activity) login(user, pw).getCurrentActivity();
        // The row is chosen by its text, so the name must match what the directory shows.
        click(contacts.findViewById(R.id.lvData), name);
        return next(contacts);
    }

    /** The colleague's profile hub, opened by the card's profile row. */
    protected MainProfileActivity hub(String user, String pw, String name) throws Exception {
        return open(card(user, pw, name), R.id.tbViewProfile);
    }

    /** Taps a row of the screen's list and opens the detail screen it starts. */
    protected <T extends Activity> T openRow(Activity from, int position) throws Exception {
        ListView lv = from.findViewById(R.id.lvData);
        // The row view is built from the adapter for that position, so rows off screen can be
        // tapped too; the position also serves as the id.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        return started(from);
    }

    protected static String shown(Activity a) {
        // Reads the whole decor view, so the header and every row in the window count.
        return texts(a.getWindow().getDecorView());
    }
}
