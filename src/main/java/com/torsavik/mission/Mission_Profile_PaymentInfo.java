/*
 * Shows one mission expense voucher, lets the user edit or delete it, and sends changes to the
 * service. loadData fills read-only labels from the voucher taken from
 * HRMCommon.getSelectedItemDetail. onEdit hides those labels and shows the matching editors, and
 * onCancel reverses that. onSave writes editor values both into the voucher and into a
 * Base64-encoded key=value string for updateExpenseItemVoucher. onSaveCompleted copies editor text
 * back to the labels and broadcasts Mission_Profile_Payment_Reload so the list screen refreshes
 * its row. The date comes from a DatePickerDialog and the expense type from a single-choice dialog
 * over all expense items, both writing into the editors.
 */
package com.torsavik.mission;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseFormDetail;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.ExpenseItem;
import com.torsavik.model.HRMDataController;
import com.torsavik.model.HRMServiceController;
import com.torsavik.model.MissionVoucher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.LocalDateTime;
import org.odata4j.core.Guid;

public class Mission_Profile_PaymentInfo extends BaseFormDetail {
    /**
     * Dialog row adapter: the row text is the expense item name and its tag is the item ID. The
     * check icon is visible only for the item whose name equals strSelectedName ignoring case; a
     * null strSelectedName leaves every icon hidden.
     */
    class ExpenseAdapter extends MISAAdapter {
        public ExpenseAdapter(Context context) {
            super(context);
        }

        TextView txtItem;
        public String strSelectedName;

        @Override
        public View getLayout(Object msv, View myview, int position) {

            if (myview == null) {
                myview = m_Inflater.inflate(R.layout.item_spinner, null);

            }

            ExpenseItem opp = (ExpenseItem) msv;
            txtItem = (TextView) myview.findViewById(R.id.spItem);
            txtItem.setText(opp.getExpenseItemName());
            txtItem.setTag(opp.getExpenseItemID().toString());

            if (strSelectedName != null
                    && strSelectedName.toLowerCase().equals(
                    opp.getExpenseItemName().toLowerCase()))
                ((ImageView) myview.findViewById(R.id.imgCheckStage))
                        .setVisibility(View.VISIBLE);
            else
                ((ImageView) myview.findViewById(R.id.imgCheckStage))
                        .setVisibility(View.INVISIBLE);

            return myview;
        }

        @Override
        public ArrayList<Object> getData() {
            return new ArrayList<Object>();
        }

    }

    ArrayList<Object> expenses;
    EditText EExpenseItemName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // lstID and lstIDE are parallel: the editor at lstIDE[i] belongs to the label at lstID[i].
        // The label's resource entry name, such as ExpenseItemName, doubles as the voucher
        // property name in getProperty and setProperty. Changing one array without the other
        // mismatches fields.
        lstID = new int[]{R.id.ExpenseItemName, R.id.VourcherMoney,
                R.id.VourcherNumber, R.id.Description, R.id.VourcherDate};

        lstIDE = new int[]{R.id.EExpenseItemName, R.id.EVourcherMoney,
                R.id.EVourcherNumber, R.id.EDescription, R.id.EVourcherDate};
        super.onCreate(savedInstanceState);

        EExpenseItemName = (EditText) findViewById(R.id.EExpenseItemName);
        EExpenseItemName.setOnClickListener(onSelectExpenseType_Click);

        voucherDate = (Button) findViewById(R.id.EVourcherDate);
        voucherDate.setOnClickListener(onVoucherDate_Click);

        // Starts the picker fields at today's date; getTime overrides them from the button text
        // when the picker opens.
        initData();
    }

    private void initData() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Parses the day-month-year text on the date button into the picker fields. Text months are
     * one-based while Calendar months are zero-based, so a month of 3 becomes index 2, and a month
     * of 0 is clamped to index 0. Text that does not split into three parts leaves the previous
     * values. A non-numeric part throws NumberFormatException, which the date click handler
     * catches.
     */
    private void getTime(String strDate) {
        String[] times = strDate.split("-");
        if (times.length == 3) {
            mDay = Integer.parseInt(times[0].trim());
            mMonth = Integer.parseInt(times[1].trim()) - 1;
            mYear = Integer.parseInt(times[2].trim());
            if (mMonth < 0) {
                mMonth = 0;
            }
        }
    }

    @Override
    public Integer getFormDetail() {
        return R.layout.mission_payment_info;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void loadData() {
        // Nothing is filled when no detail item is selected, and info then stays null.
        if (HRMCommon.getSelectedItemDetail() != null) {
            info = (MissionVoucher) HRMCommon.getSelectedItemDetail();

            EditText txtExpenseType = (EditText) findViewById(R.id.EExpenseItemName);
            // The editor tag starts as the saved expense item ID, so onSave has an ID even if no
            // new type is picked.
            txtExpenseType.setTag(info.getExpenseItemID().toString());

            SimpleDateFormat fm;
            fm = new SimpleDateFormat("dd-MM-yyyy");

            for (int i = 0; i < lstID.length; i++) {
                TextView txtValue = (TextView) findViewById(lstID[i]);
                switch (lstID[i]) {

                    // Dates are shown as dd-MM-yyyy, the dash-separated form that getTime and
                    // onSave split; a null date leaves the label as it was.
                    case R.id.VourcherDate:
                        if (info.getVourcherDate() != null) {
                            String strDate = fm.format(info.getVourcherDate()
                                    .toDateTime().toDate());
                            txtValue.setText(strDate);
                        }
                        break;
                    // Money is parsed as a double and shown through HRMCommon.numberFormat; a null
                    // or blank value leaves the label untouched.
                    case R.id.VourcherMoney:
                        if (info.getVourcherMoney() != null
                                && info.getVourcherMoney().toString().trim().length() > 0) {
                            String strTemp = HRMCommon.getProperty(info,
                                    txtValue.getResources().getResourceEntryName(
                                            lstID[i])).toString();
                            txtValue.setText(HRMCommon.numberFormat(Double
                                    .valueOf(strTemp)));
                        }
                        break;
                    // Other fields show the string form of the voucher property named like the
                    // label.
                    default:

                        txtValue.setText(HRMCommon.getProperty(info,
                                txtValue.getResources().getResourceEntryName(
                                        lstID[i])).toString());
                        break;
                }
            }
        }
    }

    MissionVoucher info;

    @Override
    public Object onLoadDetail() {

        return null;
    }

    @Override
    public void fillDataToForm(Object obj) {

    }

    @Override
    public Boolean onSave() {
        HRMServiceController sv = new HRMServiceController(
                HRMCache.getSingleton());
        // Each field appends Name=value followed by a pipe, for example VourcherMoney=1500000|.
        // The final pipe is cut before Base64 encoding.
        String strInfo = "";

        for (int i = 0; i < lstIDE.length; i++) {
            switch (lstIDE[i]) {
                case R.id.EVourcherDate:
                    Button btnValue = (Button) findViewById(R.id.EVourcherDate);

                    if (btnValue != null && btnValue.length() > 0) {
                        // The button text is day-month-year. The parts are reversed into
                        // year-month-day for the service string and passed as year, month and day
                        // to a LocalDateTime at midnight. Joda months are one-based like the text,
                        // so no adjustment is made. Empty button text skips the date entirely.
                        String[] str = btnValue.getText().toString().trim()
                                .split("-");
                        strInfo = strInfo.concat(
                                "VourcherDate=" + str[2].trim() + "-"
                                        + str[1].trim() + "-" + str[0].trim())
                                .concat("|");

                        // Update data
                        LocalDateTime newDate = new LocalDateTime(
                                Integer.valueOf(str[2].trim()).intValue(),
                                Integer.valueOf(str[1].trim()).intValue(),
                                Integer.valueOf(str[0].trim()).intValue(), 0, 0);
                        info.setVourcherDate(newDate);
                    }
                    break;

                case R.id.EVourcherMoney:
                    EditText txtValueE = (EditText) findViewById(lstIDE[i]);
                    // An empty money field is skipped, so neither the string nor the voucher
                    // changes. Otherwise commas are removed, so 1,500,000 is sent and stored as
                    // 1500000; this matters because onEdit seeds the editor with the formatted
                    // label text.
                    if (txtValueE.length() > 0) {
                        strInfo = strInfo.concat(
                                        "VourcherMoney="
                                                + txtValueE.getText().toString()
                                                .replace(",", "").trim())
                                .concat("|");

                        // Update data
                        HRMCommon.setProperty(info, txtValueE.getResources()
                                        .getResourceEntryName(lstID[i]),
                                txtValueE.getText().toString().replace(",", "")
                                        .trim());
                    }
                    break;

                case R.id.EExpenseItemName:
                    txtValueE = (EditText) findViewById(lstIDE[i]);
                    // The expense type sends both the displayed name and the ID held in the editor
                    // tag. The tag is set by loadData or by the selection dialog, and the ID is
                    // parsed back into a Guid for the voucher.
                    strInfo = strInfo
                            .concat("ExpenseItemName=")
                            .concat(txtValueE.getText().toString())
                            .concat("|")
                            .concat("ExpenseItemID=")
                            .concat(txtValueE.getTag().toString())
                            .concat("|");

                    // Update data
                    HRMCommon.setProperty(info, txtValueE.getResources()
                                    .getResourceEntryName(lstID[i]),
                            txtValueE.getText().toString().trim());
                    info.setExpenseItemID(Guid.fromString(txtValueE.getTag().toString()));
                    break;

                default:
                    // Remaining fields send the text as typed but store it trimmed.
                    txtValueE = (EditText) findViewById(lstIDE[i]);
                    strInfo = strInfo
                            .concat(txtValueE.getResources()
                                    .getResourceEntryName(lstID[i]))
                            .concat("=").concat(txtValueE.getText().toString())
                            .concat("|");

                    // Update data
                    HRMCommon.setProperty(info, txtValueE.getResources()
                                    .getResourceEntryName(lstID[i]),
                            txtValueE.getText().toString().trim());

                    break;
            }
        }

        strInfo = HRMCommon.EncodeBase64(strInfo.substring(0,
                strInfo.length() - 1));

        // The user ID comes from the cache, and the service's Boolean is returned as the save
        // result.
        return sv.updateExpenseItemVoucher(
                HRMCache.getSingleton().getString("USERID"),
                info.getExpenseItemVoucherID().toString(), strInfo);
    }

    @Override
    public void onEdit() {

        // Edit mode: the delete button appears, and each label's current text seeds its editor, so
        // editing starts from the displayed, formatted values.
        if (btnDelete != null)
            btnDelete.setVisibility(View.VISIBLE);
        for (int i = 0; i < lstIDE.length; i++) {
            TextView txtValue = (TextView) findViewById(lstID[i]);
            txtValue.setVisibility(View.GONE);
            switch (lstIDE[i]) {
                case R.id.EVourcherDate:
                    Button btnValue = (Button) findViewById(lstIDE[i]);
                    btnValue.setVisibility(View.VISIBLE);
                    btnValue.setText(txtValue.getText());
                    break;
                default:

                    EditText txtValueE = (EditText) findViewById(lstIDE[i]);
                    txtValueE.setText(txtValue.getText());

                    txtValueE.setVisibility(View.VISIBLE);
                    break;

            }
        }
    }

    @Override
    public void onCancel() {
        // Returns to read mode without changing label text, so the labels keep the last loaded or
        // saved values.
        if (btnDelete != null)
            btnDelete.setVisibility(View.GONE);
        for (int i = 0; i < lstIDE.length; i++) {
            TextView txtValue = (TextView) findViewById(lstID[i]);
            txtValue.setVisibility(View.VISIBLE);
            switch (lstIDE[i]) {
                case R.id.EVourcherDate:
                    Button btnValue = (Button) findViewById(lstIDE[i]);
                    btnValue.setVisibility(View.GONE);
                    break;
                default:

                    EditText txtValueE = (EditText) findViewById(lstIDE[i]);
                    txtValueE.setVisibility(View.GONE);
                    break;

            }

        }
        // An expense type picked and then cancelled is not kept: the tag goes back to the saved one.
        EExpenseItemName.setTag(info.getExpenseItemID().toString());
    }

    @Override
    public void onSaveCompleted() {
        if (btnDelete != null)
            btnDelete.setVisibility(View.GONE);

        // The action name must match the filter the list screen registers in onResume.
        Intent back = new Intent("Mission_Profile_Payment_Reload");
        LocalBroadcastManager.getInstance(this).sendBroadcast(back);

        // Labels take the editor text as it stands, without reformatting.
        for (int i = 0; i < lstIDE.length; i++) {
            TextView txtValue = (TextView) findViewById(lstID[i]);

            txtValue.setVisibility(View.VISIBLE);

            switch (lstIDE[i]) {
                case R.id.EVourcherDate:
                    Button btnValue = (Button) findViewById(lstIDE[i]);

                    btnValue.setVisibility(View.GONE);
                    txtValue.setText(btnValue.getText());
                    break;
                default:

                    EditText txtValueE = (EditText) findViewById(lstIDE[i]);
                    txtValueE.setVisibility(View.GONE);

                    txtValue.setText(txtValueE.getText());
                    break;

            }
        }
    }

    @Override
    public Boolean onDelete() {
        HRMServiceController sv = new HRMServiceController(
                HRMCache.getSingleton());
        // Deletes by the voucher's ID and passes the service's Boolean on as the delete result.
        Boolean rs = sv.DeleteExpenseItemVoucher(info.getExpenseItemVoucherID()
                .toString());
        return rs;
    }

    @Override
    public void onDelete_Completed() {
        // FLAG_ACTIVITY_CLEAR_TOP returns to an existing list screen in the task and closes the
        // screens above it, and finish removes this one.
        Intent formlist = new Intent(this, Mission_Profile_Payment.class);
        formlist.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(formlist);
        finish();
    }
    Button voucherDate;
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Stores the picked date in the fields and writes it to the button as day - month - year, with
     * the month made one-based again. The spaces around the dashes are removed by the trims in
     * getTime and onSave.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            voucherDate.setText(String.valueOf(mDay) + " - "
                    + String.valueOf(mMonth + 1) + " - " + String.valueOf(mYear));

        }
    };

    private View.OnClickListener onVoucherDate_Click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // Opening the picker at the button's date keeps a chosen date when the dialog
                // reopens; a parse failure shows an error notification instead of opening the
                // picker.
                getTime(voucherDate.getText().toString().trim());
                new DatePickerDialog(v.getContext(), mDateSetListener, mYear,
                        mMonth, mDay).show();
            } catch (Exception e) {
                HRMCommon.ShowNotifation(v.getContext(),
                        v.getResources().getString(R.string.Error));
            }
        }
    };

    private View.OnClickListener onSelectExpenseType_Click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                HRMDataController data;
                data = new HRMDataController();

                // The list is kept in the expenses field because onAlertDialogClick indexes it by
                // the tapped position.
                expenses = data.getAllExpenseItem();

                AlertDialog.Builder builder;

                builder = new AlertDialog.Builder(v.getContext());

                View headerView = View.inflate(v.getContext(),
                        R.layout.header_dialog, null);
                TextView txtTitle = (TextView) headerView.findViewById(R.id.txtDialogHeader);
                txtTitle.setText("Khoản chi");
                builder.setCustomTitle(headerView);

                ExpenseAdapter adter = new ExpenseAdapter(v.getContext());
                adter.setListItem(expenses);

                // The current editor text decides which row shows the check icon.
                adter.strSelectedName = EExpenseItemName.getText().toString();

                // No row is preselected (-1); a tap goes to onAlertDialogClick.
                builder.setSingleChoiceItems(adter, -1, onAlertDialogClick);

                AlertDialog alert = builder.create();

                alert.show();

            } catch (Exception e) {

                HRMCommon.ShowNotifation(v.getContext(),
                        v.getResources().getString(R.string.Error));
            }
        }

    };

    private DialogInterface.OnClickListener onAlertDialogClick = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int position) {
            try {
                dialog.cancel();
                // The tag gets the ID and the text gets the name of the same list entry; a bad
                // position or cast is only logged.
                EExpenseItemName.setTag(((ExpenseItem) expenses.get(position))
                        .getExpenseItemID().toString());
                EExpenseItemName.setText(((ExpenseItem) expenses.get(position))
                        .getExpenseItemName());
            } catch (Exception ex) {
                Log.w("onAlertDialogClick", ex.toString());
            }
        }
    };
}
