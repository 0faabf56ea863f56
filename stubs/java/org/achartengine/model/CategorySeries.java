// Plain stand-in for achartengine's CategorySeries (a chart library no registry serves here): a titled list of values.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {
	private final String mTitle;
	private final List<Double> mValues = new ArrayList<Double>();

	public CategorySeries(String title) {
		mTitle = title;
	}

	public void add(double value) {
		mValues.add(value);
	}

	/** Values are numbered from x=1. */
	public XYSeries toXYSeries() {
		XYSeries xy = new XYSeries(mTitle);
		for (int i = 0; i < mValues.size(); i++)
			xy.add(i + 1, mValues.get(i));
		return xy;
	}
}
