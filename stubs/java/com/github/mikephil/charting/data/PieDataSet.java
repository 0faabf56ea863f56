// Plain stand-in for MPAndroidChart's PieDataSet (a renderer no registry serves here): keeps the entries and slice colours.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
	private final List<Entry> mYVals;
	private final String mLabel;
	private List<Integer> mColors = new ArrayList<Integer>();

	public PieDataSet(List<Entry> yVals, String label) {
		mYVals = yVals;
		mLabel = label;
	}

	public List<Entry> getYVals() { return mYVals; }
	public List<Integer> getColors() { return mColors; }
	public void setColors(List<Integer> colors) { mColors = colors; }
	/**
	 * Ignored; the library spaces slices apart.
	 */
	public void setSliceSpace(float space) {}
}
