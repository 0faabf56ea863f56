/*
 * Draws count inactive dots three radii apart, then one active dot at a fractional position. That
 * position comes from onScrolled, so the active dot slides between neighbours instead of jumping.
 * onMeasure asks for exactly one row of dots plus padding. onDraw can centre that row in any extra
 * width.
 */
package cn.norrozo.mircocomment.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.norrozo.mircocomment.R;

/**
 * Row of dots, one per page; the active dot follows the pager's scroll (see IndicatorViewPager).
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	/**
	 * count, radius and centered are overwritten by XML attributes in the constructor. current is
	 * a fractional page index: 1.5 means halfway from page 1 to page 2.
	 */
	private int count = 2;
	private float radius = 4;
	private boolean centered;
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float current;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		count = a.getInt(R.styleable.CircleFlowIndicator_count, 2);
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4);
		centered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		// By default the active dot is filled and the inactive dots are stroked (type 1 and type
		// 0).
		init(a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF),
				a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF),
				a.getInt(R.styleable.CircleFlowIndicator_activeType, 1),
				a.getInt(R.styleable.CircleFlowIndicator_inactiveType, 0));
		a.recycle();
	}

	/** Types: 0 = stroke, 1 = fill. */
	private void init(int activeColor, int inactiveColor, int activeType, int inactiveType) {
		activePaint.setColor(activeColor);
		activePaint.setStyle(activeType == 0 ? Paint.Style.STROKE : Paint.Style.FILL);
		inactivePaint.setColor(inactiveColor);
		inactivePaint.setStyle(inactiveType == 0 ? Paint.Style.STROKE : Paint.Style.FILL);
	}

	/** The pager fills the screen's width, so the page offset is taken against it. */
	@Override
	public void onScrolled(int position, int offsetPixels) {
		// For example, widthPixels 1080, position 1 and offsetPixels 540 give current 1.5. The
		// active dot is then drawn at left + 4.5 radii, midway between dot 1 (3r) and dot 2 (6r).
		current = position + offsetPixels / (float) getResources().getDisplayMetrics().widthPixels;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft() + radius;
		if (centered) {
			// (count*3-1)*radius spans from the first dot's left edge to the last dot's right
			// edge: (count-1) pitches of 3r plus one diameter of 2r. For count 3 and radius 4 that
			// is 32 px, and half the leftover width is added.
			left += (getWidth() - getPaddingLeft() - getPaddingRight() - (count * 3 - 1) * radius) / 2;
		}
		float top = getPaddingTop() + radius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * 3 * radius, top, radius, inactivePaint);
		}
		// The active dot is drawn after the inactive ones, so it covers the dot beneath it.
		canvas.drawCircle(left + current * 3 * radius, top, radius, activePaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The +1 makes up for the float-to-int truncation, so the edge pixel of the last dot is
		// not clipped.
		int w = (int) (getPaddingLeft() + getPaddingRight() + (count * 3 - 1) * radius + 1);
		int h = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
		// resolveSize lets an EXACTLY spec win, and caps the request at an AT_MOST limit.
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}
}
