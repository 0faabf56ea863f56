/*
 * Lets a teacher pick class members whose TotalCount is above zero and clear those counts on the
 * server. onCreate reads the ClassModel from the intent's "bundle" extra. It then reuses the
 * student list cached in MyApplication when it belongs to the same class, and otherwise fetches
 * the list through TeacherQuery. Results go to callBack, which caches the full list and rebuilds
 * the adapter from the filtered members. Select-all toggles on the parity of clickCount. Clearing
 * sends the checked students' ids through TeacherActions; on success a popup shows, and a 2000 ms
 * Timer then posts to handler. The handler dismisses the popup, returns result 1 with a refresh
 * flag and finishes.
 */
package cn.norrozo.mircocomment.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import cn.norrozo.mircocomment.MyApplication;
import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.activity.BaseActivity;
import cn.norrozo.mircocomment.activity.widget.NoticeClearBubbleDialog;
import cn.norrozo.mircocomment.activity.widget.PullDownRefreshListView;
import cn.norrozo.mircocomment.activity.widget.PullDownRefreshListView.OnRefreshListener;
import cn.norrozo.mircocomment.activity.widget.RevokeSuccessPopup;
import cn.norrozo.mircocomment.activity.widget.SideBar;
import cn.norrozo.mircocomment.activity.widget.SideBar.OnTouchingLetterChangedListener;
import cn.norrozo.mircocomment.activity.widget.TitleView;
import cn.norrozo.mircocomment.adapter.ClassMembersAdapter;
import cn.norrozo.mircocomment.bean.ClassModel;
import cn.norrozo.mircocomment.bean.ResultModel;
import cn.norrozo.mircocomment.bean.StudentModel;
import cn.norrozo.mircocomment.bean.StudentModel.StudentResult;
import cn.norrozo.mircocomment.business.TeacherActions;
import cn.norrozo.mircocomment.business.TeacherQuery;
import cn.norrozo.mircocomment.listener.RequestResultCallBack;
import cn.norrozo.mircocomment.utils.ConstsUtils;
import cn.norrozo.mircocomment.utils.FileUtil;
import cn.norrozo.mircocomment.utils.TextUtil;
import cn.norrozo.mircocomment.utils.Trance;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ClearBubble extends BaseActivity implements OnClickListener {
	private TitleView titleView;
	private TextView selectedCount;
	private TextView clearBubble;
	private PullDownRefreshListView listView;
	private SideBar sideBar;
	private TextView sideBarView;
	private TextView selectAll;
	private ClassModel model;
	private List<StudentModel> classMembers; // 存取班级成员(有气泡的)
	private ClassMembersAdapter adapter = null;
	private Timer timer = null;
	private int clickCount; // 记录当前点击“全选”按钮的次数
	List<Long> ids = null; // 存取发送给服务器的ID数组
	TeacherQuery query;
	private RevokeSuccessPopup popup;
	/**
	 * Timer tasks run on a background thread, so the timer posts message 1 here. This Handler is
	 * created with the activity on its main thread, so the popup and finish are handled there.
	 * Other message codes are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				if (timer != null) {
					timer.cancel();
				}
				if (popup != null && popup.isShowing()) {
					popup.dismiss();
				}
				backPrePage();
			}
		}
	};
	RequestResultCallBack callBack = new RequestResultCallBack() {

		@Override
		public void onResult(Object object) {

			if (object != null) {
				StudentResult result = (StudentResult) object;
				// A non-1 result leaves the list as it is but still completes the pull-down refresh.
				if (result.result == 1) {
					List<StudentModel> list = result.msg;
					// The whole list, not only members with bubbles, is cached in MyApplication,
					// so a later visit for the same class can skip the request.
					TextUtil.initSortNameList(list);
					MyApplication.getInstance().setStudentsList(list);
					classMembers = getClassMembers(list);
					showData();
				} else {
					listView.onRefreshComplete();
				}
			} else {
				listView.onRefreshComplete();
			}
		}
	};
	private OnRefreshListener refreshListener = new OnRefreshListener() {

		@Override
		public void onRefresh() {
			// The adapter is rebuilt from the new data with nothing checked, so the counter and
			// button label are reset. clickCount returns to 0 so that the next select-all tap
			// selects rather than clears.
			clickCount = 0;
			selectedCount.setText("已选(0)");
			selectAll.setText(getResources().getString(R.string.select_all));
			query.setShowDialog(false);
			initData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageName = "清楚气泡";
		setContentView(R.layout.clear_bubble);
		// 显示“消气泡”的提醒框
		showNoticeForClearBubble();

		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("bundle");
		// The caller must pass a Bundle under "bundle" holding the ClassModel under "data"; every
		// request below uses its class id.
		model = (ClassModel) bundle.getSerializable("data");
		titleView = (TitleView) findViewById(R.id.clear_bublle_title);
		titleView.setMenuVisibility(View.GONE);
		titleView.setTitleName(R.string.remove_air_bubbles);
		initView();
		initClickListener();
		classMembers = getClassMembers(MyApplication.getInstance()
				.getStudentsList());
		if (query == null) {
			query = new TeacherQuery(this, callBack);
		}
		query.setShowDialog(true);
		// A null or empty cache always triggers a fetch, since getClassMembers returns an empty
		// list for it.
		if (classMembers == null || classMembers.size() == 0) {
			/***** 获取班级成员信息和相应的评价信息 *****/
			initData();
		} else if (model.getClassId() == classMembers.get(0).ClassId) {
			// The cache is taken to belong to this class only if its first member's ClassId equals
			// the model's class id. In that case the members are shown without a request; a cache
			// from another class is refetched.
			this.showData();
		} else {
			initData();
		}
	}

	/**
	 * 显示"清楚气泡"的提醒框 
	 */
	private void showNoticeForClearBubble() {
		boolean isShowNotice = FileUtil.getNoticeForClearBubble(this);
		// The reminder dialog appears only while FileUtil reports false for this screen.
		if (!isShowNotice) {
			NoticeClearBubbleDialog dialog = new NoticeClearBubbleDialog(this);
			dialog.show();
		}
	}
	/**
	 * 获取有气泡的班级成员
	 * 
	 * @param students
	 * @return
	 */
	private List<StudentModel> getClassMembers(List<StudentModel> students) {
		// The result is a new list, so checking and clearing members never changes the full cached
		// list itself.
		List<StudentModel> members = new ArrayList<StudentModel>();
		if (students != null && students.size() != 0) {// 服务器返回了正常的数据
			for (StudentModel student : students) {
				// Only students with TotalCount above zero are kept; an empty or null input, or
				// one with no such students, returns an empty list.
				if (student.TotalCount > 0) {
					members.add(student);
				}
			}
		}
		return members;
	}

	/**
	 * 获取班级成员
	 */
	private void initData() {
		query.getAllStudent(model.getClassId());
	}

	/**
	 * 获取数据之后显示在界面上
	 */
	private void showData() {

		// The listener is installed again on each display. A touched letter jumps to the first
		// member in that letter's section, found by its first character. Letters with no member
		// return -1 and leave the list where it is.
		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position + 1);
				}
			}
		});

		// Each display builds a fresh adapter, which also replaces any adapter created earlier by
		// selectAllMembers(boolean).
		adapter = new ClassMembersAdapter(this, classMembers, selectedCount);
		listView.setAdapter(adapter);
		listView.onRefreshComplete();// 下拉刷新(如果有的话),恢复视图
	}

	/**
	 * 初始化点击事件监听器
	 */
	private void initClickListener() {
		clearBubble.setOnClickListener(this);
		selectAll.setOnClickListener(this);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		selectedCount = (TextView) findViewById(R.id.button_select_count);
		selectedCount.setText("已选(0)");
		clearBubble = (TextView) findViewById(R.id.button_menu);
		clearBubble.setText(R.string.clear);
		listView = (PullDownRefreshListView) findViewById(R.id.sidebar_listview);
		listView.setScrollBarStyle(1);
		listView.setonRefreshListener(refreshListener);
		sideBar = (SideBar) findViewById(R.id.sidebar);
		sideBarView = (TextView) findViewById(R.id.sidebar_dialog);
		sideBar.setTextView(sideBarView);
		selectAll = (TextView) findViewById(R.id.button_select_all);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_menu) {
			doClearBubble();
		}
		if (id == R.id.button_select_all) {
			selectAllMembers();
		}
	}

	/**
	 * 全选/取消全选 班级成员
	 */
	private void selectAllMembers() {
		// An odd count selects all and an even count clears: taps 1, 2, 3 select, clear, select.
		// With 5 members the counter then reads "已选(5)", "已选(0)", "已选(5)".
		++clickCount;
		// 全选
		if (clickCount % 2 == 1) {
			selectAll.setText(getResources().getString(R.string.cancel_all));
			selectedCount.setText("已选(" + classMembers.size() + ")");
			selectAllMembers(true);
		} else {
			selectedCount.setText("已选(0)");
			selectAll.setText(getResources().getString(R.string.select_all));
			selectAllMembers(false);
		}
	}

	/**
	 * 全选/取消全选班级成员
	 * 
	 * @param select
	 */
	private void selectAllMembers(boolean select) {
		// Only the isChecked flags on the shared member objects change. If showData has not run
		// yet, an adapter is created here so the change can be drawn.
		for (StudentModel student : classMembers) {
			student.isChecked = select;
		}
		if (adapter == null) {
			adapter = new ClassMembersAdapter(this, classMembers, selectedCount);
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 清楚班级成员的气泡
	 */
	private void doClearBubble() {

		final List<StudentModel> tempStudents = new ArrayList<StudentModel>();
		// The ids list is reused between taps and emptied first, so each request carries only the
		// current selection.
		if (ids == null) {
			ids = new ArrayList<Long>();
		} else {
			ids.clear();
		}

		for (StudentModel student : classMembers) {
			if (student.isChecked) {
				tempStudents.add(student);
				ids.add(student.StudentId);
			}
		}
		// With nothing checked, only a toast appears and no request is sent.
		if (tempStudents.size() == 0) {
			Trance.showShortToast(this, R.string.notice_no_selected);
		} else {

			MobclickAgent.onEvent(this, ConstsUtils.Event.CLEAR_BUBBLES);
			TeacherActions ta = new TeacherActions(this,new RequestResultCallBack() {
				@Override
				public void onResult(Object object) {
					if (object != null) {
						ResultModel result = (ResultModel) object;
						// Here the result is compared as the string "1". The popup count is the
						// number of ids sent, e.g. 3 checked students show 3. Any other result, or
						// a null object, leaves the screen unchanged.
						if(result.result.equals("1")){
							showRevokeSuccessPopup(ids.size());
						}
					}
				}
			});
			ta.clearBubble(ids);
		}
	}

	/**
	 * 显示消气泡提示效果
	 * 
	 * @param num
	 */
	private void showRevokeSuccessPopup(int num) {
		View contentView = getLayoutInflater().inflate(
				R.layout.popup_revoke, null);
		// The popup is kept in a field so the handler can dismiss it when the timer fires.
		popup = new RevokeSuccessPopup(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				R.style.anim_popup_evaluate_success);
		// 设置消除气泡的人数
		popup.setNum(num);
		popup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
		// 开始计时,计时结束后处理相关事项
		startToTiming();
	}

	/**
	 * 开始计时,计时结束后处理相关事项
	 */
	private void startToTiming() {
		// One-shot delay of 2000 ms before leaving the screen; the handler cancels the timer once
		// the message arrives.
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}, 2000);
	}

	/**
	 * 回到评价页面,并返回刷新标记
	 */
	private void backPrePage() {
		// setResult does not start BehaviorEvaluation. The intent only carries result code 1 and a
		// "bundle" holding true under "data" back to the activity that started this one for a
		// result.
		Intent intent = new Intent(this, BehaviorEvaluation.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("data", true);
		intent.putExtra("bundle", bundle);
		setResult(1, intent);
		finish();
	}
}
