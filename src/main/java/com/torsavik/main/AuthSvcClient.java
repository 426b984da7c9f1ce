package com.torsavik.main;

import android.util.Log;

import com.torsavik.common.HRMConstant;
import com.torsavik.framework.MISALogManager;

import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AuthSvcClient {
	private static AuthSvcClient shared;
	private static String svcAddress;
	
	/**
	 * There is one instance, but svcAddress is static and rebuilt on every call. The comcode from
	 * the latest call applies to all later login and logout calls.
	 */
	public static AuthSvcClient getShared(String comcode) {
		if (shared == null) {
			shared = new AuthSvcClient();
		}
		svcAddress = "https://" + comcode + "/authentication.svc";
		return shared;
	}
	
	private AuthSvcClient() {		
	}
	
	private static final String WSDL_TARGET_NAMESPACE = "http://asp.net/ApplicationServices/v200";

	private static final String LOGIN_SOAP_ACTION = "http://asp.net/ApplicationServices/v200/AuthenticationService/Login";

	private static final String LOGIN_OPERATION_NAME = "Login";

	// Luu thong tin Cookie tra ve khi ket noi Login voi FrameWork cua HRM
	private String cookieValue;
		
	/**
	 * 
	 * @param UserName
	 * @param Password
	 * @param customCredential
	 * @param IsPersistent
	 * @return Login successfully return 1, rejected return -1, -2 or -4 on connection errors
	 */
	public Integer login(String UserName, String Password, String customCredential, boolean IsPersistent) {
		SoapObject Request = new SoapObject(WSDL_TARGET_NAMESPACE, LOGIN_OPERATION_NAME);
		/** Them cac tham so cho Request */
		Request.addProperty("username", UserName);
		Request.addProperty("password", Password);
		Request.addProperty("customCredential", customCredential);
		Request.addProperty("isPersistent", IsPersistent);

		/** Tao moi duong truyen */
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(Request);	

		// An HTTP 500 whose exception message contains this text is reported as -2.
		String strLoginFailed = "HTTP request failed, HTTP status: 500";
		HttpTransportSE transport = new HttpTransportSE(svcAddress);
		try {
			/** Ket noi */
			List<?> responseHeader = transport.call(LOGIN_SOAP_ACTION, soapEnvelope,null);
			
			// Lay gia tri cua Cookie tra ve khi Login thanh cong
			String strCookie = "";
			// Header keys are compared ignoring case. Every Set-Cookie value is kept and each one
			// is followed by ";", for example "a=1;b=2;".
			for (int ix =0; ix < responseHeader.size(); ix ++){
				HeaderProperty hp = (HeaderProperty)  responseHeader.get(ix);
				if(hp.getKey()!= null){                 
					if(hp.getKey().equalsIgnoreCase("Set-Cookie")){
						strCookie += hp.getValue() + ";";										
					} else {
						Log.w(hp.getKey(), hp.getValue());
					}
				}

			}
			// The cookie is stored before the response is checked, so it is replaced even when
			// login returns -1 or -4. It stays unchanged only when call throws.
			setCookieValue(strCookie);
			if (soapEnvelope.getResponse() != null) {								
				// A response of "true" (any case) gives 1. Any other text gives -1.
				return Boolean.parseBoolean(soapEnvelope.getResponse().toString())? HRMConstant.AT_SUCCESS : HRMConstant.AT_USERPASS_INCORRECT;
			}

		} catch (Exception exception) {
			MISALogManager.writeLog(new Object() {}.getClass().getEnclosingClass().getSimpleName() + "." + new Object() {}.getClass().getEnclosingMethod().getName(), exception);	
			if (exception.getMessage() != null && ((exception.getMessage().contains(strLoginFailed)) || (exception.getMessage().contains("No address associated with hostname")))) {	
					
					return HRMConstant.AT_URL_INCORRECT;
			}	
			// An address without the portal domain gives -2, the same code as a rejected HTTP
			// call.
			if ((!svcAddress.toLowerCase().contains(".hrmportal.example"))) {	
				
				return HRMConstant.AT_URL_INCORRECT;
		}
				
				
				// Neu server bi loi
				return HRMConstant.AT_ERROR;
		
			
		}
		
		// Reached when the call succeeds but returns no response.
		return HRMConstant.AT_ERROR;
	}

	/**
	 * SOAP Logout service
	 * @return response of the service, or null on error
	 */

	private static final String LOGOUT_SOAP_ACTION = "http://asp.net/ApplicationServices/v200/AuthenticationService/Logout";
	private static final String LOGOUT_OPERATION_NAME = "Logout";
	public String logout() {
		String res = null;
		/** Khoi tao Request va Envolope voi cac thong so voi webservice, bat buoc phai co */
		SoapObject Request = new SoapObject(WSDL_TARGET_NAMESPACE, LOGOUT_OPERATION_NAME);
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(Request);		
	
		/** Khoi tao transport*/
		HttpTransportSE transport = new HttpTransportSE(svcAddress);

		try {
			/** Goi den webservice */
			transport.call(LOGOUT_SOAP_ACTION, soapEnvelope);
			// Kiem tra va lay ve response tra ve
			res = soapEnvelope.getResponse().toString();
		} catch (Exception exception) {
			MISALogManager.writeLog(new Object() {}.getClass().getEnclosingClass().getSimpleName() + "." + new Object() {}.getClass().getEnclosingMethod().getName(), exception);
		}
		// Null when the call or reading the response fails. getResponse returning null also ends
		// up here through the catch.
		return res;
	}

	public String getCookieValue() {
		return cookieValue;
	}

	public void setCookieValue(String cookieValue) {
		this.cookieValue = cookieValue;
	}
	
}
