package shape;

import drawing.CornerStyle;

/** A cut corner. */
public class CutCorner extends CornerStyle {
}
