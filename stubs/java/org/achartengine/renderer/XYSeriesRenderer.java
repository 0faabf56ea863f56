// Plain stand-in for achartengine's XYSeriesRenderer (a chart library no registry serves here): keeps one line series' settings.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
	private PointStyle mPointStyle;
	private boolean mFillPoints;
	private float mLineWidth, mPointStrokeWidth;

	public void setPointStyle(PointStyle style) { mPointStyle = style; }
	public void setFillPoints(boolean fill) { mFillPoints = fill; }
	public void setLineWidth(float width) { mLineWidth = width; }
	public void setPointStrokeWidth(float width) { mPointStrokeWidth = width; }
}
