/*
 * Shows the history of one behavior's records for a class or for one student, page by page, within
 * a chosen time range. onCreate reads the Behavior, the type (0 queries by class id, 1 by student
 * id) and the time index from the intent bundle, sets up the time popup and the list footer, and
 * asks for page 1. The shared callBack adds each reply to behaviors, refreshes the header score
 * and switches the footer and the empty cover. The footer's "more" button asks for the next page,
 * while pull-to-refresh and a new time range start again from page 1.
 */
package cn.norrozo.mircocomment.activity.parents;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.activity.BaseActivity;
import cn.norrozo.mircocomment.activity.widget.FilterPopup;
import cn.norrozo.mircocomment.activity.widget.PullDownRefreshListView;
import cn.norrozo.mircocomment.adapter.StatisiticalClassAdapter;
import cn.norrozo.mircocomment.bean.Behavior;
import cn.norrozo.mircocomment.bean.FilterModel;
import cn.norrozo.mircocomment.business.ParentsQuery;
import cn.norrozo.mircocomment.business.TeacherQuery;
import cn.norrozo.mircocomment.listener.RequestResultCallBack;
import cn.norrozo.mircocomment.utils.ConstsUtils;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 家长课堂行为流水记录活动
 */
public class ParentStatisiticalClassInfo extends BaseActivity implements View.OnClickListener,
		FilterPopup.OnItemSelectListener, PullDownRefreshListView.OnRefreshListener {

	private PullDownRefreshListView listView;
	LinearLayout back, cover, footerProgressLinear, addMoreLinear,
			footerLoadingLinear;
	private TextView time, score, name;
	private ImageView head;
	StatisiticalClassAdapter adapter;
	int pageIndex = 1;
	View footerView;
	FilterPopup popup;
	BitmapUtils imageLoader;
	private List<FilterModel> timeFilterBeans;
	Handler handler = new Handler();
	List<Behavior> behaviors;
	private int type;
	long classId;
	boolean isMe;
	long studentId;
	ParentsQuery query;
	String startTime;
	String endTime;
	private RelativeLayout headLinear;
	private Behavior behavior;
	int itemPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_statisitical_one_class);
		mPageName = "家长查看评价流水详情";
		// callBack is set by a field initializer, so it already exists when the query object is
		// built here.
		if (query == null) {
			query = new ParentsQuery(this, callBack);
		}
		// The bundle must carry a serialized Behavior under "data"; its id drives every request
		// and its fields fill the header.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		behavior = (Behavior) bundle.getSerializable("data");
		type = bundle.getInt(ConstsUtils.Statistical.TYPE);
		//判断加班级id,还是学生id.
		classId = bundle.getLong(ConstsUtils.Statistical.CLASS_ID, -1);
		// -1 marks an id that was not passed; initData sends -1 for whichever id the type does not
		// use.
		studentId = bundle.getLong(ConstsUtils.Statistical.STUDENT_ID, -1);
		cover = (LinearLayout) findViewById(R.id.parent_statisitical_info_cover_include);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		time = (TextView) findViewById(R.id.include_title_student_time);
		score = (TextView) findViewById(R.id.statistical_one_class_behavior_score);
		name = (TextView) findViewById(R.id.statistical_one_class_behavior_name);
		head = (ImageView) findViewById(R.id.statistical_one_class_behavior_icon);
		headLinear = (RelativeLayout) findViewById(R.id.include_statistical_head);
		time.setOnClickListener(this);
		listView = (PullDownRefreshListView) findViewById(R.id.statistical_one_class_behavior_lv);
		listView.setonRefreshListener(this);
		View view = LayoutInflater.from(this).inflate(R.layout.popup_filter,
				null);
		popup = new FilterPopup(this, view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popup.setOnItemSelectListener(this);
		popup.setViewEndAnimation(R.anim.top_exit);
		popup.setViewStartAnimation(R.anim.top_enter);
		// This is an index into the TeacherQuery.getTimes() list, the same one used for the title
		// text below.
		final int time_position = bundle.getInt(ConstsUtils.Statistical.TIME_TYPE, 0);
		popup.showTime(time_position);
		// This copies the popup's range into startTime/endTime, so it must run after
		// popup.showTime and before the first initData.
		showTime();
		// After one second the title gets the name of entry time_position, but only if the list is
		// not loaded yet; opening the popup first loads it, and then this leaves the title
		// unchanged.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (timeFilterBeans == null || timeFilterBeans.size() == 0) {
					timeFilterBeans = TeacherQuery.getTimes();
					time.setText(timeFilterBeans.get(time_position).name);
				}
			}
		}, 1000);
		// behaviors is still null here, so the adapter starts with no list until the first reply.
		if (adapter == null)
			adapter = new StatisiticalClassAdapter(this, behaviors);
		initFooterView();
		adapter.setType(type);
		// The footer is added only when none is present, so it is never added twice.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(footerView);
		}
		listView.setAdapter(adapter);
		// The header shows the passed Behavior's own score before any reply comes back.
		updateViewDate();
		footerLoadingLinear.setVisibility(View.VISIBLE);
		initData(true);
	}

	private void initFooterView() {
		if (footerView == null) {
			footerView = getLayoutInflater().inflate(
					R.layout.statisitical_calss_footer_more_loading, null);
		}
		footerProgressLinear = (LinearLayout) footerView
				.findViewById(R.id.add_more_progress_linear);
		addMoreLinear = (LinearLayout) footerView
				.findViewById(R.id.add_more_linear);
		footerLoadingLinear = (LinearLayout) footerView
				.findViewById(R.id.footer_loading_linear);
		addMoreLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pageIndex++;
				footerLoadingLinear.setVisibility(View.VISIBLE);
				changeFooterViewVisibility(true);
				// The list keeps its place at the last row already shown: with 20 rows loaded,
				// itemPosition becomes 19, and initListData scrolls there once the next page is
				// appended.
				itemPosition = behaviors != null ? (behaviors.size() - 1) : 0;
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						initData(false);
					}
				}, 1000);

			}
		});

	}

	/**
	 * true shows the progress row in place of the "more" button, and false does the reverse.
	 */
	private void changeFooterViewVisibility(boolean isLoading) {
		if (isLoading) {
			footerProgressLinear.setVisibility(View.VISIBLE);
			addMoreLinear.setVisibility(View.GONE);
		} else {
			footerProgressLinear.setVisibility(View.GONE);
			addMoreLinear.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Type 0 sends classId with student -1, and type 1 sends studentId with class -1; any other
	 * type sends no request.
	 */
	private void initData(boolean isShowDialog) {
		query.setShowDialog(isShowDialog);
		if (type == 0) {
			query.getEvaluateById(classId, -1, behavior.BehaviorId + "",
					startTime, endTime, pageIndex);
		} else if (type == 1) {
			query.getEvaluateById(-1, studentId, behavior.BehaviorId + "",
					startTime, endTime, pageIndex);
		}
	}

	private void footerLoadingViewVisibility() {
		footerLoadingLinear.setVisibility(View.GONE);
	}

	RequestResultCallBack callBack = new RequestResultCallBack() {

		@Override
		public void onResult(Object object) {
			if (object != null) {
				Behavior.BehaviorsResult result = (Behavior.BehaviorsResult) object;
				if (result.result == 1) {
					List<Behavior> resultBehaviors = result.msg;
					// A full page (at least PAGE_SIZE rows) may have more after it, so the "more"
					// button comes back; a shorter page hides the footer block.
					if (resultBehaviors != null && resultBehaviors.size() >= ConstsUtils.Statistical.PAGE_SIZE) {
						changeFooterViewVisibility(false);
					} else {
						footerLoadingViewVisibility();
					}
					// The reply's totalrecords replaces the header score shown by updateViewDate.
					behavior.TotalScores = result.totalrecords;
					// The first reply takes over the returned list itself; later replies clear the
					// list on page 1 and then append.
					if (behaviors == null) {
						behaviors = resultBehaviors;
					} else {
						if (pageIndex == 1) {
							behaviors.clear();
						}
						behaviors.addAll(resultBehaviors);
					}
					updateViewDate();
					initListData();
					// The cover shows whenever the merged list is null or empty.
					if (behaviors == null || behaviors.size() == 0) {
						cover.setVisibility(View.VISIBLE);
					} else {
						cover.setVisibility(View.GONE);
					}
				} else {
					// A reply other than success hides the loading footer.
					footerLoadingViewVisibility();
				}
				listView.onRefreshComplete();
			} else {
				// A null reply on page 1 empties the screen and sets the score to 0. On a later
				// page it only hides the footer, and pageIndex keeps its raised value.
				if (pageIndex == 1) {
					cover.setVisibility(View.VISIBLE);
					if (behaviors != null) {
						behaviors.clear();
					}
					behavior.TotalScores = 0;
					updateViewDate();
					initListData();
					listView.onRefreshComplete();
				} else {
					footerLoadingViewVisibility();
				}
			}
		}
	};

	/**
	 * The list scrolls to itemPosition, which is 0 after a reset or the last old row after "more".
	 */
	private void initListData() {
		adapter.setList(behaviors);
		adapter.notifyDataSetChanged();
		listView.setSelection(itemPosition);
	}

	private void updateViewDate() {
		// Positive scores get a plus sign: 5 shows "+5", 0 shows "0" and -3 shows "-3".
		String s = behavior.TotalScores > 0 ? "+" + behavior.TotalScores : behavior.TotalScores + "";
		score.setText(s);
		name.setText(behavior.BehaviorName);
		if (imageLoader == null) {
			imageLoader = new BitmapUtils(this);
		}
		// ImagePatch is a path added to the fixed host.
		imageLoader.display(head, "http://school-portal.example" + behavior.ImagePatch);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.include_title_student_time) {
			showToFilterTime();
		} else if (id == R.id.back) {
			finish();
		}
	}

	/**
	 * If the popup is closed, it opens under the header with an up arrow; if it is open, it closes
	 * with a down arrow.
	 */
	private void showToFilterTime() {
		popup.setTag(FilterPopup.TAG_TIME);
		if (!popup.isShowing()) {
			if (timeFilterBeans == null || timeFilterBeans.size() == 0) {
				timeFilterBeans = TeacherQuery.getTimes();
			}
			popup.setList(timeFilterBeans);
			popup.settView(time);
			time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.triangle_up, 0);
			popup.showAsDropDown(headLinear, 0, 0);
		} else {
			time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.triangle_down, 0);
			popup.dismiss();
		}
	}

	@Override
	public void onItemSelectListener(int position) {
		int tag = popup.getTag();
		switch (tag) {
		case FilterPopup.TAG_TIME:
			showTime();
			// A new time range starts again from page 1, at the top, with the progress dialog shown.
			pageIndex = 1;
			itemPosition = 0;
			initData(true);
			break;
		}

	}

	private void showTime() {
		startTime = popup.startTime;
		endTime = popup.endTime;
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		itemPosition = 0;
		initData(false);
	}

}
