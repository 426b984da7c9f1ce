/*
 * Wraps an OData service reached over HTTPS in typed calls for employee records, attendance,
 * salary sheets, missions, expenses, reports and SMS templates, and adds two plain HTTP GET
 * helpers. The constructors build one OData consumer and store it in the static
 * HRMCommon.mConsumer. Each OData method reads that shared field, so a constructor that builds it
 * must run before the first service call. Each call names a service operation, adds its arguments
 * as custom query options, runs it and maps the returned rows to model objects. Exceptions in the
 * OData methods go to catchUserInValue, which returns to the login screen and ends the process on
 * a NullPointerException; other failures produce null, false, an empty string or a null list.
 */
package com.torsavik.model;

import static com.torsavik.common.HRMCommon.cachedMetadata;
import static com.torsavik.common.HRMCommon.mConsumer;

import android.content.Intent;
import android.util.Log;

import com.torsavik.common.HRMCommon;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.main.HRMApplication;
import com.torsavik.main.LoginActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.core4j.Enumerable;
import org.odata4j.consumer.ODataConsumers;
import org.odata4j.core.OObject;
import org.odata4j.format.FormatType;

/**
 * Instances keep almost no state of their own. The consumer they call through lives in HRMCommon,
 * so every instance shares one connection setup, whichever constructor built it.
 */
public class HRMServiceController {

	// Cache value
	private String _companyCode, _cookieValue;

	/**
	 * Put in front of the host value without any check, so the host string must not carry a scheme
	 * of its own.
	 */
	public final static String SERVICE_PREFIX = "https://";
	public final static String SUFFIX_Authen = "/Authentication.svc/";
	/**
	 * Added after the host, so the consumer's base address is this prefix, the host and this
	 * suffix in that order. The trailing slash lets operation names follow it directly.
	 */
	public final static String SUFFIX_SERVICE = "/hrm/services/HRMMobileServiceAuth.svc/";

	/**
	 * Sets up nothing. Service calls made through an instance built this way work only if another
	 * constructor has already set HRMCommon.mConsumer.
	 */
	public HRMServiceController() {
	}

	/**
	 * Runs a blocking GET with a new Apache client on the calling thread and returns the whole
	 * body as text, whatever the status code. Encoding, protocol and I/O failures are printed and
	 * return null. On Android this must run off the main thread.
	 */
	public String getHtmlFromUrl(String url) {
		String response = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);

			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			response = EntityUtils.toString(httpEntity);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null means one of the caught failures happened. A reachable page with an empty body
		// returns an empty string instead.
		return response;
	}

	/**
	 * Builds the shared consumer from explicit values, but only when none exists yet. Otherwise
	 * the arguments are ignored and this instance's fields stay null. The consumer is set to JSON
	 * format and registers an HRMBehavior built from the company code and cookie as its client
	 * behavior.
	 */
	public HRMServiceController(String hrmURI, String companyCode, String cookieValue) {
		if (HRMCommon.mConsumer == null) {

			Log.d("getRelationShip", hrmURI + ":" + companyCode + " : Cookie" + cookieValue);

			// The base address is SERVICE_PREFIX, then hrmURI, then SUFFIX_SERVICE. A null hrmURI
			// makes concat throw a NullPointerException here, before mConsumer is assigned, and
			// the constructor passes it to the caller.
			HRMCommon.mConsumer = ODataConsumers
					.newBuilder(
							SERVICE_PREFIX.concat(hrmURI.concat(SUFFIX_SERVICE)))
					.setClientBehaviors(new HRMBehavior(companyCode, cookieValue))
					.setFormatType(FormatType.JSON).build();
			// Set only on this branch. A controller created after the consumer already exists
			// therefore has a null _companyCode.
			this._companyCode = companyCode;
		}
	}

	/**
	 * Builds the shared consumer from values saved in the cache. The four keys checked below must
	 * all exist, or IllegalArgumentException is thrown, even when the consumer was built earlier.
	 * The user name and password are required by that check but are not read here.
	 */
	public HRMServiceController(HRMCache instance) {
		if (instance.contains("service_uri")
				&& instance.contains("company_code")
				&& instance.contains("user_name")
				&& instance.contains("pass_word")) {
			// Single ton to create OData4J object
			if (HRMCommon.mConsumer == null) {

				// These fields are filled only when this instance is the one that builds the
				// consumer. Otherwise they stay null.
				this._companyCode = instance.getString("company_code");
				// Read under the key Cookie, which is not one of the four keys the check above
				// requires.
				this._cookieValue = instance.getString("Cookie");

				// The address is built the same way as in the other constructor, with the cached
				// service_uri as the host.
				HRMCommon.mConsumer = ODataConsumers
						.newBuilder(
								SERVICE_PREFIX.concat(instance.getString(
										"service_uri").concat(
										SUFFIX_SERVICE)))
						.setClientBehaviors(
								new HRMBehavior(this._companyCode,
										this._cookieValue))
						.setFormatType(FormatType.JSON).build();
			}
		} else
			throw new IllegalArgumentException("HRM Mobile - No cached value!");
	}

	/**
	 * Wraps a value in single quotes as an OData string literal, a quote inside doubled: "abc"
	 * becomes "'abc'", "it's" becomes "'it''s'".
	 */
	private String toUrlString(String str) {
		// A null argument is formatted by %s as the text null, so the result is 'null' with
		// quotes.
		return String.format("'%s'", str == null ? null : str.replace("'", "''"));
	}

	/**
	 * Formats an int as a bare decimal without quotes, the form OData uses for numeric parameters:
	 * 5 becomes 5 and -1 becomes -1. Several methods below use String.valueOf, which gives the
	 * same text for int values.
	 */
	private String toUrlString(int value) {
		return String.format("%d", value);
	}

	/**
	 * Returns the first permission row for the current session, or null when the service returns
	 * none or the call fails. After the first successful query it also caches the service metadata
	 * in HRMCommon.cachedMetadata.
	 */
	public PermissionMobileExt GetUserPermissionsExt() {
		PermissionMobileExt item = null;
		try {
			Enumerable<PermissionMobileExt> infos = mConsumer.getEntities(
					PermissionMobileExt.class, "GetUserPermissionExt").execute();
			item = infos.firstOrNull();
			// Fetched once per process, because the static field stays set after success. It is
			// requested only after the entity query succeeds, so a failed query leaves it
			// unloaded.
			if (cachedMetadata == null)
				cachedMetadata = mConsumer.getMetadata();

		} catch (Exception ex) {
			catchUserInValue(ex);
			item = null;
		}
		return item;
	}

	/**
	 * Reads a URL through HttpURLConnection, decodes the body as UTF-8, joins its lines and
	 * returns the text, or null on failure. readLine removes line terminators, so a body of a, a
	 * line break and b comes back as ab.
	 */
	public String getFromServerHTTPConnection(String url) {
		try {
			URL urlLocal;
			InputStream inputStream;
			String response = "";

			try {
				urlLocal = new URL(url);
				HttpURLConnection urlConnection = (HttpURLConnection) urlLocal
						.openConnection();
				// Both timeouts are in milliseconds, so 100000 allows 100 seconds to connect and
				// 100 seconds for each read wait.
				urlConnection.setReadTimeout(100000);
				urlConnection.setConnectTimeout(100000);
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();
				inputStream = urlConnection.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream, "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null)
					response += line;

				// An empty body returns an empty string, not null.
				return response;
			} catch (MalformedURLException e) {
				// A malformed address, and any I/O error (including an error status that makes
				// getInputStream throw), goes to HRMCommon.handleException. Control then falls
				// through to return null.
				HRMCommon.handleException(e);
			} catch (IOException e) {
				HRMCommon.handleException(e);
			}
		} catch (Exception ex) {
			// Catches anything the inner handlers do not, such as the ClassCastException when the
			// URL opens a connection that is not HTTP. A NullPointerException reaching this point
			// ends the process through catchUserInValue.
			catchUserInValue(ex);
		}
		return null;
	}

	/**
	 * The ID is sent as a quoted literal. The first returned row is used; no row, or a failure,
	 * gives null.
	 */
	public EmployeeGeneralInfo getEmployeeGeneralInfoByID(String strEmployeeID) {
		EmployeeGeneralInfo item = null;
		try {
			Enumerable<EmployeeGeneralInfo> infos = mConsumer.getEntities(
					EmployeeGeneralInfo.class, "GetEmployeeGeneralInfoByID")
					.custom("strEmployeeID", this.toUrlString(strEmployeeID))
					.execute();
			item = infos.firstOrNull();
		} catch (Exception ex) {
			catchUserInValue(ex);
		}
		return item;
	}

	/**
	 * The list is created before the query. A successful call with no rows therefore returns an
	 * empty list, while a failure returns null, so callers can tell the two apart.
	 */
	public ArrayList<Object> getEmployeeRelationship(String strEmployeeID) {
		ArrayList<Object> listObjects = null;
		try {
			Log.d("SERVICE_JSON", "SERVICE_JSON");
			// Concatenating with an empty string makes a null ID log as the word null.
			Log.d("SERVICE_JSON", strEmployeeID + "");
			listObjects = new ArrayList<Object>();
			Enumerable<EmployeeRelationship> infos = mConsumer.getEntities(
					EmployeeRelationship.class, "GetEmployeeRelationship")
					.custom("strEmployeeID", this.toUrlString(strEmployeeID))
					.execute();
			for (EmployeeRelationship mem : infos) {
				listObjects.add(mem);
			}

		} catch (Exception ex) {
			catchUserInValue(ex);
			// Drops any rows already added, so a partly filled list is never returned.
			listObjects = null;
		}
		return listObjects;
	}

	/**
	 * Same empty-list versus null contract as getEmployeeRelationship, for promotion rows.
	 */
	public ArrayList<Object> getEmployeePromotion(String strEmployeeID) {
		ArrayList<Object> listObjects = null;
		try {
			listObjects = new ArrayList<Object>();
			Enumerable<EmployeePromotion> infos = mConsumer.getEntities(
					EmployeePromotion.class, "GetEmployeePromotion").custom(
					"strEmployeeID", this.toUrlString(strEmployeeID)).execute();
			for (EmployeePromotion mem : infos) {
				listObjects.add(mem);
			}

		} catch (Exception ex) {
			catchUserInValue(ex);
			listObjects = null;
		}
		return listObjects;
	}

	/**
	 * Same empty-list versus null contract as getEmployeeRelationship, for education rows.
	 */
	public ArrayList<Object> getEmployeeEducation(String strEmployeeID) {
		ArrayList<Object> listObjects = null;
		try {
			listObjects = new ArrayList<Object>();
			Enumerable<EmployeeEducation> infos = mConsumer.getEntities(
					EmployeeEducation.class, "GetEmployeeEducation").custom(
					"strEmployeeID", this.toUrlString(strEmployeeID)).execute();
			for (EmployeeEducation mem : infos) {
				listObjects.add(mem);
			}

		} catch (Exception ex) {
			catchUserInValue(ex);
			listObjects = null;
		}
		return listObjects;
	}

	/**
	 * Same empty-list versus null contract, for certificate rows.
	 */
	public ArrayList<Object> getEmployeeCertificate(String strEmployeeID) {
		ArrayList<Object> listObjects = null;
		try {
			listObjects = new ArrayList<Object>();
			Enumerable<EmployeeCertificate> infos = mConsumer.getEntities(
					EmployeeCertificate.class, "GetEmployeeCertificate").custom(
					"strEmployeeID", this.toUrlString(strEmployeeID)).execute();
			for (EmployeeCertificate mem : infos) {
				listObjects.add(mem);
			}

		} catch (Exception ex) {
			catchUserInValue(ex);
			listObjects = null;
		}
		return listObjects;
	}

	/**
	 * Same empty-list versus null contract, for experience rows.
	 */
	public ArrayList<Object> getEmployeeExperience(String strEmployeeID) {
		ArrayList<Object> listObjects = null;
		try {
			listObjects = new ArrayList<Object>();
			Enumerable<EmployeeExperience> infos = mConsumer.getEntities(
					EmployeeExperience.class, "GetEmployeeExperience").custom(
					"strEmployeeID", this.toUrlString(strEmployeeID)).execute();
			for (EmployeeExperience mem : infos) {
				listObjects.add(mem);
			}

		} catch (Exception ex) {
			catchUserInValue(ex);
			listObjects = null;
		}
		return listObjects;
	}

	/**
	 * Calls the service operation GetEmployeeSalaryHistoryExt, whose name differs from this
	 * method's. Same list contract as the methods above.
	 */
	public ArrayList<Object> getEmployeeSalaryHistory(String strEmployeeID) {
		ArrayList<Object> listObjects = null;
		try {
			listObjects = new ArrayList<Object>();
			Enumerable<EmployeeSalaryHistory> infos = mConsumer.getEntities(
					EmployeeSalaryHistory.class, "GetEmployeeSalaryHistoryExt")
					.custom("strEmployeeID", this.toUrlString(strEmployeeID))
					.execute();
			for (EmployeeSalaryHistory mem : infos) {
				listObjects.add(mem);
			}

		} catch (Exception ex) {
			catchUserInValue(ex);
			listObjects = null;
		}
		return listObjects;
	}

	/**
	 * Returns the result of execute without copying it into a list, unlike the ArrayList methods.
	 * Null on failure.
	 */
	public Enumerable<Employee> getEmployee() {
		Enumerable<Employee> infos = null;
		try {
			infos = mConsumer.getEntities(Employee.class,
					"GetEmployeeContact").execute();
		} catch (Exception ex) {
			catchUserInValue(ex);
		}
		return infos;
	}

	/**
	 * Get information of login user
	 * 
	 * @return
	 */
	public Employee getEmployeeInfo() {
		// Sends no parameters, so the service identifies the user only from what the consumer's
		// client behavior adds to the request. Null when there is no row or the call fails.
		Employee item = null;

		try {
			Enumerable<Employee> result = mConsumer.getEntities(
					Employee.class, "GetEmployeeInfo").execute();
			item = result.firstOrNull();
		} catch (Exception e) {
			catchUserInValue(e);
		}

		return item;
	}

	/**
	 * Get user thums nail photo
	 * 
	 * @param employeeId
	 * @param maxEdgeLength
	 * @param quality
	 * @return
	 */
	public EmployeePhoto getEmployeePhoto(String employeeId, int maxEdgeLength,
			int quality) {
		EmployeePhoto item = null;
		try {
			// The ID is quoted, and both sizes are sent as bare integers. For example, 128 and 80
			// become the options iMaxEdgeLenght=128 and iQuality=80.
			Enumerable<EmployeePhoto> result = mConsumer.getEntities(
					EmployeePhoto.class, "GetEmployeePhoto")
					.custom("EmployeeID", this.toUrlString(employeeId))
					.custom("iMaxEdgeLenght", this.toUrlString(maxEdgeLength))
					.custom("iQuality", this.toUrlString(quality)).execute();
			item = result.firstOrNull();
		} catch (Exception e) {
			catchUserInValue(e);
		}

		return item;
	}

	/**
	 * Get organization list
	 * 
	 * @param iLevel
	 * @return
	 */
	public Enumerable<OrganizationUnit> getOrgUnit(int iLevel) {
		// iLevel is sent unquoted through toUrlString(int). Null on failure.
		Enumerable<OrganizationUnit> items = null;
		try {
			items = mConsumer.getEntities(OrganizationUnit.class,
					"GetOrganizationUnit").custom("iLevel", this.toUrlString(iLevel))
					.execute();
		} catch (Exception e) {
			catchUserInValue(e);
		}
		return items;
	}

	public Enumerable<Relationship> getRelationShip() {
		Enumerable<Relationship> infos = null;
		// No parameters are sent. Null on failure; otherwise the caller iterates the returned
		// rows.
		try {
			Log.d("SERVICE_JSON", "SERVICE_JSON");
			infos = mConsumer.getEntities(Relationship.class,
					"GetRelationship").execute();
		} catch (Exception ex) {
			catchUserInValue(ex);
		}
		return infos;
	}

	public Enumerable<ExpenseItem> getExpenseItem() {
		Enumerable<ExpenseItem> items = null;

		// Returns expense item types as given by the service, or null on failure.
		try {
			items = mConsumer.getEntities(ExpenseItem.class,
					"GetExpenseItemType").execute();
		} catch (Exception e) {
			catchUserInValue(e);
		}
		return items;
	}

	public Enumerable<CertificateType> getCertificateType() {
		Enumerable<CertificateType> infos = null;
		// Returns certificate types as given by the service, or null on failure.
		try {
			infos = mConsumer.getEntities(CertificateType.class,
					"GetCertificateType").execute();
		} catch (Exception ex) {
			catchUserInValue(ex);
		}
		return infos;
	}

	public EmployeeEsscontact getEmployeeESSContact(String strEmployeeID) {
		EmployeeEsscontact item = null;
		// First contact row for the quoted ID, or null when there is none or the call fails.
		try {
			Enumerable<EmployeeEsscontact> infos = mConsumer.getEntities(
					EmployeeEsscontact.class, "GetEmployeeESSContact")
					.custom("strEmployeeID", this.toUrlString(strEmployeeID))
					.execute();
			item = infos.firstOrNull();
		} catch (Exception ex) {
			catchUserInValue(ex);
		}
		return item;
	}

	public EmployeeEssaddress getEmployeeESSAddress(String strEmployeeID) {
		EmployeeEssaddress item = null;
		// First address row for the quoted ID, or null when there is none or the call fails.
		try {
			Enumerable<EmployeeEssaddress> infos = mConsumer.getEntities(
					EmployeeEssaddress.class, "GetEmployeeESSAddress").custom(
					"strEmployeeID", this.toUrlString(strEmployeeID)).execute();
			item = infos.firstOrNull();
		} catch (Exception ex) {
			catchUserInValue(ex);
		}
		return item;
	}

	public EmployeeEssemergency getEmployeeESSEmergency(String strEmployeeID) {
		EmployeeEssemergency item = null;
		// First emergency-contact row for the quoted ID, or null when there is none or the call
		// fails.
		try {
			Enumerable<EmployeeEssemergency> infos = mConsumer.getEntities(
					EmployeeEssemergency.class, "GetEmployeeESSEmergency")
					.custom("strEmployeeID", this.toUrlString(strEmployeeID))
					.execute();
			item = infos.firstOrNull();
		} catch (Exception ex) {
			catchUserInValue(ex);
		}
		return item;
	}

	/**
	 * Calls a service function and reads its first result as text. Boolean.parseBoolean returns
	 * true only for the text true in any letter case, so any other text gives false.
	 */
	public Boolean UpdateEmployeeInfo(String strEmployeeID, String strInfo) {
		Boolean rs = false;
		try {
			OObject item = mConsumer.callFunction(
					"UpdateEmployeeInfo")
					.custom("strEmployeeID", this.toUrlString(strEmployeeID))
					.custom("strInfo", this.toUrlString(strInfo)).execute()
					.firstOrNull();
			// If the function returns nothing, item is null and toString throws a
			// NullPointerException. catchUserInValue then opens the login screen and ends the
			// process.
			rs = Boolean.parseBoolean(item.toString());
		} catch (Exception e) {
			catchUserInValue(e);
			// getEnclosingMethod on the anonymous Object subclass names the running method, so the
			// log key reads HRMServiceController.UpdateEmployeeInfo. For a NullPointerException
			// this line normally never runs, because the process has already been killed.
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), e);
		}
		return rs;
	}

	public Boolean UpdateEmployeeRelationship(String strEmployeeRelationshipID,
			String strInfo) {
		// Same result handling as UpdateEmployeeInfo, keyed by the relationship row's ID.
		Boolean rs = false;
		try {
			OObject item = mConsumer
					.callFunction("UpdateEmployeeRelationship")
					.custom("strEmployeeRelationshipID",
							this.toUrlString(strEmployeeRelationshipID))
					.custom("strInfo", this.toUrlString(strInfo)).execute()
					.firstOrNull();
			rs = Boolean.parseBoolean(item.toString());
		} catch (Exception e) {
			catchUserInValue(e);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), e);
		}
		return rs;
	}

	public Boolean insertEmployeeRelationship(String strEmployeeID,
			String strInfo) {
		// Same result handling as UpdateEmployeeInfo, but the new relationship is attached to the
		// employee ID.
		Boolean rs = false;
		try {
			OObject item = mConsumer
					.callFunction("InsertEmployeeRelationship")
					.custom("strEmployeeID", this.toUrlString(strEmployeeID))
					.custom("strInfo", this.toUrlString(strInfo)).execute()
					.firstOrNull();
			rs = Boolean.parseBoolean(item.toString());
		} catch (Exception e) {
			catchUserInValue(e);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), e);
		}
		return rs;
	}

	public Boolean UpdateEmployeeCertificate(String strEmpCertificateID,
			String strInfo) {
		// Same result handling as UpdateEmployeeInfo, keyed by the certificate row's ID.
		Boolean rs = false;
		try {
			OObject item = mConsumer
					.callFunction("UpdateEmployeeCertificate")
					.custom("strEmpCertificateID",
							this.toUrlString(strEmpCertificateID))
					.custom("strInfo", this.toUrlString(strInfo)).execute()
					.firstOrNull();
			rs = Boolean.parseBoolean(item.toString());
		} catch (Exception e) {
			catchUserInValue(e);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), e);
		}
		return rs;
	}

	public Boolean InsertEmployeeCertificate(String strEmployeeID,
			String strInfo) {
		// Same result handling as UpdateEmployeeInfo, attaching a new certificate to the employee
		// ID.
		Boolean rs = false;
		try {
			OObject item = mConsumer
					.callFunction("InsertEmployeeCertificate")
					.custom("strEmployeeID", this.toUrlString(strEmployeeID))
					.custom("strInfo", this.toUrlString(strInfo)).execute()
					.firstOrNull();
			rs = Boolean.parseBoolean(item.toString());
		} catch (Exception e) {
			catchUserInValue(e);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), e);
		}
		return rs;
	}

	public EmployeeAttendanceSumary GetEmployeeAttendanceSumary(
			String strEmployeeID, int iYear) {
		// iYear is sent through String.valueOf, the same bare decimal that toUrlString(int)
		// produces. First row or null.
		EmployeeAttendanceSumary item = null;
		try {
			Enumerable<EmployeeAttendanceSumary> infos = mConsumer.getEntities(
					EmployeeAttendanceSumary.class,
					"GetEmployeeAttendanceSumary")
					.custom("strEmployeeID", this.toUrlString(strEmployeeID))
					.custom("iYear", String.valueOf(iYear)).execute();
			item = infos.firstOrNull();
		} catch (Exception ex) {
			catchUserInValue(ex);
		}
		return item;
	}

	public ArrayList<Object> GetApprovedAttendance(String strEmployeeID,
			int iYear) {
		ArrayList<Object> list = null;
		try {
			Enumerable<EmployeeAttendance> temp = mConsumer.getEntities(
					EmployeeAttendance.class, "GetApprovedAttendance").custom(
					"strEmployeeID", this.toUrlString(strEmployeeID))
					.custom("iYear", String.valueOf(iYear)).execute();

			// The list is created only after execute succeeds. A failure anywhere still resets it
			// to null, so the empty-versus-null contract holds.
			list = new ArrayList<Object>();
			for (EmployeeAttendance item : temp) {
				list.add(item);
			}

		} catch (Exception ex) {
			catchUserInValue(ex);
			list = null;
		}
		return list;
	}

	public ArrayList<Object> GetAttendanceApprovedByEmployeeID(
			String strEmployeeID, String fromDate) {
		ArrayList<Object> list = null;
		try {
			Enumerable<EmployeeAttendance> temp = mConsumer.getEntities(
					EmployeeAttendance.class, "GetAttendanceApprovedByEmployeeID").custom(
					"strEmployeeID", this.toUrlString(strEmployeeID))
					.custom("fromDate", fromDate).execute();
			
			list = new ArrayList<Object>();
			for (EmployeeAttendance item : temp) {
				list.add(item);
			}

		} catch (Exception ex) {
			catchUserInValue(ex);
			list = null;
		}
		return list;
	}

	public ArrayList<Object> GetAttendanceNeededApprove(String strEmployeeID,
			int iYear) {
		// Same list contract as GetApprovedAttendance, for the attendance rows returned by
		// GetAttendanceNeededApprove.
		ArrayList<Object> list = null;
		try {
			Enumerable<EmployeeAttendance> temp = mConsumer.getEntities(
					EmployeeAttendance.class, "GetAttendanceNeededApprove")
					.custom("strEmployeeID", this.toUrlString(strEmployeeID))
					.custom("iYear", String.valueOf(iYear)).execute();

			list = new ArrayList<Object>();
			for (EmployeeAttendance item : temp) {
				list.add(item);
			}

		} catch (Exception ex) {
			catchUserInValue(ex);
			list = null;
		}
		return list;
	}

	public ArrayList<Object> GetPendingAttendance(String strEmployeeID,
			int iYear) {
		// Same list contract as GetApprovedAttendance, for the attendance rows returned by
		// GetPendingAttendance.
		ArrayList<Object> list = null;
		try {
			Enumerable<EmployeeAttendance> temp = mConsumer.getEntities(
					EmployeeAttendance.class, "GetPendingAttendance")
					.custom("strEmployeeID", this.toUrlString(strEmployeeID))
					.custom("iYear", String.valueOf(iYear)).execute();

			list = new ArrayList<Object>();
			for (EmployeeAttendance item : temp) {
				list.add(item);
			}

		} catch (Exception ex) {
			catchUserInValue(ex);
			list = null;
		}
		return list;
	}

	public EmployeeSalarySheet GetLastestSalarySheetDetail(String strEmployeeID,
			int iYear) {
		// Takes the first sheet row returned for the employee and year, or null. Failures are also
		// written to the log manager.
		EmployeeSalarySheet item = null;
		try {
			Enumerable<EmployeeSalarySheet> infos = mConsumer.getEntities(
					EmployeeSalarySheet.class, "GetLastestSalarySheetDetail")
					.custom("strEmployeeID", this.toUrlString(strEmployeeID))
					.custom("iYear", String.valueOf(iYear))
					.execute();
			item = infos.firstOrNull();
		} catch (Exception ex) {
			catchUserInValue(ex);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), ex);
		}
		return item;
	}

	public EmployeeSalarySheet GetEmployeeSalarySheet(String strEmployeeID,
			int iYear, int iMonth) {
		// Like GetLastestSalarySheetDetail, with the month also sent as a bare integer, for
		// example iMonth=7.
		EmployeeSalarySheet item = null;
		try {
			Enumerable<EmployeeSalarySheet> infos = mConsumer.getEntities(
					EmployeeSalarySheet.class, "GetEmployeeSalarySheet")
					.custom("strEmployeeID", this.toUrlString(strEmployeeID))
					.custom("iYear", String.valueOf(iYear))
					.custom("iMonth", String.valueOf(iMonth))
					.execute();
			item = infos.firstOrNull();
		} catch (Exception ex) {
			catchUserInValue(ex);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), ex);
		}
		return item;
	}

	public Boolean AcceptPaidForSalarySheet(String strEmployeeID,
			Boolean blnAccept, int iYear, int iMonth) {
		Boolean rs = false;
		try {
			// Reads the flag from a BooleanWrapper row fetched through getEntities, not from a
			// function result. String.valueOf sends blnAccept as the bare text true or false, and
			// a null Boolean as null.
			BooleanWrapper item = mConsumer.getEntities(BooleanWrapper.class,
					"AcceptPaidForSalarySheet")
					.custom("strEmployeeID", this.toUrlString(strEmployeeID))
					.custom("blnAccept", String.valueOf(blnAccept))
					.custom("iYear", String.valueOf(iYear))
					.custom("iMonth", String.valueOf(iMonth))
					.execute().first();
			// Uses first() rather than firstOrNull(), so an empty result fails inside the query
			// chain and lands in the catch, leaving false.
			rs = item.getValue();

		} catch (Exception e) {
			catchUserInValue(e);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), e);
		}
		return rs;
	}

	public Boolean CommentAboutInaccept(String strEmployeeID, int iYear,
			int iMonth, String strComment) {
		Boolean rs = false;
		try {
			// The comment text goes through toUrlString, so quotes inside it are doubled. Any
			// failure returns false.
			BooleanWrapper item = mConsumer.getEntities(BooleanWrapper.class,
					"CommentAboutInaccept")
					.custom("strEmployeeID", this.toUrlString(strEmployeeID))
					.custom("iYear", String.valueOf(iYear))
					.custom("iMonth", String.valueOf(iMonth))
					.custom("strComment", this.toUrlString(strComment))
					.execute().first();
			rs = item.getValue();
		} catch (Exception e) {
			catchUserInValue(e);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), e);
		}
		return rs;
	}

	public Boolean CreateNewAttendance(String strEmployeeID, String strInfo,
			String strHost) {
		// Returns true when the service confirms the insert. It also returns true when the failure
		// text contains the marker <@EmailConfigNone@>; any other failure returns false.
		Boolean rs = false;
		try {
			// The caller's strHost is replaced. The value is rebuilt from the cached service_uri
			// as prefix, host and a trailing slash, passed through HRMCommon.EncodeBase64 and then
			// quoted, so the argument itself never reaches the service.
			strHost = HRMCommon.EncodeBase64(SERVICE_PREFIX
					+ HRMCache.getSingleton().getString("service_uri")
					+ "/");

			BooleanWrapper wrapper = mConsumer.getEntities(
					BooleanWrapper.class, "CreateNewAttendance")
					.custom("strEmployeeID", this.toUrlString(strEmployeeID))
					.custom("strInfo", this.toUrlString(strInfo))
					.custom("strHost", this.toUrlString(strHost)).execute()
					.first();

			rs = wrapper.getValue();

		} catch (Exception e) {
			catchUserInValue(e);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), e);
			// Matched against the exception's whole toString text, which holds its class name and
			// message, so the marker may come from either.
			if (e.toString().contains("<@EmailConfigNone@>")) {
				rs = true;
			} else {
				Log.d("CreateNewAttendance", e.toString());
				rs = false;
			}
		}
		return rs;
	}

	public Boolean updateExistAttendance(String strChangeUserID,
			String AttendenceID, String strInfo, String strHost) {
		// Same host rebuilding and marker handling as CreateNewAttendance, for changing an
		// existing attendance record by its ID.
		Boolean rs = false;
		try {
			strHost = HRMCommon.EncodeBase64(SERVICE_PREFIX
					+ HRMCache.getSingleton().getString("service_uri")
					+ "/");
			BooleanWrapper wrapper = mConsumer.getEntities(
					BooleanWrapper.class, "UpdateExistAttendance")
					.custom("strChangeUserID",
							this.toUrlString(strChangeUserID))
					.custom("AttendenceID", this.toUrlString(AttendenceID))
					.custom("strInfo", this.toUrlString(strInfo))
					.custom("strHost", this.toUrlString(strHost)).execute()
					.first();
			rs = wrapper.getValue();
		} catch (Exception e) {
			catchUserInValue(e);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), e);
			if (e.toString().contains("<@EmailConfigNone@>")) {
				rs = true;
			} else {
				Log.d("UpdateExistAttendance", e.toString());
				rs = false;
			}
		}
		return rs;
	}

	public String CreateNewMission(String strEmployeeID, String strInfo,
			String strHost) {
		// Returns the text of the function's first result, or an empty string on failure. The
		// strInfo argument is sent under the option name strMissionInfo.
		String result = "";
		try {
			strHost = HRMCommon.EncodeBase64(SERVICE_PREFIX
					+ HRMCache.getSingleton().getString("service_uri")
					+ "/");

			OObject items = mConsumer.callFunction("CreateNewMission")
					.custom("strEmployeeID", this.toUrlString(strEmployeeID))
					.custom("strMissionInfo", this.toUrlString(strInfo))
					.custom("strHost", this.toUrlString(strHost)).execute()
					.first();
			// The result is taken as text without parsing, so its form is whatever
			// OObject.toString gives.
			result = items.toString();

		} catch (Exception e) {
			catchUserInValue(e);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), e);
		}
		return result;
	}

	public Boolean UpdateMission(String strEmployeeID, String strMissionAllowanceID,
			String strMissionInfo) {
		// Both IDs and the info are quoted. The flag comes from the first BooleanWrapper row; a
		// failure gives false.
		Boolean rs = false;
		try {
			BooleanWrapper item = mConsumer.getEntities(BooleanWrapper.class,
					"UpdateMission")
					.custom("strEmployeeID", this.toUrlString(strEmployeeID))
					.custom("strMissionAllowanceID",
							this.toUrlString(strMissionAllowanceID))
					.custom("strMissionInfo", this.toUrlString(strMissionInfo))
					.execute().first();
			rs = item.getValue();
		} catch (Exception ex) {
			catchUserInValue(ex);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), ex);
		}
		return rs;
	}

	public Boolean DeleteMission(String strMissionAllowanceID) {
		// Sends only the quoted mission ID and returns the wrapped flag, or false on any failure.
		Boolean rs = false;
		try {
			BooleanWrapper item = mConsumer.getEntities(BooleanWrapper.class,
					"DeleteMission")
					.custom("strMissionAllowanceID",
							this.toUrlString(strMissionAllowanceID))
					.execute().first();
			rs = item.getValue();
		} catch (Exception ex) {
			catchUserInValue(ex);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), ex);
		}
		return rs;
	}

	public Boolean DeleteMissionEmployee(String gEmployeeMissionAllowanceID) {
		// Same pattern as DeleteMission, keyed by one employee's mission link ID.
		Boolean rs = false;
		try {
			BooleanWrapper item = mConsumer.getEntities(BooleanWrapper.class,
					"DeleteMissionEmployee")
					.custom("gEmployeeMissionAllowanceID",
							this.toUrlString(gEmployeeMissionAllowanceID))
					.execute().first();
			rs = item.getValue();
		} catch (Exception ex) {
			catchUserInValue(ex);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), ex);
		}
		return rs;
	}

	public Boolean DeleteMissionExpense(String strExpenseID) {
		// Same pattern as DeleteMission, keyed by an expense ID.
		Boolean rs = false;
		try {
			BooleanWrapper item = mConsumer.getEntities(BooleanWrapper.class,
					"DeleteMissionExpense")
					.custom("strExpenseID", this.toUrlString(strExpenseID))
					.execute().first();
			rs = item.getValue();
		} catch (Exception ex) {
			catchUserInValue(ex);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), ex);
		}
		return rs;
	}

	public Boolean DeleteMissionIncome(String strIncomeID) {
		// Same pattern as DeleteMission, keyed by an income ID.
		Boolean rs = false;
		try {
			BooleanWrapper item = mConsumer.getEntities(BooleanWrapper.class,
					"DeleteMissionIncome")
					.custom("strIncomeID", this.toUrlString(strIncomeID))
					.execute().first();
			rs = item.getValue();
		} catch (Exception ex) {
			catchUserInValue(ex);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), ex);
		}
		return rs;
	}

	public Boolean DeleteExpenseItemVoucher(String strVoucherID) {
		// Same pattern as DeleteMission, keyed by a voucher ID.
		Boolean rs = false;
		try {
			BooleanWrapper item = mConsumer.getEntities(BooleanWrapper.class,
					"DeleteExpenseItemVoucher")
					.custom("strVoucherID", this.toUrlString(strVoucherID))
					.execute().first();
			rs = item.getValue();
		} catch (Exception ex) {
			catchUserInValue(ex);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), ex);
		}
		return rs;
	}

	public Enumerable<AttendanceType> getAttendanceType() {
		// Returns attendance types as given by the service, or null on failure.
		Enumerable<AttendanceType> infos = null;
		try {
			infos = mConsumer.getEntities(AttendanceType.class,
					"GetAttendanceType").execute();
		} catch (Exception ex) {
			catchUserInValue(ex);
		}
		return infos;
	}

	public Boolean ApprovePendingAttendance(String strAttendanceIDs, int status,
			int iYear, String strHost, String strRejectReason) {
		// strAttendanceIDs goes out as one quoted string however many IDs it holds, while status
		// and iYear are bare integers. The host is rebuilt from the cache as in
		// CreateNewAttendance. Any failure without the marker returns false.
		Boolean rs = false;
		try {
			strHost = HRMCommon.EncodeBase64(SERVICE_PREFIX
					+ HRMCache.getSingleton().getString("service_uri")
					+ "/");
			BooleanWrapper item = mConsumer
					.getEntities(BooleanWrapper.class,
							"ApprovePendingAttendance")
					.custom("strAttendanceIDs",
							this.toUrlString(strAttendanceIDs))
					.custom("status", String.valueOf(status))
					.custom("iYear", String.valueOf(iYear))
					.custom("strHost", this.toUrlString(strHost))
					.custom("strRejectReason", this.toUrlString(strRejectReason))
					.execute().first();
			rs = item.getValue();

		} catch (Exception e) {
			catchUserInValue(e);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), e);
			// a missing e-mail configuration still counts as success
			if (e.toString().contains("<@EmailConfigNone@>"))
				rs = true;
		}

		return rs;
	}

	public Integer GetNumberOfAttendanceNeededApprove(String strEmployeeID,
			int iYear) {
		// Null means no row or a failed call, and stays distinct from a real count of zero.
		Integer result = null;
		IntegerWrapper item = null;

		try {
			item = mConsumer.getEntities(IntegerWrapper.class,
					"GetNumberOfAttendanceNeededApprove")
					.custom("strEmployeeID", this.toUrlString(strEmployeeID))
					.custom("iYear", String.valueOf(iYear)).execute()
					.firstOrNull();
			// Guards the firstOrNull result, so an empty answer returns null instead of going
			// through the NullPointerException path.
			if (item != null) {
				result = item.getNumber();
			}
		} catch (Exception e) {
			catchUserInValue(e);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), e);
		}
		return result;
	}

	public Integer GetNumberOfPendingAttendance(String strEmployeeID, int iYear) {
		// Same null-versus-count contract as GetNumberOfAttendanceNeededApprove, for pending
		// attendance.
		Integer result = null;
		IntegerWrapper item = null;

		try {
			item = mConsumer.getEntities(IntegerWrapper.class,
					"GetNumberOfPendingAttendance")
					.custom("strEmployeeID", this.toUrlString(strEmployeeID))
					.custom("iYear", String.valueOf(iYear)).execute()
					.firstOrNull();
			if (item != null) {
				result = item.getNumber();
			}
		} catch (Exception e) {
			catchUserInValue(e);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), e);
		}
		return result;
	}

	public Integer GetNumberOfMissionNeededApproval(String strEmpID) {
		// The ID is sent under the option name strEmployeeID. Null when no count comes back.
		Integer result = null;
		IntegerWrapper item = null;

		try {
			item = mConsumer.getEntities(IntegerWrapper.class,
					"GetNumberOfMissionNeededApproval")
					.custom("strEmployeeID", this.toUrlString(strEmpID))
					.execute().firstOrNull();
			if (item != null) {
				result = item.getNumber();
			}
		} catch (Exception e) {
			catchUserInValue(e);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), e);
		}
		return result;
	}

	public Integer GetNumberOfMissionPeningApproved(String strEmpID) {
		// Same contract as GetNumberOfMissionNeededApproval, for the
		// GetNumberOfMissionPeningApproved operation.
		Integer result = null;
		IntegerWrapper item = null;

		try {
			item = mConsumer.getEntities(IntegerWrapper.class,
					"GetNumberOfMissionPeningApproved")
					.custom("strEmployeeID", this.toUrlString(strEmpID))
					.execute().firstOrNull();
			if (item != null) {
				result = item.getNumber();
			}
		} catch (Exception e) {
			catchUserInValue(e);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), e);
		}

		return result;
	}

	public Enumerable<PickListMobile> GetPickList(String strType) {
		// The quoted type selects which pick list the service returns. Null on failure.
		Enumerable<PickListMobile> infos = null;

		try {
			infos = mConsumer.getEntities(PickListMobile.class, "GetPickList")
					.custom("strType", this.toUrlString(strType)).execute();
		} catch (Exception ex) {
			catchUserInValue(ex);
		}
		return infos;
	}

	public ArrayList<Object> getMissionByEmployeeIDAndType(String strEmployeeID,
			int type) {
		// type is sent as a bare integer. Same empty-list versus null contract as the other list
		// methods.
		ArrayList<Object> listObjects = null;
		try {
			listObjects = new ArrayList<Object>();
			Enumerable<MissionAllowance> infos = mConsumer.getEntities(
					MissionAllowance.class, "GetMissionByEmployeeIDAndType")
					.custom("strEmployeeID", this.toUrlString(strEmployeeID))
					.custom("type", String.valueOf(type)).execute();
			for (MissionAllowance mem : infos) {
				listObjects.add(mem);
			}
		} catch (Exception ex) {
			catchUserInValue(ex);
			listObjects = null;
		}
		return listObjects;
	}

	public ArrayList<Object> getMissionByEmployeeID(String strEmployeeID) {
		// Same list contract, listing the missions found for the quoted employee ID.
		ArrayList<Object> listObjects = null;
		try {
			listObjects = new ArrayList<Object>();
			Enumerable<MissionAllowance> infos = mConsumer.getEntities(
					MissionAllowance.class, "GetMissionByEmployeeID").custom(
					"strEmployeeID", this.toUrlString(strEmployeeID)).execute();
			for (MissionAllowance mem : infos) {
				listObjects.add(mem);
			}
		} catch (Exception ex) {
			catchUserInValue(ex);
			listObjects = null;
		}
		return listObjects;
	}

	public ArrayList<Object> GetMissionToApprove(String strEmployeeID) {

		// Same list contract, for the missions returned by GetMissionToApprove.
		ArrayList<Object> listObjects = null;

		try {
			listObjects = new ArrayList<Object>();
			Enumerable<MissionAllowance> infos = mConsumer.getEntities(
					MissionAllowance.class, "GetMissionToApprove").custom(
					"strEmployeeID", this.toUrlString(strEmployeeID)).execute();
			for (MissionAllowance mem : infos) {
				listObjects.add(mem);
			}
		} catch (Exception ex) {
			catchUserInValue(ex);
			listObjects = null;
		}
		return listObjects;
	}

	public ArrayList<Object> getListOfMissionEmployeeByMissionID(
			String strMissionAllowanceID) {
		// Fills each returned row with contact details from local data before adding it. One
		// failing row makes the whole result null.
		ArrayList<Object> listObjects = null;
		try {
			listObjects = new ArrayList<Object>();
			Enumerable<MissionEmployeeAllowance> infos = mConsumer.getEntities(
					MissionEmployeeAllowance.class,
					"GetListOfMissionEmployeeByMissionID").custom(
					"strMissionAllowanceID",
					this.toUrlString(strMissionAllowanceID)).execute();
			HRMDataController dta = new HRMDataController();
			for (MissionEmployeeAllowance mem : infos) {
				// If getContactByID returns null for an ID, the next line throws a
				// NullPointerException, which ends the process through catchUserInValue.
				Employee emp = dta.getContactByID(mem.getEmployeeID()
						.toString());
				mem.setEmployeeCode(emp.getEmployeeCode());
				mem.setFullName(emp.getFullName());
				mem.setOrganizationUnitName(emp.getOrganizationUnitName());
				mem.setOfficeTel(emp.getOfficeTel());
				mem.setMobile(emp.getMobile());
				mem.setOfficeEmail(emp.getOfficeEmail());

				listObjects.add(mem);
			}

		} catch (Exception ex) {
			catchUserInValue(ex);
			listObjects = null;
		}
		return listObjects;
	}

	public Boolean InsertMissionEmployee(String gCreatedBy,
			String strMissionAllowanceID, String lstListEmployeeID, String strInfo) {
		// lstListEmployeeID goes out as one quoted string. The result is parsed with
		// Boolean.parseBoolean, as in UpdateEmployeeInfo, so an empty reply takes the
		// NullPointerException path.
		Boolean rs = false;
		try {
			Object items = mConsumer
					.callFunction("InsertMissionEmployee")
					.custom("gCreatedBy", this.toUrlString(gCreatedBy))
					.custom("strMissionAllowanceID",
							this.toUrlString(strMissionAllowanceID))
					.custom("lstListEmployeeID",
							this.toUrlString(lstListEmployeeID))
					.custom("strInfo", this.toUrlString(strInfo)).execute()
					.firstOrNull();
			rs = Boolean.parseBoolean(items.toString());

		} catch (Exception e) {
			catchUserInValue(e);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), e);
		}
		return rs;
	}

	public Boolean updateMissionEmployee(String strEmployeeID,
			String gEmployeeMissionAllowanceID, String strInfo) {
		Boolean rs = false;
		try {
			// Uses firstOrNull, so an empty answer makes getValue run on null. That throws a
			// NullPointerException, which reaches catchUserInValue.
			BooleanWrapper item = mConsumer.getEntities(BooleanWrapper.class,
					"UpdateMissionEmployee")
					.custom("strEmployeeID", this.toUrlString(strEmployeeID))
					.custom("gEmployeeMissionAllowanceID",
							this.toUrlString(gEmployeeMissionAllowanceID))
					.custom("strInfo", this.toUrlString(strInfo)).execute()
					.firstOrNull();
			rs = item.getValue();
		} catch (Exception e) {
			catchUserInValue(e);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), e);
		}
		return rs;
	}

	public ArrayList<Object> getListOfExpenseByMissionID(
			String strMissionAllowanceID) {
		ArrayList<Object> listObjects = null;
		try {
			listObjects = new ArrayList<Object>();
			// Each expense row's item name is looked up locally by its item ID before the row is
			// added.
			Enumerable<MissionExpense> infos = mConsumer.getEntities(
					MissionExpense.class, "GetListOfExpenseByMissionID")
					.custom("strMissionAllowanceID",
							this.toUrlString(strMissionAllowanceID)).execute();
			HRMDataController dta = new HRMDataController();
			for (MissionExpense mem : infos) {
				mem.setExpenseItemName(dta.getExpenseItemByID(mem
						.getExpenseItemID().toString()));
				listObjects.add(mem);
			}

		} catch (Exception ex) {
			catchUserInValue(ex);
			listObjects = null;
		}
		return listObjects;
	}

	public Boolean updateMissionExpense(String strEmployeeID,
			String strExpenseID, String strInfo) {

		Boolean rs = false;
		try {
			// Same handling as updateMissionEmployee: firstOrNull, then getValue, with false on
			// other failures.
			BooleanWrapper item = mConsumer.getEntities(BooleanWrapper.class,
					"UpdateMissionExpense")
					.custom("strEmployeeID", this.toUrlString(strEmployeeID))
					.custom("strExpenseID", this.toUrlString(strExpenseID))
					.custom("strInfo", this.toUrlString(strInfo)).execute()
					.firstOrNull();
			rs = item.getValue();

		} catch (Exception e) {
			catchUserInValue(e);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), e);
		}
		return rs;
	}

	public String insertMissionExpense(String strEmployeeID,
			String strMissionAllowanceID, String strInfo) {

		// Returns the function result's text as given, or an empty string on failure or when no
		// result comes back before the process ends.
		String strMissionExpenseID = "";
		try {
			OObject item = mConsumer
					.callFunction("InsertMissionExpense")
					.custom("strEmployeeID", this.toUrlString(strEmployeeID))
					.custom("strMissionAllowanceID",
							this.toUrlString(strMissionAllowanceID))
					.custom("strInfo", this.toUrlString(strInfo)).execute()
					.firstOrNull();
			strMissionExpenseID = item.toString();
		} catch (Exception e) {
			catchUserInValue(e);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), e);
		}
		return strMissionExpenseID;
	}

	public ArrayList<Object> getListOfIncomeByMissionID(
			String strMissionAllowanceID) {
		ArrayList<Object> listObjects = null;
		try {
			listObjects = new ArrayList<Object>();
			// Plain list copy, with no local enrichment, under the usual empty-versus-null
			// contract.
			Enumerable<MissionIncome> infos = mConsumer.getEntities(
					MissionIncome.class, "GetListOfIncomeByMissionID").custom(
					"strMissionAllowanceID",
					this.toUrlString(strMissionAllowanceID)).execute();
			for (MissionIncome mem : infos) {
				listObjects.add(mem);
			}
		} catch (Exception ex) {
			catchUserInValue(ex);
			listObjects = null;
		}
		return listObjects;
	}

	public Boolean updateMissionIncome(String strEmployeeID, String strIncomeID,
			String strInfo) {
		Boolean rs = false;
		try {
			// Same handling as updateMissionExpense, for an income row.
			BooleanWrapper item = mConsumer.getEntities(BooleanWrapper.class,
					"UpdateMissionIncome")
					.custom("strEmployeeID", this.toUrlString(strEmployeeID))
					.custom("strIncomeID", this.toUrlString(strIncomeID))
					.custom("strInfo", this.toUrlString(strInfo)).execute()
					.firstOrNull();
			rs = item.getValue();
		} catch (Exception e) {
			catchUserInValue(e);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), e);
		}
		return rs;
	}

	public String insertMissionIncome(String strEmployeeID,
			String strMissionAllowanceID, String strInfo) {

		// Same pattern as insertMissionExpense: the result's text, or an empty string on failure.
		String rs = "";

		try {
			OObject item = mConsumer
					.callFunction("InsertMissionIncome")
					.custom("strEmployeeID", this.toUrlString(strEmployeeID))
					.custom("strMissionAllowanceID",
							this.toUrlString(strMissionAllowanceID))
					.custom("strInfo", this.toUrlString(strInfo)).execute()
					.firstOrNull();
			rs = item.toString();
		} catch (Exception e) {
			catchUserInValue(e);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), e);
		}
		return rs;

	}

	public ArrayList<Object> getListOfExpenseItemVoucherMissionID(
			String strMissionAllowanceID) {
		ArrayList<Object> listObjects = null;
		try {
			listObjects = new ArrayList<Object>();

			Enumerable<MissionVoucher> infos = mConsumer.getEntities(
					MissionVoucher.class, "GetListOfExpenseItemVoucherMissionID")
					.custom("strMissionAllowanceID",
							this.toUrlString(strMissionAllowanceID)).execute();
			HRMDataController dta = new HRMDataController();
			for (MissionVoucher mem : infos) {
				// The expense item name is looked up locally, as in getListOfExpenseByMissionID. A
				// null item ID throws and sends the user to login.
				mem.setExpenseItemName(dta.getExpenseItemByID(mem
						.getExpenseItemID().toString()));
				listObjects.add(mem);
			}
		} catch (Exception ex) {
			catchUserInValue(ex);
			listObjects = null;
		}
		return listObjects;
	}

	public Boolean updateExpenseItemVoucher(String strEmployeeID,
			String strVoucherID, String strInfo) {
		Boolean rs = false;
		try {
			// Same handling as updateMissionExpense, for a voucher row.
			BooleanWrapper item = mConsumer.getEntities(BooleanWrapper.class,
					"UpdateExpenseItemVoucher")
					.custom("strEmployeeID", this.toUrlString(strEmployeeID))
					.custom("strVoucherID", this.toUrlString(strVoucherID))
					.custom("strInfo", this.toUrlString(strInfo)).execute()
					.firstOrNull();
			rs = item.getValue();
		} catch (Exception e) {
			catchUserInValue(e);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), e);
		}
		return rs;
	}

	public String insertExpenseItemVoucher(String strEmployeeID,
			String strMissionAllowanceID, String strInfo) {
		// Same pattern as insertMissionExpense: the result's text, or an empty string on failure.
		String rs = "";
		try {
			OObject item = mConsumer
					.callFunction("InsertExpenseItemVoucher")
					.custom("strEmployeeID", this.toUrlString(strEmployeeID))
					.custom("strMissionAllowanceID",
							this.toUrlString(strMissionAllowanceID))
					.custom("strInfo", this.toUrlString(strInfo)).execute()
					.firstOrNull();
			rs = item.toString();

		} catch (Exception e) {
			catchUserInValue(e);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), e);
		}
		return rs;
	}

	public Boolean ApprovePendingMission(String strMissionIDs, int status,
			String strHost, String strRejectReason) {
		Boolean rs = false;
		try {
			// Rebuilds the host as ApprovePendingAttendance does. This method has no marker check,
			// so any failure returns false.
			strHost = HRMCommon.EncodeBase64(SERVICE_PREFIX
					+ HRMCache.getSingleton().getString("service_uri")
					+ "/");

			BooleanWrapper item = mConsumer
					.getEntities(BooleanWrapper.class, "ApprovePendingMission")
					.custom("strMissionIDs", this.toUrlString(strMissionIDs))
					.custom("status", String.valueOf(status))
					.custom("strHost", this.toUrlString(strHost))
					.custom("strRejectReason", this.toUrlString(strRejectReason))
					.execute().first();
			rs = item.getValue();

		} catch (Exception e) {
			catchUserInValue(e);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), e);
		}
		return rs;
	}

	public ArrayList<Object> GetGetEmployeeStatisticByType(Integer iReportType,
			String strOrgUnitID) {
		// Converts the service's raw row labels into display text and keeps only rows with a
		// positive value.
		ArrayList<Object> listObjects = null;
		try {
			listObjects = new ArrayList<Object>();

			Enumerable<ReportObject> infos = mConsumer.getEntities(
					ReportObject.class, "GetGetEmployeeStatisticByType")
					.custom("iReportType", String.valueOf(iReportType))
					.custom("strOrgUnitID", this.toUrlString(strOrgUnitID))
					.execute();
			for (ReportObject mem : infos) {

				// The comparison ignores letter case, so LessThan30 and lessthan30 both become
				// <30. The checks run in sequence on the updated label, and a mapped label such as
				// <30 matches no later key.
				if (mem.getLabel().toLowerCase().equals("lessthan30")) {
					mem.setLabel("<30");
				}
				if (mem.getLabel().toLowerCase().equals("greaterthan50")) {
					mem.setLabel(">50");
				}
				if (mem.getLabel().toLowerCase().equals("male")) {
					mem.setLabel("Nam");
				}
				if (mem.getLabel().toLowerCase().equals("female")) {
					mem.setLabel("Nữ");
				}
				if (mem.getLabel().toLowerCase().equals("lessthan5")) {
					mem.setLabel("<5");
				}

				// Repeats the female check above, so it only runs on labels that the earlier
				// mapping has already replaced.
				if (mem.getLabel().toLowerCase().equals("female")) {
					mem.setLabel("Nữ");
				}
				if (mem.getLabel().toLowerCase().equals("undefine")) {
					mem.setLabel("Không xác định");
				}
				if (mem.getLabel().toLowerCase().equals("greaterthan30")) {
					mem.setLabel(">30");
				}
				// A null value or a value of 0 or less drops the row; for example, values 0 and 3
				// keep only the row with 3.
				if (mem.getValue() != null && mem.getValue().intValue() > 0)
					listObjects.add(mem);
			}

		} catch (Exception ex) {
			catchUserInValue(ex);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), ex);
			listObjects = null;
		}
		return listObjects;
	}

	public ArrayList<Object> GetDataTurnOverByConditionEP(Integer iType,
			String strOrgUnitID, Integer iYear) {
		ArrayList<Object> listObjects = null;
		try {
			listObjects = new ArrayList<Object>();
			// Copies every returned report row unchanged, with no label mapping or value
			// filtering.
			Enumerable<ReportObject> infos = mConsumer.getEntities(
					ReportObject.class, "GetDataTurnOverByConditionEP")
					.custom("iType", String.valueOf(iType))
					.custom("strOrgUnitID", this.toUrlString(strOrgUnitID))
					.custom("iYear", String.valueOf(iYear)).execute();
			for (ReportObject mem : infos) {
				listObjects.add(mem);
			}

		} catch (Exception ex) {
			catchUserInValue(ex);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), ex);
			listObjects = null;
		}
		return listObjects;
	}

	public ArrayList<Object> GetDataForTurnoverAnalysis(Integer iType,
			String strOrgUnitID, Integer iYear) {
		ArrayList<Object> listObjects = null;
		try {
			listObjects = new ArrayList<Object>();
			// Same as GetDataTurnOverByConditionEP, for the GetDataForTurnoverAnalysis operation.
			Enumerable<ReportObject> infos = mConsumer.getEntities(
					ReportObject.class, "GetDataForTurnoverAnalysis").custom(
					"iType", String.valueOf(iType)).custom("strOrgUnitID",
					this.toUrlString(strOrgUnitID)).custom("iYear",
					String.valueOf(iYear)).execute();
			for (ReportObject mem : infos) {
				listObjects.add(mem);
			}

		} catch (Exception ex) {
			catchUserInValue(ex);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), ex);
			listObjects = null;
		}
		return listObjects;
	}

	public EmployeeTHBDNS GetEmployeeSituationForStatistic(String fDate,
			String tDate, String strOrgUnitID) {
		EmployeeTHBDNS item = null;
		try {
			// Both dates are quoted through toUrlString, unlike fromDate in
			// GetAttendanceApprovedByEmployeeID. First row or null.
			item = mConsumer
					.getEntities(EmployeeTHBDNS.class,
							"GetEmployeeSituationForStatistic")
					.custom("fDate", this.toUrlString(fDate))
					.custom("tDate", this.toUrlString(tDate))
					.custom("strOrgUnitID", this.toUrlString(strOrgUnitID))
					.execute().firstOrNull();
		} catch (Exception ex) {
			catchUserInValue(ex);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), ex);
		}
		return item;
	}

	public EmployeeStatisticByOrganizationUnit GetNumberEmployeeForStatistic(
			String fDate, String tDate, String strOrgUnitID) {
		EmployeeStatisticByOrganizationUnit item = null;
		try {
			// Same parameters and result handling as GetEmployeeSituationForStatistic, mapped to
			// an organization-unit statistic row.
			item = mConsumer
					.getEntities(EmployeeStatisticByOrganizationUnit.class,
							"GetNumberEmployeeForStatistic")
					.custom("fDate", this.toUrlString(fDate))
					.custom("tDate", this.toUrlString(tDate))
					.custom("strOrgUnitID", this.toUrlString(strOrgUnitID))
					.execute().firstOrNull();
		} catch (Exception ex) {
			catchUserInValue(ex);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), ex);
		}

		return item;

	}

	// ======================================SMS CONFIG
	// MOBILE========================================
	public Boolean InsertSMSTemplate(SMSTemplateMobile tem) {
		Boolean rs = false;
		try {

			// The template's user ID and template ID are converted with toString before quoting. A
			// null field therefore throws a NullPointerException and sends the user to login.
			BooleanWrapper item = mConsumer
					.getEntities(BooleanWrapper.class, "InsertSMSTemplate")
					.custom("strEmployeeID",
							this.toUrlString(tem.getUserID().toString()))
					.custom("strSMSTemplateID",
							this.toUrlString(tem.getSMSTemplateID().toString()))
					.custom("strSMSTemplateName",
							this.toUrlString(tem.getSMSTemplateName()))
					.custom("strSMSContent",
							this.toUrlString(tem.getSMSContent())).execute()
					.firstOrNull();
			rs = item.getValue();
		} catch (Exception ex) {
			catchUserInValue(ex);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), ex);
			// For failures other than a NullPointerException, the error is logged and then passed
			// to HRMCommon.showException.
			HRMCommon.showException(ex);
		}
		return rs;
	}

	public Boolean UpdateSMSTemplate(SMSTemplateMobile tem) {
		Boolean rs = false;
		try {
			// Same handling as InsertSMSTemplate, without sending a user ID.
			BooleanWrapper item = mConsumer
					.getEntities(BooleanWrapper.class, "UpdateSMSTemplate")
					.custom("strSMSTemplateID",
							this.toUrlString(tem.getSMSTemplateID().toString()))
					.custom("strSMSTemplateName",
							this.toUrlString(tem.getSMSTemplateName()))
					.custom("strSMSContent",
							this.toUrlString(tem.getSMSContent())).execute()
					.firstOrNull();
			rs = item.getValue();

		} catch (Exception ex) {
			catchUserInValue(ex);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), ex);
			HRMCommon.showException(ex);
		}
		return rs;
	}

	public Boolean DeleteSMSTemplate(String strSMSTemplateID) {
		Boolean rs = false;
		try {
			// Sends only the quoted template ID. Failures are logged and shown like the other
			// template calls.
			BooleanWrapper item = mConsumer
					.getEntities(BooleanWrapper.class, "DeleteSMSTemplate")
					.custom("strSMSTemplateID",
							this.toUrlString(strSMSTemplateID)).execute()
					.firstOrNull();
			rs = item.getValue();
		} catch (Exception ex) {
			catchUserInValue(ex);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), ex);
			HRMCommon.showException(ex);
		}
		return rs;
	}

	public ArrayList<Object> GetSMSTemplate(String strEmployeeID) {
		ArrayList<Object> listObjects = null;
		try {
			// Lists the templates found for the quoted employee ID, with the usual
			// empty-versus-null contract.
			listObjects = new ArrayList<Object>();
			Enumerable<SMSTemplateMobile> infos = mConsumer.getEntities(
					SMSTemplateMobile.class, "GetSMSTemplate")
					.custom("strEmployeeID", this.toUrlString(strEmployeeID))
					.execute();
			for (SMSTemplateMobile mem : infos)
				listObjects.add(mem);
		} catch (Exception ex) {
			catchUserInValue(ex);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), ex);
			listObjects = null;
		}
		return listObjects;
	}

	/**
	 * On a NullPointerException, open the login screen and kill the process
	 * 
	 * @param e
	 */
	public void catchUserInValue(Exception e) {
		// Reacts only to NullPointerException; every other exception type returns here without
		// effect.
		if (e instanceof NullPointerException) {
			final Intent main = new Intent(
					HRMApplication.getHRMApplicationContext(),
					LoginActivity.class);
			// CLEAR_TOP removes activities above an existing login screen in its task. NEW_TASK is
			// needed because the application context, not an activity, starts it.
			main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			HRMApplication.getHRMApplicationContext().startActivity(main);
			// Ends the current process right after the login screen is started, so the code after
			// catchUserInValue in the calling method normally never runs.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	public ArrayList<Object> getListEssConfigMobile() {
		ArrayList<Object> listObjects = null;
		try {
			listObjects = new ArrayList<Object>();
			// Calls the operation GetAllowSeftUpdate, under the usual empty-list versus null
			// contract.
			Enumerable<EssConfigMobile> infos = mConsumer
					.getEntities(EssConfigMobile.class, "GetAllowSeftUpdate")
					.execute();
			for (EssConfigMobile mem : infos) {
				listObjects.add(mem);
			}
		} catch (Exception ex) {
			catchUserInValue(ex);
			MISALogManager.writeLog(HRMServiceController.class.getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), ex);
			listObjects = null;
		}
		return listObjects;

	}

}
