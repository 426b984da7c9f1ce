// Stand-in for Google Play services' GoogleCloudMessaging: a local push registration, no network.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	private final String packageName;

	private GoogleCloudMessaging(String packageName) {
		this.packageName = packageName;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context.getPackageName());
	}

	/** A stable registration token for this app and these senders. */
	public String register(String... senderIds) {
		// Made locally from the package and the senders, whereas the library gets the ID from the
		// GCM servers.
		return packageName + ":" + String.join(",", senderIds);
	}

	/** The intent's "message_type" extra; a data message has none. */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
