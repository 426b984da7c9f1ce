/*
 * Shows one notification's HTML detail in a WebView, taking it from content stored through ISMAC
 * or, if none is stored, downloading it as JSON on a background thread. onCreate binds the views,
 * sets up the WebView, lowers the stored unread total by one and broadcasts the change, then calls
 * initData. initData reads the intent extras and picks one of three paths: show the stored HTML,
 * download it with onLoadData, or show the no-network text. The download writes the contentDetail
 * field, saves the record through XMLHelper, and hands the display step to NotifyDataAfterLoad on
 * the UI thread.
 */
package vn.com.cyretro.ismaclibrary.notification;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

import vn.com.cyretro.ismaclibrary.ISMAC;
import vn.com.cyretro.ismaclibrary.MISAISMACCommon;
import vn.com.cyretro.ismaclibrary.R;

public class NotificationDetail extends Activity {
	LinearLayout lnBack;
	TextView txtTitle;
	TextView txtNoNetWork;
	
	WebView wvContentDetail;
	/**
	 * Holds the HTML to render; initData sets it from stored content, or the download thread sets
	 * it just before posting NotifyDataAfterLoad, which reads it on the UI thread.
	 */
	String contentDetail;
	/**
	 * Set from the ISFORCEREAD extra and copied into a downloaded notification before it is saved.
	 */
	boolean IsForceRead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notification_detail);
		try {
			lnBack = (LinearLayout)findViewById(R.id.lnBack);
			txtTitle = (TextView) findViewById(R.id.txtTitle);
			txtTitle.setTypeface(null, Typeface.BOLD);
			txtNoNetWork = (TextView)findViewById(R.id.txtNoNetWork);
			wvContentDetail = (WebView)findViewById(R.id.wvContentDetail);

			WebSettings webSettings = wvContentDetail.getSettings();
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setLoadWithOverviewMode(true);
			// With no wide viewport and the single-column layout, page text reflows to the screen
			// width, and zooming is switched off.
			webSettings.setUseWideViewPort(false);
			webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
			webSettings.setBuiltInZoomControls(false);
			webSettings.setSupportZoom(false);

			lnBack.setOnClickListener(onBack_Press);
			//Update notification
			if(this != null){
				// Opening a detail counts as reading one notification, so the stored total drops
				// by one and the broadcast lets listeners redraw the badge; for example 3 becomes
				// 2, while 0 is skipped so the total never goes negative.
				int current = ISMAC.GetTotalNotification(this);
				if(current != 0){
					ISMAC.SetTotalNotification(this, current - 1);
					MISAISMACCommon.raiseLocalBroadcast_CountNotifycation(this);
				}
				
			}
			
			initData();
		} catch (Exception ex) {

		}

	}
	/**
	 * Khoi tao du lieu
	 * 
	 */
	private void initData() {
		try {
			if(getIntent().getExtras() != null){
				String title = getIntent().getExtras().getString("TITLE");
				contentDetail = ISMAC.GetContentDetail(this);
				// Clearing the stored content right after reading it means it is shown only once;
				// a later open with nothing newly stored takes the network path.
				ISMAC.SetContentDetail(this, "");
				String url = getIntent().getExtras().getString("DETAILURI");
				// getBoolean returns false when the extra is absent.
				IsForceRead = getIntent().getExtras().getBoolean("ISFORCEREAD");
				if(title != null){
					txtTitle.setText(title);
				}

				// Stored content takes priority, and the network is checked only when it is null
				// or empty.
				if(contentDetail != null && contentDetail.length() > 0){
					this.wvContentDetail.loadDataWithBaseURL(null, contentDetail,"text/html", "UTF-8", null);
				}else{
					if (MISAISMACCommon.checkNetwork(this)) {
						wvContentDetail.setVisibility(View.VISIBLE);
						txtTitle.setVisibility(View.VISIBLE);
						txtNoNetWork.setVisibility(View.GONE);
						this.onLoadData(this,url);
					}else{
						wvContentDetail.setVisibility(View.GONE);
						txtTitle.setVisibility(View.GONE);
						txtNoNetWork.setVisibility(View.VISIBLE);
					}
				}

			}
		} catch (Exception ex) {

		}
	}
	
	// show the downloaded content in the web view
	private Runnable NotifyDataAfterLoad = new Runnable() {
		@Override
		public void run() {
			try {
				NotificationDetail.this.wvContentDetail.loadDataWithBaseURL(null, contentDetail,"text/html", "UTF-8", null);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	};
	
	/**
	 * Tải dữ liệu
	 * 
	 * 
	 */
	void onLoadData(final Context _context,final String uri) {
		// The dialog is shown on the UI thread and dismissed from the worker thread on every exit
		// path.
		final MISADialogLoading dialog = new MISADialogLoading(this);
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpParams myParams = new BasicHttpParams(); 
					HttpProtocolParams.setContentCharset(myParams, HTTP.UTF_8); 
					// 600*1000 ms is 600000 ms, so both the connect timeout and the read timeout
					// are ten minutes.
					HttpConnectionParams.setConnectionTimeout(myParams, 600*1000); 
					HttpConnectionParams.setSoTimeout(myParams, 600*1000); 
					HttpClient httpClient = new DefaultHttpClient(myParams);
					
					// The suffix is appended with '&', so uri must already carry a query string,
					// as one built by builderUri does.
					HttpGet httpGet = new HttpGet(uri + "&jsontype=true");
					HttpResponse response = httpClient.execute(httpGet);
					int status = response.getStatusLine().getStatusCode();
					if (status == HttpStatus.SC_OK) {
						// Lấy dữ liệu JSON phía Server trả về cho Activity
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(response.getEntity()
										.getContent(), "UTF_8"));
						StringBuilder builder = new StringBuilder();
						for (String line = null; (line = reader.readLine()) != null;) {
							builder.append(line);
						}
						
						// An empty body changes nothing on screen. A missing JSON key throws and
						// ends in the catch, which only dismisses the dialog.
						if (!(MISAISMACCommon.isNullOrEmpty(builder.toString()))) {
							JSONObject jsonObject = new JSONObject(builder
									.toString());
							NotificationEntity objData =new NotificationEntity();
							contentDetail = jsonObject.getString("ContentDetail");
							objData.setContentDetail(contentDetail);
							objData.setCreateDate(jsonObject.getString("PushDate"));
							objData.setDetailUri(uri);
							objData.setForceRead(IsForceRead);
							objData.setNotificationID(jsonObject.getInt("NotificationID"));
							objData.setRead(true);
							objData.setSubContent(jsonObject.getString("SubContent"));
							objData.setTitle(jsonObject.getString("Title"));
							
							XMLHelper xml =new XMLHelper();
							// Saves by ID. An existing entry gets its read flag, sub content and
							// detail replaced. A new entry is appended, and that also raises the
							// stored total by one.
							if(xml.checkExistNote(_context, Integer.toString(objData.getNotificationID()))){
								xml.updateNoteXMLFileNotification(_context, Integer.toString(objData.getNotificationID()), true, objData.getSubContent(), objData.getContentDetail());
							}else{
								xml.addNoteXMLFileNotificaiton(_context, objData);
							}

							// UI thread
							NotificationDetail.this.runOnUiThread(NotifyDataAfterLoad);
						}

					}
				} catch (Exception ex) {
					dialog.dismiss();
				}
				dialog.dismiss();
			}
		}).start();
	}

	/**
	 * Build uri
	 * */
    String builderUri(Context _context,String notificationID){
    	String myUri = null;
    	try{
    		Uri.Builder builder = new Uri.Builder();
    		String authority = "notifications.example";
    		String appendPath = "collectData.aspx";
    		builder.scheme("http").authority(authority).appendPath(appendPath)
    			.appendQueryParameter("NotificationID", notificationID);
    		myUri  = builder.build().toString();
    		
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    	return myUri;
    }
	
	/**
	 * Quay lại trang trước
	 * 
	 */
	OnClickListener onBack_Press = new OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				NotificationDetail.this.onBackPressed();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
}
