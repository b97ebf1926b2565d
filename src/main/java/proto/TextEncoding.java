/*
 * Names the one charset, UTF-8, that string decoding and checking share.
 */
package proto;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class TextEncoding {
	/** The encoding of string fields. */
	public static final Charset CHARSET = StandardCharsets.UTF_8;
}
