/*
 * Checks ArrayUnicodeUtils on small hand-built inputs: appending rows, including onto a null
 * array; colour conversion; surrogate-pair detection and code points on a String and on its char
 * array; and skipping bytes in a stream, including past its end.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class ArrayUnicodeUtilsTest {
	@Test
	public void appendRowAddsTheRowLast() {
		Object[] first = {1}, second = {2};
		assertArrayEquals(new Object[][] {first, second},
				ArrayUnicodeUtils.appendRow(new Object[][] {first}, second));
		// A null array counts as empty, and the row itself, not a copy, goes in.
		Object[][] fromNull = ArrayUnicodeUtils.appendRow(null, second);
		assertEquals(1, fromNull.length);
		assertSame(second, fromNull[0]);
	}

	@Test
	public void colourComponentsAndHex() {
		// 1f has to give 255 and never overflow to 256.
		assertEquals(128, ArrayUnicodeUtils.floatToByteComponent(0.5f));
		assertEquals(255, ArrayUnicodeUtils.floatToByteComponent(1f));
		// In 0x80abcdef the flag keeps the top byte 80 as alpha, while false drops it and leaves
		// six upper-case digits.
		assertEquals("#80ABCDEF", ArrayUnicodeUtils.toHexColor(0x80abcdef, true));
		assertEquals("#ABCDEF", ArrayUnicodeUtils.toHexColor(0x80abcdef, false));
	}

	@Test
	public void surrogatePairsAndCodePoints() {
		// Index 0 is 'a', 1 and 2 are a valid pair, 3 is a lone high surrogate before 'x' at 4,
		// and 5 is a high surrogate with nothing after it.
		String text = "a\uD83D\uDE00\uD83Dx\uD83D";
		char[] chars = text.toCharArray();
		assertTrue(ArrayUnicodeUtils.isHighSurrogate('\uDBFF'));
		assertFalse(ArrayUnicodeUtils.isHighSurrogate('\uDC00'));
		assertTrue(ArrayUnicodeUtils.isSurrogatePairAt(text, 1));
		assertTrue(ArrayUnicodeUtils.isSurrogatePairAtArray(chars, 1));
		// a plain char, a low surrogate, a lone high surrogate, a high surrogate at the end
		for (int index : new int[] {0, 2, 3, 5}) {
			assertFalse(ArrayUnicodeUtils.isSurrogatePairAt(text, index));
			assertFalse(ArrayUnicodeUtils.isSurrogatePairAtArray(chars, index));
		}
		// ((0xD83D-0xD800)<<10 | (0xDE00-0xDC00)) + 0x10000 = 0xF600 + 0x10000 = 0x1F600.
		assertEquals(0x1F600, ArrayUnicodeUtils.codePointAt(text, 1));
		assertEquals(0x1F600, ArrayUnicodeUtils.codePointAtArray(chars, 1));
	}

	@Test
	public void skipFullyStopsAtTheEnd() throws Exception {
		ByteArrayInputStream in = new ByteArrayInputStream(new byte[] {0, 1, 2, 3, 4});
		// After 3 of the 5 bytes are skipped, the next read gives byte 3.
		ArrayUnicodeUtils.skipFully(in, 3);
		assertEquals(3, in.read());
		// Asking for 10 when 1 byte is left has to stop at the end of the stream without failing.
		ArrayUnicodeUtils.skipFully(in, 10);
		assertEquals(-1, in.read());
	}
}
