package views;

import android.view.View;

import java.util.WeakHashMap;

public class ViewHelpers {
	/** The record of each view, dropped with the view. */
	public static final WeakHashMap<View, ViewRecord> records = new WeakHashMap<>();
}
