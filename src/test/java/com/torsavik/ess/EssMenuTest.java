/*
 * Checks the self-service menus: each test logs in through ess, taps menu rows and asserts the
 * type of screen that starts. Badge counts come from background work on the main screen and are
 * stored in the shared HRMCache, so tests wait for that work before reading them. The passcode
 * test stores the passcode flag and code, then drives a profile screen through stop and restart so
 * that it asks on return.
 */
package com.torsavik.ess;

import android.content.Intent;
import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.lib.HRMCache;
import com.torsavik.main.RequestPassCode;
import com.torsavik.mission.MissionActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 the self-service menu, J2 the profile menu, J13 the absence menu, and the profile passcode. */
public class EssMenuTest extends EssTestSupport {

    @Test
    public void theSelfServiceMenuShowsTheBadgesAndOpensEachPart() {
        EssActivity ess = ess(MANAGER, MANAGER_PW);
        // the counts come from the main screen's background work; the menu reads them when it shows again
        await(() -> HRMCache.getSingleton().getInt("NV002Count_ApprovingMission_Notify") == 2);
        // Also lets the other app threads finish, so the absence count is stored before the menu
        // reads it on resume.
        awaitAppThreads();
        resume(ess);
        // the seed's three requests to approve start 7 days from the run day: this year's count has none at the year's end
        assertEquals(yearIn(7) == yearIn(0) ? "3" : "", texts(ess.findViewById(R.id.txtCountAbsense)));
        assertEquals("2", text(ess, R.id.txtCountMission));
        assertTrue(open(ess, R.id.tbUpdateProfile) instanceof EssProfileActivity);
        assertTrue(open(ess, R.id.tbAbsense) instanceof EssdayoffActivity);
        assertTrue(open(ess, R.id.tbViewSalary) instanceof EssSalaryActivity);
        assertTrue(open(ess, R.id.tbEmpMission) instanceof MissionActivity);
    }

    @Test
    public void theProfileMenuLoadsTheSelfUpdateRightsAndOpensEachSection() {
        EssProfileActivity profile = open(ess(STAFF, STAFF_PW), R.id.tbUpdateProfile);
        // Opening the profile menu stores the self-update rights as text under KeyPermission, so
        // the family right is checked as a substring.
        assertTrue(HRMCache.getSingleton().getString("KeyPermission").contains("ESS_FamilyInfo"));
        assertTrue(open(profile, R.id.tbContactIfo) instanceof Ess_Pro_ContactInfo);
        assertTrue(open(profile, R.id.tbAddress) instanceof Ess_Pro_Address);
        assertTrue(open(profile, R.id.tbEmergency) instanceof Ess_Pro_Emergency);
        assertTrue(open(profile, R.id.tbFamily) instanceof Ess_Pro_Family);
        assertTrue(open(profile, R.id.tbCertification) instanceof Ess_Pro_Certification);
    }

    @Test
    public void theAbsenceMenuShowsTheCountsAndOpensEachList() {
        EssActivity ess = ess(MANAGER, MANAGER_PW);
        awaitAppThreads(); // the main screen has counted this year's requests to approve (none at the year's end)
        EssdayoffActivity absence = open(ess, R.id.tbAbsense);
        assertEquals(yearIn(7) == yearIn(0) ? "3" : "", texts(absence.findViewById(R.id.txtCountApprove)));
        assertFalse(shown(absence, R.id.txtCountRemind));
        assertTrue(open(absence, R.id.tbCreateAbsense) instanceof Essdayoff_CreateAbsense);
        assertTrue(open(absence, R.id.tbRemindAbsense) instanceof Essdayoff_remider);
        assertTrue(open(absence, R.id.tbAbsensed) instanceof Essdayoff_Absensed);
        assertTrue(open(absence, R.id.tbCheckAbsense) instanceof Essdayoff_allow);
        assertTrue(open(absence, R.id.tbApprovedAbsense) instanceof Essdayoff_AttendanceApproved);
    }

    @Test
    public void withAProfilePasscodeASelfServiceScreenAsksForItAfterTheAppWasLeft() {
        EssActivity ess = ess(STAFF, STAFF_PW);
        // as the settings' passcode screen stores it
        HRMCache.getSingleton().putBoolean("AllowViewProfilenv003", true);
        // The flag goes into the cache directly, while the code is stored through HRMCommon.
        HRMCommon.setStringToCache("PassToProfilenv003", "1234");
        // Built directly with Robolectric rather than through the menu, so that its lifecycle can
        // be driven step by step.
        ActivityController<EssProfileActivity> profile = Robolectric.buildActivity(EssProfileActivity.class).setup();
        // The screen must finish loading before the lifecycle is cycled.
        settled(profile.get());
        while (shadowOf(ess).getNextStartedActivity() != null) ;
        // Pause, stop, restart and resume stand for leaving the app and coming back.
        profile.pause().stop().restart().resume();
        Intent ask = awaitStarted(profile.get());
        assertEquals(RequestPassCode.class.getName(), ask.getComponent().getClassName());
        // The passcode screen is started with InputPassCode set to true.
        assertTrue(ask.getBooleanExtra("InputPassCode", false));
        // the menu itself does not ask, and its own salary lock stays hidden
        HRMCommon.setPassCode(true);
        resume(ess);
        // The menu's resume starts nothing, so no passcode screen is asked for.
        assertNull(shadowOf(ess).getNextStartedActivity());
        assertFalse(shown(ess, R.id.lnLockScreen));
    }
}
