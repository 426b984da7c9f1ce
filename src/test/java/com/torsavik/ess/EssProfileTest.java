/*
 * Edits the signed-in staff member's own profile sections through the self-service screens, then
 * reads back through HRMServiceController what the server stored. Each form follows the same
 * order: tap Edit to enter edit mode, type or pick values, then tap the same button again to save.
 * save waits with settled before the toast or the server is read. Required fields are emptied
 * first so their validation toasts are checked. List screens are checked again after returnTo has
 * handed the child screen's result back.
 */
package com.torsavik.ess;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.EmployeeCertificate;
import com.torsavik.model.EmployeeEsscontact;
import com.torsavik.model.EmployeeEssemergency;
import com.torsavik.model.EmployeeRelationship;
import java.util.ArrayList;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3-J9: own contact info, addresses, emergency contact, family and certificates, with their checks. */
public class EssProfileTest extends EssTestSupport {

    private EssProfileActivity profile() {
        // Each test starts from a fresh staff login and opens the profile menu, which loads the
        // self-update rights into the cache.
        return open(ess(STAFF, STAFF_PW), R.id.tbUpdateProfile);
    }

    /** Taps Save (the Edit button in edit mode) and waits for the save. */
    private static void save(android.app.Activity form, int button) {
        form.findViewById(button).performClick();
        // Without the wait, the toast and the server would still show the state from before the
        // save.
        settled(form);
    }

    @Test
    public void ownContactInfoEditsTheFieldsTheRightsAllowAndSavesThem() {
        EssProfileActivity profile = profile();
        // the personal e-mail may not be changed, the other e-mail may
        HRMCache c = HRMCache.getSingleton();
        // Rewrites the cached rights as text, turning off only ESS_PersonalEmail's isAllowUpdate.
        // The replace needs the exact JSON spelling, so different spacing or key order would leave
        // the right as it was.
        c.putString("KeyPermission", c.getString("KeyPermission").replace("ESS_PersonalEmail\",\"isAllowUpdate\":true", "ESS_PersonalEmail\",\"isAllowUpdate\":false"));
        // The contact screen is opened after the change so it reads the altered rights.
        Ess_Pro_ContactInfo info = open(profile, R.id.tbContactIfo);
        assertEquals("0976 123 803", text(info, R.id.Mobile));
        info.findViewById(R.id.btnEdit).performClick();
        // Only fields whose right allows an update get an editor: Mobile and OtherEmail show,
        // while OfficeTel and Email stay hidden.
        assertTrue(shown(info, R.id.EMobile) && shown(info, R.id.EOtherEmail));
        assertFalse(shown(info, R.id.EOfficeTel) || shown(info, R.id.EEmail));
        type(info, R.id.EMobile, "0999 000 111");
        type(info, R.id.EOtherEmail, "lan.khac@mail.example");
        // In edit mode the Edit button is the save button.
        save(info, R.id.btnEdit);
        assertEquals("Cập nhật thành công.", toast());
        EmployeeEsscontact stored = service().getEmployeeESSContact(me());
        assertEquals("0999 000 111", stored.getMobile());
        assertEquals("lan.khac@mail.example", stored.getOtherEmail());
        // The personal e-mail keeps its seeded value because its field was never editable.
        assertEquals("lanle95@mail.example", stored.getEmail());
    }

    @Test
    public void addressesEditTheTemporaryOneOnly() {
        Ess_Pro_Address address = open(profile(), R.id.tbAddress);
        assertEquals("Thanh Hóa", text(address, R.id.NativeProvince));
        address.findViewById(R.id.btnEdit).performClick();
        // The native address has no editor; only the temporary address is typed and stored.
        assertFalse(shown(address, R.id.ENativeAddress));
        type(address, R.id.ETemporaryAddress, "99 Trần Duy Hưng");
        save(address, R.id.btnEdit);
        assertEquals("99 Trần Duy Hưng", service().getEmployeeESSAddress(me()).getTemporaryAddress());
    }

    @Test
    public void theEmergencyContactNeedsANameAndTakesARelationshipFromTheList() {
        Ess_Pro_Emergency emergency = open(profile(), R.id.tbEmergency);
        assertEquals("Lê Văn Tâm", text(emergency, R.id.EmergencyContactName));
        emergency.findViewById(R.id.btnEdit).performClick();
        // A single space counts as empty, so the next Edit tap is refused with the name-required
        // toast.
        type(emergency, R.id.EEmergencyContactName, " ");
        emergency.findViewById(R.id.btnEdit).performClick();
        assertEquals("Thông tin <Họ và tên> không được để trống.", toast());
        type(emergency, R.id.EEmergencyContactName, "Nguyễn Thị Hoa");
        // The relationship opens a pick list rather than taking typed text; pick chooses the row
        // by its exact text.
        emergency.findViewById(R.id.EEmergencyRelationshipName).performClick();
        pick("Mẹ");
        save(emergency, R.id.btnEdit);
        EmployeeEssemergency stored = service().getEmployeeESSEmergency(me());
        assertEquals("Nguyễn Thị Hoa", stored.getEmergencyContactName());
        assertEquals("Mẹ", stored.getEmergencyRelationshipName());
    }

    @Test
    public void aFamilyMemberIsEditedAndTheListReloads() {
        Ess_Pro_Family family = open(profile(), R.id.tbFamily);
        // Rows show name, relationship and birth year in the seeded order, and row 0 is the one
        // edited below.
        assertEquals("Lê Văn Tâm | Bố | 1965\nNguyễn Thị Hoa | Mẹ | 1968\n", rows(family));
        // open runs the given tap and returns the screen that tap started.
        Ess_Pro_FamilyDetail detail = open(family, () -> item(family, R.id.lvData, 0));
        assertEquals("10-01-1965", text(detail, R.id.Birthdate));
        detail.findViewById(R.id.btnEdit).performClick();
        // Required fields are emptied one at a time: the name first, then the relationship. The
        // name is typed back before the second check, so that check reaches the relationship rule.
        type(detail, R.id.EFullName, "");
        detail.findViewById(R.id.btnEdit).performClick();
        assertEquals("Thông tin <Họ và tên> không được để trống.", toast());
        type(detail, R.id.EFullName, "Lê Văn Tâm");
        type(detail, R.id.ERelationshipName, "");
        detail.findViewById(R.id.btnEdit).performClick();
        assertEquals("Thông tin <Quan hệ> không được để trống.", toast());
        // After being emptied, the relationship is set again through the pick list.
        detail.findViewById(R.id.ERelationshipName).performClick();
        pick("Bố");
        type(detail, R.id.ECareer, "Hưu trí");
        detail.findViewById(R.id.EBirthdate).performClick();
        // Months count from 1 here, so this is 3 February 1966.
        date(1966, 2, 3);
        save(detail, R.id.btnEdit);
        assertEquals("Cập nhật thành công.", toast());
        // The service returns the edited member first, matching row 0.
        EmployeeRelationship father = (EmployeeRelationship) service().getEmployeeRelationship(me()).get(0);
        assertEquals("Hưu trí", father.getCareer());
        // Only the date part is compared, as the prefix of the stored value's text.
        assertTrue(father.getBirthdate().toString().startsWith("1966-02-03"));
        detail.onBackPressed();
        // Back leaves result code 1, and after returnTo the list shows the new birth year.
        assertEquals(1, shadowOf(detail).getResultCode());
        returnTo(family, detail);
        assertTrue(rows(family).startsWith("Lê Văn Tâm | Bố | 1966"));
    }

    @Test
    public void aFamilyMemberIsAddedWithANameAndARelationship() {
        Ess_Pro_Family family = open(profile(), R.id.tbFamily);
        Ess_Pro_FamilyInsert insert = open(family, R.id.btnAdd);
        // With an empty form the name toast comes first; once a name is typed, the relationship
        // toast follows. The checks depend on that order.
        insert.findViewById(R.id.btnSave).performClick();
        assertEquals("Thông tin <Họ và tên> không được để trống.", toast());
        type(insert, R.id.EFullName, "Lê Văn Nam");
        insert.findViewById(R.id.btnSave).performClick();
        assertEquals("Thông tin <Quan hệ> không được để trống.", toast());
        insert.findViewById(R.id.ERelationshipName).performClick();
        pick("Anh/Chị/Em");
        type(insert, R.id.ECareer, "Sinh viên");
        insert.findViewById(R.id.EBirthdate).performClick();
        date(2001, 9, 5);
        save(insert, R.id.btnSave);
        assertEquals("Thêm thành công.", toast());
        // A successful add closes the insert screen by itself.
        assertTrue(insert.isFinishing());
        ArrayList<Object> members = service().getEmployeeRelationship(me());
        // The new member is third, after the two seeded ones.
        EmployeeRelationship added = (EmployeeRelationship) members.get(2);
        assertEquals("Lê Văn Nam | Anh/Chị/Em | Sinh viên", added.getFullName() + " | " + added.getRelationshipName() + " | " + added.getCareer());
        assertTrue(added.getBirthdate().toString().startsWith("2001-09-05"));
        returnTo(family, insert);
        assertTrue(rows(family).endsWith("Lê Văn Nam | Anh/Chị/Em | 2001\n"));
    }

    @Test
    public void aRowScrolledIntoViewShowsNoDateOfTheRowItShowedBefore() {
        EssProfileActivity profile = profile();
        // more family members and certificates than the screen holds, the last without a birthdate or start date
        for (int i = 1; i <= 8; i++) {
            // Eight members and eight certificates, dated 2011 to 2018, fill more rows than the
            // screen holds, so row views are reused when scrolling.
            service().insertEmployeeRelationship(me(), HRMCommon.EncodeBase64("FullName=Cháu " + i + "|RelationshipName=Cháu|Birthdate=201" + i + "-1-1"));
            service().InsertEmployeeCertificate(me(), HRMCommon.EncodeBase64("CertificateName=Khóa học " + i + "|StartDate=201" + i + "-1-1"));
        }
        // The ninth of each has no date at all, and its row must not show a date left over from a
        // reused view.
        service().insertEmployeeRelationship(me(), HRMCommon.EncodeBase64("FullName=Cháu 9|RelationshipName=Cháu"));
        service().InsertEmployeeCertificate(me(), HRMCommon.EncodeBase64("CertificateName=Khóa học 9"));
        Ess_Pro_Family family = open(profile, R.id.tbFamily);
        // The last row must hold only the name and relationship, with no year.
        assertEquals("Cháu 9 | Cháu", lastRowShown(family));
        // Back returns to the profile menu, from which the certificate list is opened.
        family.onBackPressed();
        Ess_Pro_Certification list = open(profile, R.id.tbCertification);
        assertEquals("Khóa học 9", lastRowShown(list));
    }

    @Test
    public void aCertificateIsEditedWithANameAndAType() {
        Ess_Pro_Certification list = open(profile(), R.id.tbCertification);
        // Certificate rows show the name and start date, in this seeded order.
        assertEquals("TOEIC 750 | 10-03-2024\nTin học văn phòng MOS | 01-12-2018\n", rows(list));
        Ess_Pro_CertificationDetail detail = open(list, () -> item(list, R.id.lvData, 0));
        detail.findViewById(R.id.btnEdit).performClick();
        type(detail, R.id.ECertificateName, "");
        detail.findViewById(R.id.btnEdit).performClick();
        // The certificate name is checked before the type, so the type is emptied only after the
        // name is typed back.
        assertEquals("Thông tin <Tên chứng chỉ> không được để trống.", toast());
        type(detail, R.id.ECertificateName, "TOEIC 850");
        type(detail, R.id.ECertificateType, "");
        detail.findViewById(R.id.btnEdit).performClick();
        assertEquals("Thông tin <Nhóm chứng chỉ> không được để trống.", toast());
        // After being emptied, the type is picked again from its list.
        detail.findViewById(R.id.ECertificateType).performClick();
        pick("Chứng chỉ ngoại ngữ");
        detail.findViewById(R.id.EStartDate).performClick();
        date(2025, 4, 1);
        save(detail, R.id.btnEdit);
        // Index 0 is still the edited certificate after the change.
        EmployeeCertificate toeic = (EmployeeCertificate) service().getEmployeeCertificate(me()).get(0);
        assertEquals("TOEIC 850 | Chứng chỉ ngoại ngữ", toeic.getCertificateName() + " | " + toeic.getCertificateType());
        assertTrue(toeic.getStartDate().toString().startsWith("2025-04-01"));
        detail.onBackPressed();
        returnTo(list, detail);
        // The reloaded list shows the new name with the new start date as day-month-year.
        assertTrue(rows(list).startsWith("TOEIC 850 | 01-04-2025"));
    }

    @Test
    public void aCertificateIsAdded() {
        Ess_Pro_Certification list = open(profile(), R.id.tbCertification);
        Ess_Pro_CertificationInsert insert = open(list, R.id.btnAdd);
        // Only name, type, level and start date are filled, and the add succeeds with just these.
        type(insert, R.id.ECertificateName, "IELTS 7.0");
        insert.findViewById(R.id.ECertificateType).performClick();
        pick("Chứng chỉ ngoại ngữ");
        insert.findViewById(R.id.ELevel).performClick();
        pick("B");
        insert.findViewById(R.id.EStartDate).performClick();
        date(2025, 6, 15);
        save(insert, R.id.btnSave);
        assertTrue(insert.isFinishing());
        // Index 2 puts the new certificate after the two seeded ones.
        EmployeeCertificate ielts = (EmployeeCertificate) service().getEmployeeCertificate(me()).get(2);
        assertEquals("IELTS 7.0 | Chứng chỉ ngoại ngữ | B", ielts.getCertificateName() + " | " + ielts.getCertificateType() + " | " + ielts.getLevel());
        returnTo(list, insert);
        assertTrue(rows(list).endsWith("IELTS 7.0 | 15-06-2025\n"));
    }
}
