package app.util;

public class TextChain {
	/** Appends each part to builder in order and returns the builder's text. */
	public static String append(StringBuilder builder, String... parts) {
		for (String part : parts) {
			builder.append(part);
		}
		return builder.toString();
	}
}
