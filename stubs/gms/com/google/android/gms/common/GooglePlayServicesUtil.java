// Stand-in for Google Play services' GooglePlayServicesUtil: the services are always available.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		// Always SUCCESS, whereas the library checks the services installed on the device.
		return ConnectionResult.SUCCESS;
	}
}
