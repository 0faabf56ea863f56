// Plain stand-in for MPAndroidChart's PieChart (a renderer no registry serves here): keeps its data and draws simple slices.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Legend;

import java.util.List;

public class PieChart extends View {
	private PieData mData;
	private String[] mCenterText;
	private float[] mCenterTextSize;
	private int mHoleColor;
	private float mHoleRadius = 50f;
	private boolean mDrawHole = true;
	private boolean mDrawCenterText = true;
	private float mRotationAngle;
	private final Legend mLegend = new Legend();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHoleColor(int color) { mHoleColor = color; }
	public void setHoleRadius(float percent) { mHoleRadius = percent; }
	public void setDrawHoleEnabled(boolean enabled) { mDrawHole = enabled; }
	public void setDrawCenterText(boolean enabled) { mDrawCenterText = enabled; }
	public void setRotationAngle(float angle) { mRotationAngle = angle; }
	public void setCenterText(String[] texts) { mCenterText = texts; }
	public void setCenterTextSize(float[] sizes) { mCenterTextSize = sizes; }
	public void setData(PieData data) { mData = data; }
	public Legend getLegend() { return mLegend; }

	/**
	 * These calls are empty in this stub, so the description, value labels, percent values,
	 * highlighting and animation have no effect, whereas MPAndroidChart applies them.
	 */
	public void setDescription(String desc) {}
	public void setDrawXValues(boolean enabled) {}
	public void setDrawYValues(boolean enabled) {}
	public void setRotationEnabled(boolean enabled) {}
	public void setUsePercentValues(boolean enabled) {}
	public void setSingleTapUp(boolean enabled) {}
	public void highlightValues(Entry[] highs) {}
	public void animateXY(int durationX, int durationY) {}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mData == null)
			return;
		// Only the slices, the hole and the centre text are drawn here; MPAndroidChart also draws
		// value labels and the legend.
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float r = Math.min(cx, cy) * 0.9f;
		PieDataSet set = mData.getDataSet();
		List<Entry> entries = set.getYVals();
		List<Integer> colors = set.getColors();
		float sum = 0;
		for (Entry e : entries)
			sum += e.getVal();
		RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
		float angle = mRotationAngle;
		for (int i = 0; i < entries.size() && sum > 0; i++) {
			float sweep = 360f * entries.get(i).getVal() / sum;
			mPaint.setColor(colors.get(i % colors.size()));
			canvas.drawArc(oval, angle, sweep, true, mPaint);
			angle += sweep;
		}
		if (mDrawHole) {
			mPaint.setColor(mHoleColor);
			canvas.drawCircle(cx, cy, r * mHoleRadius / 100f, mPaint);
		}
		if (!mDrawCenterText || mCenterText == null)
			return;
		float density = getResources().getDisplayMetrics().density;
		float[] sizes = new float[mCenterText.length];
		float height = 0;
		for (int i = 0; i < sizes.length; i++) {
			sizes[i] = (mCenterTextSize != null && i < mCenterTextSize.length ? mCenterTextSize[i] : 12f) * density;
			height += sizes[i];
		}
		mPaint.setColor(0xff000000);
		mPaint.setTextAlign(Paint.Align.CENTER);
		float y = cy - height / 2;
		for (int i = 0; i < sizes.length; i++) {
			mPaint.setTextSize(sizes[i]);
			y += sizes[i];
			if (mCenterText[i] != null)
				canvas.drawText(mCenterText[i], cx, y - mPaint.descent(), mPaint);
		}
	}
}
