package com.torsavik.contact.profile;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;
import com.torsavik.R;
import com.torsavik.contact.AreaTestSupport;
import com.torsavik.contact.Contact_Activity;
import com.torsavik.contact.Contact_Info_Activity;
import java.util.List;

/** The profile screens reached as the app reaches them: directory row, contact card, its profile row, then row by row. */
abstract class ProfileTestSupport extends AreaTestSupport {

    /** Logs in, taps the colleague in the directory and opens the contact card. */
    protected Contact_Info_Activity card(String user, String pw, String name) throws Exception {
        Contact_Activity contacts = (Contact_Activity) login(user, pw).getCurrentActivity();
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
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        return settled(next(from));
    }

    /** The rows of the screen's list. */
    protected static List<String> rows(Activity a) {
        return rows((ListView) a.findViewById(R.id.lvData));
    }

    /** The texts of the views, joined with " | ". */
    protected static String text(Activity a, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(b.length() > 0 ? " | " : "").append(((TextView) a.findViewById(id)).getText());
        return b.toString();
    }

    protected static String shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }
}
