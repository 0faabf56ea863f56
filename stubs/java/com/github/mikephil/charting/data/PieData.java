// Plain stand-in for MPAndroidChart's PieData (a renderer no registry serves here): slice labels plus one data set.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData {
	private final List<String> mXVals;
	private final PieDataSet mDataSet;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		mXVals = xVals;
		mDataSet = dataSet;
	}

	public PieDataSet getDataSet() { return mDataSet; }
}
