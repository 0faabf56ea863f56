/*
 * Lets a teacher pick a praise or to-correct behavior and submit it as an evaluation for the
 * students passed in through the intent. On creation the screen asks the server for behavior
 * groups. That reply tags the two tab labels with their groups and starts the first praise-list
 * fetch; a tab click fetches its list the first time it is needed. The field checked is shared by
 * every step: it picks the list the grid shows, the list a tapped cell indexes, the analytics key
 * and the score sign sent to BehaviorAdd. A successful submit hands the students, the behavior and
 * the server's record id back to the caller and finishes.
 */
package cn.norrozo.mircocomment.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.activity.BaseActivity;
import cn.norrozo.mircocomment.activity.widget.TitleView;
import cn.norrozo.mircocomment.adapter.BehaviorSelectAdapter;
import cn.norrozo.mircocomment.bean.Behavior;
import cn.norrozo.mircocomment.bean.BehaviorGroup;
import cn.norrozo.mircocomment.bean.ClassModel;
import cn.norrozo.mircocomment.bean.ResultModel;
import cn.norrozo.mircocomment.bean.StudentModel;
import cn.norrozo.mircocomment.business.TeacherActions;
import cn.norrozo.mircocomment.business.TeacherQuery;
import cn.norrozo.mircocomment.listener.RequestResultCallBack;
import cn.norrozo.mircocomment.utils.ConstsUtils;
import cn.norrozo.mircocomment.utils.Trance;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BehaviorSelect extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private TitleView titleView;

    private TextView parises;
    private TextView correcteds;

    private TextView parisesLine;
    private TextView correctedsLine;

    private GridView behaviorsGridView;
    /**
     * An empty list means the list has not been loaded yet, so a size of 0 triggers a fetch
     * instead of a redraw.
     */
    private List<Behavior> pariseBehaviors = new ArrayList<Behavior>();
    private List<Behavior> correntBehaviors = new ArrayList<Behavior>();
    private BehaviorSelectAdapter adapter = null;
    private List<BehaviorGroup> groups = null;
    private int checked = 0;// 0表扬，1改正
    /**
     * The last behavior chosen from the grid, read later by submitEvaluate and by its result
     * callback.
     */
    private Behavior behavior;

    private ClassModel model;// 班级
    private List<StudentModel> classMembers;// 选中的学生

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageName = "教师对学生评价";
        setContentView(R.layout.evaluate_select_behavior);

        // 获取数据
        Bundle bun = getIntent().getBundleExtra("bundle");
        // The intent must carry a "bundle" extra, or getSerializable is called on null. The class
        // model supplies the class id and master id used by every request below.
        model = (ClassModel) bun.getSerializable("data");
        // The same student list is turned into ids for the request and is handed back unchanged in
        // the result intent.
        classMembers = (List<StudentModel>) bun.getSerializable("students");

        titleView = (TitleView) findViewById(R.id.behavior_select_title);
        titleView.setTitleName(R.string.evaluate);
        titleView.setMenuVisibility(View.GONE);
        initView();
        initData();
    }

    private void initView() {
        parises = (TextView) findViewById(R.id.select_behavior_parise);
        correcteds = (TextView) findViewById(R.id.select_behavior_corrected);

        parisesLine = (TextView) findViewById(R.id.select_behavior_parise_line);
        correctedsLine = (TextView) findViewById(R.id.select_behavior_corrected_line);

        behaviorsGridView = (GridView) findViewById(R.id.evaluate_select_behaviros);

        // The adapter starts with no behaviors and gets a list only when a list reply arrives.
        if (adapter == null) {
            adapter = new BehaviorSelectAdapter(BehaviorSelect.this, null);
        }
        behaviorsGridView.setAdapter(adapter);

        initListener();
    }

    private void initListener() {
        behaviorsGridView.setOnItemClickListener(this);

        // Clicks go to the two tab rows, not to the label views; the labels only carry the group
        // tags.
        findViewById(R.id.select_behavior_parise_linear).setOnClickListener(
                this);
        findViewById(R.id.select_behavior_corrected_linear)
                .setOnClickListener(this);
    }

    private void initData() {
        initBehaviorGroup();
    }

    private void initBehaviorGroup() {
        TeacherQuery quary = new TeacherQuery(this, callBack);
        quary.getBehaviorGroup();
    }

    private void initBehaviorPraise() {
        TeacherQuery quaryP = new TeacherQuery(this, pCallBack);
        // Type "1" asks for the praise list; its reply goes to pCallBack.
        quaryP.getBehavior("1", model.getClassId(), false);
    }

    private void initBehaviorCorrected() {
        TeacherQuery quaryC = new TeacherQuery(this, cCallBack);
        // Type "2" asks for the to-correct list; its reply goes to cCallBack.
        quaryC.getBehavior("2", model.getClassId(), false);
    }

    /**
     * Handles the group reply, where result 1 means success. It fetches praise only while that
     * list is still empty, so a later group reply does not refetch a list that is already loaded.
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

    // Each list is shown only while its tab is the one chosen, so a late reply does not replace
    // the other tab's grid.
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
     * The given list becomes the adapter's data, and the grid then redraws from it.
     */
    private void showBehaviors(List<Behavior> result) {
        adapter.setBehaviors(result);
        adapter.notifyDataSetChanged();
    }

    /**
     * Example: groups with ids 1 and 2 tag the praise label with group 1 and the corrected label
     * with group 2. Every id other than 1 goes to the corrected label, so the last such group
     * wins.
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

    /**
     * The three ids are checked one after another, and a click matches at most one of them.
     */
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
     * checked is set before any fetch so that cCallBack, seeing 1, draws the reply; a cached list
     * is shown at once.
     */
    private void showCorrectedBehaviors() {
        checked = 1;
        parisesLine.setBackgroundColor(getResources().getColor(R.color.white));
        correctedsLine.setBackgroundColor(getResources()
                .getColor(R.color.red));
        if (correntBehaviors.size() == 0) {
            initBehaviorCorrected();
        } else {
            showBehaviors(correntBehaviors);
        }
    }

    /**
     * This mirrors showCorrectedBehaviors: green underline for praise, and a fetch only when no
     * praise list has been loaded yet.
     */
    private void showPariseBehaviors() {
        checked = 0;
        correctedsLine.setBackgroundColor(getResources().getColor(
                R.color.white));
        parisesLine.setBackgroundColor(getResources()
                .getColor(R.color.bg_green));
        if (pariseBehaviors.size() == 0) {
            initBehaviorPraise();
        } else {
            showBehaviors(pariseBehaviors);
        }
    }

    /**
     * 点击行为提交评价
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        List<Behavior> temp = checked == 0 ? pariseBehaviors : correntBehaviors;
        if (temp.size() > (int) itemId) {
            behavior = temp.get((int) itemId);
        }
        if (itemId == temp.size()) {
            startToAddBehavior(null);
        } else {
            submitEvaluate();
        }
    }

    /**
     * Example: students with ids 7, 0 and 9 give [7, 9], because an id of 0 is skipped. A null or
     * empty selection shows a toast and returns null.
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
     * Logs an analytics event keyed by the current tab, then sends the evaluation; the reply
     * closes this screen with a result.
     */
    public void submitEvaluate() {
        // 统计事件 评价
        HashMap<String, String> map = new HashMap<String, String>();
        if (checked == 0) {
            map.put(ConstsUtils.Event.EVALUATION_PRAISE, ConstsUtils.Event.EVALUATION_PRAISE_Value);
        } else {
            map.put(ConstsUtils.Event.EVALUATION_CORRENT, ConstsUtils.Event.EVALUATION_CORRENT_VALUE);
        }
        MobclickAgent.onEvent(BehaviorSelect.this, ConstsUtils.Event.EVALUATION, map);

        TeacherActions action = new TeacherActions(this, new RequestResultCallBack() {

            @Override
            public void onResult(Object obj) {
                if (obj != null) {
					ResultModel result = (ResultModel) obj;
					if(result.result.equals("1")){
							// Result "1" returns the new record's id in "id".
							Intent intent = new Intent(BehaviorSelect.this,SelectedMembers.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("members", (Serializable) classMembers);
							bundle.putSerializable("behavior", behavior);
                            bundle.putString("id",result.objecrId);
						    intent.putExtra("bundle", bundle);
						    setResult(0, intent);
                            finish();
						    
	                    }else if(result.result.equals("2")){
	                    	// Result "2" returns "-1" as the id and puts the server's returned id
	                    	// under "delId" instead.
	                    	Intent intent = new Intent(BehaviorSelect.this,SelectedMembers.class);
	                    	Bundle bundle = new Bundle();
	                    	bundle.putSerializable("members", (Serializable) classMembers);
							bundle.putSerializable("behavior", behavior);
							bundle.putString("id","-1");
							bundle.putString("delId", result.objecrId);
						    intent.putExtra("bundle", bundle);
						    setResult(0, intent);
                            finish();
	                    }
                    }   
                }
        });
        // behavior must already be set by onItemClick, since its BehaviorId is read here.
        action.addEvaluate(behavior.BehaviorId, model.getClassId(),
                model.getMasterId(), getMembersId());
    }

    /**
     * Opens BehaviorAdd for the current tab. The group comes from the label tag set by showGroups,
     * so it is null until the group reply has arrived. The score is +1 for praise and -1 for
     * to-correct. Request code 0 is the only code onActivityResult acts on.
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

        Intent intent = new Intent(BehaviorSelect.this, BehaviorAdd.class);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, 0);
    }

    /**
     * A long "data" of 1 reloads praise, and any other value reloads the to-correct list,
     * including 0, which getLong returns when the key is absent. The reload replaces the cached
     * list through the list callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && requestCode == 0) {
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

}
