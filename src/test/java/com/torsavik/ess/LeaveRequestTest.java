/*
 * Drives the leave-request screens end to end through the shared EssTestSupport steps. A staff
 * user fills and saves a request. The stored request is then read back from service() by its note,
 * and the approver list, the pending-reminder list and the processed list are checked against the
 * same data. TODAY and YEAR are fixed once when the class loads, so every test compares against
 * the same run day. Seeded requests lie a set number of days from that day, so yearIn decides
 * which year's list holds them, since near the year's end they fall in the next one.
 */
package com.torsavik.ess;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.EmployeeAttendance;
import com.torsavik.notification.pushnotification.MISANotificationService;
import java.util.Calendar;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14 request leave, J15 pick one person, J16 pick people to notify, J17 my pending requests, J18 my processed ones. */
public class LeaveRequestTest extends EssTestSupport {
    private static final Calendar TODAY = Calendar.getInstance();
    /**
     * The year passed to GetPendingAttendance and shown by the list screens at first; a request
     * outside it needs its own query, as the validation test does with YEAR + 1.
     */
    private static final int YEAR = TODAY.get(Calendar.YEAR);

    /**
     * Clicks save and then calls settled on the form before returning, so callers check the toast,
     * the finishing state and the stored request only after the save has run.
     */
    private static void save(Activity form) {
        form.findViewById(R.id.btnSave).performClick();
        settled(form);
    }

    /**
     * Scans this year's pending requests of the current user and returns the first whose
     * description equals the note, or null when none matches; a request in another year is never
     * found here.
     */
    private static EmployeeAttendance pending(String description) {
        for (Object o : service().GetPendingAttendance(me(), YEAR))
            if (description.equals(((EmployeeAttendance) o).getDescription())) return (EmployeeAttendance) o;
        return null;
    }

    @Test
    public void staffRequestsLeaveWithTheApproverSubstituteAndPeopleToNotifyTheyPick() {
        EssdayoffActivity absence = absence(STAFF, STAFF_PW);
        // her pending request starts 7 days from the run day: the main screen counts it if that is this year
        int mine = yearIn(7) == YEAR ? 1 : 0;
        // Lets the app's background threads finish, so the cached pending count has been written
        // before it is read.
        awaitAppThreads();
        assertEquals(mine, HRMCache.getSingleton().getInt("NV003CountPendingAbsenseNotify", 0)); // none: no count kept
        Essdayoff_CreateAbsense form = open(absence, R.id.tbCreateAbsense);
        form.findViewById(R.id.lnselectReason).performClick();
        pick("Nghỉ ốm");
        form.findViewById(R.id.btnSelectToDate).performClick();
        // Calendar.MONTH counts from zero, so adding one gives the one-based month that date
        // takes, as in date(YEAR + 1, 1, 10) below.
        date(YEAR, TODAY.get(Calendar.MONTH) + 1, TODAY.get(Calendar.DAY_OF_MONTH));
        type(form, R.id.txtQuantityDayoff, "1");
        type(form, R.id.txtNote, "Khám bệnh");
        pickPerson(form, R.id.lnselectManager, "Nguyễn Văn Minh");
        pickPerson(form, R.id.lnselectSubstitute, "Hoàng Thị Mai");
        // Two taps mark two people, btnSelect sends them back, and returnTo brings the form back
        // with the picker's result before its field is read.
        SelectMultiContact people = open(form, R.id.lnconcernName);
        tap(people, "Phạm Quốc Bảo");
        tap(people, "Vũ Đức Anh");
        people.findViewById(R.id.btnSelect).performClick();
        returnTo(form, people);
        // Each picked name is followed by a semicolon, the last one included, in the order the
        // names were tapped.
        assertEquals("Phạm Quốc Bảo;Vũ Đức Anh;", text(form, R.id.concernName));
        save(form);
        assertEquals("Thêm thành công.", toast());
        assertTrue(form.isFinishing());
        // Read from the service rather than the screen, so the checks below test what was stored;
        // a null here means nothing was stored in YEAR, and the next line then fails.
        EmployeeAttendance a = pending("Khám bệnh");
        // One joined string checks five stored fields in one assertion; the stored notify list
        // lacks the trailing semicolon the form shows.
        assertEquals("Nghỉ ốm | 1 | Nguyễn Văn Minh | Hoàng Thị Mai | Phạm Quốc Bảo;Vũ Đức Anh", a.getAttendanceTypeName() + " | "
                + a.getAbsentDayNo() + " | " + a.getReportToName() + " | " + a.getSubstituteName() + " | " + a.getListRelationShipName());
        // The stored start and end must carry the start and end times of a working day, 08:00 and
        // 17:30.
        assertTrue(a.getFromDate().toString().endsWith("T08:00:00.000") && a.getToDate().toString().endsWith("T17:30:00.000"));
        // Resuming the absence screen makes it count again, so the reminder count becomes the
        // earlier count plus the new request.
        resume(absence);
        assertEquals(String.valueOf(mine + 1), text(absence, R.id.txtCountRemind));
        // the next request starts from the last reason, approver and substitute, with nobody to notify
        Essdayoff_CreateAbsense next = open(absence, R.id.tbCreateAbsense);
        assertEquals("Nghỉ ốm | Nguyễn Văn Minh | Hoàng Thị Mai | ", text(next, R.id.selectReason) + " | "
                + text(next, R.id.selectManager) + " | " + text(next, R.id.selectSubstitute) + " | " + text(next, R.id.concernName));
        // the approver finds it among the requests to approve
        Essdayoff_allow approve = open(absence(MANAGER, MANAGER_PW), R.id.tbCheckAbsense);
        // contains is used because the approver's list may hold other rows and each row goes on
        // past the day count.
        assertTrue(rows(approve).contains("Lê Thị Lan | Nhân viên - Phòng Kinh doanh | Số ngày nghỉ | 1 | "));
    }

    @Test
    public void aRequestNeedsEveryFieldAndAnEndNotBeforeItsStart() {
        Essdayoff_CreateAbsense form = open(absence(STAFF, STAFF_PW), R.id.tbCreateAbsense);
        form.findViewById(R.id.lnselectReason).performClick();
        pick("Nghỉ phép năm");
        type(form, R.id.txtQuantityDayoff, "1");
        pickPerson(form, R.id.lnselectManager, "Nguyễn Văn Minh");
        pickPerson(form, R.id.lnselectSubstitute, "Hoàng Thị Mai");
        // backing out of the picker keeps the person picked before
        select_contact picker = open(form, R.id.lnselectManager);
        picker.onBackPressed();
        returnTo(form, picker);
        assertEquals("Nguyễn Văn Minh", text(form, R.id.selectManager));
        // This first save is refused with the fill-everything toast, because neither date has been
        // picked yet.
        save(form);
        assertEquals("Yêu cầu nhập đầy đủ thông tin.", toast());
        form.findViewById(R.id.btnSelectFromDate).performClick();
        // The start is one day after the end, both in next year, so the save must be refused with
        // the from-after-to toast and the form must stay open.
        date(YEAR + 1, 1, 10);
        form.findViewById(R.id.btnSelectToDate).performClick();
        date(YEAR + 1, 1, 9);
        save(form);
        assertEquals("Thông tin <Từ ngày> không được lớn hơn <Đến ngày>.", toast());
        assertFalse(form.isFinishing());
        // The seeded request lies 7 days from the run day, in YEAR or YEAR + 1, so summing both
        // queries gives 1 on any run day, and that proves neither refused save stored anything.
        assertEquals(1, service().GetPendingAttendance(me(), YEAR).size() + service().GetPendingAttendance(me(), YEAR + 1).size());
    }

    @Test
    public void peopleToNotifyAreToggledAndBackingOutKeepsTheEarlierPicks() {
        Essdayoff_CreateAbsense form = open(absence(STAFF, STAFF_PW), R.id.tbCreateAbsense);
        SelectMultiContact people = open(form, R.id.lnconcernName);
        tap(people, "Phạm Quốc Bảo");
        tap(people, "Vũ Đức Anh");
        // A second tap on a person unmarks them, so after three taps only the second person
        // remains.
        tap(people, "Phạm Quốc Bảo");
        people.findViewById(R.id.btnSelect).performClick();
        returnTo(form, people);
        assertEquals("Vũ Đức Anh;", text(form, R.id.concernName));
        people = open(form, R.id.lnconcernName);
        tap(people, "Trần Thị Hạnh");
        // Backing out drops the mark just made, and the field keeps the one person chosen before.
        people.onBackPressed();
        returnTo(form, people);
        assertEquals("Vũ Đức Anh;", text(form, R.id.concernName));
        // The static selection list must still hold one entry, so the tap that was backed out did
        // not leak into it.
        assertEquals(1, HRMCommon.lstContact.size());
    }

    @Test
    public void myPendingRequestsRemindTheMarkedRowsApproverByMailOrText() {
        // Reports telephony as present on the shadow package manager before the screen opens, for
        // the SMS step below.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        Essdayoff_remider pending = open(absence(STAFF, STAFF_PW), R.id.tbRemindAbsense);
        // The seeded pending request starts 7 days from the run day, so the list is moved to the
        // year that day falls in.
        toYear(pending, yearIn(7));
        assertTrue(rows(pending), rows(pending).startsWith("Nguyễn Văn Minh | Số ngày nghỉ | 2 | Thời gian | "));
        pending.findViewById(R.id.btnEmail).performClick();
        assertEquals("Bạn phải chọn ít nhất một đơn.", toast());
        tap(pending, "Nguyễn Văn Minh");
        // Marking a row swaps the year bar for the action bar.
        assertTrue(shown(pending, R.id.lnAllow) && !shown(pending, R.id.lnYear));
        pending.findViewById(R.id.btnEmail).performClick();
        // The started intent wraps the mail intent in EXTRA_INTENT, as a chooser does, so the
        // recipients are read from the inner intent.
        Intent mail = awaitStarted(pending).getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] { "minh.nv@acme.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        pending.findViewById(R.id.btnSMS).performClick();
        // The SMS intent carries the numbers in its data URI, each one ending with a semicolon.
        assertEquals("0903 456 702;", awaitStarted(pending).getData().getSchemeSpecificPart());
        // unmarked again, the year bar is back; the year before has no pending request
        tap(pending, "Nguyễn Văn Minh");
        assertTrue(shown(pending, R.id.lnYear));
        pending.findViewById(R.id.btnBackYear).performClick();
        settled(pending);
        // An empty string means the previous year's list has no rows.
        assertEquals("", rows(pending));
    }

    @Test
    public void theApprovedOrRefusedPushOpensMyProcessedRequests() {
        login(STAFF, STAFF_PW);
        // ObjectType and alert are the extras the push carries; the assertions below show that
        // this ObjectType opens the processed-requests screen.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra("ObjectType", "13").putExtra("alert", "Đơn nghỉ của bạn không được duyệt");
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast, handled on the main looper, only records a service start; Robolectric
        // does not run started services, so the test builds that service from the recorded intent
        // and runs its start command itself.
        Robolectric.buildService(MISANotificationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted from the service's own work, so the test polls until one
        // appears.
        await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The saved intent of the content PendingIntent is the one a tap on the notification would
        // launch.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Essdayoff_Absensed.class.getName(), open.getComponent().getClassName());
        Essdayoff_Absensed done = settled(Robolectric.buildActivity(Essdayoff_Absensed.class, open).setup().get());
        // her requests of 30 and 50 days before the run day: this year's list, then last year's, holds them
        String shown = rows(done);
        done.findViewById(R.id.btnBackYear).performClick();
        settled(done);
        assertEquals(String.valueOf(YEAR - 1), text(done, R.id.tvYear));
        // Rows from both years are joined and split by line. Which year holds each request depends
        // on the run day, so the test checks the total of two, with the 30-day request first.
        String[] rows = (shown + rows(done)).split("\n");
        assertEquals(2, rows.length);
        assertTrue(rows[0], rows[0].startsWith("Nguyễn Văn Minh | Đã duyệt | Số ngày nghỉ | 1 | ") && rows[0].endsWith("Nghỉ phép năm | Diễn giải | Đi khám sức khỏe"));
        assertTrue(rows[1], rows[1].startsWith("Nguyễn Văn Minh | Không duyệt | Số ngày nghỉ | 2 | ") && rows[1].endsWith("Nghỉ không lương | Diễn giải | Đi du lịch"));
    }
}
