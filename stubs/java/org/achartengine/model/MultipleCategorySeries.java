// Plain stand-in for achartengine's MultipleCategorySeries (a chart library no registry serves here): categories of titled values.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class MultipleCategorySeries {
	private final String mTitle;
	private final List<String> mCategories = new ArrayList<String>();
	private final List<String[]> mTitles = new ArrayList<String[]>();
	private final List<double[]> mValues = new ArrayList<double[]>();

	public MultipleCategorySeries(String title) {
		mTitle = title;
	}

	public void add(String category, String[] titles, double[] values) {
		mCategories.add(category);
		mTitles.add(titles);
		mValues.add(values);
	}
}
