// Plain stand-in for achartengine's XYMultipleSeriesRenderer (a chart library no registry serves here): keeps the chart's settings.
package org.achartengine.renderer;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
	private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();
	private final Map<Double, String> mXTextLabels = new TreeMap<Double, String>();
	private final Map<Double, String> mYTextLabels = new TreeMap<Double, String>();
	private String mChartTitle;
	private Typeface mTypeface;
	private int[] mMargins;
	private double[] mPanLimits;
	private Paint.Align mXLabelsAlign, mYLabelsAlign;
	private int mLabelsColor, mAxesColor, mBackgroundColor, mXLabelsColor, mYLabelsColor, mGridColor,
			mMarginsColor, mLegendHeight, mXLabels, mYLabels;
	private float mLabelsTextSize, mLegendTextSize, mChartTitleTextSize, mAxisTitleTextSize, mPointSize,
			mXLabelsAngle;
	private double mXAxisMin, mXAxisMax, mYAxisMin, mYAxisMax, mBarSpacing;
	private boolean mShowLabels, mShowLegend, mShowAxes, mShowGrid, mShowCustomTextGrid, mAntialiasing,
			mInScroll, mPanX, mPanY, mApplyBackgroundColor, mZoomButtonsVisible, mDisplayChartValues;

	public void addSeriesRenderer(SimpleSeriesRenderer r) { mRenderers.add(r); }
	public void addXTextLabel(double x, String text) { mXTextLabels.put(x, text); }
	public void addYTextLabel(double y, String text) { mYTextLabels.put(y, text); }
	public void clearXTextLabels() { mXTextLabels.clear(); }
	public void clearYTextLabels() { mYTextLabels.clear(); }
	public void setChartTitle(String title) { mChartTitle = title; }
	public void setTextTypeface(Typeface typeface) { mTypeface = typeface; }
	public void setMargins(int[] margins) { mMargins = margins; }
	public void setPanLimits(double[] limits) { mPanLimits = limits; }
	public void setXLabelsAlign(Paint.Align align) { mXLabelsAlign = align; }
	public void setYLabelsAlign(Paint.Align align) { mYLabelsAlign = align; }
	public void setLabelsColor(int color) { mLabelsColor = color; }
	public void setAxesColor(int color) { mAxesColor = color; }
	public void setBackgroundColor(int color) { mBackgroundColor = color; }
	public void setXLabelsColor(int color) { mXLabelsColor = color; }
	public void setYLabelsColor(int scale, int color) { mYLabelsColor = color; }
	public void setGridColor(int color) { mGridColor = color; }
	public void setMarginsColor(int color) { mMarginsColor = color; }
	public void setLegendHeight(int height) { mLegendHeight = height; }
	public void setXLabels(int count) { mXLabels = count; }
	public void setYLabels(int count) { mYLabels = count; }
	public void setLabelsTextSize(float size) { mLabelsTextSize = size; }
	public void setLegendTextSize(float size) { mLegendTextSize = size; }
	public void setChartTitleTextSize(float size) { mChartTitleTextSize = size; }
	public void setAxisTitleTextSize(float size) { mAxisTitleTextSize = size; }
	public void setPointSize(float size) { mPointSize = size; }
	public void setXLabelsAngle(float angle) { mXLabelsAngle = angle; }
	public void setXAxisMin(double min) { mXAxisMin = min; }
	public void setXAxisMax(double max) { mXAxisMax = max; }
	public void setYAxisMin(double min) { mYAxisMin = min; }
	public void setYAxisMax(double max) { mYAxisMax = max; }
	public void setBarSpacing(double spacing) { mBarSpacing = spacing; }
	public void setShowLabels(boolean show) { mShowLabels = show; }
	public void setShowLegend(boolean show) { mShowLegend = show; }
	public void setShowAxes(boolean show) { mShowAxes = show; }
	public void setShowGrid(boolean show) { mShowGrid = show; }
	public void setShowCustomTextGrid(boolean show) { mShowCustomTextGrid = show; }
	public void setAntialiasing(boolean on) { mAntialiasing = on; }
	public void setInScroll(boolean inScroll) { mInScroll = inScroll; }
	public void setPanEnabled(boolean enabled) { mPanX = mPanY = enabled; }
	public void setPanEnabled(boolean x, boolean y) { mPanX = x; mPanY = y; }
	public void setApplyBackgroundColor(boolean apply) { mApplyBackgroundColor = apply; }
	public void setZoomButtonsVisible(boolean visible) { mZoomButtonsVisible = visible; }
	public void setDisplayChartValues(boolean display) { mDisplayChartValues = display; }
}
