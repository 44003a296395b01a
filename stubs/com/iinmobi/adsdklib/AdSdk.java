// Stand-in for the iinmobi ad SDK, which can't be had here: it shows no ads and does nothing.
package com.iinmobi.adsdklib;

import android.app.Activity;

public final class AdSdk {

	public static void initSdk(Activity activity) {
	}

	public static void dismissFloat(Activity activity) {
	}
}
