/*
 * Stand-in for Crashlytics (com.crashlytics.android), which no package registry serves.
 * It reports nothing; it only records that it was started.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {

	private static int sStartCount;

	public static synchronized void start(Context context) {
		sStartCount++;
		Log.i("Crashlytics", "stand-in started (" + sStartCount + ")");
	}
}
