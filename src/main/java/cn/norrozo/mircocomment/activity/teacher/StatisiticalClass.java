/*
 * Shows the paged evaluation records behind one behavior, either for a whole class or for one
 * student, under a header with the behavior's score, name and icon. onCreate reads the behavior,
 * view type and filters from the intent bundle, sets up the time/role FilterPopup and the list
 * footer, then sends the first request through TeacherQuery. Every request goes through initData
 * and comes back in callBack, which merges the page into the shared behaviors list and refreshes
 * the header, footer, empty cover and list. Filter changes and pull-down refresh reset pageIndex
 * and itemPosition to 1 and 0, while the footer's load-more button advances the page.
 */
package cn.norrozo.mircocomment.activity.teacher;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.activity.BaseActivity;
import cn.norrozo.mircocomment.activity.widget.FilterPopup;
import cn.norrozo.mircocomment.activity.widget.PullDownRefreshListView;
import cn.norrozo.mircocomment.activity.widget.TitleView;
import cn.norrozo.mircocomment.adapter.StatisiticalClassAdapter;
import cn.norrozo.mircocomment.bean.Behavior;
import cn.norrozo.mircocomment.bean.ClassModel;
import cn.norrozo.mircocomment.bean.FilterModel;
import cn.norrozo.mircocomment.bean.StatisticalModel;
import cn.norrozo.mircocomment.business.TeacherQuery;
import cn.norrozo.mircocomment.listener.RequestResultCallBack;
import cn.norrozo.mircocomment.utils.ConstsUtils;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class StatisiticalClass  extends BaseActivity implements View.OnClickListener, FilterPopup.OnItemSelectListener,PullDownRefreshListView.OnRefreshListener{
	private TextView  time,role;
	private TextView  score,name;
	private ImageView  head;
	private LinearLayout headLinear;
	LinearLayout cover;
	/**
	 * Index into the time filter list, passed in the bundle (default 0); it picks both the popup's
	 * first range and the label shown on the time tab.
	 */
	int time_position;
	private PullDownRefreshListView listView;
	StatisiticalClassAdapter adapter;
	private Behavior behavior;
	private ClassModel model;
	StatisticalModel statisticalModel;
	Handler handler = new Handler();
	/**
	 * Role filter sent with each request; it also picks the role tab label.
	 */
	boolean isMe;
	TeacherQuery query;
	String startTime,endTime;
	FilterPopup popup;
	/**
	 * One-based page of the next request; 1 means the response replaces the list instead of
	 * extending it.
	 */
	int pageIndex = 1;
	private List<FilterModel> timeFilterBeans;
	private List<FilterModel> roleFilterBeans;
	/**
	 * Stays null until the first successful response, whose list becomes this one; later pages are
	 * added to it.
	 */
	List<Behavior> behaviors;
	private TitleView titleView;
	BitmapUtils imageLoader;
	/**
	 * 0 queries by class id, 1 by the student in statisticalModel; initData sends no request for
	 * other values.
	 */
	private int type;//不同的查看类型
	/**
	 * List position to scroll to after the adapter is refreshed.
	 */
	int itemPosition;
	View footerView;
	LinearLayout footerProgressLinear,addMoreLinear,footerLoadingLinear;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageName="教师查看评价流水详情";
		setContentView(R.layout.statisitical_one_class);
		if(query==null){
			query = new TeacherQuery(this, callBack);
		}
		Bundle bd = getIntent().getBundleExtra("bundle");
		behavior = (Behavior) bd.getSerializable("data");
		type = bd.getInt(ConstsUtils.Statistical.TYPE);
		isMe = bd.getBoolean(ConstsUtils.Statistical.IS_ME, false);
		cover = (LinearLayout) findViewById(R.id.statisitical_info_cover_include);
		titleView = (TitleView) findViewById(R.id.statisitical_class_title);
		titleView.setMenuVisibility(View.GONE);
		// Only the model for the chosen type is read and the other stays null, so initData must
		// branch on the same type.
		if(type==0){
			model = (ClassModel) bd.getSerializable(ConstsUtils.Statistical.CLASS_MODEL);
			titleView.setTitleName(R.string.title_all_class_member);
		}
		else{
			statisticalModel = (StatisticalModel) bd.getSerializable(ConstsUtils.Statistical.STUDENT_MODEL);
			titleView.setTitleName(statisticalModel.StudentName);
		}
		time = (TextView) findViewById(R.id.statistical_classify_two_time);
		role = (TextView) findViewById(R.id.statistical_classify_two_role);
		score = (TextView) findViewById(R.id.statistical_one_class_behavior_score);
		name = (TextView) findViewById(R.id.statistical_one_class_behavior_name);
		head = (ImageView) findViewById(R.id.statistical_one_class_behavior_icon);
		headLinear = (LinearLayout) findViewById(R.id.include_statistical_head);
		
		time.setOnClickListener(this);
		role.setOnClickListener(this);
		
		listView = (PullDownRefreshListView)findViewById(R.id.statistical_one_class_behavior_lv);
		listView.setonRefreshListener(this);
		View v = LayoutInflater.from(this).inflate(R.layout.popup_filter, null);
		popup= new FilterPopup(this,v,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		popup.setOnItemSelectListener(this);
		popup.setViewEndAnimation(R.anim.top_exit);
		popup.setViewStartAnimation(R.anim.top_enter);
		time_position = bd.getInt(ConstsUtils.Statistical.TIME_TYPE,0);
		// The popup is set to the passed time index first, so showTime() can copy its start and
		// end times before the first request.
		popup.showTime(time_position);
		showTime();
		//延迟1秒再设置筛选栏的时间和角色文字
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(timeFilterBeans==null|| timeFilterBeans.size()==0)
					timeFilterBeans = TeacherQuery.getTimes();
				if(roleFilterBeans==null||roleFilterBeans.size()==0)
					roleFilterBeans = TeacherQuery.getRoles();
				// Role index 0 matches isMe true and index 1 matches false.
				time.setText(timeFilterBeans.get(time_position).name);
				role.setText(roleFilterBeans.get(isMe?0:1).name);
			}
		}, 1000);
		// behaviors is still null here; the callback later hands the real list to the adapter
		// through initListData.
		if(adapter==null)
			adapter = new StatisiticalClassAdapter(this,behaviors);
		initFooterView();
		adapter.setType(type);
		// The check keeps the footer from being added a second time.
		if(listView.getFooterViewsCount()==0)
			listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		updateViewDate();
		initData(true);
		// The loading footer stays visible until a response brings a short page or no result.
		footerLoadingLinear.setVisibility(View.VISIBLE);
	}
	private void initFooterView(){
		if (footerView == null) {
			footerView = getLayoutInflater().inflate(
					R.layout.statisitical_calss_footer_more_loading, null);
		}
		footerProgressLinear = (LinearLayout) footerView
				.findViewById(R.id.add_more_progress_linear);
		addMoreLinear = (LinearLayout) footerView
				.findViewById(R.id.add_more_linear);
		footerLoadingLinear = (LinearLayout) footerView.findViewById(R.id.footer_loading_linear);
		addMoreLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pageIndex++;
				footerLoadingLinear.setVisibility(View.VISIBLE);
				changeFooterViewVisibility(true);
				// Remembers the last loaded row so the list stays there after the new page is
				// appended; with 20 rows loaded, itemPosition becomes 19.
				itemPosition = behaviors!=null?behaviors.size()-1:0;
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Later pages load without the blocking dialog, unlike the first request.
						initData(false);
					}
				}, 1000);
			}
		});
	}
	/**
	 * 改变foot的显示状态
	 * @param isLoading
	 */
	private void changeFooterViewVisibility(boolean isLoading){
		if(isLoading){
			footerProgressLinear.setVisibility(View.VISIBLE);
			addMoreLinear.setVisibility(View.GONE);
		}else{
			footerProgressLinear.setVisibility(View.GONE);
			addMoreLinear.setVisibility(View.VISIBLE);
		}
	}
	private void initData(boolean isShowDialog) {
		query.setShowDialog(isShowDialog);
		// The id that is not used is sent as -1: class requests pass studentId -1 and student
		// requests pass classId -1.
		if (type == 0) {// 全班成员的详情
			query.getEvaluateById(model.getClassId(), -1, behavior.BehaviorId
					+ "", startTime, endTime, isMe, pageIndex);
		} else if (type == 1) {
			query.getEvaluateById(-1, statisticalModel.StudentId,
					behavior.BehaviorId + "", startTime, endTime, isMe,
					pageIndex);
		}
	}
	private void footerLoadingViewVisibility() {
		footerLoadingLinear.setVisibility(View.GONE);
	}
	private void initListData() {
		adapter.setList(behaviors);
		adapter.notifyDataSetChanged();
		listView.setSelection(itemPosition);
	}
	//显示数据
	private void updateViewDate(){
		// Positive totals get an explicit sign: 5 shows "+5", while 0 and -3 show "0" and "-3".
		String s =behavior.TotalScores>0?"+"+behavior.TotalScores:behavior.TotalScores+"";
		score.setText(s);
		name.setText(behavior.BehaviorName);
		if(imageLoader==null)
			imageLoader = new BitmapUtils(this);
		// The icon URL is the fixed host joined to the behavior's relative image path.
		imageLoader.display(head, "http://microcomment.example"+behavior.ImagePatch);
	}
	@Override
	public void onClick(View v) {
		int id  = v.getId();
		if(id ==R.id.statistical_classify_two_time){
			showToFilterTime();
		}
		if(id==R.id.statistical_classify_two_role){
			showToFilterRole();
		}
		
	}
	private void showToFilterRole() {
		popup.setTag(FilterPopup.TAG_ROLE);
		// Each tab toggles the shared popup: opening loads the role list, attaches it to the role
		// tab and turns the arrow up; a second tap turns it down and dismisses the popup.
		if(!popup.isShowing()){
			if(roleFilterBeans==null|| roleFilterBeans.size()==0)
				roleFilterBeans = TeacherQuery.getRoles();
			popup.setList(roleFilterBeans);
			popup.settView(role);
			role
			.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.triangle_up, 0);
			popup.showAsDropDown(headLinear, 0, 0);
		}else{
			role
			.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.triangle_down, 0);
			popup.dismiss();
		}
	}
	private void showToFilterTime() {
		popup.setTag(FilterPopup.TAG_TIME);
		// Same toggle as showToFilterRole, using the time list and the time tab.
		if(!popup.isShowing()){
			if(timeFilterBeans==null|| timeFilterBeans.size()==0)
				timeFilterBeans = TeacherQuery.getTimes();
			popup.setList(timeFilterBeans);
			popup.settView(time);
			time
			.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.triangle_up, 0);
			popup.showAsDropDown(headLinear, 0, 0);
			
		}
		else{
			time
			.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.triangle_down, 0);
			popup.dismiss();
		}
	}
	@Override
	public void onItemSelectListener(int position) {
		int tag = popup.getTag();
		// Any new filter restarts paging at the first page, so the result replaces the list
		// instead of being appended, and shows it from the top.
		pageIndex = 1;
		itemPosition = 0;
		switch (tag) {
		case FilterPopup.TAG_TIME:
			showTime();
			initData(true);
			break;
		case FilterPopup.TAG_ROLE:
			showRole();
			initData(true);
			break;
		default:
			break;
		}
	}
	private void showTime() {
		// Copies the range the popup holds for the selected time item; initData sends these fields
		// with each request.
		startTime = popup.startTime;
		endTime = popup.endTime;
	}
	private void showRole() {
		isMe = popup.isMe;
	}
	RequestResultCallBack callBack = new RequestResultCallBack() {
		@Override
		public void onResult(Object object){
			// Only a non-null result whose result field is 1 updates the list; any other non-null
			// result leaves the screen as it is.
			if(object!=null){
				Behavior.BehaviorsResult result = (Behavior.BehaviorsResult) object;
				if(result.result==1){
					List<Behavior> resultBehaviors = result.msg;
					// A full page (at least PAGE_SIZE rows) means more may exist, so the load-more
					// button is shown; a shorter page hides the loading footer.
					if(resultBehaviors!=null&&resultBehaviors.size()>=ConstsUtils.Statistical.PAGE_SIZE){
						changeFooterViewVisibility(false);
					}
					else{
						footerLoadingViewVisibility();
					}
					// The header score is replaced by the response's totalrecords and redrawn by
					// updateViewDate below.
					behavior.TotalScores = result.totalrecords;
					// The first response becomes the list itself; afterwards page 1 clears it
					// before adding, so a refresh or filter replaces the old rows while load-more
					// appends to them.
					if(behaviors==null)
						behaviors = resultBehaviors;
					else{
						if(pageIndex==1){
							behaviors.clear();
						}
						behaviors.addAll(resultBehaviors);
					}
					changeFooterViewVisibility(false);
					updateViewDate();
					initListData();
					// The cover is shown whenever no rows remain.
					if(behaviors==null||behaviors.size()==0){
						cover.setVisibility(View.VISIBLE);
					}else{
						cover.setVisibility(View.GONE);
					}
					listView.onRefreshComplete();
				}
			}else{
				// With no result on the first page, the list is emptied and the cover shown; on a
				// later page the loaded rows are kept and only the footer is reset.
				if(pageIndex==1){
					cover.setVisibility(View.VISIBLE);
					if(behaviors!=null)
						behaviors.clear();
					updateViewDate();
					initListData();
					listView.onRefreshComplete();
				}else{
					changeFooterViewVisibility(false);
					footerLoadingViewVisibility();
				}
			}
		}
	};

	@Override
	public void onRefresh() {
		// Pull-down refresh reloads page 1 without the dialog and scrolls back to the top.
		pageIndex = 1;
		itemPosition = 0;
		initData(false);
	}
}
