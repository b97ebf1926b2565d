/*
 * Sends debug-level messages to the Android log under one fixed tag.
 */
package app.util;

import android.util.Log;

public class DebugLog {
	private static final String TAG = "AppUtil";

	/** Writes message to the Android log at debug level. */
	public static void write(String message) {
		Log.d(TAG, message);
	}
}
