package app.util;

public class TextPair {
	/** Returns first followed by second. */
	public static String join(String first, String second) {
		return first + second;
	}
}
