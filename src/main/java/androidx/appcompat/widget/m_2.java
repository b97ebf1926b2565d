package androidx.appcompat.widget;

import android.util.Log;

public class m_2 {
	private static final String TAG = "AppUtil";

	/** Writes message to the Android log at debug level. */
	public static void h(String message) {
		Log.d(TAG, message);
	}
}
