package cn.norrozo.mircocomment.activity.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that tells its FlowIndicator the page and pixel offset it has scrolled to.
 */
public class IndicatorViewPager extends ViewPager {

	private FlowIndicator indicator;

	public IndicatorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		// No indicator is required. Without one, scrolling only moves the pages.
		if (indicator != null) {
			indicator.onScrolled(position, offsetPixels);
		}
	}
}
