/*
 * Static helpers and shared state used across the app's screens: contact creation and lookup in
 * the phone's address book, phone-number parsing for calls, SMS and contacts, report date ranges,
 * Vietnamese diacritic stripping, AES-encrypted cache values, and small UI and intent launchers.
 * Screens hand data to one another through public static fields and the selectedItem and
 * headerDelegate slots, and resetData clears part of that state. Contact creation sends one
 * ContentProvider batch whose data rows point back to the raw contact inserted first. The
 * date-range builders take Calendar's 0-based months and rely on a lenient Calendar to roll
 * out-of-range months into a neighbouring year. installPlatformTrustSSL changes the process-wide
 * default socket factory, so it must run before the HTTPS connections it is meant to affect are
 * opened.
 */
package com.torsavik.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsavik.R;
import com.torsavik.framework.MISAIntroduceDialog;
import com.torsavik.framework.MISALogManager;
import com.torsavik.framework.MISARatingDialog;
import com.torsavik.lib.HRMCache;
import com.torsavik.main.HRMApplication;
import com.torsavik.model.Employee;
import com.torsavik.model.EssConfigMobile;
import com.torsavik.notification.birthday.BirthDayReceiver;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.joda.time.LocalDateTime;
import org.odata4j.consumer.ODataConsumer;
import org.odata4j.edm.EdmDataServices;
import org.odata4j.repack.org.apache.commons.codec.binary.Base64;

@SuppressLint("SimpleDateFormat")
public class HRMCommon {
	public static boolean isExit = true;

	/**
	 * Created on the first call to installPlatformTrustSSL and reused by later calls, so every
	 * SSLContext built there shares this one trust manager array.
	 */
	static TrustManager[] trustManagers;
	private static final String TOEMAIL = "feedback@mobile-app.example";

	// Installs a trust manager backed by the platform's default trust store as the default SSL socket factory
	public static void installPlatformTrustSSL(String url) {

		try {
			// A malformed url is caught by the outer catch, so in that case no socket factory is
			// installed at all.
			URL url1 = new URL(url);
			try {

				// Delegates each check to the platform's default hostname verifier; it is set only
				// on the one connection opened below, not as the default for other connections.
				HostnameVerifier hostnameVerifier = new HostnameVerifier() {
					@Override
					public boolean verify(String hostname, SSLSession session) {
						HostnameVerifier hv = HttpsURLConnection
								.getDefaultHostnameVerifier();
						return hv.verify(hostname, session);
					}
				};

				HttpsURLConnection con = (HttpsURLConnection) url1
						.openConnection();
				con.setHostnameVerifier(hostnameVerifier);
			} catch (IOException e) {
				// An IOException while opening the connection is only printed; the SSL context
				// below is still built and installed.
				e.printStackTrace();
			}

			SSLContext context = null;
			if (trustManagers == null) {
				trustManagers = new TrustManager[] { new PlatformX509TrustManager() };
			}

			try {
				// If the TLS context cannot be obtained or initialised, the exception is only
				// logged under the tag "allowAllSSL".
				context = SSLContext.getInstance("TLS");
				context.init(null, trustManagers, new SecureRandom());

			} catch (NoSuchAlgorithmException e) {
				Log.e("allowAllSSL", e.toString());
			} catch (KeyManagementException e) {
				Log.e("allowAllSSL", e.toString());
			}
			// A created context replaces the process-wide default factory, which every
			// HttpsURLConnection opened afterwards uses unless it is given its own factory.
			if (context != null) {
				HttpsURLConnection.setDefaultSSLSocketFactory(context
						.getSocketFactory());
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Holds no trust state of its own: each call asks TrustManagerFactory for the platform's
	 * default X509 manager again and forwards to it, so verdicts follow the system trust store.
	 */
	static class PlatformX509TrustManager implements X509TrustManager {
		/**
		 * Empty array returned by getAcceptedIssuers when no platform manager can be found.
		 */
		private static final X509Certificate[] _AcceptedIssuers = new X509Certificate[] {};

		/**
		 * Passing a null KeyStore to init selects the system default store; the first
		 * X509TrustManager returned is used, and factory errors are wrapped in
		 * CertificateException so callers see one exception type.
		 */
		private static X509TrustManager platformTrustManager()
				throws CertificateException {
			try {
				TrustManagerFactory tmf = TrustManagerFactory
						.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init((KeyStore) null);
				for (TrustManager tm : tmf.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						return (X509TrustManager) tm;
					}
				}
			} catch (NoSuchAlgorithmException | KeyStoreException e) {
				throw new CertificateException(e);
			}
			throw new CertificateException("No default X509TrustManager");
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			platformTrustManager().checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			platformTrustManager().checkServerTrusted(chain, authType);
		}

		/**
		 * The auth type is taken from the first certificate's public key algorithm, such as "RSA";
		 * any exception, including from a null or empty chain, yields false instead of
		 * propagating.
		 */
		public boolean isClientTrusted(X509Certificate[] chain) {
			try {
				checkClientTrusted(chain, chain[0].getPublicKey().getAlgorithm());
				return (true);
			} catch (Exception e) {
				return (false);
			}
		}

		/**
		 * Same as isClientTrusted, but runs the server-side check.
		 */
		public boolean isServerTrusted(X509Certificate[] chain) {
			try {
				checkServerTrusted(chain, chain[0].getPublicKey().getAlgorithm());
				return (true);
			} catch (Exception e) {
				return (false);
			}
		}

		/**
		 * Falls back to the empty array if the platform manager cannot be obtained, so this never
		 * throws CertificateException.
		 */
		@Override
		public X509Certificate[] getAcceptedIssuers() {
			try {
				return platformTrustManager().getAcceptedIssuers();
			} catch (CertificateException e) {
				return (_AcceptedIssuers);
			}
		}
	}

	/**
	 * Callback pair held in the single headerDelegate slot; setHeaderDelegate replaces any
	 * delegate set earlier.
	 */
	public interface MainHeaderDelegate {
		void onAction();

		void onfilter();
	}

	/**
	 * Created lazily by getAlarm and then reused.
	 */
	private static BirthDayReceiver alarm;
	/**
	 * One shared slot each for passing a selected record between screens; a later setter call
	 * overwrites whatever an earlier screen stored.
	 */
	private static Object selectedItem;
	private static Object selectedItemDetail;
	/**
	 * Character classes of lowercase Vietnamese vowels with tone, hat and horn marks;
	 * replaceUnicode and its variants map each class to its base letter.
	 */
	static Pattern accentedLowerAPattern = Pattern
			.compile("[àáãạảăằắẵặẳâầấẫậẩ]");
	static Pattern strokedLowerDPattern = Pattern.compile("[đ]");
	static Pattern accentedLowerEPattern = Pattern
			.compile("[èéẽẹẻêềếễệể]");
	static Pattern accentedLowerIPattern = Pattern.compile("[ìíĩịỉ]");
	static Pattern accentedLowerOPattern = Pattern
			.compile("[òóõọỏôồốỗộổơờớỡợở]");
	static Pattern accentedLowerUPattern = Pattern
			.compile("[ùúũụủưừứữựử]");
	static Pattern accentedLowerYPattern = Pattern.compile("[ỳýỹỵỷ]");
	/**
	 * The uppercase classes are built by upper-casing the lowercase class text in the default
	 * locale; the brackets are unaffected, so each stays a character class.
	 */
	static Pattern accentedUpperAPattern = Pattern.compile(
			"[àáãạảăằắẵặẳâầấẫậẩ]".toUpperCase());
	static Pattern strokedUpperDPattern = Pattern.compile("[đ]".toUpperCase());
	static Pattern accentedUpperEPattern = Pattern.compile("[èéẽẹẻêềếễệể]"
			.toUpperCase());
	static Pattern accentedUpperIPattern = Pattern.compile("[ìíĩịỉ]"
			.toUpperCase());
	static Pattern accentedUpperOPattern = Pattern.compile(
			"[òóõọỏôồốỗộổơờớỡợở]".toUpperCase());
	static Pattern accentedUpperUPattern = Pattern.compile("[ùúũụủưừứữựử]"
			.toUpperCase());
	static Pattern accentedUpperYPattern = Pattern.compile("[ỳýỹỵỷ]"
			.toUpperCase());
	/**
	 * Cached OData metadata and consumer, both cleared to null by resetData.
	 */
	public static EdmDataServices cachedMetadata = null;
	public static ODataConsumer mConsumer = null;
	/**
	 * After resetData these lists are null rather than empty, so code reading them after a reset
	 * must check for null.
	 */
	public static ArrayList<Object> dataOrigin = new ArrayList<Object>();
	public static ArrayList<Object> dataSearchMass = new ArrayList<Object>();
	public static ArrayList<Object> dataBirthDate = new ArrayList<Object>();

	/**
	 * Not touched by resetData, so these keep their values across a reset.
	 */
	public static String orgID_Statistic = null;
	public static String orgName_Statistic = null;
	public static String orgCode_Statistic = null;
	
	/**
	 * Starts as null, unlike the lists above.
	 */
	public static ArrayList<Object> dataComentSalary = null;

	private static MainHeaderDelegate headerDelegate = null;
	public static int lineChartIndex = 0;

	public static MainHeaderDelegate getHeaderDelegate() {
		return headerDelegate;
	}

	public static void setHeaderDelegate(MainHeaderDelegate headerDelegate) {
		HRMCommon.headerDelegate = headerDelegate;
	}

	/**
	 * Only the fields listed here are cleared; lstContact, the selected-item slots, the
	 * organisation fields, headerDelegate and the flags keep their values.
	 */
	public static void resetData() {
		dataBirthDate = null;
		dataOrigin = null;
		dataSearchMass = null;
		mConsumer = null;
		dataComentSalary = null;
		cachedMetadata = null;
	}

	public static ArrayList<Employee> lstContact = new ArrayList<Employee>();

	public static boolean isLoadData = false;
	public static boolean isRestartedToLoadData = false;

	/**
	 * Launches an explicit component of the stock calendar app; if that component is not
	 * installed, startActivity throws ActivityNotFoundException to the caller.
	 */
	public static void callCalendar(Context con) {
		Intent i = new Intent();
		@SuppressWarnings("unused")
		ComponentName googleCalendarComponent = new ComponentName("com.google.android.calendar",
				"com.android.calendar.LaunchActivity");
		ComponentName c = new ComponentName("com.android.calendar",
				"com.android.calendar.LaunchActivity");
		i.setComponent(c);
		con.startActivity(i);
	}

	/**
	 * Sends the user to the launcher home screen with the home intent; the app's own activities
	 * are not finished.
	 */
	public static void goHome(Context con) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		con.startActivity(intent);
	}

	/**
	 * Returns true only when beforeDate is strictly earlier than afterDate; the same day or a
	 * later one gives false, and an unparseable string is logged and gives false.
	 */
	@SuppressLint("SimpleDateFormat")
	public static Boolean compareDateToDate(String beforeDate, String afterDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		try {
			Date date1, date2;
			date1 = sdf.parse(beforeDate);
			date2 = sdf.parse(afterDate);
			if (date1.before(date2)) {
				return true;
			}

		} catch (Exception e) {
			// The two anonymous objects exist only to read the enclosing class and method names,
			// so the log entry is tagged "HRMCommon.compareDateToDate"; the same pattern is used
			// in the other catch blocks.
			MISALogManager.writeLog(new Object() {
			}.getClass().getEnclosingClass().getSimpleName()
					+ "."
					+ new Object() {
					}
							.getClass()
							.getEnclosingMethod()
							.getName(), e);
			return false;
		}
		return false;
	}

	public static Object getSelectedItem() {
		return selectedItem;
	}

	public static void setSelectedItem(Object selectedItem) {
		HRMCommon.selectedItem = selectedItem;
	}

	public static Object getSelectedItemDetail() {
		return selectedItemDetail;
	}

	public static void setSelectedItemDetail(Object selectedItemDetail) {
		HRMCommon.selectedItemDetail = selectedItemDetail;
	}

	public static String getUrlImage(String empID) {

		// The host is read from the cache key "service_uri" on every call, so a changed service
		// address takes effect at once; getUrlImageExtra differs only in asking for 265x300.
		return "https://"
				+ HRMCache.getSingleton().getString("service_uri")
				+ "/Handler/EmployeeImage.ashx?EmpID=" + empID
				+ "&width=120&height=120&format=jpg";
	}

	public static String getUrlImageExtra(String empID) {
		return "https://"
				+ HRMCache.getSingleton().getString("service_uri")
				+ "/Handler/EmployeeImage.ashx?EmpID=" + empID
				+ "&width=265&height=300&format=jpg";
	}

	/**
	 * Scans every contact and compares its display name with fullname using case-sensitive equals;
	 * returns the first match's contact _ID, or null when none matches or the cursor is empty.
	 */
	public static String existContactByName(String fullname) {
		String rs = null;
		ContentResolver cr = HRMApplication.getHRMApplicationContext()
				.getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
				null, null, null, null);
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				String existName = cur
						.getString(cur
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				if (existName.equals(fullname)) {
					rs = cur.getString(cur
							.getColumnIndex(ContactsContract.Contacts._ID));
					break;
				}
			}

		}
		cur.close();
		return rs;
	}

	public static String existContactByPhone(String mobile) {
		String s = null;
		ContentResolver cr = HRMApplication.getHRMApplicationContext()
				.getContentResolver();
		// The number is passed as a bound argument and compared exactly as stored, so "0912 345"
		// and "0912345" do not match each other; the result is the CONTACT_ID of the first
		// matching phone row, or null.
		Cursor cur = cr.query(ContactsContract.Data.CONTENT_URI,
				null,
				ContactsContract.CommonDataKinds.Phone.MIMETYPE + "='"
						+ ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
						+ "'" + "and "
						+ ContactsContract.CommonDataKinds.Phone.NUMBER
						+ "=?", new String[] { String.valueOf(mobile) }, null);
		if (cur.getCount() > 0) {
			cur.moveToNext();
			s = cur.getString(cur
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
		} 

		cur.close();
		return s;
	}

	/**
	 * The IDs of the phone's entries (raw contacts) joined into the contact contactID. Read before a
	 * new entry is added, they are that contact's old entries, as the phone may join the new one to it.
	 */
	public static ArrayList<String> getRawContactIDs(String contactID) {
		ArrayList<String> ids = new ArrayList<String>();
		Cursor cur = HRMApplication.getHRMApplicationContext().getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
				new String[] { ContactsContract.RawContacts._ID }, ContactsContract.RawContacts.CONTACT_ID + " = ?", new String[] { contactID }, null);
		// Column 0 is _ID, the only column in the projection.
		while (cur.moveToNext())
			ids.add(cur.getString(0));
		cur.close();
		return ids;
	}

	/** Deletes the phone's entries (raw contacts) with these IDs. */
	public static void deleteRawContacts(ArrayList<String> ids) {
		ContentResolver cr = HRMApplication.getHRMApplicationContext().getContentResolver();
		// Issues one delete per ID, not a batch, so deletes made before a failing call remain in
		// place.
		for (String id : ids)
			cr.delete(ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts._ID + " = ?", new String[] { id });
	}

	/**
	 * Deletes every raw contact whose contact_id matches, which removes all entries joined into
	 * that contact.
	 */
	public static Boolean deleteContactByID(String contactID) {
		ContentResolver cr = HRMApplication.getHRMApplicationContext()
				.getContentResolver();
		String where = ContactsContract.Data.CONTACT_ID + " = ? ";
		String[] params = new String[] { contactID };

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		ops.add(ContentProviderOperation
				.newDelete(ContactsContract.RawContacts.CONTENT_URI)
				.withSelection(where, params).build());
		Boolean b;
		try {
			ContentProviderResult[] rs = cr.applyBatch(
					ContactsContract.AUTHORITY, ops);
			// A one-operation batch returns a one-element result array, so true means the batch
			// ran without an exception, not that a row matched.
			if(rs!=null && rs.length > 0)
			{
				b=true;
			}
			else
			{
				b=false;
			}
		} catch (RemoteException | OperationApplicationException e) {
			b=false;
		}
		
		return b;
	}

	/**
	 * Same as deleteContactByID, but removes every raw contact whose display name equals name
	 * exactly.
	 */
	public static Boolean deleteContactByName(String name) {
		ContentResolver cr = HRMApplication.getHRMApplicationContext()
				.getContentResolver();
		String where = ContactsContract.Data.DISPLAY_NAME + " = ? ";
		String[] params = new String[] { name };

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		ops.add(ContentProviderOperation
				.newDelete(ContactsContract.RawContacts.CONTENT_URI)
				.withSelection(where, params).build());
		Boolean b;
		try {
			ContentProviderResult[] rs = cr.applyBatch(
					ContactsContract.AUTHORITY, ops);
			if(rs!=null && rs.length > 0)
			{
				b=true;
			}
			else
			{
				b=false;
			}
		} catch (RemoteException | OperationApplicationException e) {
			b=false;
		}
		
		return b;
	}

	/**
	 * Builds a single batch that inserts a local raw contact and then its name, phone, email,
	 * photo and organisation rows, and reports success when the raw contact insert returned a URI.
	 */
	public static Boolean addContactToPhone(Employee emp, Bitmap bitmap) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Always 0 because ops is still empty; every data row below back-references result 0, so
		// the raw contact insert must stay first in ops.
		int rawContactInsertIndex = ops.size();
		String strFirstName;
		String strLastName = null;
		String strFullName;
		
		// The cached "IgnoreUnicode" flag, false by default, strips diacritics from both lower and
		// upper case letters before the names are written.
		if(HRMCache.getSingleton().getBoolean("IgnoreUnicode", false))
		{
			strFirstName = replaceUnicodeHasCapital(emp.getFirstName());
			strLastName = replaceUnicodeHasCapital(emp.getLastName());
			strFullName = replaceUnicodeHasCapital(emp.getFullName());
		}
		else
		{
			strFirstName = emp.getFirstName();
			strLastName = emp.getLastName();
			strFullName = emp.getFullName();
		}
		// The cached "FirstWithTen" flag swaps the given and family names before they go into the
		// structured-name row.
		if(HRMCache.getSingleton().getBoolean("FirstWithTen", false))
		{
			String temp = strFirstName;
			strFirstName = strLastName;
			strLastName = temp;
		}
		// Null account type and name create a raw contact that belongs to no synced account.
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
				.build());

		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
						rawContactInsertIndex)
				.withValue(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(
						ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
						strFullName)
				.withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, strLastName)
						.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, strFirstName)
				.build());

		// The mobile field may hold several numbers; it is split by getListMobileNumber_ToSend and
		// each piece longer than six characters, spaces included, becomes its own mobile row. For
		// example, "0912345678/0987654321" gives two rows, while "091-234-5678" splits into "091",
		// "234" and "5678", and none of them is added.
		if (emp.getMobile() != null) {
			CharSequence[] lstMobile = getListMobileNumber_ToSend(emp
					.getMobile());
			for (int i = 0; i < lstMobile.length; i++) {
				if (lstMobile[i].toString().length() > 6) {
					ops.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
									rawContactInsertIndex)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.Phone.NUMBER,
									lstMobile[i].toString())
							.withValue(
									ContactsContract.CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
							.build());
				}

			}

		}

		// Home and office numbers are written whole, without splitting.
		if (emp.getHomeTel() != null) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(
							ContactsContract.CommonDataKinds.Phone.NUMBER,
							emp.getHomeTel().toString())
					.withValue(
							ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
					.build());
		}

		if (emp.getOfficeTel() != null) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(
							ContactsContract.CommonDataKinds.Phone.NUMBER,
							emp.getOfficeTel().toString())
					.withValue(
							ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
					.build());
		}

		// The office address is stored as a work email and the other address as TYPE_OTHER.
		if (emp.getOfficeEmail() != null) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
					.withValue(
							ContactsContract.CommonDataKinds.Email.DATA,
							emp.getOfficeEmail())
					.withValue(
							ContactsContract.CommonDataKinds.Email.TYPE,
							ContactsContract.CommonDataKinds.Email.TYPE_WORK)
					.build());
		}
		if (emp.getEmail() != null) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
					.withValue(
							ContactsContract.CommonDataKinds.Email.DATA,
							emp.getEmail())
					.withValue(
							ContactsContract.CommonDataKinds.Email.TYPE,
							ContactsContract.CommonDataKinds.Email.TYPE_OTHER)
					.build());
		}
		if (bitmap != null) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// The photo is stored as JPEG at quality 100; no photo row is added when bitmap is
			// null.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO,
							stream.toByteArray()).build());
		}
		String strTitle = "";
		String strcompany = "";
		// The company is the text before the first backslash or colon of the organisation path, so
		// a path such as Head\Sales\Team gives "Head"; without a path, company stays "".
		if(emp.getOrganizationUnitMapPath()!=null){
		String[] paths = emp.getOrganizationUnitMapPath().replace("\\", ":").split(":");
		
		if (paths != null && paths.length >= 0)
			strcompany = paths[0];
		}
		// The title becomes "Job - Unit"; with no job title it starts with " - ", and with neither
		// value it is "". The organisation row is always added.
		if (emp.getJobTitle() != null) {
			strTitle = strTitle + emp.getJobTitle();
		}
		if (emp.getOrganizationUnitName() != null) {
			strTitle = strTitle + " - " + emp.getOrganizationUnitName();
		}
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID,
						rawContactInsertIndex)
				.withValue(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, strcompany)
				.withValue(ContactsContract.CommonDataKinds.Organization.TITLE, strTitle).build());
		Uri newContactUri = null;
		String LOG_TAG = "Contact";
		try {
			ContentProviderResult[] res = HRMApplication
					.getHRMApplicationContext().getContentResolver()
					.applyBatch(ContactsContract.AUTHORITY, ops);
			// Success is judged only by res[0].uri, the URI of the raw contact inserted first;
			// either caught exception leaves it null, so the method returns false.
			if (res != null) {
				if (res[0] != null) {
					newContactUri = res[0].uri;
					Log.d(LOG_TAG, "URI added contact:" + newContactUri);
				} else {
					Log.e("Error", "Contact not added.");
				}
			} else
				Log.e("Error", "Contact not added.");
		} catch (RemoteException e) {
			Log.e("", "Error (1) adding contact.");
			newContactUri = null;
		} catch (OperationApplicationException e) {
			Log.e(LOG_TAG, "Error (2) adding contact.");
			newContactUri = null;
		}

		Log.d(LOG_TAG, "Contact added to system contacts.");
		Boolean b;
		if (newContactUri == null) {
			Log.e(LOG_TAG, "Error creating contact");
			b = false;
		} else
			b = true;

		return b;
	}

	/**
	 * The image's drawable must be a BitmapDrawable or the cast throws ClassCastException; a null
	 * image returns false without adding anything.
	 */
	public static Boolean addContactToPhone(Employee emp,
			ImageView img) {
		Boolean b;
		Bitmap bitmap;
		if (img != null) {
			BitmapDrawable drawable = (BitmapDrawable) img
					.getDrawable();
			bitmap = drawable.getBitmap();
			b = addContactToPhone(emp, bitmap);

		} else
			b = false;

		return b;

	}

	/**
	 * Null or whitespace-only input gives ""; otherwise the untrimmed string's bytes in the
	 * platform charset are encoded, so "ab" gives "YWI=".
	 */
	public static String EncodeBase64(String strName) {
		String s;
		if (strName != null && strName.trim().length() > 0) {
			byte[] encoded = Base64.encodeBase64(strName.getBytes());
			s = new String(encoded);
		} else
			s = "";

		return s;
	}

	/**
	 * Decodes back to a string using the platform charset; a null argument throws
	 * NullPointerException from getBytes.
	 */
	public static String DecodeBase64(String strName) {
		byte[] decoded = Base64.decodeBase64(strName.getBytes());
		return new String(decoded);

	}

	public static void ShowNotifation(Context con, String strMessage) {
		Toast.makeText(con, strMessage, Toast.LENGTH_LONG).show();
	}

	public static void ShowMessageBox(Context con, String strMessage) {
		// Shows the message in a MISADialogWarning.
		MISADialogWarning diag = new MISADialogWarning(con, strMessage);
		diag.ShowDialog();
	}
	
	/**
	 * Both buttons only close the dialog, because an AlertDialog is dismissed on any button click;
	 * the caller learns nothing of the choice.
	 */
	public static void ShowMessageBoxYesNo(Context con, String strMessage) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(con)
				.setMessage(strMessage)
				.setTitle("AMIS HRM").setMessage(strMessage);
		
		alertDialog.setIcon(R.drawable.icon);
		alertDialog.setPositiveButton("Đồng ý",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
		alertDialog.setNegativeButton("Không",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.cancel();
					}
				});
		alertDialog.show();
	}

	

	/**
	 * Commas become semicolons, so "0912,0987" opens the messaging app with two recipients; on a
	 * device without telephony a message box is shown instead.
	 */
	public static void SendSMS(Context con, String strlistMobile) {
		if (con.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_TELEPHONY)) {
			if (strlistMobile != null && con != null) {
				String s = strlistMobile.replace(",", ";").trim();
				con.startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts(
						"sms", s, null)));
			}
		} else {
			ShowMessageBox(con,
					"Thiết bị này không hỗ trợ chức năng gửi SMS.");
		}
	}

	/**
	 * Uses the same separator rule, but passes the recipients and the prefilled body as extras
	 * with the SMS MIME type.
	 */
	public static void SendSMSWithContent(Context con, String strlistMobile,
			String message) {
		if (con.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_TELEPHONY)) {
			if (strlistMobile != null && con != null) {
				String s = strlistMobile.replace(",", ";").trim();
				Intent smsIntent = new Intent(Intent.ACTION_VIEW);
				smsIntent.putExtra("sms_body", message);
				smsIntent.putExtra("address", s);
				smsIntent.setType("vnd.android-dir/mms-sms");
				con.startActivity(smsIntent);
			}
		} else {
			ShowMessageBox(con,
					"Thiết bị này không hỗ trợ chức năng gửi SMS.");
		}
	}

	public static void SendEmail(Context con, String strListEmail) {
		if (strListEmail != null && con != null) {
			String s = strListEmail.trim();
			Intent otheremail = new Intent(Intent.ACTION_SEND);
			otheremail.setType("message/rfc822");
			// The list is split only on ';' and the pieces are not trimmed one by one, so a space
			// after a separator stays in the address.
			otheremail.putExtra(android.content.Intent.EXTRA_EMAIL,
					s.split(";"));
			con.startActivity(Intent.createChooser(otheremail, "Send mail"));

		}
	}

	public static void Call(Context con, String tel) {
		if (con.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_TELEPHONY)) {
			if (tel != null && con != null) {
				// Every non-digit is removed, and a leading "84" gets a plus sign: "(84)
				// 912-345-678" becomes "84912345678" and then "+84912345678". ACTION_CALL dials at
				// once and needs the CALL_PHONE permission.
				String s = tel.replaceAll("\\D+", "").trim();
				if (s.startsWith("84")) {
					s = "+" + s;
				}
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + s));
				con.startActivity(callIntent);
			}
		} else {
			ShowMessageBox(con,
					"Thiết bị này không hỗ trợ chức năng gửi SMS.");
		}
	}

	public static String getDigitFromString(String originalString) {
		// A null input gives "" instead of throwing.
		if (originalString != null)
			return originalString.replaceAll("\\D+", "");
		else
			return "";
	}

	public static CharSequence[] getListMobileNumber_ToSend(
			String strNumber) {
		// If no separator is found, the original string is returned whole as a one-element array.
		CharSequence[] temp = { strNumber };
		// Each run of letters becomes ',', and then '/', '_', ',', '|' and '-' become ';'. For
		// example, "0912abc" becomes "0912;" and splits to ["0912"], because split drops the
		// trailing empty piece; "091-234-5678" yields three parts.
		String s = strNumber.replaceAll("[a-zA-Z]+", ",").replaceAll(
				"[\\//_,|-]", ";");
		if (s.contains(";")) {
			CharSequence[] strPhone = s.split(";");
			if (strPhone.length >= 0) {
				temp = strPhone;
			}
		}

		return temp;

	}

	public static CharSequence[] getListOfficeNumber_ToSend(String strNumber) {
		// Only lowercase diacritics are stripped; a null strNumber makes the next line throw
		// NullPointerException.
		String s = replaceUnicode(strNumber);
		CharSequence[] temp = { s };
		// Colons are removed, letter runs become ',', and '/', '"', '_' and ',' become ';' before
		// splitting.
		String s1 = s.replaceAll("[:]", "")
				.replaceAll("[a-zA-Z]+", ",")
				.replaceAll("[\\//\"_,]", ";");
		if (s1.contains(";")) {
			CharSequence[] strPhone = s1.split(";");
			temp = strPhone;
		}
		if (temp.length > 0) {
			CharSequence[] cs1;
			for (int i = 0; i < temp.length; i++) {
				String s2 = temp[i].toString();
				for (int b = 0; b < s2.length(); b++) {
					// A '(' at index 3 or later is treated as the start of an extension and cut
					// off, while one in the first three characters is kept as an area-code
					// bracket. "(024) 3123" becomes "024 3123", and "024 3123456 (123)" becomes
					// "024 3123456 ".
					if (b > 2) {
						char c = s2.charAt(b);
						if (c == '(') {
							s2 = s2.substring(0, b) + ";" + s2.substring(b + 1);
						}
					}

				}
				s2 = s2.replaceAll("[)(]", "");
				cs1 = s2.split(";");
				if (cs1.length > 0) {
					s2 = cs1[0].toString();
				}
				temp[i] = s2;
			}
		}

		return temp;

	}

	public static String getFirstMobileNumber_ToSend(String strNumber) {
		// Like getListMobileNumber_ToSend, but '|' and '-' are not separators and only the first
		// number is returned: "0912abc0987" becomes "0912;0987" and then "0912".
		String s = strNumber.replaceAll("[a-zA-Z]+", ",").replaceAll(
				"[\\//_,]", ";");
		if (s.contains(";")) {
			String[] strPhone = s.split(";");
			if (strPhone.length >= 0) {
				s = strPhone[0];
			}
		}

		return s;

	}

	public static void callWithExt(Context context, String phoneNumber) {

		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_TELEPHONY)) {
			String  s= null;
			// Lowercase diacritics, spaces, '_', '.', ':' and '-' are removed first; a null
			// phoneNumber throws NullPointerException here.
			s = replaceUnicode(phoneNumber).replaceAll("[ _.:\\-]",
					"");
			
			// Digits, a word and more digits, such as "0243123456ext123", become "0243123456,123",
			// so the extension follows a comma in the tel: URI.
			if (s.matches("^[\\d\\(\\)]+[a-zA-Z]+[\\d\\(\\)]+")) {
				s = s.replaceAll("[a-zA-Z]+", ",").replaceAll("[\\(\\)]", "");
			} 
			else if (s.matches("[\\d\\(\\)]+\\([0-9]+\\)$"))
			{
				// A trailing bracketed extension, such as "0243123456(123)", splits on '(' into
				// ["0243123456", "123"] and becomes "0243123456,123".
				String[] numbers = s.replaceAll("[\\)]", "").split("[\\(]");
				if (numbers.length > 0) {
					s = numbers[0];
					s += "," + numbers[numbers.length - 1];

				}
			}
			else if( s.matches("[\\d\\(\\)]+[a-zA-Z]+[0-9]+\\/+[0-9]+\\)$") )
			{
				 
					// A word with several extensions, such as "0243123456(ext12/13)", loses its
					// letters and ')' and splits into ["0243123456", "12/13"]; only the first
					// extension is kept, giving "0243123456,12".
					String[] numbers = s.replaceAll("[a-zA-Z]+", "")
								.replaceAll("[\\)]", "").split("[\\(]");
						if (numbers.length > 0) {
							s = numbers[0];

							String[] lstExts = numbers[numbers.length - 1]
									.split("/");
							if (lstExts.length > 0) {
								s += "," + lstExts[0];
							} else {
								s += "," + numbers[numbers.length - 1];
							}
						}
			}

			// Input that matches none of the three forms is dialled as normalised, letters
			// included.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + s));

			context.startActivity(callIntent);
		} else {
			ShowMessageBox(context,
					"Thiết bị này không hỗ trợ chức năng gửi SMS.");
		}
	}

	public static boolean checkNumberWithExt(String phoneNumber) {
		// Applies the same normalisation and the same three forms as callWithExt; Pattern.matches
		// needs the whole string to match, so this returns true exactly when callWithExt would
		// rewrite the number. A null input throws NullPointerException.
		String str = replaceUnicode(phoneNumber).replaceAll("[ _.:\\-]",
				"");

		return Pattern
				.matches(
						"^[\\d\\(\\)]+[a-zA-Z]+[\\d\\(\\)]+|^[\\d\\(\\)]+\\([0-9]+\\)|^[\\d\\(\\)]+[a-zA-Z]+[0-9]+\\/+[0-9]+\\)$",
						str);

	}
	
	

	public static Object getProperty(Object obj, String property) {
		Object returnValue = "";
		try {
			// Builds the getter name by capitalising the first letter, so "fullName" calls
			// getFullName(); any failure, including an empty property name or a missing getter, is
			// swallowed and gives "". Null values also give "", and results are trimmed.
			String methodName = "get" + property.substring(0, 1).toUpperCase()
					+ property.substring(1, property.length());
			returnValue = obj.getClass().getMethod(methodName, null)
					.invoke(obj, null);

		} catch (Exception e) {
		}

		if (returnValue == null) {
			returnValue = "";
		}
		return returnValue.toString().trim();
	}

	public static void setProperty(Object obj, String propertyName,
			Object strValue) {
		try {
			// A null value is stored as "", so a field that is not a String rejects it; that
			// exception, like every other one here, is swallowed without notice.
			Object o = strValue == null ? "" : strValue;
			// Lowercases the first letter to get a field name, so "FullName" sets the field
			// fullName. getDeclaredField looks only in the object's own class, not in its
			// superclasses.
			String pro = propertyName.substring(0, 1).toLowerCase()
					+ propertyName.substring(1, propertyName.length());
			Class clazz = obj.getClass();
			Field f = clazz.getDeclaredField(pro);
			f.setAccessible(true);
			f.set(obj, o);

		} catch (Exception e) {
		}

	}

	/**
	 * Zero-pads the day and month into "dd-MM-yyyy": day 5, month 3 and year Y give "05-03-Y";
	 * null gives "".
	 */
	public static String GetDateStringFromLocalDateTime(LocalDateTime local) {
		String s;
		if (local == null)

			s = "";
		else {
			String day = String.valueOf(local.getDayOfMonth());
			if (day.length() == 1)
				day = "0" + day;
			String month = String.valueOf(local.getMonthOfYear());
			if (month.length() == 1)
				month = "0" + month;
			s = day + "-" + month + "-" + String.valueOf(local.getYear()).trim();
		}
		return s;
	}

	public static String getDateStringFromLocalDateTime_ForSort(
			LocalDateTime local) {
		// Unlike GetDateStringFromLocalDateTime, the parts are not zero-padded: day 5, month 3 and
		// year Y give "5-3-Y".
		return local == null 
				? "":
				String.valueOf(local.getDayOfMonth()) + "-" 
						+ String.valueOf(local.getMonthOfYear()) + "-"
				+ String.valueOf(local.getYear()).trim();
	}

	public static String GetDateStringFromLocalDateTimeEn(LocalDateTime local) {
		String s;
		if (local == null)

			s = "";
		else {
			String day = String.valueOf(local.getDayOfMonth());
			if (day.length() == 1)
				day = "0" + day;
			String month = String.valueOf(local.getMonthOfYear());
			if (month.length() == 1)
				month = "0" + month;
			// Same zero padding as GetDateStringFromLocalDateTime, but with '/' separators:
			// "05/03/Y".
			s = day + "/" + month
					+ "/" + String.valueOf(local.getYear());
		}
		return s;

	}

	public static String priceWithDecimal(Double price) {
		// Groups thousands with ',', shows at most two fraction digits and drops trailing zeros,
		// then appends "Đ"; 1234567.5 becomes "1,234,567.5Đ". The decimal separator still comes
		// from the default locale.
		DecimalFormatSymbols symbol = new DecimalFormatSymbols();
		symbol.setGroupingSeparator(',');
		DecimalFormat formatter = new DecimalFormat("###,###,###,###.##", symbol);
		return formatter.format(price) + "Đ";
	}

	public static String priceWithoutDecimal(Double price) {
		// Uses the same pattern as priceWithDecimal, so fractions of up to two digits still
		// appear.
		DecimalFormatSymbols symbol = new DecimalFormatSymbols();
		symbol.setGroupingSeparator(',');
		DecimalFormat formatter = new DecimalFormat("###,###,###,###.##", symbol);
		return formatter.format(price) + "Đ";
	}

	public static String numberFormat(Double price) {
		// Same formatting as priceWithDecimal, without the currency suffix; chartValue below
		// produces the same output.
		DecimalFormatSymbols symbol = new DecimalFormatSymbols();
		symbol.setGroupingSeparator(',');
		DecimalFormat formatter = new DecimalFormat("###,###,###,###.##", symbol);
		return formatter.format(price);
	}

	public static String chartValue(Double price) {
		DecimalFormatSymbols symbol = new DecimalFormatSymbols();
		symbol.setGroupingSeparator(',');
		DecimalFormat dec = new DecimalFormat("###,###,###,###.##", symbol);
		
			return  dec.format(price);

	}

	public static Date addDays(int days) {
		// Counts from the current moment; a negative value goes back in time, and the time of day
		// is kept.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, days);
		return cal.getTime();
	}

	public static int getFirstDayOfWeek() {

		// Steps back one day at a time until it reaches Monday and returns that day of the month,
		// which can belong to the previous month: on a Wednesday the 2nd, with a 31-day previous
		// month, it returns 31.
		Calendar cal = (Calendar) Calendar.getInstance().clone();
		while (true) {
			if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
				break;
			}
			cal.add(Calendar.DAY_OF_YEAR, -1);
		}
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	public static int getLastDayOfWeek() {

		// Steps forward to Sunday, which may fall in the next month, in the same way.
		Calendar cal = (Calendar) Calendar.getInstance().clone();
		while (true) {
			if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				break;
			}
			cal.add(Calendar.DAY_OF_YEAR, 1);
		}
		return cal.get(Calendar.DAY_OF_MONTH);
	}
	
	public static int getLastDayOfMonth()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Number of days in the current month, such as 28 to 31.
		return calendar.getActualMaximum(Calendar.DATE);
	}

	/**
	 * m is a 0-based Calendar month. Because the Calendar is lenient, m = -1 rolls to December of
	 * y - 1 and m = 12 rolls to January of y + 1. The time of day stays at the current moment.
	 */
	public static String getFirstDateOfMonth(String format, int m, int y) {
		Date currentDate;
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, y);
		cal.set(Calendar.MONTH, m);
		cal.set(Calendar.DATE, 1);
		currentDate = cal.getTime();
		SimpleDateFormat fm = new SimpleDateFormat(format);
		return fm.format(currentDate);
	}

	public static String getLastDateOfMonth(String format, int m, int y) {
		Date currentDate;
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DATE, 1); // from the 1st: a later day (say the 31st) would roll a shorter month into the next
		cal.set(Calendar.YEAR, y);
		cal.set(Calendar.MONTH, m);
		cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
		currentDate = cal.getTime();
		SimpleDateFormat fm = new SimpleDateFormat(format);
		return fm.format(currentDate);
	}

	public static String getTimeDefaultForOpportunitySalesStatistic() {
		String fmat = "MM/dd/yyyy";
		Calendar dt = Calendar.getInstance();
		// Returns "first;last;previous first;previous last" for the current and previous month in
		// MM/dd/yyyy; in January the month -1 rolls to December of the year before.
		return getFirstDateOfMonth(fmat, dt.get(Calendar.MONTH),
				dt.get(Calendar.YEAR))
				+ ";"
				+ getLastDateOfMonth(fmat, dt.get(Calendar.MONTH),
						dt.get(Calendar.YEAR))
				+ ";"
				+ getFirstDateOfMonth(fmat, dt.get(Calendar.MONTH) - 1,
						dt.get(Calendar.YEAR))
				+ ";"
				+ getLastDateOfMonth(fmat, dt.get(Calendar.MONTH) - 1,
						dt.get(Calendar.YEAR));
	}

	public static String getCurrentQuarter(int m) {

		// m is 0-based: 0-2 give "I", 3-5 "II", 6-8 "III", and anything above 8 gives "IV";
		// negative values give "I".
		if (m <= 2) {
			return "I";
		} else if (m > 2 && m <= 5) {
			return "II";
		} else if (m > 5 && m <= 8) {
			return "III";
		} else {
			return "IV";
		}
	}

	public static String getPreviousNameCurrentQuarter(int m) {
		Calendar cal = Calendar.getInstance();
		// Labels the quarter before m's quarter. The year comes from today's date, not from a
		// parameter, and for the first quarter it is last year's fourth quarter.
		if (m <= 2) {
			return "Qúay IV năm " + String.valueOf(cal.get(Calendar.YEAR) - 1);
		} else if (m > 2 && m <= 5) {
			return "Qúay I năm " + String.valueOf(cal.get(Calendar.YEAR));
		} else if (m > 5 && m <= 8) {
			return "Qúay II năm " + String.valueOf(cal.get(Calendar.YEAR));
		} else {
			return "Qúay III năm " + String.valueOf(cal.get(Calendar.YEAR));
		}
	}

	public static String getFirstDateOfQuarter(String format, int m, int y) {
		Date currentDate;
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, y);
		// The four ranges cover every int, so the month is always set to 0, 3, 6 or 9, the first
		// month of m's quarter.
		if (m <= 2) {
			cal.set(Calendar.MONTH, 0);
		}
		if (m > 2 && m <= 5) {
			cal.set(Calendar.MONTH, 3);
		}
		if (m > 5 && m <= 8) {
			cal.set(Calendar.MONTH, 6);
		}
		if (m > 8) {
			cal.set(Calendar.MONTH, 9);
		}

		cal.set(Calendar.DATE, 1);
		currentDate = cal.getTime();
		SimpleDateFormat fm = new SimpleDateFormat(format);
		return fm.format(currentDate);
	}

	/**
	 * The same quarter ranges as getCurrentQuarter, returned as 1 to 4; the final return is
	 * reached by no input.
	 */
	public static int getCurrentQuarterNumber(int m) {
		if (m <= 2) {
			return 1;
		}
		if (m > 2 && m <= 5) {
			return 2;
		}
		if (m > 5 && m <= 8) {
			return 3;
		}
		if (m > 8) {
			return 4;
		}
		return 1;
	}

	public static String getLastDateOfQuarter(String format, int m, int y) {
		Date currentDate;
		Calendar cal = Calendar.getInstance();
		// Starts from the 1st so that getActualMaximum reads the length of the target month, not
		// of a month rolled forward; month 2, 5, 8 or 11 ends the quarter.
		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.YEAR, y);
		if (m <= 2) {
			cal.set(Calendar.MONTH, 2);
		}
		if (m > 2 && m <= 5) {
			cal.set(Calendar.MONTH, 5);
		}
		if (m > 5 && m <= 8) {
			cal.set(Calendar.MONTH, 8);
		}
		if (m > 8) {
			cal.set(Calendar.MONTH, 11);
		}
		cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
		currentDate = cal.getTime();
		SimpleDateFormat fm = new SimpleDateFormat(format);
		return fm.format(currentDate);
	}

	public static String getFirstDateOfBeforeQuarter(String format, int m, int y) {
		Date currentDate;
		Calendar cal = Calendar.getInstance();
		// The quarter before m's quarter; for m 0-2 this is October of y - 1.
		if (m <= 2) {
			cal.set(Calendar.YEAR, y - 1);
			cal.set(Calendar.MONTH, 9);
		}
		if (m > 2 && m <= 5) {
			cal.set(Calendar.YEAR, y);
			cal.set(Calendar.MONTH, 0);
		}
		if (m > 5 && m <= 8) {
			cal.set(Calendar.YEAR, y);
			cal.set(Calendar.MONTH, 3);
		}
		if (m > 8) {
			cal.set(Calendar.YEAR, y);
			cal.set(Calendar.MONTH, 6);
		}
		cal.set(Calendar.DATE, 1);
		currentDate = cal.getTime();
		SimpleDateFormat fm = new SimpleDateFormat(format);
		return fm.format(currentDate);
	}

	public static String getLastDateOfBeforeQuarter(String format, int m, int y) {
		Date currentDate;
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.YEAR, y);
		// The last day of the previous quarter; for m 0-2 this is the 31st of December of y - 1.
		if (m <= 2) {
			cal.set(Calendar.YEAR, y - 1);
			cal.set(Calendar.MONTH, 11);
		}
		if (m > 2 && m <= 5) {
			cal.set(Calendar.YEAR, y);
			cal.set(Calendar.MONTH, 2);
		}
		if (m > 5 && m <= 8) {
			cal.set(Calendar.YEAR, y);
			cal.set(Calendar.MONTH, 5);
		}
		if (m > 8) {
			cal.set(Calendar.YEAR, y);
			cal.set(Calendar.MONTH, 8);
		}
		cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
		currentDate = cal.getTime();
		SimpleDateFormat fm = new SimpleDateFormat(format);
		return fm.format(currentDate);
	}

	public static String getFirstDateOfSixMonth(String format, int m, int y) {
		Date currentDate;
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, y);
		// Half-years are months 0-5 and 6-11; this returns the 1st of January or of July of y.
		if (m <= 5) {
			cal.set(Calendar.MONTH, 0);
		}
		if (m > 5) {
			cal.set(Calendar.MONTH, 6);
		}
		cal.set(Calendar.DATE, 1);
		currentDate = cal.getTime();
		SimpleDateFormat fm = new SimpleDateFormat(format);
		return fm.format(currentDate);
	}

	public static String getLastDateOfSixMonth(String format, int m, int y) {
		Date currentDate;
		Calendar cal = Calendar.getInstance();
		// Gives the 30th of June or the 31st of December of y, starting from the 1st for the same
		// reason as getLastDateOfMonth.
		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.YEAR, y);
		if (m <= 5) {
			cal.set(Calendar.MONTH, 5);
		}
		if (m > 5) {
			cal.set(Calendar.MONTH, 11);
		}
		cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
		currentDate = cal.getTime();
		SimpleDateFormat fm = new SimpleDateFormat(format);
		return fm.format(currentDate);
	}

	public static String getFirstDateOfBeforeSixMonth(String format, int m,
			int y) {
		Date currentDate;
		Calendar cal = Calendar.getInstance();

		// For the first half of y, the previous half starts on the 1st of July of y - 1.
		if (m <= 5) {
			cal.set(Calendar.YEAR, y - 1);
			cal.set(Calendar.MONTH, 6);
		}
		if (m > 5) {
			cal.set(Calendar.YEAR, y);
			cal.set(Calendar.MONTH, 0);
		}
		cal.set(Calendar.DATE, 1);
		currentDate = cal.getTime();
		SimpleDateFormat fm = new SimpleDateFormat(format);
		return fm.format(currentDate);
	}

	public static String getLastDateOfBeforeSixMonth(String format, int m, int y) {
		Date currentDate;
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.YEAR, y);
		// For the first half of y, the previous half ends on the 31st of December of y - 1.
		if (m <= 5) {
			cal.set(Calendar.YEAR, y - 1);
			cal.set(Calendar.MONTH, 11);
		}
		if (m > 5) {
			cal.set(Calendar.YEAR, y);
			cal.set(Calendar.MONTH, 5);
		}
		cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
		currentDate = cal.getTime();
		SimpleDateFormat fm = new SimpleDateFormat(format);
		return fm.format(currentDate);
	}

	public static String getFirstDateOfYear(String format, int y) {
		Date currentDate;
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, y);
		cal.set(Calendar.MONTH, 0);
		cal.set(Calendar.DATE, 1);
		currentDate = cal.getTime();
		SimpleDateFormat fm = new SimpleDateFormat(format);
		return fm.format(currentDate);
	}

	public static String getLastDateOfYear(String format, int y) {
		Date currentDate;
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, y);
		// December always has 31 days, so the current day of the month cannot roll it into the
		// next year here.
		cal.set(Calendar.MONTH, 11);
		cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
		currentDate = cal.getTime();
		SimpleDateFormat fm = new SimpleDateFormat(format);
		return fm.format(currentDate);
	}

	/**
	 * type 0 maps 1-based months 1 to 12 to short English names, and type 1 maps them to quarter
	 * labels; any other type gives "". This 1-based convention differs from the 0-based quarter
	 * methods above.
	 */
	public static String getTimeNameForSalesStatistic(int month, int type) {
		switch (type) {
		case 0: {
			switch (month) {
			case 1:
				return "Jan"; // Tháng một
			case 2:
				return "Feb"; // Tháng hai
			case 3:
				return "Mar"; // Tháng 3
			case 4:
				return "Apr"; // Tháng 4
			case 5:
				return "May"; // Tháng 5
			case 6:
				return "Jun"; // Tháng 6
			case 7:
				return "Jul"; // Tháng 7
			case 8:
				return "Aug"; // tháng 8
			case 9:
				return "Sep"; // tháng 9
			case 10:
				return "Oct"; // tháng 10
			case 11:
				return "Nov"; // Tháng 11
			case 12:
				return "Dec"; // Tháng 12
			}
			// a month outside 1..12 falls through to the quarter names
		}
		case 1: {
			// month 0 and negative values also give "StQuarter", and anything above 9 gives
			// "ThQuarter".
			if (month <= 3) {
				return "StQuarter"; // 1st
			} else if (month > 3 && month <= 6) {
				return "NdQuarter"; // 2nd
			} else if (month > 6 && month <= 9) {
				return "RtQuarter"; // 3rd
			} else if (month > 9) {
				return "ThQuarter"; // 4th
			}
			break;
		}

		default:
			return "";
		}
		return "";
	}

	public static void hideSoftInputFromWindow(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the view's window token, so the view must be attached to a window for the keyboard
		// to be hidden.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	public static void showSoftInputFromWindow(EditText v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT asks for the keyboard without forcing it open.
		imm.showSoftInput(v,InputMethodManager.SHOW_IMPLICIT);
	}

	// Strips Vietnamese diacritics from lowercase letters
	public static String replaceUnicode(String string) {
		// Uppercase accented letters are left unchanged, and a null input returns null; "Đà"
		// becomes "Đa".
		String result = null;
		if (string != null) {
			result = string;
			result = accentedLowerAPattern.matcher(result).replaceAll("a");
			result = strokedLowerDPattern.matcher(result).replaceAll("d");
			result = accentedLowerEPattern.matcher(result).replaceAll("e");
			result = accentedLowerUPattern.matcher(result).replaceAll("u");
			result = accentedLowerOPattern.matcher(result).replaceAll("o");
			result = accentedLowerIPattern.matcher(result).replaceAll("i");
			result = accentedLowerYPattern.matcher(result).replaceAll("y");
		}
		return result;
	}

	// Replaces accented lowercase letters by the base letter plus "z" so they sort after the plain letter
	public static String replaceUnicodeSort(String string) {
		// Each accented letter becomes its base letter followed by 'z', so "bà" becomes "baz",
		// which sorts after "ba" and before "bb". All accents on one letter sort alike.
		String result = null;
		if (string != null) {
			result = string;
			result = accentedLowerAPattern.matcher(result).replaceAll("az");
			result = strokedLowerDPattern.matcher(result).replaceAll("dz");
			result = accentedLowerEPattern.matcher(result).replaceAll("ez");
			result = accentedLowerUPattern.matcher(result).replaceAll("uz");
			result = accentedLowerOPattern.matcher(result).replaceAll("oz");
			result = accentedLowerIPattern.matcher(result).replaceAll("iz");
			result = accentedLowerYPattern.matcher(result).replaceAll("yz");
		}
		return result;
	}

	/**
	 * replace unicode co dau Hoa
	 */
	public static String replaceUnicodeHasCapital(String string) {
		// Strips the lowercase marks first and then the uppercase ones, so "Đà Nẵng" becomes "Da
		// Nang"; a null input returns null.
		String result = null;
		if (string != null) {
			result = string;
			result = accentedLowerAPattern.matcher(result).replaceAll("a");
			result = strokedLowerDPattern.matcher(result).replaceAll("d");
			result = accentedLowerEPattern.matcher(result).replaceAll("e");
			result = accentedLowerUPattern.matcher(result).replaceAll("u");
			result = accentedLowerOPattern.matcher(result).replaceAll("o");
			result = accentedLowerIPattern.matcher(result).replaceAll("i");
			result = accentedLowerYPattern.matcher(result).replaceAll("y");
			result = accentedUpperAPattern.matcher(result).replaceAll("A");
			result = strokedUpperDPattern.matcher(result).replaceAll("D");
			result = accentedUpperEPattern.matcher(result).replaceAll("E");
			result = accentedUpperUPattern.matcher(result).replaceAll("U");
			result = accentedUpperOPattern.matcher(result).replaceAll("O");
			result = accentedUpperIPattern.matcher(result).replaceAll("I");
			result = accentedUpperYPattern.matcher(result).replaceAll("Y");
		}
		return result;
	}

	public static String getStringTime(int mHour, int mMinute) {
		// Zero-pads both parts, so 9 and 5 give "09:05"; a value of 100 or more is not cut.
		String sHour = String.valueOf(mHour);
		if (sHour.length() == 1)
			sHour = "0" + sHour;

		String sMinute = String.valueOf(mMinute);
		if (sMinute.length() == 1)
			sMinute = "0" + sMinute;

		return sHour + ":" + sMinute;
	}

	public static String getStringDate(int mDay, int mMonth, int mYear) {
		// Builds "dd-MM-yyyy" with zero padding: 5, 3 and Y give "05-03-Y".
		String day = String.valueOf(mDay);
		String month = String.valueOf(mMonth);
		if (day.length() == 1)
			day = "0" + day;
		if (month.length() == 1)
			month = "0" + month;

		return day + "-" + month + "-" + String.valueOf(mYear);

	}

	/**
	 * Produces the 16-character AES key text used by encryptAES and decryptAES; a null s throws
	 * inside the try and returns the fixed fallback instead.
	 */
	public static String encryptMd5(String s) {
		String s1;
		try {
			Cipher c = Cipher.getInstance("AES");
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");

			digest.update(s.getBytes());
			byte[] msgD = digest.digest();
			StringBuffer hexS = new StringBuffer();
			for (int i = 0; i < msgD.length; i++)
				hexS.append(Integer.toHexString(0xFF & msgD[i]));
			// Sixteen bytes always give at least 16 hex characters, so this substring never fails
			// and always yields 16 characters.
			s1 = hexS.toString().substring(0, 16);
		} catch (Exception e) {
			MISALogManager.writeLog(new Object() {
			}.getClass().getEnclosingClass().getSimpleName()
					+ "."
					+ new Object() {
					}
							.getClass()
							.getEnclosingMethod()
							.getName(), e);
			s1 = "KEY_PLACEHOLDER_";
		}
		return s1;
	}

	public static String encryptAES(String seed, String s) {
		String s1 = null;
		try {
			
			// The 16 ASCII hex characters give 16 key bytes, that is, an AES-128 key; the same
			// seed always gives the same key, which decryptAES depends on.
			byte[] rawkey = encryptMd5(seed).getBytes("UTF8");
			SecretKeySpec key = new SecretKeySpec(rawkey, "AES");
			Cipher c = Cipher.getInstance("AES");
			c.init(Cipher.ENCRYPT_MODE, key);
			byte[] encVal = c.doFinal(s.getBytes("UTF8"));
			// The ciphertext is returned as Base64 text; on any failure the error is logged and
			// null is returned.
			s1 = Base64.encodeBase64String(encVal);

		} catch (Exception e) {
			MISALogManager.writeLog(new Object() {
			}.getClass().getEnclosingClass().getSimpleName()
					+ "."
					+ new Object() {
					}
							.getClass()
							.getEnclosingMethod()
							.getName(), e);
			s1 = null;
		}
		return s1;
	}

	/**
	 * Reverses encryptAES with the key derived from the same seed; any failure, such as a wrong
	 * seed, bad Base64 or null input, is swallowed and gives "".
	 */
	public static String decryptAES(String seed, String s) {
		String s1 = "";
		try {
			byte[] rawkey = encryptMd5(seed).getBytes("UTF8");
			SecretKeySpec key = new SecretKeySpec(rawkey, "AES");
			Cipher c = Cipher.getInstance("AES");
			c.init(Cipher.DECRYPT_MODE, key);
			byte[] sDecrypted = Base64.decodeBase64(s);
			byte[] decVal = c.doFinal(sDecrypted);
			s1 = new String(decVal, "UTF8");
		} catch (Exception e) {
		}
		return s1;
	}

	public static String getStringFromCache(String key) {
		String s = null;
		try {
			if (HRMCache.getSingleton().getString(key) != null) {

			}
			// Decrypts with the same seed that setStringToCache uses, so values stored there
			// round-trip; a missing or undecryptable value gives "" from decryptAES.
			s = HRMCommon.decryptAES("seed", HRMCache.getSingleton()
					.getString(key));
		} catch (Exception e) {
		}
		return s;

	}

	public static boolean setStringToCache(String key, String value) {

		try {
			// true only means putString did not throw; if encryptAES failed, its null is what gets
			// stored.
			HRMCache.getSingleton().putString(key,
					HRMCommon.encryptAES("seed", value));

			return true;
		} catch (Exception e) {
			MISALogManager.writeLog(new Object() {
			}.getClass().getEnclosingClass().getSimpleName()
					+ "."
					+ new Object() {
					}
							.getClass()
							.getEnclosingMethod()
							.getName(), e);
			return false;
		}

	}

	public static void showException(Exception e) {
		// Only writes a debug log line; nothing is shown to the user.
		Log.d("HRM Moblie", e.toString());
	}

	/**
	 * Today's date as "dd/MM/yyyy".
	 */
	public static String getCurentDate() {
		String strdate;
		strdate = "";

		try {
			Date date;
			Calendar curentDate = Calendar.getInstance();
			date = new Date(curentDate.getTimeInMillis());
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			strdate = sdf.format(date);
		} catch (Exception e) {
			MISALogManager.writeLog(new Object() {
			}.getClass().getEnclosingClass().getSimpleName()
					+ "."
					+ new Object() {
					}
							.getClass()
							.getEnclosingMethod()
							.getName(), e);

		}
		return strdate;

	}

	public static String GetStringDateTimeFormatFromDate(Date date) {
		String strDate;
		strDate = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			// Wraps the date in the OData datetime literal form, such as datetime'Y-03-05'; a null
			// date throws inside the try, is logged, and gives "".
			strDate = "datetime'" + sdf.format(date) + "'";

		} catch (Exception e) {
			MISALogManager.writeLog(new Object() {
			}.getClass().getEnclosingClass().getSimpleName()
					+ "."
					+ new Object() {
					}
							.getClass()
							.getEnclosingMethod()
							.getName(), e);
		}
		return strDate;

	}

	public static void setPassCode(boolean bln) {
		// The flag key is prefixed with the cached company code, so each company keeps its own
		// passcode setting; getPassCode reads it back with false as the default.
		String strCompanyCode = HRMCache.getSingleton().getString("company_code", "");
		HRMCache.getSingleton().putBoolean(strCompanyCode + "AskPasscode",bln);
	}

	public static boolean getPassCode() {
		String strCompanyCode = HRMCache.getSingleton().getString("company_code", "");
		return HRMCache.getSingleton().getBoolean(strCompanyCode + "AskPasscode",false);
	}

	public static Date getCurrentDate() {
		// The current moment, time of day included.
		Calendar c = Calendar.getInstance();
		Date d = new Date(c.getTimeInMillis());

		return d;
	}

	public static void handleException(Exception e) {
		try {
			// Tags the log with the class and method of the exception's top stack frame; an empty
			// stack trace or a Toast on a thread without a Looper fails inside the try and lands
			// in the inner catch.
			Log.e("AMIS HRM", "" + e.getStackTrace().clone()[0].getClassName()
					+ "." + e.getStackTrace().clone()[0].getMethodName() + ":"
					+ e.toString());
			Toast.makeText(HRMApplication.getHRMApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
		} catch (Exception e1) {
			Log.d("handleException","error");
			e1.printStackTrace();

		}

	}

	public static void openAppOnStore(Context context) {
		final String appPackageName = context.getPackageName();
		try {
			// Tries the store app's market: link first and falls back to the web store page only
			// when no app handles it; a failure there goes through handleException.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + appPackageName)));
		} catch (ActivityNotFoundException anfe) {
			try {
				context.startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id="
								+ appPackageName)));
			} catch (Exception e) {
				handleException(e);
			}

		}
	}

	public static void feedBackToDeveloper(Activity act, String content) {
		try {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("vnd.android.cursor.dir/email");

			i.putExtra(Intent.EXTRA_EMAIL, new String[] { TOEMAIL });
			// The subject is the FeedBackTitle string followed by the device info, so a report
			// shows the model, Android release and screen size.
			i.putExtra(Intent.EXTRA_SUBJECT, act.getResources().getString(R.string.FeedBackTitle)+" "+getDeviceInfo(act));
			i.putExtra(Intent.EXTRA_TEXT, content);
			act.startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (Exception e) {
			handleException(e);
		}

	}
	public static String getDeviceInfo(Activity act)
	{
		String info = "";
		try {
			 DisplayMetrics metrics=new DisplayMetrics();
			 act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			 int width = metrics.widthPixels;
			 int height = metrics.heightPixels;
			 // Builds "MODEL(RELEASE,WIDTHxHEIGHT)"; an exception while reading the display is
			 // swallowed and leaves the text built so far.
			 info += android.os.Build.MODEL;
			 info +="("+ android.os.Build.VERSION.RELEASE+","+String.valueOf(width)+"x"+String.valueOf(height)+")";
		} catch (Exception e) {
			
		}
		 
		return info;
	}

	public static void showRatingDialog(Context con) {
		try {
			// Any exception while building or showing the dialog goes to handleException rather
			// than to the caller; showIntroduceDialog works the same way.
			MISARatingDialog dialog = new MISARatingDialog(con);
			dialog.show();
		} catch (Exception e) {
			handleException(e);
		}

	}

	public static void showIntroduceDialog(Activity act) {
		try {
			MISAIntroduceDialog dialog = new MISAIntroduceDialog(act);
			dialog.show();
		} catch (Exception e) {
			handleException(e);
		}

	}

	public static void shareOnFaceBook(Context con) {
		try {
			String urlToShare = con.getResources().getString(
					R.string.WebsiteName);

			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(android.content.Intent.EXTRA_TEXT, urlToShare);

			boolean facebookAppFound = false;
			List<ResolveInfo> matches = con.getPackageManager()
					.queryIntentActivities(intent, 0);
			// Looks for an installed activity whose class name contains the share-composer
			// fragment and pins the intent to its package, so the chooser is skipped.
			for (ResolveInfo info : matches) {
				if (info.activityInfo.name.contains("facebook.composer.shareintent")) {
					intent.setPackage(info.activityInfo.packageName);
					facebookAppFound = true;
					break;
				}
			}

			if (!facebookAppFound) {
				// Without such an app, the web sharer page opens in a browser with the site name
				// as the shared URL.
				String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + urlToShare;
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
			}

			con.startActivity(intent);

		} catch (Exception e) {
			handleException(e);
		}

	}

	public static BirthDayReceiver getAlarm() {
		// Created on the first call and reused afterwards.
		if (alarm == null) {
			alarm = new BirthDayReceiver();
		}
		return alarm;
	}
	
	public static boolean havePermisson(List<EssConfigMobile> essConfigMobiles, String keyCompare) {
		// true only when some entry's display text equals keyCompare, ignoring case, and that
		// entry allows updates; a null or empty list gives false.
		if(essConfigMobiles == null || essConfigMobiles.isEmpty()) return false;
		for (EssConfigMobile essConfigMobile : essConfigMobiles) {
			if(essConfigMobile.getDisplayText().equalsIgnoreCase(keyCompare) && essConfigMobile.getIsAllowUpdate()) {
				return true;
			}
		}
		return false;
	}
	public static List<EssConfigMobile> loadConfigCacheMobiles() {
		Type type = new TypeToken<List<EssConfigMobile>>() {
		}.getType();
		// Parses the JSON list stored under "KeyPermission"; its result is what havePermisson
		// checks.
		String strConfig = HRMCache.getSingleton().getString("KeyPermission");
		Gson gson = new GsonBuilder().create();
		List<EssConfigMobile> lsConfigMobiles = gson.fromJson(strConfig, type);
		return lsConfigMobiles;
	}
	
	public static void setStringDateApprove(TextView tv, Date date) {
		// hh with "a" gives 12-hour time with an AM/PM marker, such as "05/03/Y 02:30 PM".
		SimpleDateFormat fm = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
		tv.setText(fm.format(date));
	}
}
