/*
 * Decodes protobuf wire format from a byte array. Each reader takes a start position and returns
 * the position just past what it consumed, leaving the value in the shared DecoderRegisters
 * holder. The next read overwrites that holder, so callers must take the value first. A tag holds
 * the field number above three wire-type bits; skipField and parseUnknownField switch on those
 * bits and recurse through groups.
 */
package app.util;

import common.DecoderRegisters;

import proto.ByteChunk;
import proto.IntValueList;
import proto.RepeatedList;
import proto.TextEncoding;
import proto.UnknownFields;
import proto.Utf8Check;
import proto.WireFormatException;

/**
 * Helpers for reading raw protobuf wire format.
 */
public class WireDecoder {
	/**
	 * Expects position just after the first tag, and returns the position of the first differing
	 * tag rather than past it, so the caller reads that tag again. With bytes 08 01 08 02 10 05,
	 * tag 8 and position 1, the values 1 and 2 are added and 4 is returned.
	 */
	public static int readRepeatedInt(int tag, byte[] buffer, int position,
			int limit, RepeatedList<?> target, DecoderRegisters holder) {
		IntValueList array = (IntValueList) target;

		int newPos = readVarint32(buffer, position, holder);
		array.insert(array.size, holder.intValue);

		while (newPos < limit) {
			int newPos2 = readVarint32(buffer, newPos, holder);

			if (tag != holder.intValue) {
				break;
			}

			newPos = readVarint32(buffer, newPos2, holder);

			array.insert(array.size, holder.intValue);
		}

		return newPos;
	}

	/**
	 * A varint byte count comes first; a last value that runs past that limit throws truncated. 03
	 * 01 96 01 adds 1 and 150.
	 */
	public static int readPackedInt(byte[] buffer, int position,
			RepeatedList<?> target, DecoderRegisters holder) throws WireFormatException {
		IntValueList array = (IntValueList) target;

		int newPos = readVarint32(buffer, position, holder);
		int limit = holder.intValue + newPos;
		while (newPos < limit) {
			newPos = readVarint32(buffer, newPos, holder);
			array.insert(array.size, holder.intValue);
		}

		if (newPos != limit) {
			throw WireFormatException.truncated();
		}

		return newPos;
	}

	public static int clamp(int value, int min, int max) {
		if (value < min) {
			return min;
		} else {
			return value > max ? max : value;
		}
	}

	public static int skipField(int tag, byte[] buffer, int position, int limit,
			DecoderRegisters holder) throws WireFormatException {
		// Field number zero is rejected before the wire type is read.
		if (tag >>> 3 == 0) {
			throw WireFormatException.invalidTag();
		}

		// Type 4, an end-group tag with no open group, falls to the default case with types 6 and
		// 7.
		switch (tag & 7) {
		case 0: {
			return readVarint64(buffer, position, holder);
		}

		case 1: {
			return position + 8;
		}

		case 2: {
			return readVarint32(buffer, position, holder) + holder.intValue;
		}

		case 3: {
			// The end tag keeps the field number with wire type 4, so tag 0x0B ends at 0x0C.
			// Nested fields are skipped recursively until that tag appears, and reaching limit
			// first throws malformedGroup.
			int endGroup = (tag & ~7) | 4;
			int newTag = 0;
			int newPos = position;

			while (newPos < limit) {
				newPos = readVarint32(buffer, newPos, holder);
				newTag = holder.intValue;
				if (newTag == endGroup) {
					break;
				}

				newPos = skipField(newTag, buffer, newPos, limit, holder);
			}

			if (newPos > limit || newTag != endGroup) {
				throw WireFormatException.malformedGroup();
			}

			return newPos;
		}

		case 5: {
			return position + 4;
		}

		default: {
			throw WireFormatException.invalidTag();
		}
		}
	}

	public static int parseUnknownField(int tag, byte[] buffer, int position,
			int limit, UnknownFields unknownFields, DecoderRegisters holder) throws WireFormatException {
		if (tag >>> 3 == 0) {
			throw WireFormatException.invalidTag();
		}

		switch (tag & 7) {
		case 0: {
			int newPos = readVarint64(buffer, position, holder);
			unknownFields.store(tag, holder.longValue);
			return newPos;
		}

		case 1: {
			unknownFields.store(tag, readFixed64(buffer, position));
			return position + 8;
		}

		case 2: {
			int newPos = readVarint32(buffer, position, holder);
			int length = holder.intValue;
			unknownFields.store(tag, length == 0 ? ByteChunk.EMPTY
					: ByteChunk.copyOf(buffer, newPos, length));
			return newPos + length;
		}

		case 3: {
			// The child set is stored under the start tag only once its end tag is found.
			UnknownFields child = UnknownFields.create();
			int endGroup = (tag & ~7) | 4;
			int newTag = 0;
			int newPos = position;

			while (newPos < limit) {
				newPos = readVarint32(buffer, newPos, holder);
				newTag = holder.intValue;
				if (newTag == endGroup) {
					break;
				}

				newPos = parseUnknownField(newTag, buffer, newPos, limit,
						child, holder);
			}

			if (newPos > limit || newTag != endGroup) {
				throw WireFormatException.malformedGroup();
			}

			unknownFields.store(tag, child);
			return newPos;
		}

		case 5: {
			unknownFields.store(tag, readFixed32(buffer, position));
			return position + 4;
		}

		default: {
			throw WireFormatException.invalidTag();
		}
		}
	}

	public static int readVarint32Fallback(int firstByte, byte[] buffer, int position,
			DecoderRegisters holder) {
		// Position points at the second byte. Each byte adds seven bits, and a byte with the high
		// bit clear ends the value, so 96 01 gives 22 | 1<<7 = 150. A fifth byte keeps only its
		// low four bits in the int.
		int result = firstByte & 127;
		int newPos = position + 1, b = buffer[position];
		if (b >= 0) {
			holder.intValue = result | b << 7;
			return newPos;
		}
		result |= (b & 127) << 7;
		position = newPos + 1;

		b = buffer[newPos];
		if (b >= 0) {
			holder.intValue = result | b << 14;
			return position;
		}
		result |= (b & 127) << 14;
		newPos = position + 1;

		b = buffer[position];
		if (b >= 0) {
			holder.intValue = result | b << 21;
			return newPos;
		}
		result |= (b & 127) << 21;
		position = newPos + 1;

		b = buffer[newPos];
		if (b >= 0) {
			holder.intValue = result | b << 28;
			return position;
		}
		result |= (b & 127) << 28;
		// Skip the remaining continuation bytes of an over-long varint.
		while (buffer[position] < 0) {
			position++;
		}

		holder.intValue = result;
		return position + 1;
	}

	public static int readVarint32(byte[] buffer, int position, DecoderRegisters holder) {
		// Values 0 to 127 take one byte with the sign bit clear and skip the fallback.
		int newPos = position + 1, x = buffer[position];
		if (x >= 0) {
			holder.intValue = x;
			return newPos;
		} else {
			return readVarint32Fallback(x, buffer, newPos, holder);
		}
	}

	public static int readVarint64(byte[] buffer, int position, DecoderRegisters holder) {
		int newPos = position + 1;
		long x = buffer[position];

		if (x >= 0) {
			holder.longValue = x;
			return newPos;
		}
		// The bytes 80 80 01 give 1<<14 = 16384.
		int position2 = newPos + 1;
		byte b = buffer[newPos];
		long result = x & 0x7F | (long) (b & 0x7F) << 7;
		int shift = 7;
		while (b < 0) {
			b = buffer[position2];
			shift += 7;
			result |= (long) (b & 0x7F) << shift;
			position2++;
		}
		holder.longValue = result;

		return position2;
	}

	public static int readFixed32(byte[] buffer, int position) {
		int b0 = buffer[position], b1 = buffer[position + 1], b2 = buffer[position + 2], b3 = buffer[position + 3];
		return (b0 & 0xFF) | ((b1 & 0xFF) << 8) | ((b2 & 0xFF) << 16)
				| ((b3 & 0xFF) << 24);
	}

	public static int readString(byte[] buffer, int position, DecoderRegisters holder) {
		position = readVarint32(buffer, position, holder);
		int length = holder.intValue;
		// A zero length gives the empty string without decoding, and no UTF-8 check is made here.
		if (length == 0) {
			holder.objectValue = "";
			return position;
		}

		holder.objectValue = new String(buffer, position, length, TextEncoding.CHARSET);
		position += length;

		return position;
	}

	public static int readStringRequireUtf8(byte[] buffer, int position, DecoderRegisters holder)
			throws WireFormatException {
		position = readVarint32(buffer, position, holder);
		int size = holder.intValue;
		if (size == 0) {
			holder.objectValue = "";
			return position;
		}

		int positionLimit = position + size;
		// The range is checked before a String is made, so on a failure objectValue is left
		// unchanged.
		if (!Utf8Check.isValid(buffer, position, positionLimit)) {
			throw WireFormatException.invalidUtf8();
		}

		holder.objectValue = new String(buffer, position, size, TextEncoding.CHARSET);
		position = positionLimit;

		return position;
	}

	public static long readFixed64(byte[] buffer, int position) {
		long b0 = buffer[position], b1 = buffer[position + 1], b2 = buffer[position + 2], b3 = buffer[position + 3];
		long b4 = buffer[position + 4], b5 = buffer[position + 5], b6 = buffer[position + 6], b7 = buffer[position + 7];
		return (b0 & 0xFFL) | ((b1 & 0xFFL) << 8) | ((b2 & 0xFFL) << 16)
				| ((b3 & 0xFFL) << 24) | ((b4 & 0xFFL) << 32)
				| ((b5 & 0xFFL) << 40) | ((b6 & 0xFFL) << 48)
				| ((b7 & 0xFFL) << 56);
	}

	public static int readBytes(byte[] buffer, int position, DecoderRegisters holder) {
		position = readVarint32(buffer, position, holder);
		int length = holder.intValue;
		// A zero length stores the shared ByteChunk.EMPTY rather than a new chunk.
		if (length == 0) {
			holder.objectValue = ByteChunk.EMPTY;
			return position;
		}

		holder.objectValue = ByteChunk.copyOf(buffer, position, length);
		position += length;
		return position;
	}
}
