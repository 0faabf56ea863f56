// Plain stand-in for achartengine's SimpleSeriesRenderer (a chart library no registry serves here): keeps one series' settings.
package org.achartengine.renderer;

public class SimpleSeriesRenderer {
	private int mColor;
	private float mChartValuesTextSize, mChartValuesSpacing;
	private boolean mShowLegendItem = true;

	public void setColor(int color) { mColor = color; }
	public void setChartValuesTextSize(float size) { mChartValuesTextSize = size; }
	public void setChartValuesSpacing(float spacing) { mChartValuesSpacing = spacing; }
	public void setShowLegendItem(boolean show) { mShowLegendItem = show; }
}
