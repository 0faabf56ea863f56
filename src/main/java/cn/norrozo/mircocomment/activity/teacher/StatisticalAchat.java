/*
 * Shows a pie chart of praise against needs-correction share, and a pull-down refreshable list of
 * behavior statistics, either for a whole class (type 0) or for one student (type 1). onCreate
 * reads the launching bundle, builds the filter popup and list header, fills the chart values from
 * the passed statistic, then requests fresh data through TeacherQuery. Replies come back through
 * callBack into updateData, which refills the shared behaviors list and redraws chart and list
 * through updateView. Picking a time or role in the popup copies the new filter and queries again,
 * and tapping a row opens StatisiticalClass with the current filters and that behavior.
 */
package cn.norrozo.mircocomment.activity.teacher;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.activity.BaseActivity;
import cn.norrozo.mircocomment.activity.widget.FilterPopup;
import cn.norrozo.mircocomment.activity.widget.PullDownRefreshListView;
import cn.norrozo.mircocomment.activity.widget.TitleView;
import cn.norrozo.mircocomment.adapter.StatisticalBehaviorAdapter;
import cn.norrozo.mircocomment.bean.Behavior;
import cn.norrozo.mircocomment.bean.ClassModel;
import cn.norrozo.mircocomment.bean.FilterModel;
import cn.norrozo.mircocomment.bean.StatisticalModel;
import cn.norrozo.mircocomment.business.TeacherQuery;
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

public class StatisticalAchat extends BaseActivity implements View.OnClickListener,FilterPopup.OnItemSelectListener,
		OnChartValueSelectedListener,PullDownRefreshListView.OnRefreshListener{
	private PieChart mChart;
	private TextView time,role;
	private TitleView titleView;
	/**
	 * Selects the data source: 0 reads class statistics and queries by class id, 1 reads a single
	 * student's statistics and queries by student id; any other value leaves the chart values and
	 * the query untouched.
	 */
	private int type;
	private StatisticalModel statisticalModel;
	private PullDownRefreshListView listView;

	/**
	 * Stays null until the first successful reply; later replies refill this same instance, which
	 * the adapter receives through setList.
	 */
	private List<Behavior> behaviors = null;
	double yStart = 0;//最小刻度
	double yEnd = 5;//最大刻度
	StatisticalBehaviorAdapter adapter;
	TeacherQuery query;
	View headView;
	private TextView corrent;
	private LinearLayout headLinear;
	private List<FilterModel> timeFilterBeans,roleFilterBeans;
	private ClassModel model;
	/**
	 * Index-aligned with values: values[0] is the praise share, values[1] the remainder, and both
	 * start values are overwritten by initView during onCreate.
	 */
	private String[] titles = {"表扬","需改正"};
	private double[] values = {0.67,0.33};
	/**
	 * Filled only in initData(), which updateView runs before setChart, so setData always reads
	 * real colors.
	 */
	private int[] colors = new int[2];
	Handler handler = new Handler();
	private void initHeadView(){
		headView = LayoutInflater.from(this).inflate(R.layout.statistical_achat_head, null);
	}
	LinearLayout cover;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageName = "教师统计图表";
		setContentView(R.layout.statistical_achat);
		// callBack is a field initializer, so it already exists when the query object is built
		// here.
		if(query == null)
			query = new TeacherQuery(this, callBack);
		initHeadView();
		// The launching intent must carry a "bundle" extra holding TYPE, "data" and, for type 0,
		// the ClassModel.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		type = bundle.getInt(ConstsUtils.Statistical.TYPE);
		isMe = bundle.getBoolean(ConstsUtils.Statistical.IS_ME, false);
		cover = (LinearLayout)findViewById(R.id.cover_include);
		titleView = (TitleView) findViewById(R.id.statisitical_achat_title);
		titleView.setMenuVisibility(View.GONE);
		if(type == 0){//班级信息
			classStatistic = (StatisticalModel.ClassStatistic) bundle.getSerializable("data");
			model = (ClassModel) bundle.getSerializable(ConstsUtils.Statistical.CLASS_MODEL);
			titleView.setTitleName(R.string.title_all_class_member);
		}else{
			statisticalModel = (StatisticalModel) bundle.getSerializable("data");
			titleView.setTitleName(statisticalModel.StudentName);
		}
		corrent = (TextView) headView.findViewById(R.id.include_statistical_achat_corrent);
		time = (TextView) findViewById(R.id.statistical_classify_two_time);
		role = (TextView) findViewById(R.id.statistical_classify_two_role);
		listView = (PullDownRefreshListView) findViewById(R.id.statistical_achat_behaviors);
		listView.setonRefreshListener(this);
		headLinear = (LinearLayout) findViewById(R.id.include_statistical_head);
		mChart = (PieChart) headView.findViewById(R.id.chart1);
		time.setOnClickListener(this);
		role.setOnClickListener(this);
		headView.findViewById(R.id.include_statistical_achat_line).setOnClickListener(this);
		headView.findViewById(R.id.include_statistical_achat_yuan).setOnClickListener(this);
		View view = LayoutInflater.from(this).inflate(R.layout.popup_filter, null);
		popup = new FilterPopup(this, view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popup.setOnItemSelectListener(this);
		popup.setViewEndAnimation(R.anim.top_exit);
		popup.setViewStartAnimation(R.anim.top_enter);
		// Defaults to the first time range; showTime then copies the popup's start and end time so
		// the first query uses that range.
		time_position = bundle.getInt(ConstsUtils.Statistical.TIME_TYPE, 0);
		popup.showTime(time_position);
		
		showTime();
		// After one second the filter labels are set, loading the option lists if needed; role
		// label index is 0 when isMe is true, otherwise 1.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(timeFilterBeans==null || timeFilterBeans.size() == 0)
						timeFilterBeans = TeacherQuery.getTimes();
				if(roleFilterBeans==null || roleFilterBeans.size() == 0)
					roleFilterBeans = TeacherQuery.getRoles();
				time.setText(timeFilterBeans.get(time_position).name);
				role.setText(roleFilterBeans.get(isMe?0:1).name);
			}
		},1000);
		listView.setOnItemClickListener(onClickItem);
		if(adapter == null){
			adapter = new StatisticalBehaviorAdapter(this, behaviors);
		}
		// The header is added before setAdapter, so the chart scrolls as the first row of the
		// list.
		listView.addHeaderView(headView);
		listView.setAdapter(adapter);
		// Values and the evaluation count come from the passed statistic first; the request then
		// shows a loading dialog.
		initView();
		initData(model,true);
	}
	int time_position;
	boolean isMe;
	FilterPopup popup;
	/** 图表显示数据
	 * @param centerTexts 中心显示内容*/
	private void setChart(String[] centerTexts) {
		mChart.setHoleColor(Color.WHITE);
		mChart.setHoleRadius(50);
		mChart.setDescription("");
		mChart.setDrawCenterText(true);
		mChart.setDrawHoleEnabled(true);
		mChart.setRotationAngle(0);
		mChart.setDrawXValues(false);//标签
		mChart.setDrawYValues(false);//百分比数据
		mChart.setRotationEnabled(true);
		mChart.setUsePercentValues(true);
		mChart.setCenterText(centerTexts);
		mChart.setCenterTextSize(new float[]{12,18});
		mChart.setSingleTapUp(false);

		setData();
		mChart.animateXY(1500, 1500);
		Legend l = mChart.getLegend();
		l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
		l.setXEntrySpace(15);
		l.setYEntrySpace(7);
	}

	/**设置数据*/
	private void setData() {

		// Entry x index i pairs values[i] with titles[i], and colors is copied into the list form
		// the data set needs.
		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		int i;
		for (i = 0; i < values.length; i++) {
			yVals1.add(new Entry((float) values[i], i));
		}
		ArrayList<String> xVals = new ArrayList<String>();
		for (i = 0; i < titles.length; i++) {
			xVals.add(titles[i]);
		}
		PieDataSet set1 = new PieDataSet(yVals1, "");
		set1.setSliceSpace(0);
		ArrayList<Integer> colors = new ArrayList<Integer>();
		for (int c : this.colors) {
			colors.add(c);
		}
		set1.setColors(colors);
		PieData data = new PieData(xVals, set1);
		mChart.setData(data);
		// Clearing any highlight makes the redrawn chart start with no slice selected.
		mChart.highlightValues(null);
		mChart.invalidate();
	}
	
	/**
	 * Every TeacherQuery reply, successful or not, is routed to updateData.
	 */
	RequestResultCallBack callBack = new RequestResultCallBack() {
		
		@Override
		public void onResult(Object object) {
			updateData(object);
		}
	};
	
	private void updateData(Object object){
		if(object != null){
			Behavior.BehaviorResult result = (Behavior.BehaviorResult)object;
			// Only result 1 updates the screen. Other codes leave the old data as it is but still
			// complete the pull-down refresh.
			if(result.result == 1){
				Behavior.ClassBehavior classBehavior = result.msg;
				classStatistic = classBehavior.ClassStatistics;
				statisticalModel = classBehavior.StudentsStatistics;
				// The first reply adopts its list directly; later replies copy into the existing
				// list so the reference the adapter holds stays current.
				if(behaviors == null)
					behaviors = classBehavior.BehaviorStatistics;
				else{
					behaviors.clear();
					behaviors.addAll(classBehavior.BehaviorStatistics);
				}
				// The view is rebuilt before the empty cover is chosen, so an empty reply still
				// clears the chart values and the list.
				updateView();
				if(behaviors == null || behaviors.size() == 0)
					cover.setVisibility(View.VISIBLE);
				else
					cover.setVisibility(View.GONE);
			}
		}else{
			// A failed response shows the empty cover.
			cover.setVisibility(View.VISIBLE);
		}
		// Every reply completes the pull-down refresh.
		listView.onRefreshComplete();
	}
	
	/**
	 * Turns the percentage into a fraction, e.g. ClassPraised 75 gives values[0] = 0.75 and
	 * praisedText "75%"; for a student, Praised "80" becomes "80%", then 80, then 0.8.
	 */
	private void initView(){
		int times = 0;
		double praised = 0;
		if(type == 0){
			times = classStatistic.ClassEvaluateCount;
			praised = (double)classStatistic.ClassPraised/100;
			values[0] = praised;
			praisedText = classStatistic.ClassPraised+"%";
		}
		else if(type == 1){
			times = statisticalModel.EvaluateCount;
			praisedText = statisticalModel.Praised;
			if(statisticalModel.Praised.indexOf("%") == -1){
				praisedText = praisedText+"%";
			}
			// Praised must be a whole number, with or without a percent sign; "80.5" would make
			// parseLong throw NumberFormatException.
			double parsePerson = Long.parseLong(praisedText.replace("%", ""));
			praised = parsePerson/100;
			values[0] = praised;
		}
		// US symbols keep the decimal point a dot so parseDouble accepts the text; praised 0.333
		// gives 0.667, formatted ".67", parsed to 0.67.
		DecimalFormat df = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));
		values[1] = Double.parseDouble(df.format(1-praised));
		corrent.setText(String.format(getString(R.string.evaluate_times),
				times+""));
	}
	StatisticalModel.ClassStatistic classStatistic;
	
	/**
	 * Order matters: initView sets values and praisedText, initData sets colors and the list, and
	 * only then does setChart read them.
	 */
	private void updateView(){
		initView();
		initData();
		String[] centers = new String[]{praisedText,getString(R.string.praise_rate)};
		setChart(centers);
	}
	String praisedText = null;
	private void initData(){
		colors[0] = getResources().getColor(R.color.bg_green);
		colors[1] = getResources().getColor(R.color.red);
		initListData();
	}

	/**
	 * isShowDialog is true for the first load and filter changes and false for pull-down refresh;
	 * both use the current startTime, endTime and isMe.
	 */
	private void initData(ClassModel model,boolean isShowDialog){
		query.setShowDialog(isShowDialog);
		if(type == 0)
			query.getStatisticalByAllStudent(model.getClassId(), "", startTime, endTime, isMe);
		else if(type == 1)
			query.getStatisticalByStudent(statisticalModel.StudentId, startTime, endTime, isMe);
	}
	
	private void initListData() {
		adapter.setList(behaviors);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.statistical_classify_two_time){
			showToFilterTime();
		}
		if(id == R.id.statistical_classify_two_role){
			showToFilterRole();
		}
	}
	/**
	 * The tag is set first so onItemSelectListener knows which filter was picked; a second tap
	 * while open swaps the arrow back and closes the popup.
	 */
	private void showToFilterRole(){
		popup.setTag(FilterPopup.TAG_ROLE);
		if(!popup.isShowing()){
			if(roleFilterBeans==null || roleFilterBeans.size() == 0)
				roleFilterBeans = TeacherQuery.getRoles();
			popup.setList(roleFilterBeans);
			popup.settView(role);
			role.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.triangle_up, 0);
			popup.showAsDropDown(headLinear, 0, 0);
		}else{
			role.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.triangle_down, 0);
			popup.dismiss();
		}
	}
	/**
	 * Same toggle as the role filter, but with the time list and the time label.
	 */
	private void showToFilterTime(){
		popup.setTag(FilterPopup.TAG_TIME);
		if(!popup.isShowing()){
			if(timeFilterBeans==null || timeFilterBeans.size() == 0)
					timeFilterBeans = TeacherQuery.getTimes();
			popup.setList(timeFilterBeans);
			popup.settView(time);
			time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.triangle_up, 0);
			popup.showAsDropDown(headLinear, 0, 0);
		}else{
			time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.triangle_down, 0);
			popup.dismiss();
		}
	}
	/**
	 * For time, the popup's new range is copied and the position kept for the labels and the
	 * detail screen; for role, isMe is copied; both then reload with a dialog.
	 */
	@Override
	public void onItemSelectListener(int position) {
		int tag = popup.getTag();
		switch (tag) {
		case FilterPopup.TAG_TIME:
			showTime();
			time_position = position;
			initData(model,true);
			break;
		case FilterPopup.TAG_ROLE:
			showRole();
			initData(model,true);
			break;

		default:
			break;
		}
	}
	String endTime,startTime;
	/**
	 * Reads the range the popup computed for the last selected time option.
	 */
	private void showTime(){
		startTime = popup.startTime;
		endTime = popup.endTime;
	}
	private void showRole(){
			isMe = popup.isMe;
	}
	@Override
	public void onValueSelected(Entry e, int dataSetIndex) {
		if (e == null)
			return;
		Log.i("VAL SELECTED", "Value: " + e.getVal() + ", xIndex: " + e.getXIndex() + ", DataSet index: " + dataSetIndex);
	}

	@Override
	public void onNothingSelected() {
		Log.i("PieChart", "nothing selected");
	}

	@Override
	public void onRefresh() {
		initData(model,false);
	}

	private AdapterView.OnItemClickListener onClickItem = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The header row reports id -1 and is ignored; for other rows the adapter id is used
			// as the index into behaviors.
			if(id != -1){
				Bundle bundle = new Bundle();
				if(type == 0)
					bundle.putSerializable(ConstsUtils.Statistical.CLASS_MODEL, model);
				else if(type == 1)
					bundle.putSerializable(ConstsUtils.Statistical.STUDENT_MODEL, statisticalModel);
				MobclickAgent.onEvent(StatisticalAchat.this, "evaluate_info");
				/*
				 * 0看自己评我的   1是看我评人的
				 * */
				bundle.putBoolean(ConstsUtils.Statistical.IS_ME, isMe);
				bundle.putInt(ConstsUtils.Statistical.TIME_TYPE, time_position);
				bundle.putSerializable("data", behaviors.get((int)id));
				bundle.putInt(ConstsUtils.Statistical.TYPE, type);
				Intent it = new Intent(StatisticalAchat.this, StatisiticalClass.class);
				it.putExtra("bundle", bundle);
				startActivity(it);
			}
		}
	};
}
