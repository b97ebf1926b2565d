package shape;

import drawing.CornerStyle;

/** A rounded corner. */
public class RoundCorner extends CornerStyle {
}
