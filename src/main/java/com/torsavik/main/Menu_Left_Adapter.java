/*
 * Supplies the left navigation menu. getData builds the entry list from cached role flags, and
 * getLayout renders each row with an icon, a title, an optional count badge and a highlight for
 * the selected entry. countPeopleHasBirthdate computes the birthday badge in the background: it
 * turns the cached birthday option into a day range and month, then queries HRMDataController. The
 * ESS badge is read directly from cache under a key prefixed with the user name.
 */
package com.torsavik.main;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.common.HRMConstant;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.HRMDataController;

import java.util.ArrayList;
import java.util.Calendar;

public class Menu_Left_Adapter extends MISAAdapter {
    /**
     * getLayout overwrites these shared fields on every call, so they hold the views of the last
     * row bound, not per-row state.
     */
    ImageView imgItem;
    TextView txtTitle;
    TextView txtCount;

    /**
     * đánh dấu item được chọn
     */
    public int SelectedItem = 0;

    /**
     * Hrm cache
     */
    HRMCache cache = HRMCache.getSingleton();

    public Menu_Left_Adapter(Context con) {
        super(con);
    }

    /**
     * Item layout
     */
    public class MainLayout {
        int m_Image;
        String m_Header;
        byte m_Tag;

        public String getM_Header() {
            return m_Header;
        }

        public byte getM_Tag() {
            return m_Tag;
        }

        public void setM_Tag(byte m_Tag) {
            this.m_Tag = m_Tag;
        }

        public void setM_Header(String m_Header) {
            this.m_Header = m_Header;
        }

        public int getM_Image() {
            return m_Image;
        }

        public void setM_Image(int m_Image) {
            this.m_Image = m_Image;
        }



        public MainLayout(int img, String hder, byte tag) {
            m_Image = img;
            m_Header = hder;
            m_Tag = tag;
        }
    }

    @Override
    public View getLayout(Object obj, View v, int position) {
        //  nạp view vào list
        if (v == null)
            v = m_Inflater.inflate(R.layout.main_menu_left, null);

        // obj is cast to MainLayout, which is the only type getData puts in the list.
        imgItem = (ImageView) v.findViewById(R.id.imgItem);
        imgItem.setImageResource(((MainLayout) obj).getM_Image());

        txtTitle = (TextView) v.findViewById(R.id.txtTitle);
        txtTitle.setText(((MainLayout) obj).getM_Header());

        txtCount = (TextView) v.findViewById(R.id.txtCount);

        String objUserName = HRMCommon.getStringFromCache("user_name");
        int tag = ((MainLayout) obj).getM_Tag();
        if (tag == HRMConstant.BIRTHDATE) {
            // visible control neu co sinh nhat
            countPeopleHasBirthdate countB = new countPeopleHasBirthdate();
            // The count arrives later in onPostExecute, which sets the badge text or hides it.
            countB.execute(new TextView[]{txtCount});

        } else if (tag == HRMConstant.ESS) {
            // For user "an" the key is "anCountCheckingAbsenseNotify". A value of zero or less
            // hides the badge.
            if (cache.getInt(objUserName + "CountCheckingAbsenseNotify") > 0) {
                txtCount.setVisibility(View.VISIBLE);
                txtCount.setText(String.valueOf(cache.getInt(objUserName + "CountCheckingAbsenseNotify")));
            } else {
                txtCount.setVisibility(View.GONE);
            }
        } else {
            txtCount.setVisibility(View.GONE);
        }

        // gán lại màn sau khi click vào item
        if (SelectedItem == tag) {
            // The selected entry gets a flat pressed colour, and every other row gets back the
            // normal item drawable, which a reused view needs.
            v.setBackgroundColor(getCon().getResources().getColor(R.color.MainPress));
        } else {
            v.setBackgroundDrawable(getCon().getResources().getDrawable(R.drawable.main_item_style));
        }
        return v;
    }

    @Override
    public ArrayList<Object> getData() {
        // Contact and birthday appear only when "HRMRole_Contact" is true, which is also the
        // default when the flag is missing. Report is left out when "HRMRole" equals 2, and ESS,
        // settings and logout are always present. Insertion order is the menu order.
        ArrayList<Object> lst = new ArrayList<Object>();

        // kiểm tra có quền xem contact không
        if (HRMCache.getSingleton().getBoolean("HRMRole_Contact", true)) {
            lst.add(new MainLayout(R.drawable.contact, "Danh bạ", HRMConstant.CONTACT));
            lst.add(new MainLayout(R.drawable.birthday, "Sinh nhật", HRMConstant.BIRTHDATE));
        }

        lst.add(new MainLayout(R.drawable.ess, "Tự cập nhật", HRMConstant.ESS));


        if (HRMCache.getSingleton().getInt("HRMRole") != 2)
            lst.add(new MainLayout(R.drawable.report, "Báo cáo", HRMConstant.REPORT));

        lst.add(new MainLayout(R.drawable.setting, "Thiết lập", HRMConstant.SETTING));
        lst.add(new MainLayout(R.drawable.signout, "Đăng xuất", HRMConstant.LOGOUT));

        return lst;
    }

    /**
     * async đếm số người sinh nhật
     */
    class countPeopleHasBirthdate extends AsyncTask<TextView, Void, Integer> {

        TextView txtCountBirthdate;

        protected Integer doInBackground(TextView... v) {
            HRMDataController dta = new HRMDataController();
            int minDay = 0;
            int maxday = 0;
            int month = 0;


            Calendar dt = Calendar.getInstance();

            // If the cached option matches none of the three cases, minDay, maxday and month all
            // stay 0 and are passed to the query unchanged.
            int option = HRMCache.getSingleton().getInt("OPTION_BIRTHDATE");

            switch (option) {
                case HRMConstant.TODAY:
                    // hôm nay.
                    minDay = dt.get(Calendar.DAY_OF_MONTH);
                    maxday = minDay;
                    month = dt.get(Calendar.MONTH) + 1;
                    break;
                case HRMConstant.THISWEEK:
                    // tuần này
                    minDay = HRMCommon.getFirstDayOfWeek();
                    maxday = HRMCommon.getLastDayOfWeek();
                    // Example: today is the 2nd and the week runs from the 28th to the 4th. Since
                    // 28 > 2, dt moves back one month, so month and getActualMaximum below both
                    // refer to the previous month.
                    if (minDay > dt.get(Calendar.DAY_OF_MONTH))
                        dt.add(Calendar.MONTH, -1); // the week began last month
                    month = (dt.get(Calendar.MONTH) + 1);
                    break;
                case HRMConstant.THISMONTH:
                    //	tháng này
                    minDay = 1; // đầu tháng là ngày 1
                    maxday = HRMCommon.getLastDayOfMonth(); // cuối tháng từ hàm getLastDayOfMonth
                    month = dt.get(Calendar.MONTH) + 1;
                    break;
            }

            // The badge view is kept here so onPostExecute can update it on the UI thread.
            txtCountBirthdate = v[0];

            int count = 0;
            // A week crossing a month start is split into two counts: from minDay to the last day
            // of the month its Monday falls in, then 1 to maxday of the month after it.
            if (maxday < minDay) {
                // khoảng ngày vắt sang tháng sau
                int nexMonth = month + 1;
                // Wraps December into January, so a week from December 29 to January 4 counts
                // January days.
                if (nexMonth == 13) {
                    nexMonth = 1;
                }
                // getActualMaximum uses dt, which in the week case may already have moved back one
                // month, so the first part ends on that month's real last day.
                count = dta.countContact_ByBithDate(minDay, dt.getActualMaximum(Calendar.DATE), month);
                count += dta.countContact_ByBithDate(1, maxday, nexMonth);
            } else
                count = dta.countContact_ByBithDate(minDay, maxday, month);
            return count;
        }

        protected void onPostExecute(Integer result) {
            // A zero count hides the badge, and any other count is shown as its number.
            if (result == 0)
                txtCountBirthdate.setVisibility(View.GONE);
            else {
                txtCountBirthdate.setText(String.valueOf(result));
                txtCountBirthdate.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(result);
        }

    }

}
