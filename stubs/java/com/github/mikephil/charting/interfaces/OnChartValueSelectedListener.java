// Plain stand-in for MPAndroidChart's OnChartValueSelectedListener (a renderer no registry serves here).
package com.github.mikephil.charting.interfaces;

import com.github.mikephil.charting.data.Entry;

public interface OnChartValueSelectedListener {
	void onValueSelected(Entry e, int dataSetIndex);

	void onNothingSelected();
}
