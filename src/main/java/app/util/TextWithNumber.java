package app.util;

public class TextWithNumber {
	/** Returns text followed by number, built in a StringBuilder of the given capacity. */
	public static String build(int capacity, String text, int number) {
		return new StringBuilder(capacity).append(text).append(number).toString();
	}
}
