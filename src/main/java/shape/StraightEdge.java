/*
 * Holds one final int style, set once in the constructor.
 */
package shape;

/** A straight edge style. */
public class StraightEdge {
	public final int style;

	public StraightEdge(int style) {
		this.style = style;
	}
}
