package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class ContextUtils {
	/**
	 * Queries with flags 0. A null or empty result counts as having no receiver.
	 */
	public static boolean hasBroadcastReceiver(Context context, Intent intent) {
		final PackageManager packageManager = context.getPackageManager();
		final List<ResolveInfo> receivers = packageManager
				.queryBroadcastReceivers(intent, 0);
		return receivers != null && receivers.size() > 0;
	}

	/**
	 * Ensures that an int value passed as a parameter to the calling
	 * method is not negative.
	 *
	 * @param value an int value
	 * @return the non-negative value that was validated
	 * @throws IllegalArgumentException if {@code value} is negative
	 */
	public static int checkNonNegative(int value) {
		if (value < 0) {
			throw new IllegalArgumentException();
		}
		return value;
	}

	/**
	 * Ensures that an object reference passed as a parameter to the calling
	 * method is not null.
	 *
	 * @param reference
	 *            an object reference
	 * @param errorMessage
	 *            the exception message to use if the check fails
	 * @return the non-null reference that was validated
	 * @throws NullPointerException
	 *             if {@code reference} is null
	 */
	public static <T> T requireNonNull(T reference, Object errorMessage) {
		if (reference == null) {
			// String.valueOf turns a null errorMessage into the text "null".
			throw new NullPointerException(String.valueOf(errorMessage));
		}
		return reference;
	}


}
