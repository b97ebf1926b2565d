/*
 * Holds one shared setting as a volatile Object, starting at Boolean.FALSE, so a value set on one
 * thread is seen by later reads on others.
 */
package common;

/** A switch that the app using the library can set. */
public class Flags {
	/** Whether JsonHashUtils.logDebug writes to the log; off by default. */
	public static final Flags debugLogging = new Flags();

	private volatile Object value = Boolean.FALSE;

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
