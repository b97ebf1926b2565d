/*
 * Drives WireDecoder over hand-written byte arrays, reusing one DecoderRegisters: varints of every
 * length, little-endian fixed values, repeated and packed ints, skipping and keeping unknown
 * fields of each wire type, strings with and without the UTF-8 check, and bytes. Each read returns
 * the position just after what it consumed, and failures are checked by their exact message.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import common.DecoderRegisters;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import proto.ByteChunk;
import proto.IntValueList;
import proto.UnknownFields;
import proto.WireFormatException;

public class WireDecoderTest {
	private final DecoderRegisters holder = new DecoderRegisters();

	/**
	 * Takes ints so that bytes above 0x7F need no casts at the call; the cast keeps the low 8
	 * bits.
	 */
	private static byte[] bytes(int... values) {
		byte[] result = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = (byte) values[i];
		}
		return result;
	}

	/**
	 * Nine 0xFF bytes carry 63 one-bits and 0x01 adds bit 63, so all 64 bits are set: -1 as a
	 * long, and still 10 bytes and -1 when read as an int.
	 */
	private static final byte[] MINUS_ONE = bytes(0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0x01);

	@Test
	public void varintsAndFixedValues() {
		// Starting at 1 skips the 0x7F, so only 0x05 is read and the position ends at 2.
		assertEquals(2, WireDecoder.readVarint32(bytes(0x7F, 0x05), 1, holder));
		assertEquals(5, holder.intValue);
		for (int length = 2; length <= 5; length++) {
			// 1 << 7 * (length - 1): groups of zeros, then a one
			byte[] varint = new byte[length];
			Arrays.fill(varint, (byte) 0x80);
			varint[length - 1] = 1;
			assertEquals(length, WireDecoder.readVarint32(varint, 0, holder));
			assertEquals(1 << 7 * (length - 1), holder.intValue);
		}
		assertEquals(10, WireDecoder.readVarint32(MINUS_ONE, 0, holder));
		assertEquals(-1, holder.intValue);

		assertEquals(10, WireDecoder.readVarint64(MINUS_ONE, 0, holder));
		assertEquals(-1L, holder.longValue);
		// Five 0x80 groups add 35 zero bits, then 0x20, which is 1 << 5, puts the one at bit 40.
		assertEquals(6, WireDecoder.readVarint64(bytes(0x80, 0x80, 0x80, 0x80, 0x80, 0x20), 0, holder));
		assertEquals(1L << 40, holder.longValue);

		// The first byte is the least significant, so 01 00 00 80 reads as 0x80000001.
		assertEquals(0x80000001, WireDecoder.readFixed32(bytes(0x01, 0, 0, 0x80), 0));
		assertEquals(0x8807060504030201L, WireDecoder.readFixed64(bytes(1, 2, 3, 4, 5, 6, 7, 0x88), 0));
	}

	@Test
	public void repeatedAndPackedInts() throws Exception {
		IntValueList list = new IntValueList();
		// values 1, 2 and 3 under tag 0x08, then field 2
		byte[] repeated = bytes(0x01, 0x08, 0x02, 0x08, 0x03, 0x10, 0x09);
		// The caller has already read the first tag, so reading starts at a value; it stops at
		// field 2's tag 0x10 and returns 5 without consuming it.
		assertEquals(5, WireDecoder.readRepeatedInt(0x08, repeated, 0, repeated.length, list, holder));
		assertEquals(List.of(1, 2, 3), list);

		list = new IntValueList();
		// 0x04 is the byte length, and 0x01, 0xAC 0x02 (300) and 0x03 fill it exactly.
		assertEquals(5, WireDecoder.readPackedInt(bytes(0x04, 0x01, 0xAC, 0x02, 0x03), 0, list, holder));
		assertEquals(List.of(1, 300, 3), list);

		// The length 0x02 ends inside the two-byte varint 300, so the packed read fails.
		assertThrows(WireFormatException.class,
				() -> WireDecoder.readPackedInt(bytes(0x02, 0x01, 0xAC, 0x02), 0, new IntValueList(), holder));
	}

	// A varint, a fixed64, "hi", a group holding field 1 = 7 and its end tag, then a fixed32.
	private static final int[] TAGS = {0x08, 0x11, 0x1A, 0x23, 0x2D};
	/**
	 * The low three bits of each tag give the wire type: 0 varint, 1 fixed64, 2 length-delimited,
	 * 3 group start, 5 fixed32; 0x24 is the group's end tag for field 4.
	 */
	private static final byte[] FIELDS = bytes(0x96, 0x01, 1, 0, 0, 0, 0, 0, 0, 0, 0x02, 'h', 'i',
			0x08, 0x07, 0x24, 2, 0, 0, 0);
	/**
	 * 0x96 0x01 is 150 in 2 bytes, then fixed64 takes 8, the string 1+2, the group 3 with its end
	 * tag, and fixed32 4.
	 */
	private static final int[] ENDS = {2, 10, 13, 16, 20};

	@Test
	public void skipFieldSkipsEachWireType() throws Exception {
		int position = 0;
		for (int i = 0; i < TAGS.length; i++) {
			position = WireDecoder.skipField(TAGS[i], FIELDS, position, FIELDS.length, holder);
			assertEquals(ENDS[i], position);
		}
		// 0x02 has field number 0 and 0x0C is an end-group tag; skipField rejects both.
		assertRejected("The input holds an invalid tag.", () -> WireDecoder.skipField(0x02, FIELDS, 0, 20, holder));
		assertRejected("The input holds an invalid tag.", () -> WireDecoder.skipField(0x0C, FIELDS, 0, 20, holder));
		// A limit of 15 cuts the group off just before its 0x24 end tag.
		assertRejected("A group has no matching end tag.", () -> WireDecoder.skipField(0x23, FIELDS, 13, 15, holder));
	}

	@Test
	public void parseUnknownFieldStoresEachWireType() throws Exception {
		UnknownFields fields = UnknownFields.create();
		int position = 0;
		for (int i = 0; i < TAGS.length; i++) {
			position = WireDecoder.parseUnknownField(TAGS[i], FIELDS, position, FIELDS.length, fields, holder);
			assertEquals(ENDS[i], position);
		}
		assertEquals(List.of(0x08, 0x11, 0x1A, 0x23, 0x2D), fields.tags);
		// Varints and fixed64 are kept as Long and fixed32 as Integer; a group becomes a nested
		// UnknownFields that does not store its end tag.
		assertEquals(150L, fields.values.get(0));
		assertEquals(1L, fields.values.get(1));
		assertArrayEquals(bytes('h', 'i'), ((ByteChunk) fields.values.get(2)).toByteArray());
		UnknownFields group = (UnknownFields) fields.values.get(3);
		assertEquals(List.of(0x08), group.tags);
		assertEquals(List.of(7L), group.values);
		assertEquals(2, fields.values.get(4));

		// A zero length gives the shared EMPTY chunk rather than a new one.
		WireDecoder.parseUnknownField(0x1A, bytes(0x00), 0, 1, fields, holder);
		assertSame(ByteChunk.EMPTY, fields.values.get(5));
		assertRejected("The input holds an invalid tag.",
				() -> WireDecoder.parseUnknownField(0x05, FIELDS, 0, 20, fields, holder));
		assertRejected("A group has no matching end tag.",
				() -> WireDecoder.parseUnknownField(0x23, FIELDS, 13, 15, fields, holder));
	}

	@Test
	public void stringsAndBytes() throws Exception {
		assertEquals(3, WireDecoder.readString(bytes(0x02, 'h', 'i'), 0, holder));
		assertEquals("hi", holder.objectValue);
		assertEquals(1, WireDecoder.readString(bytes(0x00), 0, holder));
		assertEquals("", holder.objectValue);

		// C3 A9 decodes to U+00E9; C3 followed by 0x28 is malformed, because 0x28 is not a
		// continuation byte.
		assertEquals(3, WireDecoder.readStringRequireUtf8(bytes(0x02, 0xC3, 0xA9), 0, holder));
		assertEquals("\u00E9", holder.objectValue);
		assertEquals(1, WireDecoder.readStringRequireUtf8(bytes(0x00), 0, holder));
		assertEquals("", holder.objectValue);
		assertRejected("A string field is not valid UTF-8.",
				() -> WireDecoder.readStringRequireUtf8(bytes(0x02, 0xC3, 0x28), 0, holder));

		assertEquals(3, WireDecoder.readBytes(bytes(0x02, 0x01, 0x02), 0, holder));
		assertArrayEquals(bytes(1, 2), ((ByteChunk) holder.objectValue).toByteArray());
		assertEquals(1, WireDecoder.readBytes(bytes(0x00), 0, holder));
		assertSame(ByteChunk.EMPTY, holder.objectValue);
	}

	@Test
	public void clampKeepsTheValueInRange() {
		assertEquals(1, WireDecoder.clamp(-5, 1, 9));
		assertEquals(9, WireDecoder.clamp(50, 1, 9));
		assertEquals(4, WireDecoder.clamp(4, 1, 9));
	}

	private static void assertRejected(String message, org.junit.function.ThrowingRunnable call) {
		assertEquals(message, assertThrows(WireFormatException.class, call).getMessage());
	}
}
