/*
 * Checks ShapeElevationUtils against a real View and ShapedDrawable under Robolectric, counting
 * invalidations through a Drawable.Callback. It covers corner and edge treatments by style code,
 * shadow-offset writes that redraw only on change, and a parent elevation that sums the ancestors
 * only while the overlay is enabled.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import elevation.ElevationOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shape.CutCorner;
import shape.RoundCorner;
import shape.ShapedDrawable;

@RunWith(RobolectricTestRunner.class)
public class ShapeElevationUtilsTest {
	private final View view = new View(RuntimeEnvironment.getApplication());
	private final ShapedDrawable drawable = new ShapedDrawable();
	private int redraws;

	/**
	 * Each invalidateSelf on the drawable arrives at invalidateDrawable here, so redraws counts
	 * refreshes.
	 */
	private void countRedraws() {
		drawable.setCallback(new Drawable.Callback() {
			@Override public void invalidateDrawable(Drawable who) { redraws++; }
			@Override public void scheduleDrawable(Drawable who, Runnable what, long when) {}
			@Override public void unscheduleDrawable(Drawable who, Runnable what) {}
		});
	}

	@Test
	public void cornerAndEdgeTreatments() {
		// 1 gives a cut corner, while 0 and 2 both give a round one.
		assertTrue(ShapeElevationUtils.newCornerTreatment(1) instanceof CutCorner);
		assertTrue(ShapeElevationUtils.newCornerTreatment(0) instanceof RoundCorner);
		assertTrue(ShapeElevationUtils.newCornerTreatment(2) instanceof RoundCorner);
		assertEquals(0, ShapeElevationUtils.newEdgeTreatment().style);
	}

	@Test
	public void shadowOffsetRedrawsOnlyOnChange() {
		view.setBackground(drawable);
		countRedraws();
		ShapeElevationUtils.setCompatShadowOffset(view, 4f);
		// The second, equal offset must not redraw again, so the count stays at one.
		ShapeElevationUtils.setCompatShadowOffset(view, 4f);
		assertEquals(4f, drawable.state.shadowOffset, 0f);
		assertEquals(1, redraws);
	}

	@Test
	public void parentElevationSumsTheAncestorsWhileTheOverlayIsOn() {
		FrameLayout outer = new FrameLayout(RuntimeEnvironment.getApplication());
		FrameLayout inner = new FrameLayout(RuntimeEnvironment.getApplication());
		outer.setElevation(2f);
		inner.setElevation(3f);
		outer.addView(inner);
		inner.addView(view);
		countRedraws();

		// With no overlay, and then with a disabled one, parentElevation stays 0 and nothing
		// redraws.
		ShapeElevationUtils.updateParentElevation(view, drawable);
		drawable.state.elevationOverlay = new ElevationOverlay();
		ShapeElevationUtils.updateParentElevation(view, drawable);
		assertEquals(0f, drawable.state.parentElevation, 0f);

		drawable.state.elevationOverlay.enabled = true;
		ShapeElevationUtils.updateParentElevation(view, drawable);
		// 2 from outer plus 3 from inner is 5; the two earlier calls made no redraw, so the count
		// is 1.
		assertEquals(5f, drawable.state.parentElevation, 0f);
		assertEquals(1, redraws);
	}
}
