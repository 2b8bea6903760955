package com.vallalio.makemeslimbodyshape;

import android.content.Context;
import android.content.SharedPreferences;

/** Once-only flags, such as whether a help overlay has been shown, kept in SharedPreferences. */
public class PreferenceUtil {

	private static SharedPreferences preferences(Context context) {
		// All flags share one private file, so each flag needs its own key.
		return context.getSharedPreferences("first_time", Context.MODE_PRIVATE);
	}

	/** True until setFirstTime(context, key, false) is called. */
	public static boolean getFirstTime(Context context, String key) {
		return preferences(context).getBoolean(key, true);
	}

	public static void setFirstTime(Context context, String key, boolean value) {
		// apply writes to disk in the background, but this process reads the new value at once.
		preferences(context).edit().putBoolean(key, value).apply();
	}
}
