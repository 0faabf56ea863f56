/*
 * Parent statistics home: a pager with the student's page at index 0 and the whole class's page at
 * index 1, a header that follows the page in view, and one time-range filter shared by both pages.
 * onCreate reads the time index from the bundle, sets the popup's range, builds both
 * FatherFragment pages with that range and opens the student page. Choosing a new range pushes it
 * to both pages and reloads the page in view. The isUpdate flag makes the other page reload when
 * it is next swiped to. Tapping the head picture opens a choice dialog whose id-0 entry logs out
 * to Login.
 */
package cn.norrozo.mircocomment.activity.parents;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrozo.mircocomment.MyApplication;
import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.activity.BaseFragmentActivity;
import cn.norrozo.mircocomment.activity.auth.Login;
import cn.norrozo.mircocomment.activity.widget.CircleFlowIndicator;
import cn.norrozo.mircocomment.activity.widget.CircleImageView;
import cn.norrozo.mircocomment.activity.widget.FilterPopup;
import cn.norrozo.mircocomment.activity.widget.IndicatorViewPager;
import cn.norrozo.mircocomment.adapter.ParentBebaviorStatisiticalAdapter;
import cn.norrozo.mircocomment.bean.FilterModel;
import cn.norrozo.mircocomment.bean.User;
import cn.norrozo.mircocomment.business.TeacherQuery;
import cn.norrozo.mircocomment.dialog.ChoiceDialog;
import cn.norrozo.mircocomment.utils.ConstsUtils;
import cn.norrozo.mircocomment.utils.sharedpreferences.ShareValueUtils;
import cn.norrozo.mircocomment.utils.version.VersionUtil;

import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 家长端统计主页面(学生/全班行为统计)
 */
public class ParentStatisticalMain extends BaseFragmentActivity implements
		FilterPopup.OnItemSelectListener, View.OnClickListener {
	public CircleImageView head;
	public TextView name;
	ParentBebaviorStatisiticalAdapter adapter;
	CircleFlowIndicator circleFlowIndicator;
	FilterPopup popup;
	TextView time;
	public LinearLayout parent_cover;

	private List<Fragment> fragments = new ArrayList<Fragment>();
	private FatherFragment classFragment;
	private FatherFragment studentFragment;
	private IndicatorViewPager viewPager;
	/**
	 * These page indexes match the order in which initViewPager adds the fragments.
	 */
	private final int CLASS = 1;
	private final int STUDENT = 0;
	private RelativeLayout headLinear;
	private List<FilterModel> timeFilterBeans;
	Handler handler = new Handler();
	String[] choiceDialogArrays;
	ChoiceDialog choiceDialog;
	public long classId;
	public String studentName = "";
	public String studentHeadPhoto = "";
	public long studentId;
	BitmapUtils imageLoader;
	User user;
	Bundle bundle;
	String startTime;
	String endTime;

	/**
	 * This holds the time index in effect at the last page switch; a new choice is compared with
	 * it to decide whether a page switch must reload.
	 */
	int oldPosition = 0;
	int time_position = 0;
	/**
	 * It starts true, so the first page selected loads its data.
	 */
	boolean isUpdate = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_statistical_main);
		choiceDialogArrays = getResources().getStringArray(R.array.exit_arrays);
		if (imageLoader == null) {
			imageLoader = new BitmapUtils(this);
		}
		user = MyApplication.getInstance().getCurrentUser();
		bundle = getIntent().getBundleExtra("bundle");
		// A missing bundle is replaced by an empty one, so every value falls back to its default,
		// such as time index 0.
		if (bundle == null) {
			bundle = new Bundle();
		}
		View view = LayoutInflater.from(this).inflate(R.layout.popup_filter,
				null);
		popup = new FilterPopup(this, view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The pages start with the bundle's range, so both indexes start at the bundle's entry.
		oldPosition = time_position = bundle.getInt(ConstsUtils.Statistical.TIME_TYPE, 0);
		popup.showTime(time_position);
		popup.setViewEndAnimation(R.anim.top_exit);
		popup.setViewStartAnimation(R.anim.top_enter);
		showTime();
		popup.setOnItemSelectListener(this);
		// Unlike the detail screen, this sets the title after one second even when the list was
		// already loaded.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (timeFilterBeans == null || timeFilterBeans.size() == 0) {
					timeFilterBeans = TeacherQuery.getTimes();
				}
				time.setText(timeFilterBeans.get(time_position).name);
			}
		}, 1000);
		// studentName starts as "", so it takes the user's nickName whenever a user is logged in.
		if (studentName == null || studentName.equals("")) {
			if (user != null) {
				studentName = user.nickName;
			}
		}
		initView();
		if (ShareValueUtils.getNewVersion(this)) {
			VersionUtil.versionCompare(this);
		}
	}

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

	private void initView() {
		parent_cover = (LinearLayout) findViewById(R.id.parent_cover_include);
		head = (CircleImageView) findViewById(R.id.include_title_student_head);
		name = (TextView) findViewById(R.id.include_title_student_name);
		viewPager = (IndicatorViewPager) findViewById(R.id.parent_viewpager);
		circleFlowIndicator = (CircleFlowIndicator) findViewById(R.id.viewpager_indicator);
		headLinear = (RelativeLayout) findViewById(R.id.include_statistical_head);
		time = (TextView) findViewById(R.id.include_title_student_time);
		time.setOnClickListener(this);
		head.setOnClickListener(this);
		viewPager.setFlowIndicator(circleFlowIndicator);
		// This must come before setAdapter, because it creates the adapter.
		initViewPager();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(onPageChangeListener);
		viewPager.setCurrentItem(STUDENT);
		updateName(STUDENT);
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			if (position == CLASS) {
				updateName(CLASS);
			} else if (position == STUDENT) {
				updateName(STUDENT);
			}
			// Passes the shared time range and update flag to the page just shown, reloading it when
			// the range changed, then clears the flag so later swipes do not make it reload again.
			oldPosition = time_position;
			// If the range changed since the last switch, isUpdate is true, so the page just shown
			// reloads with the new range.
			FatherFragment fragment = (FatherFragment) adapter.getItem(position);
			fragment.setStartTime(startTime);
			fragment.setEndTime(endTime);
			fragment.setUpdate(isUpdate);
			if (isUpdate)
				fragment.initData(true);
			fragment.setTimePosition(time_position);
			fragment.emptyData(fragment.isEmmptyData);
			fragment.isFirstInit = false;
			isUpdate = false;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * CLASS shows a fixed title and icon. STUDENT sets the name only when a user exists, and loads
	 * the photo from the host plus studentHeadPhoto, or else the default face.
	 */
	public void updateName(int type) {
		switch (type) {
		case CLASS:
			name.setText(getString(R.string.title_all_class_member));
			head.setImageResource(R.drawable.all_class_member_icon);
			break;

		case STUDENT:
			if (user != null) {
				name.setText(studentName);
			}
			if (studentHeadPhoto != null && !studentHeadPhoto.equals("")) {
				imageLoader.display(head, "http://school-portal.example"
						+ studentHeadPhoto);
			} else {
				head.setImageResource(R.drawable.default_userface);
			}
			break;
		}
	}

	/**
	 * The class page gets type 1 and the student page type 0, and the student page is added first,
	 * so it sits at index 0 (STUDENT).
	 */
	private void initViewPager() {
		classFragment = new ParentStaticalClassFragment();
		classFragment.setContext(this);
		classFragment.setType(1);
		classFragment.setStartTime(startTime);
		classFragment.setEndTime(endTime);
		studentFragment = new ParentStaticalStudentFragment();
		studentFragment.setType(0);
		studentFragment.setStartTime(startTime);
		studentFragment.setEndTime(endTime);
		studentFragment.setContext(this);
		fragments.add(studentFragment);
		fragments.add(classFragment);
		if (adapter == null) {
			adapter = new ParentBebaviorStatisiticalAdapter(
					getSupportFragmentManager(), fragments);
		}
	}

	private void showTime() {
		startTime = popup.startTime;
		endTime = popup.endTime;
	}

	@Override
	public void onItemSelectListener(int position) {
		int tag = popup.getTag();
		switch (tag) {
		case FilterPopup.TAG_TIME:
			// Choosing the entry already in use does nothing; otherwise only the page in view
			// reloads now, and the other page loads the new range when it is next selected. Both
			// pages hold the new range at once, so no load of the other page asks for the old one.
			if (time_position != position) {
				time_position = position;
				showTime();
				for (Fragment page : fragments) {
					((FatherFragment) page).setStartTime(startTime);
					((FatherFragment) page).setEndTime(endTime);
				}
				// Example: the pages last switched at index 0 and the user picks 2, so isUpdate
				// becomes true and the other page reloads when swiped to.
				if (oldPosition != time_position) {
					isUpdate = true;
				} else {
					isUpdate = false;
				}
				// Only the page in view reloads now.
				int itemPosition = viewPager.getCurrentItem();
				FatherFragment fragment = (FatherFragment) adapter
						.getItem(itemPosition);
				fragment.setTimePosition(time_position);
				fragment.initData(true);
			}
			break;

		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.include_title_student_time) {
			showToFilterTime();
		} else if (id == R.id.include_title_student_head) {
			exit();
		}
	}

	private void exit() {
		// The dialog is built once and reused each time the head is tapped.
		if (choiceDialog == null) {
			choiceDialog = new ChoiceDialog(this, choiceDialogArrays);
			choiceDialog.setGravity(Gravity.BOTTOM);
			choiceDialog.setAnimas(R.style.anim_choice_dialog);
			choiceDialog
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Only an item whose id is 0 logs out; any other item leaves the
							// screen open.
							if (id == 0) {
								// 跳转到登录界面
								intenToLogin();
								finish();
							}
						}
					});
		}
		choiceDialog.showDialog();
	}

	private void intenToLogin() {
		// The logout event is recorded before Login starts, and the dialog's handler then closes
		// this screen.
		MobclickAgent.onEvent(this, ConstsUtils.Event.LOGIN_OUT);
		Intent intent = new Intent(this, Login.class);
		startActivity(intent);
	}
}
