/*
 * Drop-down list popup that serves one of three filters, picked by setTag: a time range, a role
 * (me or all teachers), or a sort order. Clicking an item copies its name into the anchor TextView
 * and stores the choice in the public fields startTime/endTime, isMe or sort.sortCompare for the
 * caller to read. It then reports time and role choices to MobclickAgent, calls the
 * OnItemSelectListener and dismisses. Showing plays the start animation on the inner
 * animation_linear layout; dismissing first plays the end animation, if one is set, and closes
 * only on a second dismiss call.
 */
package cn.norrozo.mircocomment.activity.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.adapter.FilterPopupAdapter;
import cn.norrozo.mircocomment.bean.FilterModel;
import cn.norrozo.mircocomment.bean.StatisticalModel;
import cn.norrozo.mircocomment.utils.ConstsUtils;
import cn.norrozo.mircocomment.utils.TimeEnum;
import cn.norrozo.mircocomment.utils.Tools;

import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class FilterPopup extends BasePopup {

	public static final int TAG_TIME = 0;
	public static final int TAG_ROLE = 1;
	public static final int TAG_SORT = 2;
	private ListView listView;
	FilterPopupAdapter adapter;
	List<FilterModel> list;
	Context context;
	/**
	 * Initial range, kept until a time item is picked; the all-time item sets both fields to null.
	 */
	public String startTime = "2014-11-19";
	public String endTime = "2014-11-25";
	public StatisticalModel sort = new StatisticalModel();
	private String content;
	public boolean isMe;
	
	/**
	 * Analytics key and value for the latest time or role choice; getParams sends them right after
	 * showTime or isMeRole sets them.
	 */
	private String mapKey,mapValue;
	private int tag;
	TextView tView;
	LinearLayout animationLayout;
	private int viewStartAnimation;
	/**
	 * Set when the end animation has run, so the next dismiss closes the window instead of
	 * animating again; cleared on each show.
	 */
	private boolean isEndAnimation = false;
	/**
	 * -1 means no end animation, so dismiss closes at once.
	 */
	private int viewEndAnimation = -1;

	public int getViewStartAnimation() {
		return viewStartAnimation;
	}

	public void setViewStartAnimation(int viewStartAnimation) {
		this.viewStartAnimation = viewStartAnimation;
	}

	public int getViewEndAnimation() {
		return viewEndAnimation;
	}

	public void setViewEndAnimation(int viewEndAnimation) {
		this.viewEndAnimation = viewEndAnimation;
	}

	public List<FilterModel> getList() {
		return list;
	}

	/**
	 * Replaces the adapter's list too and refreshes the ListView; the click handler indexes this
	 * same list.
	 */
	public void setList(List<FilterModel> list) {
		this.list = list;
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	public TextView gettView() {
		return tView;
	}

	public void settView(TextView tView) {
		this.tView = tView;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public FilterPopup(Context context, View popupPanel, int weight, int heigh) {
		super(popupPanel, weight, heigh);
		this.context = context;
		initView();
		setOutsideTouchable(false);
	}

	public FilterPopup(Context context, View popupPanel, List<FilterModel> list,
			int weight, int heigh, TextView tView) {
		super(popupPanel, weight, heigh);
		this.context = context;
		this.list = list;
		this.tView = tView;
		initView();
		setOutsideTouchable(false);
	}

	public FilterPopup(View popupPanel, int weight, int heigh, int animSytle) {
		super(popupPanel, weight, heigh,animSytle);
		this.context = popupPanel.getContext();
		initView();
		setOutsideTouchable(false);
	}
	
	private void initView() {
		if (adapter == null) {
			// The adapter is made with whatever list the constructor had, which is null for the
			// constructors without a list until setList is called.
			adapter = new FilterPopupAdapter(context, list);
		}
		listView = (ListView) popupPanel.findViewById(R.id.popup_filter_lv);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// The row id is used as the index into list and checked against its size; nothing
				// happens unless tView is set.
				int index = (int) id;
				if (list.size() > index) {
					if (tView != null) {
						tView.setText(list.get(index).name);
						tView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.triangle_down, 0);
						// getParams runs before the listener, so the listener can already read the
						// updated startTime, isMe or sort.
						getParams(position);
						if (onItemSelectListener != null) {
							onItemSelectListener.onItemSelectListener(position);
						}
						dismiss();
					}
				}
			}
		});
		animationLayout = (LinearLayout) popupPanel.findViewById(R.id.animation_linear);
		// Taps on the panel background dismiss the popup, through the animated dismiss below.
		popupPanel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void getParams(int position) {
		String event = "";
		switch (tag) {
		case TAG_TIME:
			event = ConstsUtils.Event.TIME_SCREEN;
			showTime(position);
			break;
		case TAG_ROLE:
			event = ConstsUtils.Event.TEACHER_SCREEN;
			isMeRole(position);
			break;
		case TAG_SORT:
			getSort(position);
			break;
		}
		// Sort choices are not reported; for time and role, one key/value pair goes to
		// MobclickAgent under the event chosen above.
		if (tag != TAG_SORT) {
			HashMap<String, String> map = new HashMap<String,String>();
			map.put(mapKey, mapValue);
			MobclickAgent.onEvent(context, event, map);
		}
	}

	/**
	 * 时间模块 0 今天 1 昨天 2 本周 3 上周 4 本月 5 上月 6 所有时间 若果是所有时间 注意到startTime 和
	 * endTime都为空。
	 * 
	 * @param position
	 */
	public void showTime(int position) {
		// A position outside 0 to 6 leaves the times and the analytics key/value from the previous
		// choice unchanged.
		switch (position) {
		case 0:
			startTime = endTime = Tools.getDateTime(TimeEnum.DAY, 0, 0);
			mapKey = ConstsUtils.Event.TIME_DAY;
			mapValue = ConstsUtils.Event.TIME_DAY_VALUE;
			break;
		case 1:
			startTime = endTime = Tools.getDateTime(TimeEnum.DAY, 0, -1);
			mapKey = ConstsUtils.Event.TIME_YESTERDAY;
			mapValue = ConstsUtils.Event.TIME_YESTERDAY_VALUE;
			break;
		case 2:
			startTime = Tools.getDateTime(TimeEnum.WEEK, 1, 0);
			endTime = Tools.getDateTime(TimeEnum.WEEK, 7, 0);
			
			mapKey = ConstsUtils.Event.TIME_WEEK;
			mapValue = ConstsUtils.Event.TIME_WEEK_VALUE;
			break;
		case 3:
			startTime = Tools.getDateTime(TimeEnum.WEEK, 1, -1);
			endTime = Tools.getDateTime(TimeEnum.WEEK, 7, -1);
			mapKey = ConstsUtils.Event.TIME_LAST_WEEK;
			mapValue = ConstsUtils.Event.TIME_LAST_WEEK_VALUE;
			break;
		case 4:
			// getMinimum(Calendar.DATE) is 1 and getActualMaximum(DAY_OF_MONTH) is the last day of
			// the current month, e.g. 1 and 30 in a 30-day month.
			startTime = Tools.getDateTime(TimeEnum.MONTH, Calendar
					.getInstance().getMinimum(Calendar.DATE), 0);
			endTime = Tools.getDateTime(TimeEnum.MONTH, Calendar.getInstance()
					.getActualMaximum(Calendar.DAY_OF_MONTH), 0);
			mapKey = ConstsUtils.Event.TIME_MONTH;
			mapValue = ConstsUtils.Event.TIME_MONTH_VALUE;
			break;
		case 5:
			startTime = Tools.getDateTime(TimeEnum.MONTH, Calendar
					.getInstance().getMinimum(Calendar.DATE), -1);
			endTime = Tools.getDateTime(TimeEnum.MONTH, 0, 0);
			mapKey = ConstsUtils.Event.TIME_LAST_MONTH;
			mapValue = ConstsUtils.Event.TIME_LAST_MONTH_VALUE;
			break;
		case 6:
			endTime = startTime = null;
			mapKey = ConstsUtils.Event.TIME_ALL;
			mapValue = ConstsUtils.Event.TIME_ALL_VALUE;
			break;
		}
	}

	/**
	 * 状态模块 true 是 我 false 是所有的老师
	 * 
	 * @param position
	 */
	private void isMeRole(int position) {
		// Positions other than 0 and 1 keep the previous isMe and analytics values.
		switch (position) {
		case 0:
			isMe = true;
			mapKey = ConstsUtils.Event.TEACHER_ME;
			mapValue = ConstsUtils.Event.TEACHER_ME_VALUE;
			break;
		case 1:
			isMe = false;
			mapKey = ConstsUtils.Event.TEACHER_ALL;
			mapValue = ConstsUtils.Event.TEACHER_ALL_VALUE;
			break;
		}
	}

	/**
	 * 获取排序目标
	 * @param position
	 */
	private void getSort(int position) {
		// sort is public, so it is recreated if a caller has set it to null.
		if (sort == null) {
			sort = new StatisticalModel();
		}
		// Positions 0 to 3 become sortCompare 0 to 3; any other position leaves it unchanged.
		switch (position) {
		case 0:
			sort.sortCompare = 0;
			break;
		case 1:
			sort.sortCompare = 1;
			break;
		case 2:
			sort.sortCompare = 2;
			break;
		case 3:
			sort.sortCompare = 3;
			break;
		}
	}

	private OnItemSelectListener onItemSelectListener;

	public OnItemSelectListener getOnItemSelectListener() {
		return onItemSelectListener;
	}

	public void setOnItemSelectListener(
			OnItemSelectListener onItemSelectListener) {
		this.onItemSelectListener = onItemSelectListener;
	}

	@Override
	public void dismiss() {
		// Every dismiss call, animated or not, resets the anchor's arrow to triangle_down.
		if (tView != null) {
			tView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.triangle_down, 0);
		}
		// With an end animation, the first call only starts it; its end callback sets
		// isEndAnimation and calls dismiss again, which then reaches super.dismiss.
		if (viewEndAnimation != -1 && !isEndAnimation) {
			endAnimation();
		}else{
			super.dismiss();
		}
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		startAnimation();
	}

	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
		startAnimation();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		startAnimation();
	}

	private void startAnimation(){
		// viewStartAnimation is loaded with no -1 check, so it must hold an animation resource
		// before the popup is shown.
		isEndAnimation = false;
		Animation animation = AnimationUtils.loadAnimation(context, viewStartAnimation);
		animationLayout.startAnimation(animation);
	}
	
	private void endAnimation() {
		Animation animation = AnimationUtils.loadAnimation(context, viewEndAnimation);
		animationLayout.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				isEndAnimation = true;
				dismiss();
			}
		});
	}
	
	/**
	 * Receives the clicked list position after the filter fields have been updated and before the
	 * popup dismisses.
	 */
	public interface OnItemSelectListener {
		/**
		 * 选择条目之后的操作
		 */
		public void onItemSelectListener(int selectId);
	}
}
