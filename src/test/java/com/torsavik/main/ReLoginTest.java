/*
 * Checks LoginAction.autoLogin, the silent log-in that reuses the cached user name and password.
 * Through the approval list, it must replace an expired cookie with a fresh session and reload the
 * list. Called directly, it returns -1 for a wrong password and -2 for an unreachable server, and
 * in both cases it leaves the stored cookie as it was.
 */
package com.torsavik.main;

import android.widget.ListView;
import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.ess.AbsenceInfoActivity;
import com.torsavik.ess.EssActivity;
import com.torsavik.ess.EssdayoffActivity;
import com.torsavik.ess.Essdayoff_allow;
import com.torsavik.lib.HRMCache;
import hrmstub.StubServer;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J3 the silent log-in again with the cached credentials, as the leave-approval list does it. */
public class ReLoginTest extends ShellTestSupport {

    @Test
    public void afterAnApprovalTheListLogsInAgainAndReloadsWithTheNewSession() {
        EssActivity ess = tab(login(MANAGER, MANAGER_PW), "Tự cập nhật");
        EssdayoffActivity absence = open(ess, R.id.tbAbsense);
        Essdayoff_allow allow = open(absence, R.id.tbCheckAbsense);
        toYear(allow, yearIn(7)); // the seed's three requests start 7 days from the run day
        ListView list = allow.findViewById(R.id.lvData);
        assertEquals(3, list.getAdapter().getCount());
        // After the approval, the cache must hold this value again, which shows that the expired
        // cookie was replaced by a new log-in.
        String session = HRMCache.getSingleton().getString("Cookie");
        HRMCache.getSingleton().putString("Cookie", ".ASPXAUTH=expired;"); // the session the app holds has run out

        AbsenceInfoActivity request = open(allow, () -> list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0));
        request.findViewById(R.id.btnApprove).performClick();
        await(request::isFinishing);
        returnTo(allow, request);
        // Once the list reloads after the approval, it holds one row fewer, 2 of the 3.
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals(session, HRMCache.getSingleton().getString("Cookie"));
    }

    @Test
    public void aChangedPasswordOrAnUnreachableServerFailsAndKeepsTheSession() {
        login(STAFF, STAFF_PW);
        String session = HRMCache.getSingleton().getString("Cookie");
        HRMCommon.setStringToCache("pass_word", "changed elsewhere");
        assertEquals(-1, new LoginAction(HRMCache.getSingleton()).autoLogin());
        HRMCommon.setStringToCache("pass_word", STAFF_PW);
        // With the stub server stopped, the call cannot reach a server.
        StubServer.stop();
        assertEquals(-2, new LoginAction(HRMCache.getSingleton()).autoLogin());
        assertEquals(session, HRMCache.getSingleton().getString("Cookie"));
    }
}
