/*
 * Collects the fields of a new mission allowance request and submits it to the server for a chosen
 * approver. The approver comes from select_contact through onActivityResult, four date buttons
 * share one DatePickerDialog listener routed by SelectedDate, and three check boxes reveal
 * optional support notes for car, plane ticket and lodging. checkValidate enforces required fields
 * and date order, and onSave flattens everything into a pipe-separated Key=value string,
 * Base64-encodes it and calls CreateNewMission with the cached USERID. On success the per-user
 * reminder counter in HRMCache is raised and the screen closes; the approver is remembered per
 * user for the next form.
 */
package com.torsavik.mission;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.ess.select_contact;
import com.torsavik.framework.BaseFormDetail;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.HRMServiceController;

import java.util.Calendar;

/**
 * Mission_Insert.java
 * Form thêm mới tờ trình công tác phê duyệt thông tin
 **/
@SuppressWarnings("unused")
public class Mission_Insert extends BaseFormDetail {
    /**
     * txtOto, txtPlane and txtRoom hold the optional support notes; each is shown only while its
     * matching check box is ticked and is read by onSave only in that case.
     */
    EditText approverName, imprestMoney, proposedMoney, txtOto, txtPlane,
            txtRoom;
    TextView txtRequester;
    /**
     * Each date button shows the date as day-month-year text, while its tag holds the
     * year-month-day form that onSave sends and checkValidate compares.
     */
    Button anticipatedStartDate, anticipatedEndDate, expiredDate,
            proposedDate;
    HRMCache cache;
    CheckBox chkOto, chkPlane, chkRoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // approverName works as a picker: a click opens select_contact, its text shows the
        // approver's name and its tag carries the approver's ID.
        approverName = (EditText) findViewById(R.id.ApproverName);
        anticipatedStartDate = (Button) findViewById(R.id.AnticipatedStartDate);
        anticipatedEndDate = (Button) findViewById(R.id.AnticipatedEndDate);
        expiredDate = (Button) findViewById(R.id.ExpiredDate);
        proposedDate = (Button) findViewById(R.id.ProposedDate);
        // Khởi tạo sự kiện button click
        approverName.setOnClickListener(onMission_Click);
        anticipatedStartDate.setOnClickListener(onMission_Click);
        anticipatedEndDate.setOnClickListener(onMission_Click);
        expiredDate.setOnClickListener(onMission_Click);
        proposedDate.setOnClickListener(onMission_Click);

        imprestMoney = (EditText) findViewById(R.id.ImprestMoney);
        proposedMoney = (EditText) findViewById(R.id.ProposedMoney);
        chkOto = (CheckBox) findViewById(R.id.chkOto);
        chkPlane = (CheckBox) findViewById(R.id.chkPlane);
        chkRoom = (CheckBox) findViewById(R.id.chkRoom);
        chkOto.setOnClickListener(onCheck_Click);
        chkPlane.setOnClickListener(onCheck_Click);
        chkRoom.setOnClickListener(onCheck_Click);
        txtOto = (EditText) findViewById(R.id.txtOto);
        txtPlane = (EditText) findViewById(R.id.txtPlane);
        txtRoom = (EditText) findViewById(R.id.txtRoom);
        // Runs after every view is bound, since it sets their visibility, text and tags.
        initData();
    }

    /**
     * Hàm khởi tạo dữ liệu mặc định cho form
     */
    private void initData() {
        // INVISIBLE rather than GONE keeps the space of the hidden note fields in the layout.
        txtOto.setVisibility(View.INVISIBLE);
        txtPlane.setVisibility(View.INVISIBLE);
        txtRoom.setVisibility(View.INVISIBLE);
        cache = HRMCache.getSingleton();
        // Today's date seeds mYear, mMonth and mDay, where every date picker opens. Calendar
        // months start at 0, hence the +1: month index 2 and day 5 give the text "5-3-" followed
        // by the year, and a tag of the year followed by "-3-5".
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        proposedDate
                .setText(String.valueOf(mDay) + "-"
                        + String.valueOf(mMonth + 1) + "-"
                        + String.valueOf(mYear));
        proposedDate.setTag(String.valueOf(mYear) + "-"
                + String.valueOf(mMonth + 1) + "-" + String.valueOf(mDay));
        String userName = HRMCommon.getStringFromCache("user_name");
        // Prefills the approver saved by this user's last onSave; the check uses the ID key, while
        // the name is read from its own key.
        if (cache.getString("MissionApproverID" + userName) != null) {
            approverName.setText(cache.getString("MissionApproverName"
                    + userName));
            approverName.setTag(cache.getString("MissionApproverID" + userName));
        }
    }

    /**
     * Request code for the contact picker started from onMission_Click and matched in
     * onActivityResult.
     */
    final int ApproverName = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // A null result intent is ignored; for the approver request, only result code 1 updates
        // the name and its ID tag from the USER_FULLNAME and USERID extras.
        if (data != null) {
            switch (requestCode) {
                case ApproverName:
                    if (resultCode == 1) {
                        approverName.setText(data.getExtras().getString("USER_FULLNAME"));
                        approverName.setTag(data.getExtras().getString("USERID"));
                    }
                    break;
            }
        }
    }

    /**
     * Text fields whose resource entry names double as keys in the saved string, so renaming one
     * of these ids changes the key sent to the server.
     */
    private int[] ids = new int[]{R.id.MissionGoal, R.id.MissionPlace,
            R.id.ImprestReason};

    @Override
    public Boolean onSave() {
        // Builds a string of Key=value pairs joined by "|". The approver and the start, end and
        // expiry dates come first and need their tags set beforehand, by the pickers or by
        // initData.
        String strData = "";
        strData += "ApproverID=" + approverName.getTag().toString() + "|"
                + "ApproverName=" + approverName.getText().toString() + "|";
        strData += "AnticipatedStartDate="
                + anticipatedStartDate.getTag().toString() + "|";
        strData += "AnticipatedEndDate="
                + anticipatedEndDate.getTag().toString() + "|";
        strData += "ExpiredDate=" + expiredDate.getTag().toString() + "|";
        // Only non-empty fields are added, keyed by the entry name of the view id, so a goal of
        // "X" adds "MissionGoal=X|".
        for (int i = 0; i < ids.length; i++) {
            EditText txtValueE = (EditText) findViewById(ids[i]);
            if (txtValueE.length() > 0) {
                strData = strData.concat(
                        txtValueE.getResources().getResourceEntryName(ids[i]))
                        .concat("=");
                strData = strData.concat(txtValueE.getText().toString())
                        .concat("|");
            }
        }
        // ProposedDate closes the fixed part without a trailing separator, so every optional pair
        // after it begins with "|".
        strData += "ProposedDate=" + proposedDate.getTag().toString();
        if (proposedMoney.length() > 0) {
            // Thousands separators are stripped: "1,500,000" is sent as "1500000".
            strData += "|ProposedMoney="
                    + proposedMoney.getText().toString().replace(",", "");
        }
        if (imprestMoney.length() > 0) {
            strData += "|" + "ImprestMoney="
                    + imprestMoney.getText().toString().replace(",", "");
        }
        // Support notes are appended only for ticked boxes, under the keys Car, Ticket and Hotel.
        if (chkOto.isChecked()) {
            strData = strData + "|" + "Car=" + txtOto.getText().toString();
        }
        if (chkPlane.isChecked()) {
            strData = strData + "|" + "Ticket="
                    + txtPlane.getText().toString();
        }
        if (chkRoom.isChecked()) {
            strData = strData + "|" + "Hotel=" + txtRoom.getText().toString();
        }
        HRMServiceController sv = new HRMServiceController(HRMCache
                .getSingleton());

        // mã hóa Base64String
        strData = HRMCommon.EncodeBase64(strData);

        // The approver is stored per user before the service call, so it is remembered even when
        // creation fails.
        if (approverName.length() > 0) {
            String userName = HRMCommon.getStringFromCache("user_name");
            cache.putString("MissionApproverName" + userName, approverName
                    .getText().toString());
            cache.putString("MissionApproverID" + userName, approverName
                    .getTag().toString());
        }
        // A non-blank returned ID counts as success; null or whitespace counts as failure.
        String id = sv.CreateNewMission(HRMCache.getSingleton().getString(
                "USERID"), strData, "");
        Boolean b;
        if (id != null && id.trim().length() > 0) {
            String userName = HRMCommon.getStringFromCache("user_name");
            // Reminder counter per user: a positive count is incremented and anything else is
            // reset to 1, so 0 becomes 1 and 3 becomes 4.
            int countReminder = cache.getInt(userName
                    + "Count_RemidingMission_Notify");
            if (countReminder > 0) {
                countReminder++;
            } else {
                countReminder = 1;
            }
            cache.putInt(userName + "Count_RemidingMission_Notify",
                    countReminder);
            b = true;
            // Closes the form on success before returning true.
            this.finish();
        } else {
            b = false;
        }
        return b;
    }

    @Override
    public int checkValidate() {
        // Checks run in order and return the first code that applies. -5 means a required field is
        // missing. -8 means compareDateToDate reports true for the end date against the start
        // date. -9 means it reports true for the expiry date against the end date. The base check
        // runs only when all of these pass.
        if (((EditText) findViewById(R.id.MissionPlace)).length() == 0) {
            return -5;
        }
        if (((EditText) findViewById(R.id.MissionGoal)).length() == 0) {
            return -5;
        }
        // For the date buttons, length() is the label's length, so an empty label counts as no
        // date chosen.
        if (anticipatedStartDate.length() == 0) {
            return -5;
        }
        if (anticipatedEndDate.length() == 0) {
            return -5;
        }
        if (expiredDate.length() == 0) {
            return -5;
        }
        if (approverName.length() == 0) {
            return -5;
        }
        Boolean blnExRange = HRMCommon.compareDateToDate(anticipatedEndDate
                .getTag().toString(), anticipatedStartDate.getTag().toString());
        if (blnExRange) {
            return -8;
        }
        blnExRange = HRMCommon.compareDateToDate(expiredDate.getTag()
                .toString(), anticipatedEndDate.getTag().toString());
        if (blnExRange) {
            return -9;
        }
        return super.checkValidate();
    }

    @Override
    public Integer getFormDetail() {
        return R.layout.mission_insert;
    }

    /**
     * A new request has no stored record, so nothing is loaded into the form.
     */
    @Override
    public Object onLoadDetail() {
        return null;
    }

    @Override
    public void saveCompleted(Boolean result) {
        // Shows a success or failure notice using the context of one of the form's views.
        if (result) {
            Context contex = anticipatedStartDate.getContext();
            HRMCommon.ShowNotifation(contex, "Thêm thành công.");
        } else {
            Context contex = anticipatedStartDate.getContext();
            HRMCommon.ShowNotifation(contex,
                    "Cập nhật thất bại, vui lòng thử lại.");
        }

    }

    @Override
    public void fillDataToForm(Object obj) {

    }

    /**
     * The last picked date, shared by all four pickers, so each picker opens at the date chosen
     * most recently in any of them.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Id of the date button whose picker is open; onDateSet uses it to decide which button
     * receives the date.
     */
    private int SelectedDate = 0;

    /**
     * Writes the picked date to the button named by SelectedDate. The start and end labels use " -
     * " with spaces and the others use "-", but every tag uses the same unspaced year-month-day
     * form.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            switch (SelectedDate) {
                case R.id.ProposedDate:
                    proposedDate.setText(String.valueOf(mDay) + "-"
                            + String.valueOf(mMonth + 1) + "-"
                            + String.valueOf(mYear));
                    proposedDate.setTag(String.valueOf(mYear) + "-"
                            + String.valueOf(mMonth + 1) + "-"
                            + String.valueOf(mDay));
                    break;
                case R.id.AnticipatedStartDate:
                    anticipatedStartDate.setText(String.valueOf(mDay) + " - "
                            + String.valueOf(mMonth + 1) + " - "
                            + String.valueOf(mYear));
                    anticipatedStartDate.setTag(String.valueOf(mYear) + "-"
                            + String.valueOf(mMonth + 1) + "-"
                            + String.valueOf(mDay));
                    break;
                case R.id.AnticipatedEndDate:
                    anticipatedEndDate.setText(String.valueOf(mDay) + " - "
                            + String.valueOf(mMonth + 1) + " - "
                            + String.valueOf(mYear));
                    anticipatedEndDate.setTag(String.valueOf(mYear) + "-"
                            + String.valueOf(mMonth + 1) + "-"
                            + String.valueOf(mDay));
                    break;
                case R.id.ExpiredDate:
                    expiredDate.setText(String.valueOf(mDay) + "-"
                            + String.valueOf(mMonth + 1) + "-"
                            + String.valueOf(mYear));
                    expiredDate.setTag(String.valueOf(mYear) + "-"
                            + String.valueOf(mMonth + 1) + "-"
                            + String.valueOf(mDay));
                    break;
            }
        }
    };

    private View.OnClickListener onMission_Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent selectman;
                // Date buttons store their id in SelectedDate before the dialog shows, because the
                // shared listener reads it later; the approver field starts select_contact with
                // request code ApproverName.
                switch (v.getId()) {
                    case R.id.ProposedDate:
                        SelectedDate = R.id.ProposedDate;
                        new DatePickerDialog(v.getContext(), mDateSetListener,
                                mYear, mMonth, mDay).show();
                        break;
                    case R.id.AnticipatedStartDate:
                        SelectedDate = R.id.AnticipatedStartDate;
                        new DatePickerDialog(v.getContext(), mDateSetListener,
                                mYear, mMonth, mDay).show();
                        break;
                    case R.id.AnticipatedEndDate:
                        SelectedDate = R.id.AnticipatedEndDate;
                        new DatePickerDialog(v.getContext(), mDateSetListener,
                                mYear, mMonth, mDay).show();
                        break;
                    case R.id.ExpiredDate:
                        SelectedDate = R.id.ExpiredDate;
                        new DatePickerDialog(v.getContext(), mDateSetListener,
                                mYear, mMonth, mDay).show();
                        break;
                    case R.id.ApproverName:
                        blnStartIntent = true;
                        selectman = new Intent(v.getContext(),
                                select_contact.class);
                        startActivityForResult(selectman, ApproverName);
                        break;
                }
            } catch (Exception ex) {
                // The anonymous Object's enclosing method supplies the method name, onClick, for
                // the log entry; the user then sees the generic error string.
                MISALogManager.writeLog(this.getClass().getSimpleName() + "."
                        + new Object() {
                }.getClass().getEnclosingMethod().getName(), ex);
                HRMCommon.ShowNotifation(v.getContext(), v.getResources()
                        .getString(R.string.Error));
            }
        }
    };

    @Override
    public void loadData() {

    }

    /**
     * Hàm xử lý sự kiện người dùng chọn check box: hiện ô nhập nội dung hỗ trợ
     * nếu check box được chọn, ẩn ô nhập nếu check box không được chọn.
     */

    private View.OnClickListener onCheck_Click = new View.OnClickListener() {
        // implements code from the Listener interface
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.chkOto:
                        // The note is cleared first. Ticking fills it with a default label, shows
                        // it and focuses it. Unticking only hides it, leaving it empty.
                        txtOto.setText("");
                        if (chkOto.isChecked()) {
                            txtOto.setText("Hỗ trợ ô tô");
                            txtOto.setVisibility(View.VISIBLE);
                            txtOto.requestFocus();
                        } else {
                            txtOto.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case R.id.chkPlane:
                        txtPlane.setText("");
                        if (chkPlane.isChecked()) {
                            txtPlane.setText("Hỗ trợ vé máy bay");
                            txtPlane.setVisibility(View.VISIBLE);
                            txtPlane.requestFocus();
                        } else {
                            txtPlane.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case R.id.chkRoom:
                        txtRoom.setText("");
                        if (chkRoom.isChecked()) {
                            txtRoom.setText("Hỗ trợ phòng ở/khách sạn");
                            txtRoom.setVisibility(View.VISIBLE);
                            txtRoom.requestFocus();
                        } else {
                            txtRoom.setVisibility(View.INVISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                MISALogManager.writeLog(this.getClass().getSimpleName() + "."
                        + new Object() {
                }.getClass().getEnclosingMethod().getName(), ex);
                HRMCommon.ShowNotifation(v.getContext(), v.getResources()
                        .getString(R.string.Error));
            }
        }

    };
}
