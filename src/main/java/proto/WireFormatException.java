/*
 * An IOException for wire input that cannot be decoded, with one factory for each of four
 * failures. Each call makes a new instance. The decoder tests compare these messages word for
 * word, so changing the text breaks them.
 */
package proto;

import java.io.IOException;

/** Wire-format input that cannot be read. */
public class WireFormatException extends IOException {
	public WireFormatException(String message) {
		super(message);
	}

	public static WireFormatException truncated() {
		return new WireFormatException("The input ends inside a field.");
	}

	public static WireFormatException invalidTag() {
		return new WireFormatException("The input holds an invalid tag.");
	}

	public static WireFormatException malformedGroup() {
		return new WireFormatException("A group has no matching end tag.");
	}

	public static WireFormatException invalidUtf8() {
		return new WireFormatException("A string field is not valid UTF-8.");
	}
}
