package com.selmeza.didilibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SystemOperation {

	/** Opens the dialer with the number of a tel: link. */
	public static void doCall(Context context, String telUrl) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(telUrl));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
