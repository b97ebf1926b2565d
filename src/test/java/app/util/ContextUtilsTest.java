/*
 * Runs under Robolectric so that a shadow PackageManager can register a receiver.
 * hasBroadcastReceiver has to go from false to true once a receiver with a matching filter is
 * added. The argument checks have to return good input unchanged and throw the expected exception
 * type, with the given message for null.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContextUtilsTest {
	@Test
	public void hasBroadcastReceiverOnceOneIsRegistered() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent("app.util.PING");
		assertFalse(ContextUtils.hasBroadcastReceiver(context, intent));

		ComponentName receiver = new ComponentName(context, "app.util.PingReceiver");
		shadowOf(context.getPackageManager()).addReceiverIfNotPresent(receiver);
		// The filter's action equals the intent's action, and that match is what lets the query
		// find this receiver.
		shadowOf(context.getPackageManager()).addIntentFilterForReceiver(receiver,
				new IntentFilter("app.util.PING"));
		assertTrue(ContextUtils.hasBroadcastReceiver(context, intent));
	}

	@Test
	public void checksGiveBackGoodValuesAndThrowOnBadOnes() {
		assertEquals(3, ContextUtils.checkNonNegative(3));
		assertThrows(IllegalArgumentException.class, () -> ContextUtils.checkNonNegative(-1));
		assertEquals("x", ContextUtils.requireNonNull("x", "no x"));
		// The message passed in comes back as the exception's message, unchanged.
		assertEquals("no x", assertThrows(NullPointerException.class,
				() -> ContextUtils.requireNonNull(null, "no x")).getMessage());
	}
}
