package app.util;

import java.io.IOException;
import java.io.InputStream;

public class ArrayUnicodeUtils {
	/**
	 * Add a row onto a 2d array
	 *
	 * @param data  the original data
	 * @param row   the line to add
	 * @return a new array with 'line' appended as the last line
	 */
	public static Object[][] appendRow(Object[][] data, Object[] row) {

		// With null data, the result is a single row holding row itself. In all cases rows are
		// shared, not copied.
		if (data == null) {
			return new Object[][] {row};
		}

		Object[][] retval = new Object[data.length+1][];

		System.arraycopy(data, 0, retval, 0, data.length);

		retval[data.length] = row;

		return retval;

	}

	//converts float [0-1] to r,g,b,a component [0-255], rounded by Math.round()
	public static int floatToByteComponent(float component) {
	    // There is no clamping. For example, 1.2 gives 306, -0.1 gives -25 and 0.5 gives 128.
	    return Math.round(component * 255.f);
	  }

	public static int codePointAt(String string, int s) {
		// Assumes a valid pair at s. For example, D83D DE00 gives 0x1F600.
		return (string.charAt(s) - 0xD800) * 0x400
				+ string.charAt(s + 1) - 0xDC00 + 0x10000;
	}

	public static int codePointAtArray(char[] chars, int s) {
		return (chars[s] - 0xD800) * 0x400
				+ chars[s + 1] - 0xDC00 + 0x10000;
	}

	/**
	 * @param color the color to be converted into hex
	 *
	 * @param useAlpha: include the alpha byte (eight hex digits) if true, else the alpha value is ignored
	 * @return the color as an upper-case hex string starting with '#'
	 */
	public static String toHexColor(int color, boolean useAlpha) {

		// Without alpha, the top byte is dropped. For example, 0x80FF0000 gives "#FF0000".
		if (useAlpha)
			return String.format("#%08X", (color & 0xFFFFFFFF)).toUpperCase(); //$NON-NLS-1$
		else
			return String.format("#%06X", (color & 0xFFFFFF)).toUpperCase(); //$NON-NLS-1$

	}

	public static boolean isHighSurrogate(char c) {
		return c >= '\uD800' && c <= '\uDBff';
	}

	/**
	 * Check if the given index holds a high-surrogate character followed by a low-surrogate character
	 *
	 * @param input The string to check
	 * @param index The index of the string to check
	 *
	 * @return true if high and low surrogate characters are at the given position.
	 */
	public static boolean isSurrogatePairAt(String input, int index) {

		// There must be room for two chars starting at index.
		if (index < 0 || index > input.length() - 2)
			return false;

		char possibleHighSurrogate = input.charAt(index);

		if (!isHighSurrogate(possibleHighSurrogate)) {
			return false;
		}

		char possibleLowSurrogate = input.charAt(index + 1);


		return possibleLowSurrogate >= '\uDC00' && possibleLowSurrogate <= '\uDFFF';
	}

	/**
	 * Check if a char array, at the given position, holds a high surrogate followed by a low surrogate character.
	 *
	 * @param input The char array to be checked
	 * @param index The index into the char array
	 *
	 * @return true if high and low surrogate characters are at the given position.
	 */
	public static boolean isSurrogatePairAtArray(char[] input, int index) {

		if (index < 0 || index > input.length - 2)
			return false;

		char possibleHighSurrogate = input[index];

		if (!isHighSurrogate(possibleHighSurrogate)) {
			return false;
		}

		char possibleLowSurrogate = input[index + 1];


		return possibleLowSurrogate >= '\uDC00' && possibleLowSurrogate <= '\uDFFF';
	}

	public static void skipFully(InputStream is, int count) throws IOException {
	    for (;;) {
	      if (count <= 0) {
	        break;
	      }
	      // A skip of zero or less ends the loop, so fewer bytes may be skipped and no error is
	      // raised.
	      long skipped = is.skip(count);
	      if (skipped <= 0L) {
	        break;
	      }
	      count = (int)(count - skipped);
	    }
	  }

}
