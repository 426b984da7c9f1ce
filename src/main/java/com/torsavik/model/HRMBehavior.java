package com.torsavik.model;

import org.odata4j.consumer.ODataClientRequest;
import org.odata4j.consumer.behaviors.OClientBehavior;

/**
 * Clone default header when make request to server
 * 
 */
public class HRMBehavior implements OClientBehavior{

	/**
	 * These header names are static but not final, so reassigning one changes the headers sent by
	 * every instance.
	 */
	private static String COMPANY_CODE = "CompanyCode";
	private static String COOKIE = "Cookie";
	
	/**
	 * CompanyCode header
	 */
	private String mCompanyCode;
	/**
	 * Cookie header
	 */
	private String mCookieValue;
	
	/**
	 * Constructor
	 * 
	 * @param pCompanyCode - CompanyCode header
	 * @param pCookieValue - Cookie header
	 */
	public HRMBehavior(String pCompanyCode,String pCookieValue)
	{
		mCompanyCode = pCompanyCode;
		mCookieValue = pCookieValue;
		
	}

	@Override
	public ODataClientRequest transform(ODataClientRequest request) {
		// Every request passing through this behavior carries the same company code and cookie
		// captured at construction.
		request.header(COMPANY_CODE, mCompanyCode);
		request.header(COOKIE, mCookieValue);
		// Returns the request that header() was called on.
		return request;
	}
	

}
