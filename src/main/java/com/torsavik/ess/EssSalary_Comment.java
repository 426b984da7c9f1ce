/*
 * Lists the comments attached to a salary period and posts new ones. getData uses the shared
 * HRMCommon.dataComentSalary when it is set; otherwise it parses the Comment extra as markup whose
 * marked spans hold owner, comment and time. Sending wraps the typed text in the same span
 * structure, Base64-encodes it and posts it for the year and month extras, then appends the
 * comment locally on success. On back, the current list is stored in HRMCommon.dataComentSalary,
 * so reopening the screen shows it until the salary screen clears it.
 */
package com.torsavik.ess;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.common.HRMEditText;
import com.torsavik.common.MISALoadDialog;
import com.torsavik.framework.BaseListNormal;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.CommentSalary;
import com.torsavik.model.HRMServiceController;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class EssSalary_Comment extends BaseListNormal{
	
	String strComment = "";
	/**
	 * Collects the parsed fields as one delimited string, which is then split into CommentSalary
	 * objects.
	 */
	String strListData = "";
	EditText txtComment;
	Button btnSendComment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btnSendComment = (Button) findViewById(R.id.btnSendComment);
		btnSendComment.setOnClickListener(onSendComment_Click);
		txtComment = (HRMEditText)findViewById(R.id.txtComment);
	}
	
	private OnClickListener onSendComment_Click = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
				// Blank or whitespace-only text starts no request.
				if (txtComment!=null && txtComment.getText().toString().trim().length() > 0){
					AddComment task = new AddComment(v.getContext());
					task.execute();
				}
			} catch (Exception e) {
				MISALogManager.writeLog(new Object() {}.getClass().getEnclosingClass().getSimpleName() + "." 
						+ new Object() {}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.Error));
			}
		}
	};
	/**
	 * Builds and sends the comment off the main thread. newComment keeps the plain-text copy that
	 * is added to the list on success.
	 */
	class AddComment extends AsyncTask<Void, Boolean, Boolean>{
		final MISALoadDialog pLoading;
		CommentSalary newComment;
		public AddComment(Context ctx) {
			this.pLoading =  new MISALoadDialog(ctx);
		}
		@Override
		protected void onPreExecute() {
			pLoading.setMessage("Đang gửi phản hồi...");
			pLoading.setCancelable(false);
			if (!EssSalary_Comment.this.isFinishing()) {
				pLoading.show();
			}
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			HRMServiceController sv = new HRMServiceController(HRMCache.getSingleton());
			newComment=new CommentSalary();
			// These span classes are the same markers that getData looks for, so a comment posted
			// here is read back as owner, comment and time.
			String userInfoTag = "<span class=\"s_27782552\">";
			String commentTag = "<span class=\"s_1E89FF33\">";
			String dataTimeTag = "<span class=\"s_6BB0ACBE\">";
			String closeTag = "</span>";
			String linebreak = "<span class=\"s_E2968D9D\"><br /></span>";
			Calendar dt = Calendar.getInstance();
			// The time is formatted once and used in both the sent markup and the local item, so
			// the two show the same text.
			SimpleDateFormat fm = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			String strDate = fm.format(dt.getTime());
			
			String strCom = "";
			
			HRMCache cache = HRMCache.getSingleton();
			strCom = strCom + userInfoTag + HRMCommon.getStringFromCache("user_name") + " - " + cache.getString("USER_FULLNAME") + closeTag;
			newComment.setOwner(HRMCommon.getStringFromCache("user_name") + " - " + cache.getString("USER_FULLNAME"));
			

			strCom = strCom + linebreak;
			
			// escape the user's text so it cannot inject markup into the stored comment
			strCom = strCom + commentTag + TextUtils.htmlEncode(txtComment.getText().toString()) + closeTag;
			newComment.setComment(txtComment.getText().toString());
			
			strCom = strCom + linebreak;
			
			strCom = strCom + dataTimeTag + strDate + closeTag;

			strCom = strCom + linebreak;
			
			newComment.setTime(strDate);
			
			// Year and month come from the intent extras set by the salary screen. getExtras must
			// be non-null here, and a missing key reads as 0.
			Boolean rs=sv.CommentAboutInaccept(HRMCache.getSingleton().getString("USERID"), getIntent().getExtras().getInt("year"),
					getIntent().getExtras().getInt("month"), HRMCommon.EncodeBase64(strCom));
			return rs;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if (pLoading != null && !EssSalary_Comment.this.isFinishing()) {
				pLoading.dismiss();
			}
			// A false result only dismisses the loading dialog, and the typed text stays in the
			// box.
			if(result){
				adapter.getListItem().add(newComment);
				adapter.notifyDataSetChanged();
				// Selecting at the list's size scrolls toward the newly added last row.
				lvData.setSelection(adapter.getListItem().size());
				HRMCommon.hideSoftInputFromWindow(txtComment);
				txtComment.setText("");
				HRMCommon.ShowNotifation(txtComment.getContext(), "Gửi phản hồi thành công.");
			}
		}
		
		
	}

	@Override
	public Integer getFormList() {
		return R.layout.ess_salary_comment;
	}
	
	@Override
	public void onBackPressed() {
		// A list is stored even when empty, and any non-null value makes the next getData skip the
		// Comment extra.
		HRMCommon.dataComentSalary = new ArrayList<Object>();
		if(adapter != null && adapter.getListItem() != null && adapter.getListItem().size() > 0){
			HRMCommon.dataComentSalary.addAll(adapter.getListItem());
		}
		super.onBackPressed();
	}

	@Override
	public MISAAdapter getAdapter() {
		return new CommentAdapter(this);
	}

	@Override
	public ArrayList<Object> getData() {
		// Stays null when there is no cached list and no Comment extra, when the extra yields no
		// marked spans, or when parsing throws.
		ArrayList<Object> data = null;
		try {
			ArrayList<Object> comments = null;
			if(HRMCommon.dataComentSalary != null){
				comments = HRMCommon.dataComentSalary;
			} else  if (getIntent().getExtras() != null && getIntent().getExtras().get("Comment") != null){
				strComment = getIntent().getExtras().getString("Comment");
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput( new StringReader ( strComment ) );
				int eventType = xpp.getEventType();
				// Walks every start tag but checks only its first attribute. The text event right
				// after a matching tag becomes the field, and owner, comment and time are expected
				// in that order for each comment.
				while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_TAG) {
					if (xpp.getAttributeCount() > 0 ){
						if (xpp.getAttributeValue(0).contains("s_27782552")) {
							xpp.next();
							// Each comment becomes owner, comment and time joined by U+001F and
							// ended by U+001E, control characters that XML text cannot hold, so a
							// "#" or "@" in the text stays in its field.
							strListData +=  xpp.getText();
						}else if(xpp.getAttributeValue(0).contains("s_1E89FF33")){
							xpp.next();
							strListData += "\u001F"+  xpp.getText() ;
						}else if (xpp.getAttributeValue(0).contains("s_6BB0ACBE")){
							xpp.next();
							strListData += "\u001F"+  xpp.getText() +"\u001E";
						} 
					}

				}
				 eventType = xpp.next();
				}
				// Xủ lý set list
				
				if(strListData.length() > 0){
					comments = new ArrayList<Object>();
					// Every entry needs all three fields, split on the separators above.
					String [] lstItem = strListData.split("\u001E");
					for (int i = 0; i < lstItem.length; i++) {
						String [] lstSubItem =  lstItem[i].split("\u001F");
						CommentSalary cm = new CommentSalary();
						cm.setOwner(lstSubItem[0]);
						cm.setComment(lstSubItem[1]);
						cm.setTime(lstSubItem[2]);
						comments.add(cm);
					}
					
				}
			}
			data = comments;
			return data;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			return data;
		}
	}
	
	/**
	 * Reuses the recycled row view when one is given, and fills owner, comment and time from the
	 * CommentSalary for that position.
	 */
	class CommentAdapter extends MISAAdapter{
		TextView txtOwner, txtComment, txtDate;
		public CommentAdapter(Context context) {
			super(context);
		}

		@Override
		public View getLayout(Object obj, View v, int position) {
			if(v == null)
				v = m_Inflater.inflate(R.layout.ess_salary_comment_item, null);
			CommentSalary cm = (CommentSalary) obj;
			txtOwner = (TextView) v.findViewById(R.id.txtOwner);
			txtComment = (TextView) v.findViewById(R.id.txtComment);
			txtDate = (TextView) v.findViewById(R.id.txtDate);
			txtOwner.setText(cm.getOwner());
			txtComment.setText(cm.getComment());
			txtDate.setText(cm.getTime());
			return v;
		}

		@Override
		public ArrayList<Object> getData() {
			return new ArrayList<Object>();
		}
		
	}

}
