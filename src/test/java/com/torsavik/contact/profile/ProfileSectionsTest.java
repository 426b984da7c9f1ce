/*
 * Checks each section of a colleague's profile as an HR user. Every test reaches the hub through
 * hub, which logs in, taps the colleague's directory row and opens the card's profile row. It then
 * opens one section by its row id and compares the joined field texts or list rows with the seeded
 * values. Detail screens are reached with openRow, which taps a list position, so the positions
 * used depend on the seeded order of rows. One test first writes certificates through the service
 * controller, before the hub is opened, so the list loads them.
 */
package com.torsavik.contact.profile;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.contact.Contact_Info_Activity;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.HRMServiceController;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J7 the profile hub and J7a-g its sections, each showing the colleague chosen in the directory (HR looking at the sales manager). */
public class ProfileSectionsTest extends ProfileTestSupport {
    /**
     * The directory row tapped in most tests; every expected value below is this colleague's
     * seeded data.
     */
    private static final String MINH = "Nguyễn Văn Minh";

    @Test
    public void theCardOpensTheHubWithEverySectionAndBackCloses() throws Exception {
        MainProfileActivity hub = hub(HR, HR_PW, MINH);
        // shown joins every text in the hub's window, so this fixes both the set and the order of
        // section rows. Adding, renaming or moving a row changes it.
        assertEquals("Hồ sơ nhân viên | Thông tin chung | Trình độ | Chứng chỉ | Kinh nghiệm | Gia đình | Quá trình công tác | Lịch sử lương", shown(hub));
        hub.findViewById(R.id.btnBack).performClick();
        // Back closes the hub itself rather than starting another screen, so isFinishing is the
        // check.
        assertTrue(hub.isFinishing());
    }

    @Test
    public void generalInfo() throws Exception {
        GeneralInfoActivity info = open(hub(HR, HR_PW, MINH), R.id.tbGeneral);
        // Dates show as day-month-year, and the texts are joined with " | " in the order the ids
        // are given.
        assertEquals("Nam | Đã kết hôn | 03-09-1982 | Bắc Ninh | 027082002302 | 15-03-2021",
                text(info, R.id.Gender, R.id.MaritalStatus, R.id.BirthDate, R.id.HomeLand, R.id.IdentifyNumber, R.id.IdentifyNumberIssuedDate));
        // a gender not known (-1) is left blank, the rest still shows
        info = open(hub(HR, HR_PW, "Trịnh Minh Khoa"), R.id.tbGeneral);
        // Only the gender field is expected empty; the following assertion checks that other
        // fields of the same screen still filled in.
        assertEquals("", text(info, R.id.Gender));
        assertEquals("Độc thân | 30-07-2003 | 001203011211", text(info, R.id.MaritalStatus, R.id.BirthDate, R.id.IdentifyNumber));
    }

    @Test
    public void educationAndItsDetail() throws Exception {
        EducationActivity edu = open(hub(HR, HR_PW, MINH), R.id.tbDegree);
        // rows gives one entry per adapter row with that row's texts joined. Here there are two
        // rows, so position 1 below is the second degree.
        assertEquals("[Marketing | Đại học | Đại học Kinh tế Quốc dân, Quản trị kinh doanh | Sau đại học | Đại học Kinh tế Quốc dân]", rows(edu.findViewById(R.id.lvData)).toString());
        // Position 1 is the second row, and its detail shows that degree's major, faculty, award
        // date and degree.
        EducationDetailActivity detail = openRow(edu, 1);
        assertEquals("Quản trị kinh doanh | Viện Quản trị kinh doanh | 15-12-2011 | Thạc sĩ",
                text(detail, R.id.EducationMajor, R.id.EducationFaculty, R.id.AwardedDate, R.id.EducationDegree));
    }

    @Test
    public void certificatesAndTheirDetail() throws Exception {
        CertificateActivity certificates = open(hub(HR, HR_PW, MINH), R.id.tbCertificate);
        assertEquals("[PMP | 01-09-2018]", rows(certificates.findViewById(R.id.lvData)).toString());
        CertificationDetailActivity detail = openRow(certificates, 0);
        assertEquals("PMP | Chứng chỉ quản lý dự án | Xuất sắc | C | 01-09-2027",
                text(detail, R.id.CertificateName, R.id.CertificateType, R.id.CertificateLevel, R.id.Level, R.id.ExpirationDate));
    }

    @Test
    public void aCertificateScrolledIntoViewShowsNoStartDateOfTheRowItShowedBefore() throws Exception {
        // The card is kept rather than the hub, so the employee id it was started with can be read
        // from its EMPID extra.
        Contact_Info_Activity card = card(HR, HR_PW, MINH);
        // more certificates than the screen holds, entered in his self-service, the last without a start date
        HRMServiceController service = new HRMServiceController(HRMCache.getSingleton());
        // Eight certificates with start dates in 2011 to 2018 are written as key=value pairs
        // joined by "|" and Base64-encoded, the form the service call is given here.
        for (int i = 1; i <= 8; i++)
            service.InsertEmployeeCertificate(card.getIntent().getStringExtra("EMPID"), HRMCommon.EncodeBase64("CertificateName=Khóa học " + i + "|StartDate=201" + i + "-1-1"));
        // The ninth has no StartDate at all, so its row must show no date, rather than one left in
        // a reused row view.
        service.InsertEmployeeCertificate(card.getIntent().getStringExtra("EMPID"), HRMCommon.EncodeBase64("CertificateName=Khóa học 9"));
        // The profile opens from the card only after the inserts, so the certificate list loads
        // all nine; the last row shown must hold just the name.
        assertEquals("Khóa học 9", lastRowShown(open(open(card, R.id.tbViewProfile), R.id.tbCertificate)));
    }

    @Test
    public void experience() throws Exception {
        ExperienceActivity experience = open(hub(HR, HR_PW, MINH), R.id.tbExperience);
        assertEquals("[Nhân viên kinh doanh | Công ty TNHH Thương mại Sao Mai | Từ 2004 - 2013]", rows(experience.findViewById(R.id.lvData)).toString());
    }

    @Test
    public void familyAndAMembersDetail() throws Exception {
        FamilyActivity family = open(hub(HR, HR_PW, MINH), R.id.tbFamily);
        assertEquals("[Phạm Thị Thu | Vợ | 1985, Nguyễn Gia Huy | Con | 2014]", rows(family.findViewById(R.id.lvData)).toString());
        FamilyDetailActivity detail = openRow(family, 0);
        assertEquals("Phạm Thị Thu | Vợ | Giáo viên | 20-06-1985", text(detail, R.id.FullName, R.id.RelationshipName, R.id.Career, R.id.Birthdate));
    }

    @Test
    public void promotions() throws Exception {
        PromotionActivity promotions = open(hub(HR, HR_PW, MINH), R.id.tbPromotion);
        assertEquals("[Nhân viên kinh doanh | Phòng Kinh doanh | 15-05-2013, Trưởng phòng Kinh doanh | Phòng Kinh doanh | 01-01-2016]",
                rows(promotions.findViewById(R.id.lvData)).toString());
    }

    @Test
    public void salaryHistory() throws Exception {
        HistorySalaryActivity salary = open(hub(HR, HR_PW, MINH), R.id.tbSalary);
        // Amounts show with comma grouping and the Đ suffix; rows are in the seeded order.
        assertEquals("[01-01-2016 | 18,000,000Đ, 01-07-2022 | 25,000,000Đ]", rows(salary.findViewById(R.id.lvData)).toString());
    }
}
