/*
 * ListView that stops intercepting touches once a gesture has moved sideways far enough, so
 * horizontally scrolling rows can handle it.
 */
package cn.norrozo.mircocomment.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListViewForBehavior extends ListView {

	private float xDistance, xLast;

	public ListViewForBehavior(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ListViewForBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewForBehavior(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = 0f;
			xLast = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			// Distance is summed as absolute steps, not net movement, so 6 px right then 6 px left
			// counts as 12 and passes the limit of 10.
			xDistance += Math.abs(curX - xLast);
			xLast = curX;
			// 横向滑动超过阈值时不拦截，交给子视图处理
			if (xDistance > 10) {
				return false;
			}
		}

		return super.onInterceptTouchEvent(ev);
	}
}
