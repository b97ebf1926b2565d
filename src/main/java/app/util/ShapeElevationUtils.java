package app.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewParent;

import drawing.CornerStyle;

import elevation.ElevationOverlay;

import shape.CutCorner;
import shape.RoundCorner;
import shape.ShapedDrawable;
import shape.StraightEdge;

public class ShapeElevationUtils {
	/** Creates the corner style for the given corner family: 1 gives a cut corner, any other value a rounded one. */
	public static CornerStyle newCornerTreatment(int cornerFamily) {
		switch (cornerFamily) {
			case 0:
				return new RoundCorner();
			case 1:
				return new CutCorner();
			default:
				return new RoundCorner();
		}
	}

	/**
	 * Sets the shadow offset of the {@code view}'s background when it is a
	 * {@link ShapedDrawable}, refreshing the drawable if the value changed.
	 */
	public static void setCompatShadowOffset(View view, float verticalOffset) {
		Drawable viewBackground = view.getBackground();
		if (viewBackground instanceof ShapedDrawable) {
			ShapedDrawable materialShapeDrawable = (ShapedDrawable) viewBackground;
			ShapedDrawable.State shapeDrawableState = materialShapeDrawable.state;
			// The drawable is refreshed only when the offset actually changes.
			if (shapeDrawableState.shadowOffset != verticalOffset) {
				shapeDrawableState.shadowOffset = verticalOffset;
				materialShapeDrawable.refreshElevation();
			}
		}
	}

	/**
	 * If the elevation overlay of {@code materialShapeDrawable} is enabled, sets its parent
	 * elevation to the summed elevation of all ancestor views of {@code view}.
	 */
	public static void updateParentElevation(
			View view, ShapedDrawable materialShapeDrawable) {
		ElevationOverlay elevationOverlay = materialShapeDrawable.state.elevationOverlay;
		if (elevationOverlay == null
				|| !elevationOverlay.enabled) {
			return;
		}

		float parentElevation = 0;
		ViewParent parent = view.getParent();
		// Walks up until the parent is not a View, summing getElevation of each ancestor.
		while (parent instanceof View) {
			View parentView = (View) parent;
			parentElevation += parentView.getElevation();
			parent = parent.getParent();
		}

		// The drawable is refreshed only when the summed elevation changes.
		if (materialShapeDrawable.state.parentElevation != parentElevation) {
			materialShapeDrawable.state.parentElevation = parentElevation;
			materialShapeDrawable.refreshElevation();
		}
	}

	/** Creates a {@link StraightEdge}. */
	public static StraightEdge newEdgeTreatment() {
		return new StraightEdge(0);
	}
}
