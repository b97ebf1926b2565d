/*
 * A Drawable that fills its bounds with one Paint and carries a public State whose shadow offset,
 * parent elevation and overlay other code writes directly. Writing State does not repaint by
 * itself; refreshElevation calls invalidateSelf, which reaches the drawable's Callback, such as a
 * View it backs. Alpha and colour filter go straight to the paint, and opacity is always reported
 * as translucent.
 */
package shape;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import elevation.ElevationOverlay;

/** A drawable that fills its bounds, with the shadow and elevation state of its shape. */
public class ShapedDrawable extends Drawable {
	/** The shadow and elevation values of a ShapedDrawable. */
	public static class State {
		public float shadowOffset;
		public float parentElevation;
		public ElevationOverlay elevationOverlay;
	}

	public final State state = new State();
	private final Paint paint = new Paint();

	/** Has the drawable redrawn with its current state. */
	public void refreshElevation() {
		// Without a Callback set, this has no effect; the tests count redraws through one.
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawRect(getBounds(), paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
