/*
 * Checks a byte range by decoding it with a fresh UTF-8 decoder set to REPORT, so bad input throws
 * instead of being replaced, and the throw becomes false; to is exclusive.
 */
package proto;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;

public class Utf8Check {
	/** Whether the bytes from index from up to index to are well-formed UTF-8. */
	public static boolean isValid(byte[] buffer, int from, int to) {
		try {
			TextEncoding.CHARSET.newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(buffer, from, to - from));
			return true;
		} catch (CharacterCodingException e) {
			return false;
		}
	}
}
