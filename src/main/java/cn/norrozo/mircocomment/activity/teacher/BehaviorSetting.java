/*
 * Shows a class's praise and to-correct behaviors in a swipe list, so a teacher can add, edit or
 * delete them. Loading follows the same chain as the selection screen: the group reply tags the
 * tab labels and starts the praise fetch, and a tab click fetches its list the first time it is
 * needed. The field checked picks the list shown and the score sign for BehaviorAdd. Tapping an
 * editable row opens BehaviorAdd with that behavior, and a swipe offers a delete that removes the
 * row once the server confirms. When "from" is 1, the students extra is read for submitEvaluate,
 * which returns an evaluation result to the caller.
 */
package cn.norrozo.mircocomment.activity.teacher;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.activity.BaseActivity;
import cn.norrozo.mircocomment.activity.widget.NoticeFirstEditBehavior;
import cn.norrozo.mircocomment.activity.widget.TitleView;
import cn.norrozo.mircocomment.activity.widget.swipe.SwipeMenu;
import cn.norrozo.mircocomment.activity.widget.swipe.SwipeMenuCreator;
import cn.norrozo.mircocomment.activity.widget.swipe.SwipeMenuItem;
import cn.norrozo.mircocomment.activity.widget.swipe.SwipeMenuListView;
import cn.norrozo.mircocomment.adapter.BehaviorAdapter;
import cn.norrozo.mircocomment.bean.Behavior;
import cn.norrozo.mircocomment.bean.BehaviorGroup;
import cn.norrozo.mircocomment.bean.ClassModel;
import cn.norrozo.mircocomment.bean.ResultModel;
import cn.norrozo.mircocomment.bean.StudentModel;
import cn.norrozo.mircocomment.business.TeacherActions;
import cn.norrozo.mircocomment.business.TeacherQuery;
import cn.norrozo.mircocomment.listener.RequestResultCallBack;
import cn.norrozo.mircocomment.utils.ConstsUtils;
import cn.norrozo.mircocomment.utils.FileUtil;
import cn.norrozo.mircocomment.utils.Tools;
import cn.norrozo.mircocomment.utils.Trance;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 行为设置界面
 */
public class BehaviorSetting extends BaseActivity implements View.OnClickListener,
	AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener {

	private TitleView titleView;

	private TextView parises;
	private TextView correcteds;

	private TextView parisesLine;
	private TextView correctedsLine;

	private SwipeMenuListView behaviorsGridView;
	/**
	 * As in the selection screen, an empty list means it is not loaded yet and triggers a fetch.
	 */
	private List<Behavior> pariseBehaviors = new ArrayList<Behavior>();
	private List<Behavior> correntBehaviors = new ArrayList<Behavior>();
	private BehaviorAdapter adapter = null;
	private List<BehaviorGroup> groups = null;
	private int checked = 0;// 0表扬，1改正
	private int indoor = 0; // 入口 0 为单独设置 1为下达批评
	/**
	 * Set by onItemClick and read by submitEvaluate and its callback.
	 */
	private Behavior behavior;

	private ClassModel model;// 班级

	// 用于添加批评成员
	private List<StudentModel> classMembers;// 选中的学生

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageName = "行为设置界面";
		setContentView(R.layout.evaluate_set_behavior);

		// 显示悬浮界面
		showNoticeForFirstEditBehavior();

		// A "bundle" extra is required; "from" defaults to 0 when absent, and then classMembers
		// stays null.
		Bundle bun = getIntent().getBundleExtra("bundle");
		model = (ClassModel) bun.getSerializable("data");
		indoor = bun.getInt("from", 0);
		if (indoor == 1) {// 下达批评入口
			classMembers = (List<StudentModel>) bun
				.getSerializable("students");
		}

		titleView = (TitleView) findViewById(R.id.behavior_set_title);
		titleView.setTitleName(R.string.setting_behavior);
		titleView.setMenuVisibility(View.GONE);
		initView();
		initData();
	}

	/**
	 * The first-edit hint dialog appears only while FileUtil reports it as not yet shown.
	 */
	private void showNoticeForFirstEditBehavior() {
		if (!FileUtil.getNoticeForFirstEditBehavior(this)) {
			NoticeFirstEditBehavior dialog = new NoticeFirstEditBehavior(this);
			dialog.show();
		}
	}

	private void initView() {
		parises = (TextView) findViewById(R.id.select_behavior_parise);
		correcteds = (TextView) findViewById(R.id.select_behavior_corrected);

		parisesLine = (TextView) findViewById(R.id.select_behavior_parise_line);
		correctedsLine = (TextView) findViewById(R.id.select_behavior_corrected_line);

		behaviorsGridView = (SwipeMenuListView) findViewById(R.id.evaluate_set_behaviros);

		setListView();
		initListener();

	}

	/**
	 * The adapter starts empty. The list calls the creator to build row menus, and each call gets
	 * the single delete item from createMenu.
	 */
	private void setListView() {
		if (adapter == null) {
			adapter = new BehaviorAdapter(BehaviorSetting.this, null);
		}
		behaviorsGridView.setAdapter(adapter);
		behaviorsGridView.setMenuCreator(new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				createMenu(menu);
			}

		});
	}

	/**
	 * 显示侧滑菜单
	 * 
	 * @param menu
	 */
	private void createMenu(SwipeMenu menu) {
		SwipeMenuItem delItem = new SwipeMenuItem(this);
		delItem.setTitle(R.string.delete);
		delItem.setTitleColor(Color.WHITE);
		delItem.setBackground(R.drawable.red); // set item background
		// A width of 90 dp is converted to pixels for this screen's density.
		delItem.setWidth(Tools.dip2px(this, 90)); // set item width
		delItem.setTitleSize(18); // set item title fontsize
		menu.addMenuItem(delItem);
	}

	private void initListener() {
		behaviorsGridView.setOnItemClickListener(this);
		behaviorsGridView.setOnMenuItemClickListener(this);

		findViewById(R.id.select_behavior_parise_linear).setOnClickListener(
			this);
		findViewById(R.id.select_behavior_corrected_linear)
			.setOnClickListener(this);
		// Unlike the selection screen, this screen wires the add button, which opens BehaviorAdd
		// with no behavior.
		findViewById(R.id.behavior_quote_add).setOnClickListener(this);
	}

	private void initData() {
		// The group reply is what first loads the praise list, through callBack.
		TeacherQuery quary = new TeacherQuery(this, callBack);
		quary.getBehaviorGroup();
	}

	private void initBehaviorPraise() {
		TeacherQuery quaryP = new TeacherQuery(this, pCallBack);
		quaryP.getBehavior("1", model.getClassId(), false);
	}

	private void initBehaviorCorrected() {
		TeacherQuery quaryC = new TeacherQuery(this, cCallBack);
		quaryC.getBehavior("2", model.getClassId(), false);
	}

	/**
	 * Result 1 means success. The praise fetch runs only while that list is empty.
	 */
	RequestResultCallBack callBack = new RequestResultCallBack() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				BehaviorGroup.BehaviorGroupResult result = (BehaviorGroup.BehaviorGroupResult) obj;
				if (result.result == 1) {
					groups = result.msg;
					showGroups();
					if (pariseBehaviors.size() == 0) {
						initBehaviorPraise();
					}
				}
			}
		}
	};

	// 表扬; each list is shown only while its tab is the one chosen, so a late reply does not
	// replace the other tab's rows.
	RequestResultCallBack pCallBack = new RequestResultCallBack() {
		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				Behavior.BehaviorsResult result = (Behavior.BehaviorsResult) obj;
				if (result.result == 1) {
					pariseBehaviors = result.msg;
					if (checked == 0)
						showBehaviors(pariseBehaviors);
				}
			} else if (checked == 0) {
				showBehaviors(pariseBehaviors);
			}
		}
	};

	// 改正
	RequestResultCallBack cCallBack = new RequestResultCallBack() {
		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				Behavior.BehaviorsResult result = (Behavior.BehaviorsResult) obj;
				if (result.result == 1) {
					correntBehaviors = result.msg;
					if (checked == 1)
						showBehaviors(correntBehaviors);
				}
			} else if (checked == 1) {
				showBehaviors(correntBehaviors);
			}
		}
	};

	/**
	 * The given list becomes the adapter's data, and the list view then redraws from it.
	 */
	private void showBehaviors(List<Behavior> result) {
		adapter.setBehaviors(result);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Example: groups 1 and 2 tag the praise and corrected labels. Any id other than 1 goes to
	 * corrected, and the last such group wins.
	 */
	private void showGroups() {
		if (groups == null || groups.size() == 0) {
			return;
		}
		for (BehaviorGroup group : groups) {
			if (group.BehaviorGroupId == 1) {
				parises.setTag(group);
			} else {
				correcteds.setTag(group);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.select_behavior_parise_linear) {// 表扬
			showPariseBehaviors();
		}
		if (id == R.id.select_behavior_corrected_linear) {// 待改正
			showCorrectedBehaviors();
		}
		if (id == R.id.behavior_quote_add) {
			startToAddBehavior(null);
		}
	}

	/**
	 * checked changes before the fetch so that cCallBack draws its reply; a cached list is redrawn
	 * at once.
	 */
	private void showCorrectedBehaviors() {
		checked = 1;
		parisesLine.setBackgroundColor(getResources().getColor(R.color.white));
		correctedsLine.setBackgroundColor(getResources().getColor(R.color.red));
		if (correntBehaviors.size() == 0) {
			initBehaviorCorrected();
		} else {
			showBehaviors(correntBehaviors);
		}
	}

	/**
	 * This mirrors showCorrectedBehaviors for the praise tab, with a green underline.
	 */
	private void showPariseBehaviors() {
		checked = 0;
		correctedsLine.setBackgroundColor(getResources().getColor(
			R.color.white));
		parisesLine.setBackgroundColor(getResources().getColor(
			R.color.bg_green));
		if (pariseBehaviors.size() == 0) {
			initBehaviorPraise();
		} else {
			showBehaviors(pariseBehaviors);
		}
	}

	/**
	 * 普通点击的监听器
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {

		if (position != -1) {
			behavior = (Behavior) adapter.getItem((int) itemId);
			if (behavior.BehaviorType == 0) {
				Trance.showShortToast(BehaviorSetting.this,
					R.string.notice_cannot_edit);
			} else {
				startToAddBehavior(behavior);
			}
		}

	}

	/**
	 * Example: students with ids 4, 0 and 6 give [4, 6]. A null or empty selection, as when "from"
	 * is not 1, shows a toast and returns null.
	 */
	private List<Long> getMembersId() {
		List<Long> memberids;
		if (classMembers != null && classMembers.size() != 0) {
			memberids = new ArrayList<Long>();
			for (StudentModel student : classMembers) {
				if (student.StudentId != 0) {
					memberids.add(student.StudentId);
				}
			}
		} else {
			memberids = null;
			Trance.showShortToast(this, R.string.notice_no_selected);
			return null;
		}
		return memberids;
	}

	/**
	 * Only result "1" is handled: its message is shown as a toast, and the students, behavior and
	 * new id go back in the result intent.
	 */
	public void submitEvaluate() {

		TeacherActions action = new TeacherActions(this,
									 new RequestResultCallBack() {

			@Override
			public void onResult(Object obj) {
				if (obj != null) {
					ResultModel result = (ResultModel) obj;
					if(result.result.equals("1")){
						Trance.showShortToast(BehaviorSetting.this, result.msg);
						
						Intent intent = new Intent(BehaviorSetting.this,SelectedMembers.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("members", (Serializable) classMembers);
						bundle.putSerializable("behavior", behavior);
						bundle.putString("id",result.objecrId);
						intent.putExtra("bundle", bundle);
						setResult(0, intent);
						finish();
					}
				}
			}
		});

		// behavior must be set beforehand, since its BehaviorId is read here.
		action.addEvaluate(behavior.BehaviorId, model.getClassId(),
			model.getMasterId(), getMembersId());
	}

	/**
	 * 跳转到添加/编辑自定义行为界面
	 * 
	 * @param behavior
	 *            行为
	 */
	public void startToAddBehavior(Behavior behavior) {
		BehaviorGroup group = null;
		int fen = 1;
		if (checked == 0) {
			group = (BehaviorGroup) parises.getTag();
			fen = 1;// 表扬 加一分
		} else {
			group = (BehaviorGroup) correcteds.getTag();
			fen = -1;// 待改正减一分
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", model);
		bundle.putSerializable("group", group);
		bundle.putSerializable("behavior", behavior);
		bundle.putInt(ConstsUtils.Statistical.SCORE, fen);

		Intent intent = new Intent(this, BehaviorAdd.class);
		intent.putExtra("bundle", bundle);
		startActivityForResult(intent, 0);
	}

	/**
	 * Any request code is accepted here. A long "data" of 1 reloads praise; any other value,
	 * including 0 from an absent key, reloads the to-correct list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			Bundle bun = data.getBundleExtra("bundle");
			if (bun != null) {
				if (bun.getLong("data") == 1) {
					initBehaviorPraise();
				} else {
					initBehaviorCorrected();
				}
			}
		}
	}

	/**
	 * 点击删除
	 */
	@Override
	public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
		
		Behavior delBehavior = (Behavior) adapter.getItem(position);
		// The row is removed from the list it was swiped in, even if the tab changes before the reply.
		final List<Behavior> rows = adapter.getBehaviors();
		HashMap<String, String> map = new HashMap<String, String>();
		if (delBehavior.BehaviorGroupId == 1) {
			map.put(ConstsUtils.Event.EVALUATION_PRAISE, ConstsUtils.Event.EVALUATION_PRAISE_Value);
		} else {
			map.put(ConstsUtils.Event.EVALUATION_CORRENT, ConstsUtils.Event.EVALUATION_CORRENT_VALUE);
		}
		MobclickAgent.onEvent(BehaviorSetting.this, ConstsUtils.Event.DEL_BEHAVIOR, map);

		TeacherActions actions = new TeacherActions(this,
									   new RequestResultCallBack() {

			@Override
			public void onResult(Object obj) {
				if (obj != null) {
					ResultModel result = (ResultModel) obj;
					if(result.result.equals("1")){
						Trance.showShortToast(BehaviorSetting.this, result.msg);
						//删除成功 更新列表
						rows.remove(position);
						// Redraws the list so the removed row disappears.
						adapter.notifyDataSetChanged();
					}
				}
			}
		});

		// The delete request sends only the behavior's id.
		actions.deleteBehavior(delBehavior.BehaviorId);
		return false;
	}

}
