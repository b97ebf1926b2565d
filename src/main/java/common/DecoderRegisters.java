/*
 * Mutable int, long and object slots that decoder reads fill and callers then read.
 */
package common;

/** The values that WireDecoder's read methods give back beside the new position. */
public class DecoderRegisters {
	public int intValue;
	public long longValue;
	public Object objectValue;
}
