/*
 * Navigation helpers shared by the mission tests, built on EssTestSupport's open, tap and item
 * helpers. Each helper reaches a screen the way a user does, every step opening the next from the
 * screen before it, so HRMCommon's selected trip is set by real taps. The rest tap a contact by
 * name, pick a date counted from today, save and wait, and dismiss dialogs a finished screen left
 * open.
 */
package com.torsavik.mission;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import com.torsavik.R;
import com.torsavik.ess.EssTestSupport;
import java.time.LocalDate;
import org.robolectric.shadows.ShadowDialog;

/** Business-trip screens opened as a user opens them: self-service tab, its trip row, then row by row. */
public abstract class MissionTestSupport extends EssTestSupport {

    /** Logs in, opens the self-service tab through the left menu's row "Tự cập nhật", then its trip row. */
    protected MissionActivity hub(String user, String password) {
        return open(ess(user, password), R.id.tbEmpMission);
    }

    /** Opens "my trip requests" from the hub. */
    protected SuggestMissionActivity myTrips(String user, String password) {
        return open(hub(user, password), R.id.tbSuggestMission);
    }

    /** Opens my trip requests and taps the row whose purpose is the given one: the trip's detail menu. */
    protected MisionDetailActivity trip(String user, String password, String goal) {
        return trip(myTrips(user, password), goal);
    }

    /** Taps the row of my trip requests whose purpose is the given one. */
    protected MisionDetailActivity trip(SuggestMissionActivity trips, String goal) {
        // The lambda taps the row with that goal, and open returns the detail menu it starts.
        return open(trips, () -> tap(trips, goal));
    }

    /** In a contact list on screen (select_contact, the multi-pick list), taps the row showing the name. */
    protected static void tapContact(Activity list, String name) {
        // Builds each row's view from the adapter and searches its texts, so any row can match,
        // not only those laid out on screen.
        ListView lv = list.findViewById(R.id.lvData);
        for (int i = 0; i < lv.getCount(); i++)
            if (texts(lv.getAdapter().getView(i, null, lv)).contains(name)) {
                // Taps the first row whose text contains the name, so when one name is part of
                // another, the wanted row must come first.
                item(list, R.id.lvData, i);
                return;
            }
        // Failing here keeps a missing contact from passing as an empty pick.
        throw new AssertionError("no contact " + name);
    }

    /** Taps the date button and picks the day so many days from today. */
    protected static void pickDate(Activity form, int button, int days) {
        form.findViewById(button).performClick();
        // Counting days from today keeps the tests free of the day they run on; a negative count
        // gives a past day.
        LocalDate d = LocalDate.now().plusDays(days);
        date(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
    }

    /** Taps Save (the Edit button in edit mode, Save on an add form) and waits for the save. */
    protected static void save(Activity form, int button) {
        form.findViewById(button).performClick();
        // Without this wait, the toast and store reads that follow could run before the save ends.
        settled(form);
    }

    /** The finished screen goes away with its windows, as the system removes them (a dialog it left open too). */
    protected static void gone(Activity finished) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && ((android.content.ContextWrapper) d.getContext()).getBaseContext() == finished) d.dismiss();
    }
}
