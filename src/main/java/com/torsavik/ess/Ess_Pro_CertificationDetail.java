/*
 * Edits one of the employee's certificates, the item chosen in the list and read through
 * HRMCommon.getSelectedItemDetail. loadData fills the read-only views and remembers the
 * certificate ID and the certificate-type ID. The type, level and classification edit fields open
 * single-choice dialogs, and the two date fields open date pickers seeded from their current text.
 * onSave joins the edited fields into a pipe-separated name=value string, reorders the dates to
 * year-month-day, Base64-encodes the string and sends it with the certificate ID. After a
 * completed save, pressing back returns result code 1 so the calling list reloads.
 */
package com.torsavik.ess;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseFormDetail;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.CertificateType;
import com.torsavik.model.EmployeeCertificate;
import com.torsavik.model.HRMDataController;
import com.torsavik.model.HRMServiceController;
import com.torsavik.model.PickListMobile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Ess_Pro_CertificationDetail extends BaseFormDetail {

    EditText txtCertificateType, txtLevel, txtClassify;
    EditText txtStartDate, txtExpirationDate;
    /**
     * This date is shared by the date click handler, onCreateDialog and both OnDateSetListeners.
     * The click handler sets it, the picker is built from it, and a chosen date is written back
     * into it. The month is zero-based, as in Calendar and DatePicker.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Dialog IDs for showDialog and onCreateDialog; each date field has its own ID, so the two
     * pickers report to different listeners.
     */
    static final int STARTDATE_DIALOG_ID = 0;
    static final int ENDDATE_DIALOG_ID = 1;
    /**
     * Holds the list shown in the most recently opened choice dialog. The selection listeners
     * index into it by the tapped position, so it must be the same list that was given to that
     * dialog's adapter.
     */
    ArrayList<Object> rels;
    /**
     * strCertiID is the certificate type's ID: loadData sets it, a type selection replaces it, and
     * onSave sends it as CertificateTypeID. strEmpCertiID identifies the certificate being updated
     * and is set only by loadData.
     */
    String strCertiID, strEmpCertiID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Index i of lstID and lstIDE names the same field. Both arrays are assigned before
        // super.onCreate, so they already exist while the base class runs its creation.
        lstID = new int[] { R.id.CertificateName, R.id.CertificateType,
                R.id.CertificateLevel, R.id.Level, R.id.StartDate,
                R.id.ExpirationDate };
        lstIDE = new int[] { R.id.ECertificateName, R.id.ECertificateType,
                R.id.ECertificateLevel, R.id.ELevel, R.id.EStartDate,
                R.id.EExpirationDate };
        super.onCreate(savedInstanceState);
        // The edit views are looked up after super.onCreate. The three pick-list fields get the
        // choice-dialog handler, and the two date fields get the date-picker handler.
        txtCertificateType = (EditText) findViewById(R.id.ECertificateType);
        txtCertificateType.setOnClickListener(onSelectObject);
        txtLevel = (EditText) findViewById(R.id.ELevel);
        txtLevel.setOnClickListener(onSelectObject);
        txtClassify = (EditText) findViewById(R.id.ECertificateLevel);
        txtClassify.setOnClickListener(onSelectObject);
        txtStartDate = (EditText) findViewById(R.id.EStartDate);
        txtStartDate.setOnClickListener(onSelectDate);
        txtExpirationDate = (EditText) findViewById(R.id.EExpirationDate);
        txtExpirationDate.setOnClickListener(onSelectDate);
    }

    private View.OnClickListener onSelectDate = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                // The picker defaults to today when the clicked field is empty.
                Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                String[] strDate;
                switch (v.getId()) {
                case R.id.EStartDate:
                    if (txtStartDate != null && txtStartDate.length() > 0) {
                        // The text is day-month-year split on hyphens, with each part trimmed, so
                        // "5 - 3 - 2020" gives day 5, zero-based month 2 and year 2020. Fewer than
                        // three parts or a non-number throws and lands in the catch below.
                        strDate = txtStartDate.getText().toString()
                                .trim().split("-");
                        mYear = Integer.parseInt(strDate[2].trim());
                        mMonth = Integer.parseInt(strDate[1].trim()) - 1;
                        // A month written as 0 would become -1, so it is clamped to January.
                        if (mMonth == -1) {
                            mMonth = 0;
                        }
                        mDay = Integer.parseInt(strDate[0].trim());
                    }
                    removeDialog(STARTDATE_DIALOG_ID); // a new picker at this date, not the kept one
                    showDialog(STARTDATE_DIALOG_ID);
                    break;
                case R.id.EExpirationDate:
                    // Same parsing as for the start date, applied to the expiration field.
                    if (txtExpirationDate != null && txtExpirationDate.length() > 0) {
                        strDate = txtExpirationDate.getText().toString()
                                .trim().split("-");
                        mYear = Integer.parseInt(strDate[2].trim());
                        mMonth = Integer.parseInt(strDate[1].trim()) - 1;
                        if (mMonth == -1) {
                            mMonth = 0;
                        }
                        mDay = Integer.parseInt(strDate[0].trim());
                    }
                    removeDialog(ENDDATE_DIALOG_ID); // a new picker at this date, not the kept one
                    showDialog(ENDDATE_DIALOG_ID);
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                // The log tag ends with the enclosing method's name, taken from an anonymous class
                // declared inside onClick. The user only sees a generic error notice.
                MISALogManager
                        .writeLog(this.getClass().getSimpleName() + "."
                                + new Object() {
                                }.getClass().getEnclosingMethod()
                                        .getName(), e);
                HRMCommon.ShowNotifation(v.getContext(),
                        v.getResources().getString(R.string.Error));
            }
        }
    };

    /**
     * showDialog calls this only when no dialog with that ID is kept, which the preceding
     * removeDialog ensures, so the picker opens on the mYear, mMonth and mDay just set.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case STARTDATE_DIALOG_ID:
            return new DatePickerDialog(this, mStartDateSetListener, mYear,
                    mMonth, mDay);
        case ENDDATE_DIALOG_ID:
            return new DatePickerDialog(this, mEndDateSetListener, mYear,
                    mMonth, mDay);
        }
        // Any other ID yields no dialog.
        return null;
    }

    private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            // The date is written as day - month - year with spaces and a one-based month, e.g. "5
            // - 3 - 2020". The click handler and onSave both split on the hyphens and trim, so
            // this text reads back correctly.
            txtStartDate.setText(String.valueOf(mDay) + " - "
                    + String.valueOf(mMonth + 1) + " - "
                    + String.valueOf(mYear));
            txtStartDate.requestFocus();
        }
    };
    private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            // Same format as the start date, so onSave can reorder both dates the same way.
            txtExpirationDate.setText(String.valueOf(mDay) + " - "
                    + String.valueOf(mMonth + 1) + " - "
                    + String.valueOf(mYear));
            txtExpirationDate.requestFocus();
        }
    };

    private View.OnClickListener onSelectObject = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                AlertDialog alert;
                // Each click builds a new dialog. The list for the clicked field is loaded into
                // rels and given to the adapter, and the field's current text is passed as
                // strSelectedName.
                HRMDataController data = new HRMDataController();
                TextView txtView;
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        v.getContext());
                switch (v.getId()) {
                case R.id.ECertificateType:
                    rels = data.getCertificateType();
                    View headerView = View.inflate(v.getContext(),
                            R.layout.header_dialog, null);
                    txtView = (TextView) headerView
                            .findViewById(R.id.txtDialogHeader);
                    txtView.setText("Nhóm chứng chỉ");
                    builder.setCustomTitle(headerView);
                    CertificationTypeAdapter adter = new CertificationTypeAdapter(
                            v.getContext());
                    adter.setListItem(rels);
                    adter.strSelectedName = txtCertificateType.getText()
                            .toString();
                    // The builder pre-checks no position (-1), and a tap calls
                    // onSelected_CertificateType with the position in rels.
                    builder.setSingleChoiceItems(adter, -1,
                            onSelected_CertificateType);
                    break;
                case R.id.ELevel:
                    rels = data.getPickList("Level");
                    View headerView2 = View.inflate(v.getContext(),
                            R.layout.header_dialog, null);
                    txtView = (TextView) headerView2
                            .findViewById(R.id.txtDialogHeader);
                    txtView.setText("Trình độ");
                    builder.setCustomTitle(headerView2);
                    CertifificationLevelAdapter adter2 = new CertifificationLevelAdapter(
                            v.getContext());
                    adter2.setListItem(rels);
                    adter2.strSelectedName = txtLevel.getText()
                            .toString();
                    builder.setSingleChoiceItems(adter2, -1,
                            onSelected_Level);
                    break;
                case R.id.ECertificateLevel:
                    // Classification uses the CertificateLevel pick list and shares its adapter
                    // class and title text with the level dialog.
                    rels = data.getPickList("CertificateLevel");
                    View headerView3 = View.inflate(v.getContext(),
                            R.layout.header_dialog, null);
                    txtView = (TextView) headerView3
                            .findViewById(R.id.txtDialogHeader);
                    txtView.setText("Trình độ");
                    builder.setCustomTitle(headerView3);
                    CertifificationLevelAdapter adter3 = new CertifificationLevelAdapter(
                            v.getContext());
                    adter3.setListItem(rels);
                    adter3.strSelectedName = txtClassify.getText()
                            .toString();
                    builder.setSingleChoiceItems(adter3, -1,
                            onSelected_Classify);
                    break;
                default:
                    break;
                }
                alert = builder.create();
                alert.show();
            } catch (Exception e) {
                MISALogManager
                        .writeLog(this.getClass().getSimpleName() + "."
                                + new Object() {
                                }.getClass().getEnclosingMethod()
                                        .getName(), e);
                HRMCommon.ShowNotifation(v.getContext(),
                        v.getResources().getString(R.string.Error));
            }
        }
    };
    private DialogInterface.OnClickListener onSelected_Classify = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int position) {

            try {
                // The dialog is closed before the value is written. An out-of-range position or an
                // item that is not a PickListMobile is caught and logged.
                dialog.cancel();
                txtClassify.setText(((PickListMobile) rels
                        .get(position)).getPickListValue().toString());

            } catch (Exception e) {
                MISALogManager
                        .writeLog(this.getClass().getSimpleName() + "."
                                + new Object() {
                                }.getClass().getEnclosingMethod()
                                        .getName(), e);
                Log.w("onAlertDialogClick", e.toString());
            }

        }
    };
    private DialogInterface.OnClickListener onSelected_Level = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int position) {

            try {
                dialog.cancel();
                // Only the pick-list value text is kept; no ID is stored for the level.
                txtLevel.setText(((PickListMobile) rels
                        .get(position)).getPickListValue().toString());

            } catch (Exception e) {
                MISALogManager
                        .writeLog(this.getClass().getSimpleName() + "."
                                + new Object() {
                                }.getClass().getEnclosingMethod()
                                        .getName(), e);
                Log.w("onAlertDialogClick", e.toString());
            }

        }
    };
    private DialogInterface.OnClickListener onSelected_CertificateType = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int position) {

            try {
                dialog.cancel();
                // Unlike the pick lists, a type choice stores both its ID, later sent as
                // CertificateTypeID, and its display name.
                strCertiID = ((CertificateType) rels.get(position))
                        .getCertificateTypeID().toString();
                txtCertificateType.setText(((CertificateType) rels
                        .get(position)).getCertificateTypeName());

            } catch (Exception e) {
                MISALogManager
                        .writeLog(this.getClass().getSimpleName() + "."
                                + new Object() {
                                }.getClass().getEnclosingMethod()
                                        .getName(), e);
                Log.w("onAlertDialogClick", e.toString());
            }

        }
    };

    @Override
    public Integer getFormDetail() {
        return R.layout.ess_profile_certificationdetail;
    }

    /**
     * Returns nothing, and fillDataToForm does nothing; the form is filled by loadData from the
     * selected list item instead.
     */
    @Override
    public Object onLoadDetail() {
        return null;
    }

    @Override
    public void fillDataToForm(Object obj) {

    }

    @Override
    public void loadData() {
        // With no selected item nothing is filled, and both IDs stay null.
        if (HRMCommon.getSelectedItemDetail() != null) {
            EmployeeCertificate cer = (EmployeeCertificate) HRMCommon
                    .getSelectedItemDetail();
            strEmpCertiID = cer.getEmployeeCertificationID().toString();
            strCertiID = cer.getCertificateTypeID().toString();
            String strDate;
            TextView txtValue;
            SimpleDateFormat fm = new SimpleDateFormat("dd-MM-yyyy");
            for (int i = 0; i < lstID.length; i++) {
                txtValue = (TextView) findViewById(lstID[i]);
                // The two dates are formatted as dd-MM-yyyy and left untouched when null. Every
                // other view shows the record property named by its resource entry name, e.g.
                // CertificateLevel.
                switch (lstID[i]) {
                case R.id.StartDate:
                    if (cer.getStartDate() != null) {
                        strDate = fm.format(cer.getStartDate().toDateTime()
                                .toDate());
                        txtValue.setText(strDate);
                    }
                    break;
                case R.id.ExpirationDate:
                    if (cer.getExpirationDate() != null) {
                        strDate = fm.format(cer.getExpirationDate()
                                .toDateTime().toDate());
                        txtValue.setText(strDate);
                    }
                    break;
                default:
                    txtValue.setText(HRMCommon.getProperty(cer,
                            txtValue.getResources().getResourceEntryName(
                                    lstID[i])).toString());
                    break;
                }

            }
        }
    }

    @Override
    public Boolean onSave() {
        HRMServiceController sv = new HRMServiceController(
                HRMCache.getSingleton());
        EditText txtValueE = null;
        String strInfo = "";
        for (int i = 0; i < lstIDE.length; i++) {
            // Dates are skipped here and appended later after conversion. Each other field adds
            // "name=value|", with the name taken from the parallel lstID entry.
            if (!(R.id.EStartDate == lstIDE[i] || R.id.EExpirationDate == lstIDE[i])) {

                txtValueE = (EditText) findViewById(lstIDE[i]);
                strInfo = strInfo.concat(
                        txtValueE.getResources().getResourceEntryName(
                                lstID[i])).concat("=");
                strInfo = strInfo.concat(txtValueE.getText().toString())
                        .concat("|");
            }
        }
        // No leading pipe is needed because each loop entry already ends with one. This entry is
        // always present, so the string never ends in a pipe.
        strInfo = strInfo.concat("CertificateTypeID=" + strCertiID);
        txtValueE = (EditText) findViewById(R.id.EStartDate);
        if (txtValueE != null && txtValueE.length() > 0) {
            String[] str = txtValueE.getText().toString().trim()
                    .split("-");
            // Reorders day-month-year into year-month-day, so "5 - 3 - 2020" becomes
            // StartDate=2020-3-5 with no zero padding. An empty field adds no StartDate entry at
            // all.
            strInfo = strInfo.concat("|StartDate=" + str[2].trim() + "-"
                    + str[1].trim() + "-" + str[0].trim());
        }
        txtValueE = (EditText) findViewById(R.id.EExpirationDate);
        if (txtValueE != null && txtValueE.length() > 0) {
            String[] str = txtValueE.getText().toString().trim()
                    .split("-");
            // Same conversion for the expiration date, giving a string like
            // CertificateName=A|CertificateType=B|CertificateLevel=C|Level=D|CertificateTypeID=7|StartDate=2020-3-5|ExpirationDate=2023-3-5.
            strInfo = strInfo.concat("|ExpirationDate=" + str[2].trim() + "-"
                    + str[1].trim() + "-" + str[0].trim());
        }
        // The whole string is Base64-encoded and sent with strEmpCertiID, and the service's
        // Boolean is returned as the save result.
        strInfo = HRMCommon.EncodeBase64(strInfo);
        return sv.UpdateEmployeeCertificate(strEmpCertiID, strInfo);
    }

    
    /**
     * A name that is empty or only spaces returns -3, and an empty type returns -4, each after
     * focusing that field. The name is checked first, and the base class's check decides only when
     * both pass.
     */
    @Override
    public int checkValidate() {
        EditText txtName = (EditText) findViewById(R.id.ECertificateName);
        if ((txtName != null && txtName.length() == 0)
                || (txtName != null && txtName.getText().toString().trim()
                        .length() == 0)) {
            txtName.requestFocus();
            return -3;
        }
        txtName = (EditText) findViewById(R.id.ECertificateType);
        if ((txtName != null && txtName.length() == 0)
                || (txtName != null && txtName.getText().toString().trim()
                        .length() == 0)) {
            txtName.requestFocus();
            return -4;
        }
        return super.checkValidate();
    }
    
    @Override
    public void onBackPressed() {
        // After a completed save, back finishes with result code 1 so the list reloads. Without a
        // save, the default back path does not return 1, so the list's reload check is not met.
        if (isReload) {
            blnStartIntent = true;
            Intent back = new Intent();
            setResult(1, back);
            finish();
            isReload = false;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Set by onSaveCompleted and cleared once back has been handled.
     */
    Boolean isReload = false;

    @Override
    public void onSaveCompleted() {
        // Marks that the list must reload on return; the base class's own completion handling
        // still runs after it.
        isReload = true;
        super.onSaveCompleted();
    }

}
