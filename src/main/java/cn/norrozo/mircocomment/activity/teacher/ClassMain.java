/*
 * Shows the teacher's classes in a pull-down-refresh list and opens a class's evaluation screen
 * when one is tapped. onCreate builds one TeacherQuery bound to callBack and starts the first load
 * with a progress dialog. Later pull-down refreshes reuse that query without the dialog. Each
 * result goes through callBack, which swaps in a new ClassesAdapter or shows the cover view, ends
 * the refresh and may run a version check. The title menu logs the user out by opening Login and
 * finishing this activity.
 */
package cn.norrozo.mircocomment.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;

import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.activity.BaseActivity;
import cn.norrozo.mircocomment.activity.auth.Login;
import cn.norrozo.mircocomment.activity.widget.PullDownRefreshListView;
import cn.norrozo.mircocomment.activity.widget.PullDownRefreshListView.OnRefreshListener;
import cn.norrozo.mircocomment.activity.widget.TitleView;
import cn.norrozo.mircocomment.adapter.ClassesAdapter;
import cn.norrozo.mircocomment.bean.ClassModel;
import cn.norrozo.mircocomment.bean.ClassModel.ClassResult;
import cn.norrozo.mircocomment.business.TeacherQuery;
import cn.norrozo.mircocomment.listener.RequestResultCallBack;
import cn.norrozo.mircocomment.utils.ConstsUtils;
import cn.norrozo.mircocomment.utils.Tools;
import cn.norrozo.mircocomment.utils.sharedpreferences.ShareValueUtils;
import cn.norrozo.mircocomment.utils.version.VersionUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ClassMain extends BaseActivity implements OnItemClickListener {
	private TitleView titleView;
	private PullDownRefreshListView classListView;
	LinearLayout parentCover;
	private List<ClassModel> list;
	TeacherQuery query;
	/**
	 * Finishing after starting Login removes this screen from the back stack, so pressing back on
	 * the login page does not return to the class list.
	 */
	private OnClickListener onClickMenu = new OnClickListener() {

		@Override
		public void onClick(View view) {
			MobclickAgent.onEvent(ClassMain.this, ConstsUtils.Event.LOGIN_OUT);
			Intent intent = new Intent(ClassMain.this, Login.class);
			startActivity(intent);
			finish();
		}
	};
	/**
	 * A pull-down refresh repeats the class request without the blocking dialog, because the list
	 * shows its own refresh state.
	 */
	private OnRefreshListener refreshListener = new OnRefreshListener() {

		@Override
		public void onRefresh() {
			initData(false);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageName = "所有班级";
		setContentView(R.layout.class_list);
		// The query is created here with callBack, and every later initData call reuses it, so
		// every class result arrives in callBack.
		if (query == null) {
			query = new TeacherQuery(this, callBack);
		}
		titleView = (TitleView) findViewById(R.id.class_title);
		titleView.setTitleName(R.string.title_my_class);
		titleView.setBackVisibility(View.GONE);
		titleView.setMenuText(R.string.exit);
		findViewById(R.id.title_menu).setOnClickListener(onClickMenu);
		classListView = (PullDownRefreshListView) findViewById(R.id.class_listview);
		classListView.setOnItemClickListener(this);
		classListView.setonRefreshListener(refreshListener);
		parentCover = (LinearLayout) findViewById(R.id.parent_cover_include);
		// The first load passes true, so the dialog is shown only for this request.
		initData(true);
	}
	RequestResultCallBack callBack = new RequestResultCallBack() {
		@Override
		public void onResult(Object object) {

			if (object != null) {
				ClassResult result = (ClassResult) object;
				// Only result 1 replaces the list and adapter; any other code shows the cover and
				// leaves the previous list in place. Either way the pull-down refresh is completed.
				if (result.result == 1) {
					parentCover.setVisibility(View.GONE);
					list =result.msg;
					classListView.setAdapter(new ClassesAdapter(ClassMain.this,
							list));
				} else {
					parentCover.setVisibility(View.VISIBLE);
				}
			} else {
				parentCover.setVisibility(View.VISIBLE);
			}
			classListView.onRefreshComplete();
			// The version check runs after every class result, success or not, including each
			// pull-down refresh, whenever the stored new-version flag is true.
			if(ShareValueUtils.getNewVersion(ClassMain.this)){
				VersionUtil.versionCompare(ClassMain.this);
			}
		}
	};
	private void initData(boolean isShowDialog) {
		// The dialog flag is set on the shared query before each request, since the query keeps it
		// between calls.
		query.setShowDialog(isShowDialog);
		query.getAllClass();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long itemId) {
		// The index into list is itemId cast to int, not position. list is the one set by the last
		// result of 1, which is the data the current adapter shows.
		startTo(BehaviorEvaluation.class, list.get((int) itemId));
	}

	/**
	 * 跳转页面
	 * 
	 * @param cls
	 */
	private void startTo(Class<?> cls, ClassModel data) {
		Bundle bundle = new Bundle();
		// The target screen receives the ClassModel as a Serializable under the key "data",
		// wrapped in the bundle that Tools.startActivity passes on.
		bundle.putSerializable("data", data);
		Tools.startActivity(this, cls, bundle);
	}
}
