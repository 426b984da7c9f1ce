/*
 * Static helpers for phone, SMS and email apps: they normalize numbers or addresses and start the
 * matching intent on the given context. checkNumberWithExt tests the same two extension formats
 * that callWithExt rewrites. checkNetwork reports connectivity through the application context.
 */
package com.torsavik.lib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.torsavik.main.HRMApplication;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class HRMUtil {
	
	public static boolean checkNetwork() {
		 ConnectivityManager connManager = (ConnectivityManager) HRMApplication
				 .getHRMApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		 NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		 // No active network gives null info, which counts as offline.
		 return (networkInfo != null && networkInfo.isConnected());
	}
	
	public static String getDigitFromString(String originalString){
		return originalString != null ? originalString.replaceAll("\\D+","") : "";
	}
	
	public static void sendSms(Context context, ArrayList<String> phoneNumbers){
		
		String phones = "";
		for(String phone : phoneNumbers){
			String digits = getDigitFromString(phone);
			if (!digits.equals("")){
				phones += "," + digits;
			}
		}
		// Removes only the leading comma. For example, ["090-12", "n/a", "(04)55"] build
		// ",09012,0455", which becomes "09012,0455". If no number has any digits, the URI is just
		// "sms:".
		phones = phones.replaceFirst(",", "");
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);        
	    smsIntent.setData(Uri.parse("sms:"+phones));        
	    context.startActivity(smsIntent);
	}
	
	public static void call(Context context, String phoneNumber){
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + HRMUtil.getDigitFromString(phoneNumber)));
		context.startActivity(callIntent);
		
	}
	
	public static void callWithExt(Context context, String phoneNumber){
		// Spaces, underscores, dots, colons and hyphens are dropped first, so "123-456 ext 78"
		// becomes "123456ext78". The first pattern then turns that into "123456,78".
		String number = phoneNumber.replaceAll("[ _.:\\-]", "");
		if(number.matches("^[\\d\\(\\)]+[a-zA-Z]+[\\d\\(\\)]+")){//123a123
			number = number.replaceAll("[a-zA-Z]+", ",");
			number =  number.replaceAll("[\\(\\)]", "");
		}else if(number.matches("[\\d\\(\\)]+\\([0-9]+\\)$")){//123(45)
			// Drops every ")" and splits on "(", so "(04)123(45)" gives ["", "04123", "45"],
			// joined as "04123,45"; the last piece is the bracketed extension.
			String[] numbers = number.replaceAll("[\\)]", "").split("[\\(]");
			if(numbers.length > 0){
				String prefix = "";
				for(int i = 0; i < numbers.length - 1; i++){
					prefix += numbers[i];
				}
				number = prefix + "," + numbers[numbers.length - 1];
			}			
		}
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + number));
		context.startActivity(callIntent);		
	}
	
	public static void sendEmail(Context context, ArrayList<String> emailAddresses){
		String _addresses = "";
		for(String address : emailAddresses){
			_addresses += "," + address;
		}
		// All addresses go into one comma-joined string, passed as a single array element.
		String[] addresses = {_addresses.replaceFirst(",", "")};
		
		final Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("message/rfc822");
		i.putExtra(android.content.Intent.EXTRA_EMAIL, addresses);
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		i.putExtra(android.content.Intent.EXTRA_TEXT   , "");
		try {
			context.startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
		}		
	}
	public static boolean checkNumberWithExt(String phoneNumber){
		String number = phoneNumber.replaceAll("[ _.:\\-]", "");
		return Pattern.matches("^[\\d\\(\\)]+[a-zA-Z]+[\\d\\(\\)]+|^[\\d\\(\\)]+\\([0-9]+\\)$", number);
	}
}
