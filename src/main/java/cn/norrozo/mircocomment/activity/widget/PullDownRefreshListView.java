/*
 * Shows a header above the list, hidden by a top padding of minus its measured height. A drag that
 * starts at the top of the list reveals it at a third of the finger distance. The header moves
 * through DONE, PULL_TO_REFRESH and RELEASE_TO_REFRESH while dragging, and becomes REFRESHING on
 * release past full height. While REFRESHING, touches skip all of this until the caller calls
 * onRefreshComplete(), which restores the hidden state and stamps the current time.
 */
package cn.norrozo.mircocomment.activity.widget;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.norrozo.mircocomment.R;

/**
 * ListView with one hidden pull-down header (R.layout.head): pulled past its height and released,
 * it calls OnRefreshListener.onRefresh(); onRefreshComplete() hides it again. Without a listener it
 * behaves like a plain ListView.
 */
public class PullDownRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * DONE is the hidden state. PULL_TO_REFRESH and RELEASE_TO_REFRESH hold during a drag below or
	 * past the header height. REFRESHING holds from release until onRefreshComplete().
	 */
	private static final int DONE = 0, PULL_TO_REFRESH = 1, RELEASE_TO_REFRESH = 2, REFRESHING = 3;
	/**
	 * The header moves one pixel for every three pixels of finger movement; a 300 px drag shows
	 * 100 px of header.
	 */
	private static final int RATIO = 3;

	private View headView;
	private ImageView arrow;
	private ProgressBar progressBar;
	private TextView tips;
	private TextView lastUpdated;
	private int headHeight;
	private int state = DONE;
	private boolean tracking;
	private float startY;
	private OnRefreshListener refreshListener;

	public PullDownRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = LayoutInflater.from(context).inflate(R.layout.head, null);
		arrow = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tips = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdated = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// The header is measured with an UNSPECIFIED spec before any layout, so headHeight is
		// known for the negative padding.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		headView.measure(unspecified, unspecified);
		headHeight = headView.getMeasuredHeight();
		// Passing false makes the header non-selectable, so it never takes item clicks.
		addHeaderView(headView, null, false);
		// This puts the view into its initial hidden DONE state.
		onRefreshComplete();
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onRefreshComplete() {
		state = DONE;
		headView.setPadding(0, -headHeight, 0, 0);
		progressBar.setVisibility(View.GONE);
		arrow.setVisibility(View.VISIBLE);
		arrow.setRotation(0);
		tips.setText("下拉刷新");
		// The timestamp is rewritten on every reset, including during drags that move back above
		// the starting point.
		lastUpdated.setText("最近更新:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While REFRESHING, events go straight to ListView, so a second pull cannot start until
		// onRefreshComplete().
		if (refreshListener != null && state != REFRESHING) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Tracking begins only once the header's position is the first visible one. startY
				// is taken from that event, so the distance counts from the point where the top
				// was reached.
				if (!tracking && getFirstVisiblePosition() == 0) {
					tracking = true;
					startY = event.getY();
				}
				if (tracking) {
					float dy = (event.getY() - startY) / RATIO;
					if (dy <= 0) {
						onRefreshComplete();
					} else {
						// With headHeight 60, a 150 px drag gives dy 50, padding -10 and
						// PULL_TO_REFRESH. A 200 px drag gives dy 66.67, padding 6 and
						// RELEASE_TO_REFRESH.
						state = dy >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
						headView.setPadding(0, (int) dy - headHeight, 0, 0);
						arrow.setRotation(state == RELEASE_TO_REFRESH ? -180 : 0);
						tips.setText(state == RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				tracking = false;
				// Only a release in RELEASE_TO_REFRESH triggers onRefresh; any other release hides
				// the header. Padding 0 keeps the header fully shown while refreshing.
				if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					headView.setPadding(0, 0, 0, 0);
					arrow.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					tips.setText("正在刷新...");
					refreshListener.onRefresh();
				} else {
					onRefreshComplete();
				}
				break;
			}
		}
		// The event always goes on to ListView, so ordinary scrolling works during and after a
		// pull.
		return super.onTouchEvent(event);
	}
}
