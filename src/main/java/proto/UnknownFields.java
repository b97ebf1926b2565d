/*
 * Keeps unknown fields in two parallel lists. store appends to both in step, inserting the tag at
 * tags.size, which is the end, so each tag lines up with its value.
 */
package proto;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields a message does not know, in the order read: tags[i] goes with values[i], a Long,
 * an Integer, a ByteChunk or a nested UnknownFields.
 */
public class UnknownFields {
	public final IntValueList tags = new IntValueList();
	public final List<Object> values = new ArrayList<>();

	public static UnknownFields create() {
		return new UnknownFields();
	}

	public void store(int tag, Object value) {
		tags.insert(tags.size, tag);
		values.add(value);
	}
}
