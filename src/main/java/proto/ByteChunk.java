/*
 * Keeps its bytes unchanged by copying on the way in (copyOf) and on the way out (toByteArray).
 * The private constructor takes its array without copying, so only those copies and EMPTY ever
 * reach it.
 */
package proto;

import java.util.Arrays;

/** Bytes that do not change once made. */
public final class ByteChunk {
	public static final ByteChunk EMPTY = new ByteChunk(new byte[0]);

	private final byte[] bytes;

	private ByteChunk(byte[] bytes) {
		this.bytes = bytes;
	}

	/** Copies length bytes of buffer, starting at offset. */
	public static ByteChunk copyOf(byte[] buffer, int offset, int length) {
		return new ByteChunk(Arrays.copyOfRange(buffer, offset, offset + length));
	}

	/** Returns a copy of the bytes. */
	public byte[] toByteArray() {
		return bytes.clone();
	}
}
