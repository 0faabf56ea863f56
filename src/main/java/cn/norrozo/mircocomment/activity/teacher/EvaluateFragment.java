/*
 * Shows a teacher's class roster in a pull-to-refresh list, lets the teacher select students to
 * evaluate, and can revoke the last evaluation stored for the class. The roster arrives through
 * the TeacherQuery callback, which replaces the list, shares it with the application and refreshes
 * the adapter. Later evaluation counters are patched locally and written back into the cached
 * roster response. Revocation goes to the server when the network is up; otherwise counters are
 * reversed locally and a revoke request is queued as an OfflineEvaluationModel row.
 * Pull-to-refresh first uploads queued offline rows on a worker thread, then reloads the roster
 * through the handler.
 */
package cn.norrozo.mircocomment.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norrozo.mircocomment.MyApplication;
import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.activity.BaseFragment;
import cn.norrozo.mircocomment.activity.widget.PullDownRefreshListView;
import cn.norrozo.mircocomment.activity.widget.RevokeSuccessPopup;
import cn.norrozo.mircocomment.activity.widget.SideBar;
import cn.norrozo.mircocomment.adapter.ClassMembersAdapter;
import cn.norrozo.mircocomment.bean.CacheModel;
import cn.norrozo.mircocomment.bean.ClassModel;
import cn.norrozo.mircocomment.bean.OfflineEvaluationModel;
import cn.norrozo.mircocomment.bean.ResultModel;
import cn.norrozo.mircocomment.bean.StudentModel;
import cn.norrozo.mircocomment.bean.User;
import cn.norrozo.mircocomment.business.TeacherActions;
import cn.norrozo.mircocomment.business.TeacherQuery;
import cn.norrozo.mircocomment.listener.RequestResultCallBack;
import cn.norrozo.mircocomment.utils.ConstsUtils;
import cn.norrozo.mircocomment.utils.DbUtil;
import cn.norrozo.mircocomment.utils.FileUtil;
import cn.norrozo.mircocomment.utils.TextUtil;
import cn.norrozo.mircocomment.utils.Tools;
import cn.norrozo.mircocomment.utils.Trance;
import cn.norrozo.mircocomment.utils.UrlConsts;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class EvaluateFragment extends BaseFragment implements View.OnClickListener {
	private PullDownRefreshListView classMembersListView;
	private ClassMembersAdapter adapter = null;
	private List<StudentModel> classMembers;
	private TextView selectedCount; // 选择个数
	private TextView selectAll; // 全选
	private ClassModel model;
	/**
	 * Odd counts mean the last select-all click checked everyone and even counts mean it cleared
	 * them; reset to 0 whenever the list or the selection counter is reset.
	 */
	private int clickSelect = 0; // 全选的次数
	/**
	 * Id of the evaluation that can be revoked; it may hold several comma-separated ids, and the
	 * value "-1" makes an offline revoke only drop the local queued row.
	 */
	private String evaluateId = "";
	TeacherQuery query;
	private SideBar sideBar;
	private TextView sideBarView;
	RevokeSuccessPopup popup;
	LinearLayout parentCover;
	/**
	 * Comma-separated student ids, score and local row id of the revocable evaluation, all loaded
	 * from the stored record in setSelectAll.
	 */
	private String revokeStudentId = "";
	private String delId = "";
	private long revokeScore = 0l;
	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		mPageName = "班级学生列表";
	}

	public String getEvaluateId() {
		return evaluateId;
	}

	/**
	 * Before onCreateView runs selectAll is still null, so the id is only stored and the button is
	 * not enabled.
	 */
	public void setEvaluateId(String evaluateId) {
		this.evaluateId = evaluateId;
		if(selectAll!=null) {
			selectAll.setTextColor(getResources().getColor(R.color.text_white));
			selectAll.setOnClickListener(this);
		}
	}

	/**
	 * Must be called before the view is created, because initView and initData read this model;
	 * with a null model no roster request is sent.
	 */
	public void setData(ClassModel model) {
		this.model = model;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsLayout = inflater.inflate(R.layout.fragment_evaluate,
				container, false);
		initView(newsLayout);
		initData();
		return newsLayout;
	}

	public void initData() {
		selectedCount.setText("已选(0)");
		// The query is created once and reuses the callBack field for every roster load.
		if (query == null) {
			query = new TeacherQuery(mContext, callBack);
		}
		query.setShowDialog(true);
		initData(model);
	}

	private void initView(View newsLayout) {
		selectedCount = (TextView) newsLayout
				.findViewById(R.id.button_select_count);
		classMembersListView = (PullDownRefreshListView) newsLayout
				.findViewById(R.id.sidebar_listview);
		classMembersListView.setScrollBarStyle(1);
		classMembersListView.setonRefreshListener(refreshListener);
		selectedCount.setOnClickListener(this);
		sideBar = (SideBar) newsLayout.findViewById(R.id.sidebar);
		sideBarView = (TextView) newsLayout.findViewById(R.id.sidebar_dialog);
		sideBar.setTextView(sideBarView);
		selectAll = (TextView) newsLayout.findViewById(R.id.button_select_all);
		// Runs before the first load so the revoke button reflects the stored record as soon as
		// the view exists.
		setSelectAll();
		newsLayout.findViewById(R.id.button_menu).setOnClickListener(this);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						if (adapter != null) {
							// 该字母首次出现的位置
							int position = adapter.getPositionForSection(s.charAt(0));
							// -1 means no student starts with the touched letter; otherwise the
							// list is moved to the adapter position plus one.
							if (position != -1) {
								classMembersListView.setSelection(position + 1);
							}
						}
					}
				});
		parentCover = (LinearLayout) newsLayout.findViewById(R.id.parent_cover_include);
		// The adapter is built here while classMembers may still be null; the callback later
		// supplies the list via updateAdapter.
		showData();
	}

	/**
	 * Starts the button as a greyed revoke label and enables it only when a stored record exists
	 * for this class. It also needs the record's userId and classId to match the current user and
	 * class; e.g. a record for class 12 by the same user, shown on class 12, turns the text white,
	 * loads evaluateId and attaches the click listener. A record with a missing numeric key gives
	 * the string "null" to Long.valueOf, which throws.
	 */
	private void setSelectAll() {
		if(model!=null){
			Map<String, Object> map = FileUtil.getEvaluteId(mContext, model.getClassId()+"");
			selectAll.setText(getResources().getString(R.string.revoke));
			selectAll.setTextColor(getResources().getColor(R.color.line_gray));
			if(map!=null){
				long userId = Long.valueOf(map.get("userId")+"");
				long classId = Long.valueOf(map.get("classId")+"");
				revokeStudentId =(String) map.get("studentIds");
				revokeScore = Long.valueOf(map.get("score")+"");
				delId = (String) map.get("delId");
				long cUserId = MyApplication.getInstance().getCurrentUser().Id;
				if(cUserId==userId&&model.getClassId()==classId){
					selectAll.setTextColor(getResources().getColor(R.color.text_white));
					evaluateId =map.get("evaluteId")+""; 
					selectAll.setOnClickListener(this);
				}
			}
		}

	}

	/**
	 * Applies a just-saved evaluation locally instead of reloading. It does nothing when the
	 * roster is empty or its first member belongs to another class. Each evaluated student found
	 * gets TotalCount+1 plus GoodCount+1 for a positive score or BadCount+1 for a negative one, so
	 * a score of 0 changes only TotalCount. The student is also unchecked. The break means only
	 * the first roster entry with a matching id is updated.
	 */
	public void initData(List<StudentModel> data, long score) {
		clickSelect = 0;
		selectedCount.setText("已选(0)");
		if (classMembers == null || classMembers.size() == 0
				|| model.getClassId()!=classMembers.get(0).ClassId ) {
			return;
		}
		int size = classMembers.size();
		int dataLen = data.size();
		for (int i = 0; i < dataLen; i++) {
			for (int j = 0; j < size; j++) {
				if (classMembers.get(j).StudentId == data.get(i).StudentId) {
					if(score>0){
						classMembers.get(j).GoodCount++;
					}else if(score<0){
						classMembers.get(j).BadCount++;
					}
					classMembers.get(j).TotalCount++;
					classMembers.get(j).isChecked = false;
					break;
				}
			}
		}
		updateAdapter();
		saveDB();
	}

	/**
	 * Rebuilds the same URL used as the roster cache key and overwrites only an existing cache
	 * row. Result is set to 1 so the cached JSON reads like a successful roster response.
	 */
	private void saveDB() {
		DbUtil db = new DbUtil(mContext);
		User user = MyApplication.getInstance().getCurrentUser();
		if (user != null) {
			String url = String.format(UrlConsts.GET_STUDENT_BY_CLASSID,
					String.valueOf(model.getClassId()), user.Token,
					String.valueOf(user.Id), String.valueOf(user.UserRole));
			CacheModel cache = db.find(DbUtil.getNewUrl(url)
					);
			if (cache != null) {
				StudentModel.StudentResult result = new StudentModel()
						.new StudentResult();
				result.result = 1;
				result.msg = classMembers;
				cache.data = new Gson().toJson(result);
				db.save(cache);
			}
		}
	}

	private void initData(ClassModel model) {
		if (model != null) {
			query.getAllStudent(model.getClassId());
		}
	}

	private void showData() {
		if (adapter == null) {
			adapter = new ClassMembersAdapter(mContext, classMembers,
					selectedCount);
		}
		classMembersListView.setAdapter(adapter);
		classMembersListView.onRefreshComplete();
	}

	/**
	 * Requires the adapter created in showData; it is not created here.
	 */
	private void updateAdapter() {
		adapter.setList(classMembers);
		adapter.notifyDataSetChanged();
	}

	private void selectAllMembers() {
		// A button whose text equals this fixed label revokes instead of toggling the selection.
		if ("撤销".equals(selectAll.getText()+"")) {
			revokeEvaluate();
			return;
		}
		clickSelect++;
		if (clickSelect % 2 == 1) {
			for (StudentModel modle : classMembers) {
				modle.isChecked = true;
			}
			selectedCount.setText("已选(" + classMembers.size() + ")");
			selectAll.setText(getResources().getString(R.string.cancel_all));
		} else {
			for (StudentModel modle : classMembers) {
				modle.isChecked = false;
			}
			selectedCount.setText("已选(0)");
			selectAll.setText(getResources().getString(R.string.select_all));
		}
		// Only reached if the view was never initialised; the new adapter is not attached to the
		// list.
		if (adapter == null) {
			adapter = new ClassMembersAdapter(mContext, classMembers,
					selectedCount);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 撤销评价
	 */
	private void revokeEvaluate() {
		// An empty evaluateId makes the click do nothing.
		if (!TextUtil.isEmptyString(evaluateId)) {
			// Re-reads the stored record so the student ids, score and delId used by either path
			// below are current.
			setSelectAll();
			if(!Tools.isSysNetAvailable(mContext)){
				//offLine revokeEvaluate
				revokeOffLineEvaluate();
				return;
			}
			MobclickAgent.onEvent(mContext, ConstsUtils.Event.CANCEL);
			TeacherActions actions = new TeacherActions(mContext,
					new RequestResultCallBack() {
						@Override
						public void onResult(Object object) {
							if (object != null) {
								ResultModel result = (ResultModel) object;
								// On success the matching local offline row is removed, the button
								// is disabled, the stored record is deleted and the roster is
								// reloaded from the server.
								if (result.result.equals("1")) {
									//删除数据库中的
									delDbById();
									selectAll.setTextColor(getResources()
											.getColor(R.color.line_gray));
									selectAll.setOnClickListener(null);
									FileUtil.deleteEvaluteId(mContext, model.getClassId()+"");
									//刷新列表信息
									initData();
									showRevokeSuccessPopup();
								}
							}
						}
					});
			actions.revokeEvaluate(evaluateId);
		}
	}
	private void delDbById(){
		// delId must parse as a long; empty or null means there is no local row to remove.
		if(delId!=null&&!"".equals(delId)){
			DbUtil dbUtil = new DbUtil(mContext);
			dbUtil.deleteById(OfflineEvaluationModel.class, Long.parseLong(delId));
		}
	}

	//offline revokeEvaluate
	private void revokeOffLineEvaluate(){
		int size = classMembers.size();
		String[] ids;
		if(revokeStudentId.indexOf(",")!=-1){
			ids = revokeStudentId.split(",");
		}else{
			ids = new String[]{revokeStudentId};
		}
		int len = ids.length;
		for (int i = 0; i < len; i++) {
			for (int j = 0; j < size; j++) {
				if(ids[i].equals(String.valueOf(classMembers.get(j).StudentId))){
					if(revokeScore>0){
						classMembers.get(j).GoodCount--;
					}else if(revokeScore<0){
						classMembers.get(j).BadCount--;
					}
					classMembers.get(j).TotalCount--;
					break;
				}
			}
		}
		updateAdapter();
		selectAll.setTextColor(getResources()
				.getColor(R.color.line_gray));
		selectAll.setOnClickListener(null);
		FileUtil.deleteEvaluteId(mContext, model.getClassId()+"");
		showRevokeSuccessPopup();
		saveDB();
		// An evaluateId of "-1" is only dropped locally. Any other id gets a delType 2 revoke
		// request queued as an OfflineEvaluationModel row for the next upload. Comma-separated ids
		// become repeated evaluateId parameters.
		if(!"-1".equals(evaluateId)){
			User user = MyApplication.getInstance().getCurrentUser();
			if(user!=null){
				RequestParams params = new RequestParams();
				params.addBodyParameter("toKen", user.Token);
				if (evaluateId.contains(",")) {
					String[] evaluateIds = evaluateId.split(",");
					for (String id: evaluateIds) {
						params.addBodyParameter("evaluateId",id);
					}
				} else {
					params.addBodyParameter("evaluateId", evaluateId);
				}
				params.addBodyParameter("teacherId", String.valueOf(user.Id));
				params.addBodyParameter("delType", "2");
				DbUtil dbUtil = new DbUtil(mContext);
				OfflineEvaluationModel oEvaluationModel =  new OfflineEvaluationModel();
				oEvaluationModel.url =DbUtil.getNewUrl(UrlConsts.REVOKE_EVALUATE, params);
				oEvaluationModel.userid = user.Id;
				dbUtil.save(oEvaluationModel);
			}
		}else{
			delDbById();
		}
	}
	private void showRevokeSuccessPopup() {
		View cView = LayoutInflater.from(mContext).inflate(
				R.layout.popup_revoke, null);
		// The popup is dismissed two seconds later by the timer started in startToTiming.
		popup = new RevokeSuccessPopup(cView, android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT, R.style.anim_popup_evaluate_success);
		popup.showAtLocation(cView, Gravity.BOTTOM, 0,0);
		startToTiming();
	}

	private Timer timer = null;
	/**
	 * The Timer thread and the upload thread post here so that popup dismissal and roster reload
	 * run on this handler's thread rather than on theirs.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (timer != null) {
					timer.cancel();
				}
				if (popup != null && popup.isShowing()) {
					popup.dismiss();
				}
			}else if(msg.what==SEND_OFF_LINE_EVALUATE_SUCCESS){
				//刷新列表
				initData(model);
			}
		};
	};

	private void startToTiming() {
		timer = new Timer();
		// Fires once after 2000 ms; message 1 makes the handler cancel the timer and dismiss the
		// popup.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}, 2000);
	}

	private void startToSelected() {
		if(!isNoMember()){
			MobclickAgent.onEvent(mContext, ConstsUtils.Event.SELECTED);
			Bundle bundle = new Bundle();
			// Passes the whole roster with its isChecked flags; SelectedMembers does the
			// filtering.
			bundle.putSerializable("data", (Serializable) classMembers);
			bundle.putSerializable("model", model);
			Intent intent = new Intent(mContext, SelectedMembers.class);
			intent.putExtra("bundle", bundle);
			startActivityForResult(intent, 0);
		}
	}
	/**
	 * Only checked students are sent to BehaviorSelect, with from set to 1.
	 */
	private void doEvaluate() {
		if(!isNoMember()){
			List<StudentModel> students = new ArrayList<StudentModel>();
			for (StudentModel modle : classMembers) {
				if (modle.isChecked)
					students.add(modle);
			}
			Intent menuIntent = new Intent(mContext, BehaviorSelect.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", model);
			bundle.putSerializable("students", (Serializable) students);
			bundle.putInt("from", 1);
			menuIntent.putExtra("bundle", bundle);
			startActivityForResult(menuIntent, 0);
		}
	}

	private boolean isNoMember() {
		boolean flag = false;
		// The counter label is reduced to its number, e.g. a count of 3 leaves "3". Only "0"
		// blocks the action and shows the no-selection toast.
		String count = selectedCount
				.getText().toString().replace("已选(", "")
				.replace(")", "");
		if ("0".equals(count)) {
			flag = true;
			Trance.showShortToast(mContext,
					R.string.notice_no_selected);
		}
		return flag;
	}
	@Override
	public void onClick(View v) {
		// While the error cover is visible, shown when a roster load failed, every button click is
		// ignored.
		if(parentCover.getVisibility()==View.VISIBLE){
			return;
		}
		int id = v.getId();
		if (id == R.id.button_menu) {
			doEvaluate();
		}
		if (id == R.id.button_select_count) {
			startToSelected();
		}
		if (id == R.id.button_select_all) {
			selectAllMembers();
		}
	}

	private PullDownRefreshListView.OnRefreshListener refreshListener = new PullDownRefreshListView.OnRefreshListener() {
		public void onRefresh() {
			clickSelect = 0;
			selectedCount.setText("已选(0)");
			List<OfflineEvaluationModel> list = getOffLineEvaluateByDB();
			// With no queued rows, or with no network, it reloads directly without a dialog.
			// Otherwise it uploads first, and the reload follows from the handler's message 2.
			if(list==null||list.size()==0||!Tools.isSysNetAvailable(mContext)){
				query.setShowDialog(false);
				initData(model);
			}else{
				sendOffLineEvaluate(list);
			}

		}
	};

	/**
	 * A null object or a result other than 1 shows the error cover and keeps the old list. Every
	 * outcome ends the pull-to-refresh indicator.
	 */
	RequestResultCallBack callBack = new RequestResultCallBack() {
		@Override
		public void onResult(Object object) {
			if (object != null) {
				StudentModel.StudentResult result = (StudentModel.StudentResult) object;
				if (result.result == 1) {
					parentCover.setVisibility(View.GONE);
					classMembers = result.msg;
					TextUtil.initSortNameList(classMembers);
					MyApplication.getInstance().setStudentsList(
							classMembers);
					updateAdapter();
				}else{
					parentCover.setVisibility(View.VISIBLE);
				}
			} else {
				parentCover.setVisibility(View.VISIBLE);
			}
			classMembersListView.onRefreshComplete();
		}
	};
	/**
	 * 从数据库获取离线评价数据
	 */
	private List<OfflineEvaluationModel> getOffLineEvaluateByDB(){
		DbUtil dbUtil = new DbUtil(mContext);
		// Returns every queued row whatever its userid; the caller treats null and empty alike.
		return dbUtil.findAll(OfflineEvaluationModel.class);
	}
	
	//send
	private final int SEND_OFF_LINE_EVALUATE_SUCCESS = 2;
	/**
	 * The upload runs on a new thread with its own DbUtil. Message 2 is sent once
	 * addOffLineEvaluate returns, and the handler then reloads the roster.
	 */
	private void sendOffLineEvaluate(final List<OfflineEvaluationModel> offlineEvaluationModels) {
		final TeacherActions teacherActions = new TeacherActions(
				mContext);
		new Thread(new Runnable() {
			@Override
			public void run() {
				teacherActions.addOffLineEvaluate(new DbUtil(mContext),
						offlineEvaluationModels);
				handler.sendEmptyMessage(SEND_OFF_LINE_EVALUATE_SUCCESS);
			}
		}).start();
	}
}
