/*
 * Lists the behaviors fetched for a class and group, lets the teacher check some, and submits the
 * checked ones as quotes. onCreate reads the class model and groupId from the "bundle" extra,
 * binds the list to an adapter whose data arrives later through callBack, and starts the query.
 * The title menu button sends the checked behavior ids through TeacherActions and logs a
 * MobclickAgent event. A "1" result returns result code 1 with groupId and finishes the activity.
 */
package cn.norrozo.mircocomment.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.activity.BaseActivity;
import cn.norrozo.mircocomment.activity.widget.PullDownRefreshListView;
import cn.norrozo.mircocomment.activity.widget.TitleView;
import cn.norrozo.mircocomment.adapter.BehaviorQuoteAdapter;
import cn.norrozo.mircocomment.bean.Behavior;
import cn.norrozo.mircocomment.bean.ClassModel;
import cn.norrozo.mircocomment.bean.ResultModel;
import cn.norrozo.mircocomment.business.TeacherActions;
import cn.norrozo.mircocomment.business.TeacherQuery;
import cn.norrozo.mircocomment.listener.RequestResultCallBack;
import cn.norrozo.mircocomment.utils.ConstsUtils;
import cn.norrozo.mircocomment.utils.Trance;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评价引用视图
 */
public class BehaviorQuote extends BaseActivity implements View.OnClickListener {
    private TitleView titleView;
    private PullDownRefreshListView listView;
    private List<Behavior> list;
    private BehaviorQuoteAdapter adapter;
    private ClassModel model;
    private long groupId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageName="行为引用";
        setContentView(R.layout.behavior_add_quote);
        Bundle bundle=getIntent().getBundleExtra("bundle");
        model=(ClassModel) bundle.getSerializable("data");
        // groupId defaults to 1 when absent; 1 selects the EVALUATION_PRAISE event key below, and
        // any other value selects EVALUATION_CORRENT.
        groupId=bundle.getLong("groupId",1);
        titleView=(TitleView) findViewById(R.id.behavior_add_quote_title);
        titleView.setTitleName(R.string.quote);
        titleView.setMenuText(R.string.ensure);
        listView=(PullDownRefreshListView) findViewById(R.id.behavior_add_quote_list);
        listView.setOnItemClickListener(onClickItem);
        findViewById(R.id.title_menu).setOnClickListener(this);
        if(adapter==null){
            // list is still null here; the adapter receives the real data in updateAdapter once
            // the query returns.
            adapter=new BehaviorQuoteAdapter(this, list);
        }
        listView.setAdapter(adapter);
        initData();
    }
    /**
     * Item clicks do nothing here; addBehaviors reads each behavior's isChecked flag instead.
     */
    private AdapterView.OnItemClickListener onClickItem=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };
    RequestResultCallBack callBack=new RequestResultCallBack() {
        @Override
        public void onResult(Object object) {
            if(object!=null){
                Behavior.BehaviorsResult result=(Behavior.BehaviorsResult) object;
                // Only result 1 replaces the list; a null object or any other result leaves it
                // unchanged, and while it is still null the menu button just shows the no-behavior
                // toast.
                if(result.result==1){
                    list=result.msg;
                    updateAdapter();
                }
            }
        }
    };

    private void updateAdapter(){
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }
    private void initData() {
        TeacherQuery query=new TeacherQuery(this, callBack);
        // groupId is sent as its decimal string, for example 1 becomes "1".
        query.getBehavior(groupId+"", model.getClassId(), true);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.title_menu){
            addBehaviors();
        }
    }
    private List<Behavior> behaviors=null;
    private void addBehaviors() {
        if(list==null||list.size()==0){
            Trance.showShortToast(this, R.string.notice_no_behavior);
            return;
        }
        List<Long> behaviorIds=new ArrayList<Long>();
        // behaviors is rebuilt on each press and holds the checked Behavior objects in the same
        // order as behaviorIds.
        behaviors=new ArrayList<Behavior>();
        for(Behavior behavior:list){
            if(behavior.isChecked){
                behaviors.add(behavior);
                behaviorIds.add(behavior.BehaviorId);
            }
        }
        // behaviorIds is never null here, so this check catches the case where nothing is checked
        // and gives the same toast as an empty list.
        if(behaviorIds==null||behaviorIds.size()==0){
            Trance.showShortToast(this, R.string.notice_no_behavior);
            return;
        }

        TeacherActions actions = new TeacherActions(this, new RequestResultCallBack() {
            @Override
            public void onResult(Object object) {
                if(object!=null){
                    ResultModel result=(ResultModel) object;
                    // This response compares its result code as the string "1", unlike the integer
                    // check in callBack.
                    if(result.result.equals("1")){
                        Trance.showShortToast(BehaviorQuote.this, result.msg);
                        setResult();
                    }
                }
            }
        });
        actions.addBehaviorQuote(behaviorIds, model.getClassId(), groupId);

        // The analytics event is logged as soon as the request is sent, whatever its outcome.
        HashMap<String, String> map = new HashMap<String, String>();
        if(groupId == 1) {
            map.put(ConstsUtils.Event.EVALUATION_PRAISE, ConstsUtils.Event.EVALUATION_PRAISE_Value);
        } else {
            map.put(ConstsUtils.Event.EVALUATION_CORRENT, ConstsUtils.Event.EVALUATION_CORRENT_VALUE);
        }
        MobclickAgent.onEvent(this, ConstsUtils.Event.QUOTE_BEHAVIOR, map);
    }

    /**
     * 设置返回值
     */
    private void setResult() {
        Bundle bundle=new Bundle();
        bundle.putLong("data", groupId);
        Intent intent=new Intent(BehaviorQuote.this, BehaviorAdd.class);
        intent.putExtra("bundle", bundle);
        // Result code 1 and the groupId under "data" go back to the activity that started this one
        // for a result.
        setResult(1, intent);
        finish();
    }
}
