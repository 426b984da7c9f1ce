/*
 * Sends the push-token register and unregister calls as Volley GET requests. Each call builds the
 * URL from the host stored in HRMCache and shows a loading dialog when usingDialog is on. On a
 * reply or an error it closes the dialog before passing the result to the listener.
 */
package com.torsavik.volley.network;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.torsavik.common.MISALoadDialog;
import com.torsavik.lib.HRMCache;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers and unregisters the device's push token with the HRM back end
 * (https://service_uri/hrm/services/PushNotification.svc/...), sending the same Cookie and
 * CompanyCode headers as the OData calls. The reply is a JSON object {"status":..,"message":..}.
 */
public class ServiceController {
	private static final String SUFFIX_PUSH = "/hrm/services/PushNotification.svc/";
	/**
	 * Static, so every instance shares one queue; it is built on the first send from the
	 * application context, so it never holds an activity.
	 */
	private static RequestQueue requestQueue;
	private Context mContext;
	private boolean usingDialog = true;

	/**
	 * Exactly one of the two methods runs per request, always after the dialog, if any, has
	 * closed.
	 */
	public interface ResponseJsonObjectListener {
		void onResponse(JSONObject responseJson);

		void onHandleError(VolleyError responsError);
	}

	/**
	 * Only keeps the context: MainActivity builds one before its own onCreate.
	 */
	public ServiceController(Context context) {
		mContext = context;
	}

	/**
	 * When true (the default) a loading dialog shows while the request runs.
	 */
	public void setUsingDialog(boolean usingDialog) {
		this.usingDialog = usingDialog;
	}

	public void registerDevice(ResponseJsonObjectListener listener, String deviceToken) {
		// Only the token is encoded: a token holding ab:cd is sent as ab%3Acd, while USERID goes
		// into the query as stored.
		send(listener, "RegisterDevice?DeviceToken=" + Uri.encode(deviceToken) + "&EmployeeID="
				+ HRMCache.getSingleton().getString("USERID") + "&Platform=Android");
	}

	public void unRegisterDevice(ResponseJsonObjectListener listener, String deviceToken) {
		// Unlike registration, the unregister call sends no Platform parameter.
		send(listener, "UnRegisterDevice?DeviceToken=" + Uri.encode(deviceToken) + "&EmployeeID="
				+ HRMCache.getSingleton().getString("USERID"));
	}

	private void send(final ResponseJsonObjectListener listener, String operation) {
		final HRMCache cache = HRMCache.getSingleton();
		// A new dialog is made on each call, so the flag is read when send runs, and calling
		// setUsingDialog after a request has started does not affect it.
		final MISALoadDialog dialog = usingDialog ? new MISALoadDialog(mContext) : null;
		if (dialog != null)
			dialog.show();
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				"https://" + cache.getString("service_uri") + SUFFIX_PUSH + operation,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (dialog != null)
							dialog.dismiss();
						listener.onResponse(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (dialog != null)
							dialog.dismiss();
						listener.onHandleError(error);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() {
				// Volley asks for the headers when it sends the request, so they carry the cache's
				// Cookie and company_code at that moment, not at the time of the call.
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Cookie", cache.getString("Cookie"));
				headers.put("CompanyCode", cache.getString("company_code"));
				return headers;
			}
		};
		// a register or unregister must reach the server every time
		request.setShouldCache(false);
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
		requestQueue.add(request);
	}
}
