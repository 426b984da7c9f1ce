/*
 * Keeps a prebuilt SQLite file, copied from the app's assets to a fixed path, and reads and writes
 * the employee directory, organization units, SMS templates and several lookup tables in it. The
 * data methods share one pattern: openDataBase assigns a new read-write handle to the hrmDataBase
 * field, the method runs its inserts or query, and close in a finally block releases that handle.
 * Because the handle lives in one field, calls are expected to run one at a time.
 * isCreatedDatabase has to run first so the file exists. deleteDatabase saves the current SMS
 * templates in lstSmsTemplates so that a later isCreatedDatabase can put them back into the fresh
 * copy.
 */
package com.torsavik.model;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.torsavik.common.HRMCommon;
import com.torsavik.framework.MISALogManager;
import com.torsavik.main.HRMApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.core4j.Enumerable;
import org.joda.time.LocalDateTime;
import org.odata4j.core.Guid;

/**
 * Subclasses SQLiteOpenHelper mainly for the version check and the close hook. The schema never
 * comes from onCreate; it comes from the asset file copied by copyDataBase.
 */
public class HRMDataController extends SQLiteOpenHelper
{
    
	/**
	 * Used three ways: as the asset file name, as the file name under DB_PATH, and as the helper's
	 * database name. All three must match for the copy, the existence check and the version check
	 * to refer to the same file.
	 */
	private static String DB_NAME = "misahrm";


    @SuppressLint("SdCardPath")
    public static String DB_PATH = "/data/data/com.torsavik/databases/";
    /**
     * Column names of the OrganizationUnit table, shared by insertOrgUnit and the two org-unit
     * queries.
     */
    public static final String col_orgUnitCode = "organizationUnitCode";
    public static final String col_orgUnitName = "organizationUnitName";
    public static final String col_misaCode = "misaCode";
    public static final String col_orgUnitMapPath = "organizationUnitMapPath";
    public static final String col_orgUnitID = "organizationUnitID";
    /**
     * Alias given to the org unit code in queries, so cursors over OrganizationUnit expose that
     * code under "_id".
     */
    public static final String col_id = "_id";
	/**
	 * Table names, passed straight to insert, query and delete.
	 */
	public static final String tbl_SMSTemplate = "SMSTemplate";
    public static final String tbl_RelationShip = "RelationShip";
    public static final String tbl_ExpenseItem = "ExpenseItem";
    public static final String tbl_CertificateType = "CertificateType";
    public static final String tbl_AttendanceType = "AttendanceType";
    public static final String tbl_PickList = "PickList";
    public static final String tbl_organization_unit = "OrganizationUnit";
    public static final String tbl_employee = "Employee";
    
    /**
     * Employee columns that are copied by name. insertContact reads each one with
     * HRMCommon.getProperty, and getEmployeeInfo_ByID writes each one back with
     * HRMCommon.setProperty. A new entry therefore needs both a table column and an Employee
     * property of the same name. Order does not matter, because reads look columns up by name.
     */
    public static final String[] emCols = {
            "EmployeeID",
            "EmployeeCode",
            "Gender",
            "FirstName",
            "LastName",
            "FullName",
            "JobPositionName",
            "OrganizationUnitName",
            "OrganizationUnitCode",
            "MISACode",
            "OrganizationUnitMapPath",
            "JobTitle",
            "OfficeTel",
            "OfficeEmail",
            "BirthDate",
            "ModifiedDate",
            "HireDate",
            "ReceiveDate",
            "HomeTel",
            "Mobile",
            "Email",
            "TemporaryAddress",
            "YahooID",
            "SkypeID",
            "GTalkID",
            "MSNID",
            "EmergencyContactName",
            "EmergencyRelationshipName",
            "EmergencyContactMobile",
            "EmergencyContactTel",
            "MaritalStatus",
            "HomeLand",
            "EmployeeHeight",
            "EmployeeWeight",
            "HealthStatus",
            "HealthNote",
            "Ailment",
            "IsDisabled",
            "BloodType"
    };
    
    /**
     * Shared handle: overwritten by every openDataBase call and closed by close. insertContact and
     * insertOrgUnit rely on it already being open.
     */
    private SQLiteDatabase hrmDataBase;
    private final Context mContext;
    /**
     * Null until deleteDatabase fills it with the templates read before the file is removed.
     * isCreatedDatabase reads it after copying a fresh file.
     */
    ArrayList<Object> lstSmsTemplates;
    
    /**
     * Passes version 10 to the helper. When the stored version is lower, the helper runs onUpgrade
     * the first time it opens its own database, for example from getReadableDatabase in
     * isCreatedDatabase.
     */
    public HRMDataController()
    {
        super(HRMApplication.getHRMApplicationContext(), DB_NAME, null, 10);
        this.mContext = HRMApplication.getHRMApplicationContext();
    }
    
    /**
     * Returns true when the database file already exists. If it does not, the method opens the
     * helper's database, copies the asset over the file, reinserts any saved templates, and
     * returns false. A failure while copying or restoring is logged and becomes an Error.
     */
    public boolean isCreatedDatabase() throws IOException
    {
        boolean dbExist = true;
        dbExist = checkExistDataBase();
        if (!dbExist) {
            // Opening through the helper before copying lets SQLiteOpenHelper create the database
            // file and its directory. copyDataBase then writes over that file at DB_PATH.
            this.getReadableDatabase();
            try {
                copyDataBase();
                dbExist = false;
    
                // Restores templates saved by a previous deleteDatabase. Each insertSMSTemplate
                // call opens and closes the database on its own.
                if(lstSmsTemplates != null && lstSmsTemplates.size() > 0){
                    for (Object tem : lstSmsTemplates) {
                        insertSMSTemplate((SMSTemplateMobile) tem);
                    }
                }
            } catch (Exception e) {
                // The two anonymous classes give the enclosing class and method names, so the log
                // tag reads "HRMDataController.isCreatedDatabase".
                MISALogManager.writeLog(new Object() {}.getClass().getEnclosingClass().getSimpleName() + "." + new Object() {}.getClass().getEnclosingMethod().getName(), e);
                // Error is not a subclass of Exception, so callers that catch only Exception will
                // not intercept it.
                throw new Error("Error copying database");
            }
        }
        return dbExist;
    }
    
    /**
     * Loads org units and then employees inside one transaction. It commits only when both insert
     * loops report success, so a single failed row rolls back everything. If the org unit insert
     * fails, employees are never attempted and false is returned. Exceptions propagate after the
     * finally block has ended the transaction and closed the handle.
     */
    public boolean initData(Enumerable<OrganizationUnit> orgUnits, Enumerable<Employee> employees) throws Exception
    {
        boolean result = false;
        try {
            openDataBase();
            hrmDataBase.beginTransaction();
            if (insertOrgUnit(orgUnits)) {
                if ((result = insertContact(employees))) {
                    hrmDataBase.setTransactionSuccessful();
                }
            }
        } catch (Exception e) {
            throw e;
        } finally {
            // Ending a transaction without setTransactionSuccessful rolls it back. The check
            // covers the case where openDataBase threw and the field is null or holds an already
            // closed handle.
            if (hrmDataBase != null && hrmDataBase.isOpen())
                hrmDataBase.endTransaction();
            close();
        }
        return result;
    }
    
    /**
     * A delete with a null where clause removes every row and returns how many were removed. That
     * count is returned; on an exception the trace is printed and 0 is returned.
     */
    public int deleteData_From_Table(String tbName)
    {
        int result = 0;
        try {
            openDataBase();
            hrmDataBase.beginTransaction();
            result = hrmDataBase.delete(tbName, null, null);
            if (result >= 0) {
                hrmDataBase.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (hrmDataBase != null && hrmDataBase.isOpen())
                hrmDataBase.endTransaction();
            close();
        }
        return result;
    }
    
    /**
     * Inserts each relationship with no transaction, so each row commits on its own. A row whose
     * insert returns -1 makes the result false, but the loop goes on and rows already written
     * stay. An exception, such as a null ID, stops the loop and returns false.
     */
    public boolean insertRelationShip(Enumerable<Relationship> lstcon)
    {
        Boolean rsbln = true;
        try {
            openDataBase();
            for (Relationship con : lstcon) {
                ContentValues values = new ContentValues();
                values.put("RelationshipID", con.getRelationshipID().toString());
                values.put("RelationshipName", con.getRelationshipName());
                if (hrmDataBase.insert(tbl_RelationShip, null, values) == -1) {
                    rsbln = false;
                }
            }
        } catch (Exception e) {
            rsbln = false;
        } finally {
            close();
        }
        return rsbln;
    }
    
    /**
     * Same contract as insertRelationShip, for expense items: each row commits on its own, a
     * failed insert only sets the result to false, and an exception ends the loop.
     */
    public boolean insertExpenseItem(Enumerable<ExpenseItem> lstItem)
    {
        Boolean rsbln = true;
        try {
            openDataBase();
            for (ExpenseItem con : lstItem) {
                ContentValues values = new ContentValues();
                values.put("ExpenseItemID", con.getExpenseItemID().toString());
                values.put("ExpenseItemName", con.getExpenseItemName());
                if (hrmDataBase.insert(tbl_ExpenseItem, null, values) == -1) {
                    rsbln = false;
                }
            }
        } catch (Exception e) {
            rsbln = false;
        } finally {
            close();
        }
        return rsbln;
    }
    
    /**
     * Looks up an item name by its ID string. It returns "" when no row matches or on any error;
     * if several rows match, only the first is read.
     */
    public String getExpenseItemByID(String strID)
    {
        String strName = "";
        
        try {
            openDataBase();
            
            String[] columns = new String[]{"ExpenseItemName"};
            String selection = "ExpenseItemID=?";
            Cursor cursor = hrmDataBase.query(tbl_ExpenseItem, columns, selection, new String[]{strID}, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                strName = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return strName;
    }
    
    /**
     * Same per-row, non-transactional contract as insertRelationShip, for certificate types.
     */
    public boolean insertCertificateType(Enumerable<CertificateType> lstcon)
    {
        Boolean rsbln = true;
        try {
            openDataBase();
            for (CertificateType con : lstcon) {
                ContentValues values = new ContentValues();
                values.put("CertificateTypeID", con.getCertificateTypeID().toString());
                values.put("CertificateTypeName", con.getCertificateTypeName());
                if (hrmDataBase.insert(tbl_CertificateType, null, values) == -1) {
                    rsbln = false;
                }
            }
        } catch (Exception e) {
            rsbln = false;
        } finally {
            close();
        }
        return rsbln;
    }
    
    /**
     * The pick list ID is stored exactly as the getter returns it, not converted to a string like
     * the GUID-keyed tables. getPickList reads it back with getInt.
     */
    public boolean insertPickList(Enumerable<PickListMobile> lstcon)
    {
        Boolean rsbln = true;
        try {
            openDataBase();
            for (PickListMobile con : lstcon) {
                ContentValues values = new ContentValues();
                values.put("PickListID", con.getPickListID());
                values.put("PickListType", con.getPickListType());
                values.put("PickListValue", con.getPickListValue());
                if (hrmDataBase.insert(tbl_PickList, null, values) == -1) {
                    rsbln = false;
                }
            }
        } catch (Exception e) {
            rsbln = false;
        } finally {
            close();
        }
        return rsbln;
    }
    
    /**
     * Returns pick list entries of one type, ordered by value. It queries all columns and reads
     * positions 0 to 2, so it depends on the table's column order being ID, type, value.
     */
    public ArrayList<Object> getPickList(String type)
    {
        ArrayList<Object> rls = new ArrayList<Object>();
        try {
            openDataBase();
            Cursor cursor = hrmDataBase.query(tbl_PickList, null, "PickListType=?", new String[]{type}, null, null, "PickListValue ASC");
            PickListMobile rl;
            while (cursor.moveToNext()) {
                rl = new PickListMobile();
                rl.setPickListID(cursor.getInt(0));
                rl.setPickListType(cursor.getString(1));
                rl.setPickListValue(cursor.getString(2));
                rls.add(rl);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return rls;
    }
    
    /**
     * Writes the Title and Content columns, the same columns as the SMSTemplate overload and
     * getOLDSMSTemplateVer25. The SMSTemplateMobile overload uses different column names.
     */
    public boolean insertSMSTemplate(String title, String content)
    {
        Boolean rsbln = true;
        try {
            openDataBase();
            ContentValues values = new ContentValues();
            values.put("Title", title);
            values.put("Content", content);
            long rs = hrmDataBase.insert(tbl_SMSTemplate, null, values);
            close();
            if (rs == -1) {
                rsbln = false;
            }
        } catch (Exception e) {
            rsbln = false;
        } finally {
            close();
        }
        return rsbln;
    }
    
    /**
     * Writes only the fields that are not null, so omitted columns take whatever the table gives
     * them. isCreatedDatabase uses this overload to restore saved templates. Exceptions are shown
     * through HRMCommon.showException and return false.
     */
    public boolean insertSMSTemplate(SMSTemplateMobile tem)
    {
        Boolean rsbln = true;
        try {
            openDataBase();
            ContentValues values = new ContentValues();
            if (tem.getSMSTemplateID() != null)
                values.put("SMSTemplateID", tem.getSMSTemplateID().toString());
            if (tem.getSMSTemplateName() != null)
                values.put("SMSTemplateName", tem.getSMSTemplateName());
            if (tem.getSMSContent() != null)
                values.put("SMSContent", tem.getSMSContent());
            if (tem.getUserID() != null)
                values.put("UserID", tem.getUserID().toString());
            long rs = hrmDataBase.insert(tbl_SMSTemplate, null, values);
            close();
            if (rs == -1) {
                rsbln = false;
            }
        } catch (Exception e) {
        	HRMCommon.showException(e);
            rsbln = false;
        } finally {
            close();
        }
        return rsbln;
    }
    
    public boolean insertSMSTemplate(SMSTemplate tem)
    {
        Boolean rsbln = true;
        try {
            openDataBase();
            ContentValues values = new ContentValues();
            values.put("Title", tem.getTitle());
            values.put("Content", tem.getContent());
            long rs = hrmDataBase.insert(tbl_SMSTemplate, null, values);
            close();
            if (rs == -1) {
                rsbln = false;
            }
        } catch (Exception e) {
            rsbln = false;
        } finally {
            close();
        }
        return rsbln;
    }
    
    /**
     * Deletes by template ID. delete returns the number of rows removed, so an ID that matches
     * nothing still gives true. Only an exception gives false.
     */
    public boolean deleteSMSTemplate(String id)
    {
        Boolean rsbln = true;
        
        try {
            openDataBase();
            if (hrmDataBase.delete(tbl_SMSTemplate, "SMSTemplateID = ?", new String[]{String.valueOf(id)}) == -1) {
                rsbln = false;
            }
        } catch (Exception e) {
            rsbln = false;
			e.printStackTrace();
        } finally {
            close();
        }
        
        return rsbln;
    }
    
    /**
     * Updates name, content and user ID by template ID, leaving a column unchanged when its field
     * is null. update returns the matched row count, so zero matches still gives true. A null
     * template ID throws inside the try and returns false, as does the case where all three fields
     * are null, because SQLiteDatabase.update rejects empty values.
     */
    public boolean updateSMSTemplate(SMSTemplateMobile tem)
    {
        Boolean rsbln = true;
        
        try {
            openDataBase();
            ContentValues values = new ContentValues();
            if (tem.getSMSTemplateName() != null)
                values.put("SMSTemplateName", tem.getSMSTemplateName());
            if (tem.getSMSContent() != null)
                values.put("SMSContent", tem.getSMSContent());
            if (tem.getUserID() != null)
                values.put("UserID", tem.getUserID().toString());
            if (hrmDataBase.update(tbl_SMSTemplate, values, "SMSTemplateID = ?", new String[]{tem.getSMSTemplateID().toString()}) == -1) {
                rsbln = false;
            }
        } catch (Exception e) {
            rsbln = false;
            HRMCommon.showException(e);
        } finally {
            close();
        }
        
        return rsbln;
    }
    
    /**
     * Reads every template ordered by name, taking columns by position: ID, name, content, then
     * user ID. A null user ID is left unset. If a stored ID is not a valid GUID string, the
     * exception stops the loop and the rows read so far are returned.
     */
    public ArrayList<Object> getSMSTemplate()
    {
        ArrayList<Object> rls = new ArrayList<Object>();
        try {
            openDataBase();
            Cursor cursor = hrmDataBase.query(tbl_SMSTemplate, null, null, null, null, null, "SMSTemplateName ASC");
            SMSTemplateMobile template;
            while (cursor.moveToNext()) {
                template = new SMSTemplateMobile();
                template.setSMSTemplateID(Guid.fromString(cursor.getString(0)));
                template.setSMSTemplateName(cursor.getString(1));
                template.setSMSContent(cursor.getString(2));
                if(cursor.getString(3) != null){
                    template.setUserID(Guid.fromString(cursor.getString(3)));
                }
                rls.add(template);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return rls;
    }
	
	/**
	 * Reads the table in the Title/Content layout, taking an integer ID at column 0 and ordering
	 * by Title.
	 */
	public ArrayList<Object> getOLDSMSTemplateVer25()
	{
		ArrayList<Object> rls = new ArrayList<Object>();
		try {
			openDataBase();
			Cursor cursor = hrmDataBase.query(tbl_SMSTemplate, null, null, null, null, null, "Title ASC");
			SMSTemplate template;
			while (cursor.moveToNext()) {
				template = new SMSTemplate();
				template.setId(cursor.getInt(0));
				template.setTitle(cursor.getString(1));
				template.setContent(cursor.getString(2));
				rls.add(template);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return rls;
	}
    
    /**
     * Counts by loading every template row into a cursor. It returns 0 on error.
     */
    public int countSMSTemplate()
    {
        int rs = 0;
        try {
            openDataBase();
            Cursor cursor = hrmDataBase.query(tbl_SMSTemplate, null, null, null, null, null, null);
            rs = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return rs;
    }
    
    public boolean insertAttendanceType(Enumerable<AttendanceType> lstcon)
    {
        Boolean rsbln = true;
        try {
            openDataBase();
            for (AttendanceType con : lstcon) {
                ContentValues values = new ContentValues();
                values.put("AttendanceTypeID", con.getAttendanceTypeID().toString());
                values.put("AttendanceTypeName", con.getAttendanceTypeName());
                if (hrmDataBase.insert(tbl_AttendanceType, null, values) == -1) {
                    rsbln = false;
                }
            }
        } catch (Exception e) {
            rsbln = false;
        } finally {
            close();
        }
        return rsbln;
    }
    
    /**
     * Lookup readers such as this one share a pattern: all rows sorted by name, the ID parsed from
     * column 0 as a GUID, the name taken from column 1. An unparsable ID ends the loop and returns
     * the partial list.
     */
    public ArrayList<Object> getAllRelationShip()
    {
        ArrayList<Object> rls = new ArrayList<Object>();
        try {
            openDataBase();
            Cursor cursor = hrmDataBase.query(tbl_RelationShip, null, null, null, null, null, "RelationshipName ASC");
            Relationship rl;
            while (cursor.moveToNext()) {
                rl = new Relationship();
                rl.setRelationshipID(Guid.fromString(cursor.getString(0)));
                rl.setRelationshipName(cursor.getString(1));
                rls.add(rl);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return rls;
    }
    
    /**
     * Same pattern as getAllRelationShip, for expense items sorted by name.
     */
    public ArrayList<Object> getAllExpenseItem()
    {
        ArrayList<Object> rls = new ArrayList<Object>();
        try {
            openDataBase();
            Cursor cursor = hrmDataBase.query(tbl_ExpenseItem, null, null, null, null, null, "ExpenseItemName ASC");
            ExpenseItem item;
            while (cursor.moveToNext()) {
                item = new ExpenseItem();
                item.setExpenseItemID(Guid.fromString(cursor.getString(0)));
                item.setExpenseItemName(cursor.getString(1));
                rls.add(item);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return rls;
    }
    
    /**
     * Same pattern as getAllRelationShip, for certificate types sorted by name.
     */
    public ArrayList<Object> getCertificateType()
    {
        ArrayList<Object> rls = new ArrayList<Object>();
        try {
            openDataBase();
            Cursor cursor = hrmDataBase.query(tbl_CertificateType, null, null, null, null, null, "CertificateTypeName ASC");
            CertificateType rl;
            while (cursor.moveToNext()) {
                rl = new CertificateType();
                rl.setCertificateTypeID(Guid.fromString(cursor.getString(0)));
                rl.setCertificateTypeName(cursor.getString(1));
                rls.add(rl);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return rls;
    }
    
    /**
     * Same pattern as getAllRelationShip, for attendance types sorted by name.
     */
    public ArrayList<Object> getAttendanceType()
    {
        ArrayList<Object> rls = new ArrayList<Object>();
        try {
            openDataBase();
            Cursor cursor = hrmDataBase.query(tbl_AttendanceType, null, null, null, null, null, "AttendanceTypeName ASC");
            AttendanceType rl;
            while (cursor.moveToNext()) {
                rl = new AttendanceType();
                rl.setAttendanceTypeID(Guid.fromString(cursor.getString(0)));
                rl.setAttendanceTypeName(cursor.getString(1));
                rls.add(rl);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return rls;
    }
    
    /**
     * Runs on the handle and transaction opened by initData. It stops and returns false at the
     * first insert that fails; initData then does not commit, so no employee rows are kept.
     */
    @SuppressLint("SimpleDateFormat")
    private boolean insertContact(Enumerable<Employee> lstcon)
    {
        for (Employee con : lstcon) {
            // Only writes a debug log line with the name of each disabled employee. It does not
            // change the stored data.
            if(con.getIsDisabled() != null && con.getIsDisabled()){
                Log.d("FullName", con.getFullName());
            }
            ContentValues values = new ContentValues();
            // Upper-cases the code on the Employee object itself before its properties are copied,
            // so the stored code and the caller's object both end up upper-case.
            if (con.getEmployeeCode() != null)
                con.setEmployeeCode(con.getEmployeeCode().toUpperCase());
            // Copies the string form of every emCols property. The following lines then overwrite
            // some of these columns with typed or formatted values.
            for (int i = 0; i < emCols.length; i++) {
                    values.put(emCols[i].trim(), HRMCommon.getProperty(con, emCols[i]).toString());
            }
            // Replaces the string forms with typed values. IsDisabled is stored from a Boolean,
            // which SQLite keeps as 1 or 0; getEmployeeInfo_ByID reads it back by comparing with
            // "1".
            values.put("Gender", con.getGender());
            values.put("IsDisabled", con.getIsDisabled());
            // Stores the birth date as dd-MM-yyyy. The birthday queries depend on this layout,
            // reading the day from characters 0-1 and the month from 3-4. Example: "07-03-1990"
            // gives day 7 and month 3.
            if (con.getBirthDate() != null) {
                SimpleDateFormat fm = new SimpleDateFormat("dd-MM-yyyy");
                String strDate = fm.format(con.getBirthDate().toDateTime().toDate());
                values.put("BirthDate", strDate);
            }
            // LastNameIndex is the sort key used by getAllContact. When the last name is not
            // blank, the key is the lower-cased last name passed through
            // HRMCommon.replaceUnicodeSort, then upper-cased and trimmed.
            if (con.getLastName() != null && (con.getLastName() == null || con.getLastName().trim().length() != 0)) {
                values.put("LastNameIndex", HRMCommon.replaceUnicodeSort(con.getLastName().toLowerCase()).toUpperCase().trim());
            } else {
                // Without a last name, the key is taken from the full name after its last space.
                // Example: "Ann Lee" becomes "ann lee"; lastIndexOf(" ") is 3, so substring(3) is
                // " lee", which stores LastName "LEE" and a key built from " lee".
                String stFullName = con.getFullName().toLowerCase().trim();
                int index = stFullName.lastIndexOf(" ");
                if (index > 0) {
                    values.put("LastNameIndex", HRMCommon.replaceUnicodeSort(stFullName.trim().substring(index, stFullName.length())).trim().toUpperCase());
                    values.put("LastName", stFullName.substring(index, stFullName.length()).toUpperCase().trim());
                } else {
                    values.put("LastNameIndex", HRMCommon.replaceUnicodeSort(stFullName).toUpperCase().trim());
                    values.put("LastName", stFullName.trim());
                    values.put("FirstName", "");
                }
            }
            if (hrmDataBase.insert(tbl_employee, null, values) == -1) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Same contract as insertContact: it needs the open handle from initData and returns false at
     * the first failed insert so that initData skips the commit.
     */
    private boolean insertOrgUnit(Enumerable<OrganizationUnit> orgUnits)
    {
        for (OrganizationUnit organizationUnit : orgUnits) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(col_misaCode, organizationUnit.getMISACode());
            contentValues.put(col_orgUnitCode, organizationUnit.getOrganizationUnitCode());
            contentValues.put(col_orgUnitID, organizationUnit.getOrgnizationUnitID().toString());
            contentValues.put(col_orgUnitMapPath, organizationUnit.getOrganizationUnitMapPath());
            contentValues.put(col_orgUnitName, organizationUnit.getOrganizationUnitName());
            if (hrmDataBase.insert(tbl_organization_unit, null, contentValues) == -1) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Returns org units whose MISACode splits on "/" into at most three parts, ordered by
     * MISACode. Rows with a null MISACode are skipped. Example: "01/02/03" splits into 3 parts and
     * is kept; "01/02/03/04" splits into 4 and is dropped. String.split discards trailing empty
     * strings, so "01/02/" counts as 2 parts.
     */
    public ArrayList<Object> getAllTopOrgUnit()
    {
        ArrayList<Object> orgUnits = new ArrayList<Object>();
        OrganizationUnit orgUnit;
        
        try {
            openDataBase();
            // The code column is renamed to "_id", so later reads take the code through col_id; it
            // is not available under its own name in this cursor.
            String[] columns = new String[]{col_orgUnitCode + " as " + col_id, col_orgUnitName, col_misaCode, col_orgUnitID};
            Cursor cursor = hrmDataBase.query(tbl_organization_unit, columns, null, null, null, null, col_misaCode + " ASC");
            String misaCode;
            while (cursor.moveToNext()) {
                if (!cursor.isNull(cursor.getColumnIndex(col_misaCode))) {
                    misaCode = cursor.getString(cursor.getColumnIndex(col_misaCode));
                    if (misaCode.split("/").length <= 3) {
                        orgUnit = new OrganizationUnit();
                        orgUnit.setMISACode(misaCode);
                        // Reads the org unit code through the "_id" alias set in the column list.
                        orgUnit.setOrganizationUnitCode(cursor.getString(cursor.getColumnIndex(col_id)));
                        orgUnit.setOrgnizationUnitID(Guid.fromString(cursor.getString(cursor.getColumnIndex(col_orgUnitID))));
                        if (!cursor.isNull(cursor.getColumnIndex(col_orgUnitName))) {
                            orgUnit.setOrganizationUnitName(cursor.getString(cursor.getColumnIndex(col_orgUnitName)));
                        }
                        orgUnits.add(orgUnit);
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return orgUnits;
    }
    
    /**
     * Filters in Java over the whole table. It returns every org unit at any depth whose MISACode
     * starts with the given code, leaving out the unit that equals it exactly. Example: for "01/",
     * both "01/02/" and "01/02/03/" are returned, but "01/" is not.
     */
    public ArrayList<Object> getOrgUnitChildrenByMISACode(String misacode)
    {
        ArrayList<Object> orgUnits = new ArrayList<Object>();
        OrganizationUnit orgUnit;
        
        try {
            openDataBase();
            String[] columns = new String[]{col_orgUnitCode + " as " + col_id, col_orgUnitName, col_misaCode, col_orgUnitID};
            Cursor cursor = hrmDataBase.query(tbl_organization_unit, columns, null, null, null, null, col_misaCode + " ASC");
            String code;
            while (cursor.moveToNext()) {
                if (!cursor.isNull(cursor.getColumnIndex(col_misaCode))) {
                    code = cursor.getString(cursor.getColumnIndex(col_misaCode));
                    if (code.startsWith(misacode) && !code.equals(misacode)) {
                        orgUnit = new OrganizationUnit();
                        orgUnit.setMISACode(code);
                        orgUnit.setOrganizationUnitCode(cursor.getString(cursor.getColumnIndex(col_id)));
                        orgUnit.setOrgnizationUnitID(Guid.fromString(cursor.getString(cursor.getColumnIndex(col_orgUnitID))));
                        if (!cursor.isNull(cursor.getColumnIndex(col_orgUnitName))) {
                            orgUnit.setOrganizationUnitName(cursor.getString(cursor.getColumnIndex(col_orgUnitName)));
                        }
                        orgUnits.add(orgUnit);
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return orgUnits;
    }
    
    /**
     * Returns every employee, ordered by LastNameIndex, built by cursor2Employee from the listed
     * columns. On an empty cursor, the first moveToNext already moves past the last row, so the
     * loop does not run.
     */
    public ArrayList<Object> getAllContact()
    {
        ArrayList<Object> ems = new ArrayList<Object>();
        
        try {
            openDataBase();
            String[] columns = new String[]{"EmployeeID", "FullName", "JobPositionName", "OrganizationUnitName", "OfficeEmail",
                    "HomeTel", "OfficeTel", "Mobile", "Email", "TemporaryAddress", "EmployeeCode", "LastName", "FirstName", "OrganizationUnitMapPath", "JobTitle", "MISACode", "LastNameIndex"};
            Cursor cursor = hrmDataBase.query(tbl_employee, columns, null, null, null, null, "LastNameIndex ASC");
            cursor.moveToNext();
            Employee con;
            while (!cursor.isAfterLast()) {
                con = new Employee();
                con = this.cursor2Employee(cursor, columns);
                ems.add(con);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return ems;
    }
    
    /**
     * Returns null when no employee has the ID or on error. The columns are read by position,
     * matching the order of the columns array.
     */
    public Employee getContactByID(String strID)
    {
        Employee con = null;
        try {
            openDataBase();
            String[] columns = {"FullName", "OrganizationUnitName", "OfficeEmail", "Mobile", "EmployeeCode",
                    "OfficeTel", "EmployeeID"};
            String selection = "EmployeeID=?";
            Cursor cursor = hrmDataBase.query(tbl_employee, columns, selection, new String[]{strID}, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                con = new Employee();
                con.setFullName(cursor.getString(0));
                con.setOrganizationUnitName(cursor.getString(1));
                con.setOfficeEmail(cursor.getString(2));
                con.setMobile(cursor.getString(3));
                con.setEmployeeCode(cursor.getString(4));
                con.setOfficeTel(cursor.getString(5));
                con.setEmployeeID(Guid.fromString(cursor.getString(6)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return con;
    }
    
    /**
     * Returns ID, mobile and office email for every employee, in table order. Rows after an
     * unparsable ID are lost, because the exception ends the loop.
     */
    public ArrayList<Object> getAllEmailSMSByContact()
    {
        ArrayList<Object> ems = new ArrayList<Object>();
        try {
            openDataBase();
            String[] columns = new String[]{"EmployeeID", "Mobile", "OfficeEmail"};
            Cursor cursor = hrmDataBase.query(tbl_employee, columns, null, null, null, null, null);
            cursor.moveToNext();
            Employee con;
            while (!cursor.isAfterLast()) {
                con = new Employee();
                con.setEmployeeID(Guid.fromString(cursor.getString(0)));
                con.setMobile(cursor.getString(1));
                con.setOfficeEmail(cursor.getString(2));
                ems.add(con);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return ems;
    }
    
    /**
     * Counts employees whose birthday falls in [minDay, maxDay] of the given month by parsing
     * every stored dd-MM-yyyy string. A null or blank date leaves day and month at -1, which never
     * equals a real month. Example: minDay 1, maxDay 7, month 3 counts "05-03-1990". A malformed
     * date throws, ending the scan with the count reached so far.
     */
    public int countContact_ByBithDate(int minDay, int maxDay, int month)
    {
        int count = 0;
        try {
            openDataBase();
            String[] columns = new String[]{"BirthDate"};
            Cursor cursor = null;
            cursor = hrmDataBase.query(tbl_employee, columns, null, null, null, null, "BirthDate ASC");
            cursor.moveToNext();
            while (!cursor.isAfterLast()) {
                int day = -1;
                int m = -1;
                if (cursor.getString(0) != null && cursor.getString(0).trim().length() > 0) {
                    day = Integer.parseInt(cursor.getString(0).substring(0, 2));
                    m = Integer.parseInt(cursor.getString(0).substring(3, 5));
                }
                if(m == month && minDay <= day && maxDay >= day){
                    count += 1;
                }
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return count;
    }
    
    /**
     * Same day and month filter as countContact_ByBithDate, but it returns the matching employees.
     * The positional reads 0 to 12 follow the columns array, with BirthDate at index 12.
     */
    public ArrayList<Object> getAllContact_ByBithDate(int minDay, int maxDay, int month)
    {
        ArrayList<Object> ems = new ArrayList<Object>();
        try {
            openDataBase();
            String[] columns = new String[]{"EmployeeID", "FullName", "JobPositionName",
                    "OrganizationUnitName", "OfficeEmail", "HomeTel", "Mobile", "Email",
                    "TemporaryAddress", "EmployeeCode", "LastName", "MISACode", "BirthDate"};
            Cursor cursor;
            // ASC on dd-MM-yyyy text sorts by day of month first. Results therefore come out in
            // day order, not in calendar order.
            cursor = hrmDataBase.query(tbl_employee, columns, null, null,
                    null, null, "BirthDate ASC");
            cursor.moveToNext();
            Employee con;
            while (!cursor.isAfterLast()) {
                con = new Employee();
                int day = -1;
                int m = -1;
                if (cursor.getString(12) != null && cursor.getString(12).trim().length() > 0) {
                    day = Integer.parseInt(cursor.getString(12).substring(0, 2));
                    m = Integer.parseInt(cursor.getString(12).substring(3, 5));
                }
                if(m == month && minDay <= day && maxDay >= day){
                    con.setEmployeeID(Guid.fromString(cursor.getString(0)));
                    con.setFullName(cursor.getString(1));
                    con.setJobPositionName(cursor.getString(2));
                    con.setOrganizationUnitName(cursor.getString(3));
                    con.setOfficeEmail(cursor.getString(4));
                    con.setHomeTel(cursor.getString(5));
                    con.setMobile(cursor.getString(6));
                    con.setEmail(cursor.getString(7));
                    con.setTemporaryAddress(cursor.getString(8));
                    con.setEmployeeCode(cursor.getString(9));
                    con.setLastName(cursor.getString(10));
                    con.setMISACode(cursor.getString(11));
                    con.setBirthDay(cursor.getString(12));
                    ems.add(con);
                }
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return ems;
    }
    
    /**
     * Applies the birthday filter only to employees whose MISACode starts with orgID, using SQL
     * LIKE with a trailing %. Any % or _ inside orgID also acts as a LIKE wildcard.
     */
    public ArrayList<Object> getAllContactByBithDate_Org(int minDay, int maxDay, int month, String orgID)
    {
        ArrayList<Object> ems = new ArrayList<Object>();
        try {
            openDataBase();
            String[] columns = new String[]{"EmployeeID", "FullName", "JobPositionName",
                    "OrganizationUnitName", "OfficeEmail", "HomeTel", "Mobile", "Email", "TemporaryAddress",
                    "EmployeeCode", "LastName", "MISACode", "BirthDate"};
            Cursor cursor;
            cursor = hrmDataBase.query(tbl_employee, columns, "MISACode like ?",
                    new String[]{orgID + "%"}, null, null, "BirthDate ASC");
            cursor.moveToNext();
            Employee con;
            while (!cursor.isAfterLast()) {
                con = new Employee();
                int day = -1;
                int m = -1;
                if (cursor.getString(12) != null && cursor.getString(12).trim().length() > 0) {
                    day = Integer.parseInt(cursor.getString(12).substring(0, 2));
                    m = Integer.parseInt(cursor.getString(12).substring(3, 5));
                }
                if(m == month && minDay <= day && maxDay >= day){
                    con.setEmployeeID(Guid.fromString(cursor.getString(0)));
                    con.setFullName(cursor.getString(1));
                    con.setJobPositionName(cursor.getString(2));
                    con.setOrganizationUnitName(cursor.getString(3));
                    con.setOfficeEmail(cursor.getString(4));
                    con.setHomeTel(cursor.getString(5));
                    con.setMobile(cursor.getString(6));
                    con.setEmail(cursor.getString(7));
                    con.setTemporaryAddress(cursor.getString(8));
                    con.setEmployeeCode(cursor.getString(9));
                    con.setLastName(cursor.getString(10));
                    con.setMISACode(cursor.getString(11));
                    con.setBirthDay(cursor.getString(12));
                    ems.add(con);
                }
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return ems;
    }
    
    /**
     * Fills the ID, full name and unit name by property name. It returns null on any exception,
     * including an ID with no match: moveToFirst then fails and getString throws on the invalid
     * position.
     */
    public Employee getEmployeeShortInfo_ByID(String empID)
    {
        Employee em = new Employee();
        
        try {
            openDataBase();
            String[] colS = new String[]{"EmployeeID", "FullName", "OrganizationUnitName"};
            String selection = "EmployeeID = ?";
            Cursor cursor = hrmDataBase.query(tbl_employee, colS, selection, new String[]{empID}, null, null, null);
            cursor.moveToFirst();
            for (int i = 0; i < colS.length; i++) {
                HRMCommon.setProperty(em, colS[i].trim(), cursor.getString(cursor.getColumnIndex(colS[i].trim())));
            }
            em.setEmployeeID(Guid.fromString(cursor.getString(cursor.getColumnIndex("EmployeeID"))));
            cursor.close();
        } catch (Exception e) {
            em = null;
        } finally {
            close();
        }
        return em;
    }
    
    /**
     * Loads every emCols column by name, then replaces Gender, EmployeeID, BirthDate, IsDisabled,
     * ReceiveDate and HireDate with typed values. Unlike the short variant, errors go to
     * HRMCommon.handleException and a partly filled Employee is returned, never null.
     */
    public Employee getEmployeeInfo_ByID(String empID)
    {
        Employee em = new Employee();
        
        try {
            openDataBase();
            String selection = "EmployeeID = ?";
            Cursor cursor = hrmDataBase.query(tbl_employee, null, selection, new String[]{empID}, null, null, null);
            cursor.moveToFirst();
            for (int i = 0; i < emCols.length; i++) {
                HRMCommon.setProperty(em, emCols[i].trim(), cursor.getString(cursor.getColumnIndex(emCols[i].trim())));
            }
            em.setGender(cursor.getInt(cursor.getColumnIndex("Gender")));
            em.setEmployeeID(Guid.fromString(cursor.getString(cursor.getColumnIndex("EmployeeID"))));
            if (cursor.getString(cursor.getColumnIndex("BirthDate")) != null && cursor.getString(cursor.getColumnIndex("BirthDate")).trim().length() > 0) {
                em.setBirthDay(cursor.getString(cursor.getColumnIndex("BirthDate")));
            }
            em.setIsDisabled(cursor.getString(cursor.getColumnIndex("IsDisabled")) != null?cursor.getString(cursor.getColumnIndex("IsDisabled")).equals("1"):false);
            if (cursor.getString(cursor.getColumnIndex("ReceiveDate")) != null && cursor.getString(cursor.getColumnIndex("ReceiveDate")).trim().length() > 0) {
                // Joda's LocalDateTime(Object) parses the stored text as an ISO date-time; text in
                // another format throws and goes to the catch block.
                em.setReceiveDate(new LocalDateTime(cursor.getString(cursor.getColumnIndex("ReceiveDate"))));
            }
            if (cursor.getString(cursor.getColumnIndex("HireDate")) != null && cursor.getString(cursor.getColumnIndex("HireDate")).trim().length() > 0) {
                em.setHireDate(new LocalDateTime(cursor.getString(cursor.getColumnIndex("HireDate"))));
            }
            cursor.close();
        } catch (Exception e) {
			HRMCommon.handleException(e);
        } finally {
            close();
        }
        return em;
    }
    
    /**
     * Expects the cursor to sit on a row and every listed column to be present. A missing name
     * gives index -1, and getString then throws. The list must include EmployeeID, which is
     * converted to a Guid after the string copy.
     */
    public Employee cursor2Employee(Cursor cursor, String[] colums)
    {
        Employee em = new Employee();
        for (int i = 0; i < colums.length; i++) {
            HRMCommon.setProperty(em, colums[i].trim(), cursor.getString(cursor.getColumnIndex(colums[i].trim())));
            
        }
        em.setEmployeeID(Guid.fromString(cursor.getString(cursor.getColumnIndex("EmployeeID"))));
        return em;
    }
    
    
    /**
     * Only tests whether the file exists; it does not check the file's contents. Any exception is
     * treated as not existing.
     */
    private boolean checkExistDataBase()
    {
        boolean result = false;
        
        try {
            String myPath = DB_PATH + DB_NAME;
            File fileDB = new File(myPath);
            if(fileDB.exists()){
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }
    
    /**
     * Copies the asset byte for byte in 1 KB chunks. read returns -1 at the end, which stops the
     * loop. The output path is the same one openDataBase opens.
     */
    private void copyDataBase() throws IOException
    {
        InputStream myInput = mContext.getAssets().open(DB_NAME);
        String outFileName = DB_PATH + DB_NAME;
        OutputStream myOutput = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }
    
    /**
     * Opens the file directly by path rather than through the helper, so this call never starts
     * the helper's version check. It replaces whatever handle the field held before.
     */
    public void openDataBase() throws SQLException
    {
        String myPath = DB_PATH + DB_NAME;
        hrmDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }
    
    /**
     * Closes the handle opened by openDataBase, then lets the helper close any database it opened
     * itself, such as the one from getReadableDatabase.
     */
    @Override
    public synchronized void close()
    {
        if (hrmDataBase != null) {
            hrmDataBase.close();
        }
        super.close();
    }
    
    /**
     * Reads the SMS templates into lstSmsTemplates before removing the file, so a following
     * isCreatedDatabase can reinsert them. Returns File.delete's result.
     */
    public boolean deleteDatabase()
    {
        lstSmsTemplates = getSMSTemplate();
        File file = new File(DB_PATH + DB_NAME);
        return file.delete();
    }
    
    /**
     * Empties the employee, org unit and lookup tables, each through deleteData_From_Table in its
     * own transaction. The SMSTemplate table is not in this list, so templates are kept.
     */
    public void deleteAlltable()
    {
        deleteData_From_Table(tbl_employee);
        deleteData_From_Table(tbl_organization_unit);
        deleteData_From_Table(tbl_RelationShip);
        deleteData_From_Table(tbl_ExpenseItem);
        deleteData_From_Table(tbl_CertificateType);
        deleteData_From_Table(tbl_AttendanceType);
        deleteData_From_Table(tbl_PickList);
    }
    
    /**
     * Left empty because the tables come with the copied asset rather than being created here.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
    
    }
    
    /**
     * Runs when the helper finds a stored version below 10. It deletes the file, saving the
     * templates, and copies the asset in again. A copy failure is only printed. The saved
     * templates stay in lstSmsTemplates; only isCreatedDatabase's copy branch reinserts them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        deleteDatabase();
        try {
            copyDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
