/*
 * On every resume it reads all stored notifications through XMLHelper, reverses them and binds
 * them through an inner adapter that reads the same lstData field. A tap passes the entry's stored
 * detail to ISMAC, and its title, detail address and force-read flag to NotificationDetail as
 * extras; the back bar simply goes back.
 */
package vn.com.cyretro.ismaclibrary.notification;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import vn.com.cyretro.ismaclibrary.ISMAC;
import vn.com.cyretro.ismaclibrary.R;

/**
 * Danh sách thông báo đã lưu trong xml (mới nhất ở trên, chưa đọc in đậm). Chạm một thông báo
 * để mở NotificationDetail.
 */
public class NotificationActivity extends Activity {
	ListView lvNotification;
	ArrayList<NotificationEntity> lstData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notification);
		findViewById(R.id.lnBack).setOnClickListener(onBack_Press);
		lvNotification = (ListView) findViewById(android.R.id.list);
		// With no stored notifications the txtEmpty view shows instead of the list.
		lvNotification.setEmptyView(findViewById(R.id.txtEmpty));
		lvNotification.setOnItemClickListener(onItem_Click);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Đọc lại mỗi lần: NotificationDetail đánh dấu đã đọc
		lstData = new XMLHelper().getAllNotifications(this);
		// Reversing puts the last stored entry in the top row.
		Collections.reverse(lstData);
		// A new adapter is set every time because lstData was just replaced, and the adapter reads
		// lstData itself, not a copy.
		lvNotification.setAdapter(new NotificationAdapter());
	}

	OnItemClickListener onItem_Click = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The row position indexes lstData directly, which holds because the adapter shows
			// lstData in the same order.
			NotificationEntity entity = lstData.get(position);
			// NotificationDetail shows this stored content, or downloads it when it is empty
			ISMAC.SetContentDetail(NotificationActivity.this, entity.getContentDetail());
			Intent detail = new Intent(NotificationActivity.this, NotificationDetail.class);
			detail.putExtra("TITLE", entity.getTitle());
			detail.putExtra("DETAILURI", entity.getDetailUri());
			detail.putExtra("ISFORCEREAD", entity.isForceRead());
			startActivity(detail);
		}
	};

	OnClickListener onBack_Press = new OnClickListener() {
		@Override
		public void onClick(View v) {
			NotificationActivity.this.onBackPressed();
		}
	};

	/**
	 * As an inner class it reads the activity's current lstData; the item id is simply the
	 * position.
	 */
	class NotificationAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return lstData.size();
		}

		@Override
		public Object getItem(int position) {
			return lstData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null)
				v = getLayoutInflater().inflate(R.layout.notificationitem, parent, false);
			NotificationEntity entity = lstData.get(position);
			TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
			txtTitle.setText(entity.getTitle());
			// Set on every bind, so a recycled row of a read entry never stays bold, and an unread
			// entry's row always turns bold.
			txtTitle.setTypeface(null, entity.isRead() ? Typeface.NORMAL : Typeface.BOLD);
			((TextView) v.findViewById(R.id.txtSubTitle)).setText(entity.getSubContent());
			return v;
		}
	}
}
