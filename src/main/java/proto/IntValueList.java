/*
 * A growable int array seen as a List<Integer>: size counts the used slots, get boxes on read, and
 * insert shifts the tail up one place.
 */
package proto;

import java.util.Arrays;
import java.util.Objects;

/** A list of int values, stored unboxed. */
public class IntValueList extends RepeatedList<Integer> {
	public int size;
	private int[] values = new int[10];

	/** Puts value at index, moving the later values up and growing as needed. */
	public void insert(int index, int value) {
		Objects.checkIndex(index, size + 1);
		if (size == values.length) {
			// Grows to size*3/2+1, so a full 10-slot array becomes 16.
			values = Arrays.copyOf(values, size * 3 / 2 + 1);
		}
		System.arraycopy(values, index, values, index + 1, size - index);
		values[index] = value;
		size++;
	}

	@Override
	public Integer get(int index) {
		Objects.checkIndex(index, size);
		return values[index];
	}

	@Override
	public int size() {
		return size;
	}
}
