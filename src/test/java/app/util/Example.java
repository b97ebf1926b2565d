/*
 * Prints the results of diffJson on two objects and of cityHash64 on a short text, then walks a
 * two-field protobuf message with WireDecoder, reusing one DecoderRegisters throughout.
 */
package app.util;

import common.DecoderRegisters;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** Runs a few of the library's plain-Java jobs on input of its own and prints what comes back. */
public class Example {
	public static void main(String[] args) throws Exception {
		JSONObject before = new JSONObject("{\"name\":\"box\",\"size\":5,\"tags\":[\"red\",\"big\"]}");
		JSONObject after = new JSONObject("{\"name\":\"crate\",\"size\":5.0,\"tags\":[\"big\",\"new\"]}");
		System.out.println("diffJson: " + JsonHashUtils.diffJson(before, after, null, null));

		byte[] text = "hello, world".getBytes(StandardCharsets.UTF_8);
		System.out.println("cityHash64(\"hello, world\"): "
				+ Long.toHexString(JsonHashUtils.cityHash64(text)));

		// Field 1 as the varint 300, then field 2 as the string "hi".
		byte[] message = {0x08, (byte) 0xAC, 0x02, 0x12, 0x02, 'h', 'i'};
		DecoderRegisters holder = new DecoderRegisters();
		// Each read returns the next position; this first read takes tag 0x08, which is field 1, a
		// varint.
		int position = WireDecoder.readVarint32(message, 0, holder);
		// 0xAC 0x02 gives 0x2C + (2 << 7) = 44 + 256 = 300.
		position = WireDecoder.readVarint32(message, position, holder);
		System.out.println("varint field: " + holder.intValue);
		// Tag 0x12 is field 2, wire type 2; readString then reads length 2 and "hi", ending at 7.
		position = WireDecoder.readVarint32(message, position, holder);
		position = WireDecoder.readString(message, position, holder);
		System.out.println("string field: " + holder.objectValue + " (ends at " + position + ")");
	}
}
