/*
 * Abstract base for the parent statistics pages: a pull-to-refresh behavior list under a header
 * holding a praise versus needs-correction pie chart and an evaluation count. ParentsQuery fetches
 * class data when type is 1 and student data when type is 0, triggered by becoming visible, by
 * pull refresh or by an outside initData call. The callback either applies a result immediately or
 * parks it in object until onCreateView posts UPDATE_DATE. updateDate refreshes behaviors, hands
 * the raw data to the subclass's initResultData, then initViewData fills values and praisedText
 * before the chart is redrawn. The host activity must be a ParentStatisticalMain, since several
 * views and ids are read from it by cast.
 */
package cn.norrozo.mircocomment.activity.parents;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.activity.BaseFragment;
import cn.norrozo.mircocomment.activity.widget.PullDownRefreshListView;
import cn.norrozo.mircocomment.adapter.StatisticalBehaviorAdapter;
import cn.norrozo.mircocomment.bean.Behavior;
import cn.norrozo.mircocomment.business.ParentsQuery;
import cn.norrozo.mircocomment.listener.RequestResultCallBack;
import cn.norrozo.mircocomment.utils.ConstsUtils;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Legend;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("HandlerLeak")
public abstract class FatherFragment extends BaseFragment implements
		OnChartValueSelectedListener, View.OnClickListener,
		PullDownRefreshListView.OnRefreshListener {

	/** 布局填充器 */
	LayoutInflater inflater;

	/** 行为 */
	protected List<Behavior> behaviors;

	/** 行为列表适配器 */
	protected StatisticalBehaviorAdapter adapter;

	/** 返回头部视图 */
	View headView;

	/** 当前时间段 */
	private TextView times;

	/** 当前班级或者学生 */
	private TextView corrent;

	/**
	 * The header view is added to this list before its adapter is set.
	 */
	private PullDownRefreshListView listView;

	/** 饼状图 */
	private PieChart pieChart;

	/** 查询工具类 */
	ParentsQuery query;

	/**
	 * 1表示班级 0表示学生
	 */
	private int type;

	/** 时间段的开始时间 */
	String startTime;

	/** 时间段的结束时间 */
	String endTime;

	/**
	 * 当前时间段
	 */
	protected int time_position;

	/** 显示页面是否创建完成 */
	boolean isViewCreateComplete = false;

	/** 中心文字大小 */
	float[] textSizes = { 12f, 18f };

	/** 显示两个数字 */
	protected double[] values = { 0.67, 0.33 };

	/** x轴显示的文字 */
	private String[] titles = { "表扬", "需改正" };

	/** 是否第一次显示Fragment */
	protected boolean isFirstInit = true;

	/**
	 * Filled in onCreate with green then red, matching titles and values by index: praise, then
	 * needs correction.
	 */
	ArrayList<Integer> colors = new ArrayList<Integer>();

	Bundle bundle;

	/**
	 * While true, becoming visible triggers a fetch. The first successful result clears it, so
	 * later visibility changes do not refetch until setUpdate(true) is called.
	 */
	boolean isUpdate = true;

	/**
	 * Read in initView, so a subclass must set it before onCreateView; when false, list rows open
	 * no detail page.
	 */
	protected boolean isItemClick = true;

	public int getTimePosition() {
		return time_position;
	}

	public void setTimePosition(int time_position) {
		this.time_position = time_position;
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		colors.add(getResources().getColor(R.color.bg_green));
		colors.add(getResources().getColor(R.color.red));
		// initData also builds the query lazily, so whichever of the two runs first creates it and
		// the other reuses it.
		if (query == null) {
			query = new ParentsQuery(mContext, callBack);
		}
		super.onCreate(savedInstanceState);
	}

	/** 初始化头视图 */
	private void initHeadView() {
		headView = inflater.inflate(R.layout.statistical_achat_head, null);

		corrent = (TextView) headView
				.findViewById(R.id.include_statistical_achat_corrent);
		// The time label belongs to the host activity rather than the header, so setTimesText
		// writes into the activity's view.
		times = ((ParentStatisticalMain) mContext).time;

		pieChart = (PieChart) headView.findViewById(R.id.chart1);
		headView.findViewById(R.id.include_statistical_achat_line)
				.setOnClickListener(this);
		headView.findViewById(R.id.include_statistical_achat_yuan)
				.setOnClickListener(this);
	}

	/**
	 * 班级统计视图
	 * */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.inflater = inflater;

		View newsLayout = inflater.inflate(R.layout.fragment_parent_student,
				container, false);

		initView(newsLayout);
		// The flag is set before posting: later callbacks call updateDate directly, while a result
		// that arrived earlier sits in object and is applied when this message is handled.
		isViewCreateComplete = true;
		handler.sendMessage(Message.obtain(handler, UPDATE_DATE, object));
		return newsLayout;
	}

	private void initView(View newsLayout) {

		listView = (PullDownRefreshListView) newsLayout
				.findViewById(R.id.statistical_achat_behaviors);
		listView.setonRefreshListener(this);
		initHeadView();
		if (isItemClick) {
			listView.setOnItemClickListener(onClickItemListener);
		}
		// A default adapter is built first and initAdapter may replace it; a subclass with an
		// empty initAdapter keeps the default.
		if (adapter == null) {
			adapter = new StatisticalBehaviorAdapter(mContext, behaviors);
			initAdapter();
		}

		// The header is added before setAdapter because older list views reject headers added
		// after an adapter is set.
		listView.addHeaderView(headView);
		listView.setAdapter(adapter);
	}

	@Override
	public void onRefresh() {
		// A pull refresh reloads the current period without a progress dialog.
		initData(false);
	}

	/**
	 * 设置列表适配器
	 * */
	public void setAdapter(BaseAdapter adapter) {
		// A null adapter is ignored; listView only exists after onCreateView.
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 设置时间文本
	 * */
	public void setTimesText(String times) {
		this.times.setText(times);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/**
	 * 设置饼状图
	 * */
	public void setChatData(String[] centers, String[] titles,
			ArrayList<Integer> colors, double[] values) {
		initChar(centers, titles, colors, values);
	}

	/**
	 * 初始化饼状图
	 * */
	private void initChar(String[] centerTexts, String[] titles,
			ArrayList<Integer> colors, double[] values) {
		// Center text lines are paired with textSizes (12 then 18). setData then installs the
		// slices before the 1.5-second animation on both axes.
		pieChart.setHoleColor(Color.WHITE);
		pieChart.setHoleRadius(50f);
		pieChart.setDescription("");
		pieChart.setDrawCenterText(true);
		pieChart.setDrawHoleEnabled(true);
		pieChart.setRotationAngle(0f);

		pieChart.setDrawXValues(false);
		pieChart.setDrawYValues(false);
		// enable rotation of the chart by touch
		pieChart.setRotationEnabled(true);
		pieChart.setUsePercentValues(true);
		// 选中不放大
		pieChart.setSingleTapUp(false);
		pieChart.setCenterText(centerTexts);
		pieChart.setCenterTextSize(textSizes);
		setData(titles, colors, values);
		pieChart.animateXY(1500, 1500);
		Legend l = pieChart.getLegend();
		l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
		l.setXEntrySpace(15f);
		l.setYEntrySpace(7f);
	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex) {
		if (e == null)
			return;
		Log.i("VAL SELECTED", "Value: " + e.getVal() + ", xIndex: "
				+ e.getXIndex() + ", DataSet index: " + dataSetIndex);

	}

	@Override
	public void onNothingSelected() {
		Log.i("PieChart", "nothing selected");
	}

	/**
	 * 组装数据
	 * */
	private void setData(String[] titles, ArrayList<Integer> colors,
			double[] values) {

		// Slice i gets values[i] at x index i, labeled titles[i]; with the default values this
		// gives 0.67 for praise and 0.33 for needs correction.
		ArrayList<Entry> yVals1 = new ArrayList<Entry>();

		for (int i = 0; i < values.length; i++)
			yVals1.add(new Entry((float) values[i], i));

		ArrayList<String> xVals = new ArrayList<String>();

		for (int i = 0; i < titles.length; i++)
			xVals.add(titles[i]);

		PieDataSet set1 = new PieDataSet(yVals1, "");
		set1.setSliceSpace(0f);
		set1.setColors(colors);
		PieData data = new PieData(xVals, set1);
		pieChart.setData(data);

		// undo all highlights
		pieChart.highlightValues(null);
		pieChart.invalidate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_statistical_achat_line:

			break;

		default:
			break;
		}
	}

	protected abstract void initAdapter();

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Data is fetched, with a dialog, only when the page becomes visible and still needs an
		// update.
		if (isVisibleToUser && isUpdate) {
			// 显示才请求数据
			initData(true);

		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	public void initData(boolean isShowDialog) {
		if (query == null) {
			query = new ParentsQuery(mContext, callBack);
		}
		query.setShowDialog(isShowDialog);
		// Any type other than 1 or 0 sends no request, and the callback never fires.
		if (type == 1) {
			query.getClassStatistic(startTime, endTime);
		} else if (type == 0) {
			query.getStudentStatistic(startTime, endTime);
		}
	}

	/**
	 * 结果回调
	 * */
	RequestResultCallBack callBack = new RequestResultCallBack() {

		@Override
		public void onResult(Object object) {
			if (isViewCreateComplete) {
				updateDate(object);
			} else {
				FatherFragment.this.object = object;
			}

		}
	};

	/**
	 * A result that arrived before the view existed, held until the UPDATE_DATE message applies
	 * it.
	 */
	private Object object;

	private final int UPDATE_DATE = 1;

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_DATE:
				// Class 数据
				if (!isFirstInit) {
					updateDate(object);
				}

				break;

			default:
				break;
			}
		};
	};

	/**
	 * 更新数据
	 * */
	private void updateDate(Object object) {
		if (object != null) {
			Behavior.BehaviorResult result = (Behavior.BehaviorResult) object;
			if (result.result == 1) {
				Behavior.ClassBehavior classBehavior = result.msg;
				// The first result adopts the server's list directly. Later results replace its
				// contents in place, so the adapter holding that reference sees the change.
				if (behaviors == null) {
					behaviors = classBehavior.BehaviorStatistics;
				} else {
					behaviors.clear();
					behaviors.addAll(classBehavior.BehaviorStatistics);
				}
				initResultData(classBehavior);
				// 更新视图
				isUpdate = false;
				updateView();
				initListData();
				if (behaviors == null || behaviors.size() == 0) {
					emptyData(true);
				} else {
					emptyData(false);
				}
			}
			// Ends the refresh spinner for any non-null result, even when result is not 1 and the
			// views stay untouched.
			listView.onRefreshComplete();
		} else {
			// A null result shows the cover, lets the subclass build empty statistics from null,
			// clears the list and redraws the chart.
			emptyData(true);
			initResultData(null);
			if (behaviors != null) {
				behaviors.clear();
			}
			updateView();
			initListData();
			listView.onRefreshComplete();
		}

	}

	/**
	 * 没有数据的时候显示封面
	 */
	protected boolean isEmmptyData = false;

	/**
	 * Toggles the host activity's cover view and records the state in isEmmptyData.
	 */
	protected void emptyData(boolean fag) {
		isEmmptyData = fag;
		if (fag) {
			((ParentStatisticalMain) mContext).parent_cover
					.setVisibility(View.VISIBLE);
		} else {
			((ParentStatisticalMain) mContext).parent_cover
					.setVisibility(View.GONE);
		}
	}

	/**
	 * initViewData must run first, because it sets values and praisedText that the chart center
	 * and slices use.
	 */
	private void updateView() {
		initViewData();
		String[] centers = { praisedText, getString(R.string.praise_rate) };
		initChar(centers, titles, colors, values);
	}

	protected abstract void initResultData(Behavior.ClassBehavior data);

	/**
	 * 表扬文本
	 */
	protected String praisedText = null;

	/** 评价个数 */
	protected int evaluateCount = 0;

	/** 表扬 */
	protected double praised = 0;

	/**
	 * Subclasses set praised, values[0] and evaluateCount, then call this. Example: praised 0.8
	 * gives 1 - 0.8 = 0.19999999999999996, formatted as ".20" and parsed back to 0.2. Locale.US
	 * keeps the decimal point a '.', so parseDouble accepts the output.
	 */
	protected void initViewData() {

		DecimalFormat df = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));

		values[1] = Double.parseDouble(df.format(1 - praised));
		corrent.setText(String.format(getString(R.string.evaluate_times), ""
				+ evaluateCount));

	}

	private void initListData() {
		// The adapter gets the current list reference before being told to redraw.
		adapter.setList(behaviors);
		adapter.notifyDataSetChanged();

	}

	protected abstract void initIntentBundle(Bundle bundle);

	private AdapterView.OnItemClickListener onClickItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The header row reports id -1 and is skipped; any other id is used as the index into
			// behaviors.
			if (id != -1) {
				MobclickAgent.onEvent(mContext, "evaluate_info");
				Intent intent = new Intent(mContext,
						ParentStatisiticalClassInfo.class);
				Bundle bundle = new Bundle();
				// The subclass adds its TYPE marker first; then the time position and the chosen
				// behavior are added under "data".
				initIntentBundle(bundle);
				bundle.putInt(ConstsUtils.Statistical.TIME_TYPE, time_position);
				bundle.putSerializable("data", behaviors.get((int) id));
				// If the host is not a ParentStatisticalMain, the ids are left out, an error is
				// printed and the detail page still opens.
				try {
					bundle.putLong(ConstsUtils.Statistical.STUDENT_ID,
							((ParentStatisticalMain) mContext).studentId);
					bundle.putLong(ConstsUtils.Statistical.CLASS_ID,
							((ParentStatisticalMain) mContext).classId);
				} catch (java.lang.ClassCastException e) {
					System.err.println("类型转换错误  自己修改  ");
				}

				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}

		}

	};

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

}
