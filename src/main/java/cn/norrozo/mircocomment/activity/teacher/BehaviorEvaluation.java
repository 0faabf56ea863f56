/*
 * Shows two pages for the class passed in the launching intent: page 0 records behavior
 * evaluations and page 1 shows a statistical report, and the tab buttons and page swipes keep the
 * two tab backgrounds matched to the current page. When another activity returns an evaluation,
 * onActivityResult writes the evaluated student ids to a file through FileUtil. It then refreshes
 * the evaluate page, from the returned list when offline or by reloading when online, and shows a
 * bottom popup that a Timer closes through the main-thread handler after showLongTime. A
 * connectivity receiver, registered in onStart and unregistered in onStop, shows a no-network
 * toast while the statistics page is current.
 */
package cn.norrozo.mircocomment.activity.teacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norrozo.mircocomment.MyApplication;
import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.activity.BaseFragmentActivity;
import cn.norrozo.mircocomment.activity.widget.EvaluateSuccessPopup;
import cn.norrozo.mircocomment.activity.widget.GuidPopup;
import cn.norrozo.mircocomment.bean.Behavior;
import cn.norrozo.mircocomment.bean.ClassModel;
import cn.norrozo.mircocomment.bean.StudentModel;
import cn.norrozo.mircocomment.utils.FileUtil;
import cn.norrozo.mircocomment.utils.TextUtil;
import cn.norrozo.mircocomment.utils.Tools;
import cn.norrozo.mircocomment.utils.Trance;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 行为评价、查看统计报告视图
 */
public class BehaviorEvaluation extends BaseFragmentActivity implements
        View.OnClickListener {
    /**
     * 行为评价应用界面布局
     */
    private ImageView back, menu;
    GuidPopup guidPopup;
    View title;
    /**
     * 选择行为评价或者查看统计报告
     */
    private TextView tabLeft, tabRight;
    private ViewPager viewPager;
    private FragmentPagerAdapter fragmentPagerAdaper;
    /** 评价成功提醒对话框 */
    private EvaluateSuccessPopup popup = null;
    private Timer timer = null;
    /** 提交成功信息显示时间 */
    private long showLongTime = 3000;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private ClassModel model;
    /**
     * Page indices that match the order initFragment adds the fragments: evaluateFragment goes in
     * first (0) and sFragment second (1).
     */
    private int EVALUATE = 0, STATISTICAL = 1;
    StatisticalReportFragment sFragment = new StatisticalReportFragment();
    EvaluateFragment evaluateFragment = new EvaluateFragment();
    // 监听网络
    NetworkReceiver receiver;
    // 刚进入视图时不提醒
    private boolean isStatistics = false;
    /**
     * Limits the offline toast in onPageSelected to the first time the statistics page is
     * selected; NetworkReceiver also clears it when it shows the same toast.
     */
    private boolean isFirstSelected = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.behavior_evaluate);
        // The launching intent must carry a "bundle" extra holding a ClassModel under "data", or
        // this line throws; everything initialised below uses model.
        model = (ClassModel) getIntent().getBundleExtra("bundle").getSerializable("data");
        // Order matters: model must be read before initView builds the guide popup, and fragments
        // must be filled before initViewPager's adapter reads its size.
        initView();
        initFragment();
        initClickListener();
        initViewPager();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.evaluate_title_back);
        menu = (ImageView) findViewById(R.id.evaluate_title_menu);
        tabLeft = (TextView) findViewById(R.id.tab_left);
        tabRight = (TextView) findViewById(R.id.tab_right);
        viewPager = (ViewPager) findViewById(R.id.evaluate_viewpager);
        title = findViewById(R.id.evaluate_title);
        View guidView = getLayoutInflater().inflate(R.layout.popup_guid, null);
        if (guidPopup == null)
            guidPopup = new GuidPopup(this, guidView, model, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        guidPopup.setViewStartAnimation(R.anim.top_enter);
        guidPopup.setViewEndAnimation(R.anim.top_exit);
    }

    private void initFragment() {
        evaluateFragment.setContext(this);
        evaluateFragment.setData(model);
        fragments.add(evaluateFragment);
        sFragment.setContext(this);
        sFragment.setData(model);
        fragments.add(sFragment);
    }

    private void initClickListener() {
        menu.setOnClickListener(this);
        back.setOnClickListener(this);
        tabLeft.setOnClickListener(this);
        tabRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.evaluate_title_menu) {
            showGuidPopup();
        }
        if (id == R.id.evaluate_title_back) {
            finish();
        }
        if (id == R.id.tab_left) {
            showEvaluateView();
        }
        if (id == R.id.tab_right) {
            showStatisticalView();
        }
    }

    /**
     * 显示学情统计
     */
    private void showStatisticalView() {
        tabLeft.setBackgroundResource(R.drawable.tab_left_normal);
        tabRight.setBackgroundResource(R.drawable.tab_right_checked);
        // If the page actually changes, ViewPager calls onPageSelected, which calls this method
        // again; the second call only reapplies the same backgrounds.
        viewPager.setCurrentItem(STATISTICAL);
    }

    /**
     * 显示行为评价
     */
    private void showEvaluateView() {
        tabLeft.setBackgroundResource(R.drawable.tab_left_checked);
        tabRight.setBackgroundResource(R.drawable.tab_right_normal);
        viewPager.setCurrentItem(EVALUATE);
    }

    /**
     * 显示引导用户对话框
     */
    private void showGuidPopup() {
        if (!guidPopup.isShowing()) {
            guidPopup.showAsDropDown(title, 0, 0);
        } else {
            guidPopup.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data or without a "bundle" extra are ignored; resultCode 0 is handled as
        // a finished evaluation whose details are in the bundle, and any other code only reloads
        // the evaluate page.
        if (data != null) {
            Bundle bundle = data.getBundleExtra("bundle");
            if (bundle != null) {
                if (resultCode == 0)
                    showEvaluateResult(bundle);
                else
                    evaluateFragment.initData();
            }
        }
    }

    /**
     * 显示评价结果
     *
     * @param bundle
     */
    @SuppressWarnings("unchecked")
    private void showEvaluateResult(Bundle bundle) {
        List<StudentModel> list = (List<StudentModel>) bundle
                .getSerializable("members");
        // With no evaluated students nothing happens at all, not even the success popup.
        if (list == null || list.size() == 0)
            return;
        Behavior behavior = (Behavior) bundle.getSerializable("behavior");
        String id = bundle.getString("id");
        Trance.e("evaluteId:", id);
        // With an empty id the file write and page refresh are skipped, but the success popup
        // below is still shown.
        if (!TextUtil.isEmptyString(id)) {
            String delId = bundle.getString("delId");
            putStudentBehavior(list, behavior, id, delId);
            if (evaluateFragment != null) {
                evaluateFragment.setEvaluateId(id);
                // Offline, the fragment is fed the returned students and behavior.Scores directly,
                // because reloading would need the network; online it reloads instead.
                if (!Tools.isSysNetAvailable(this)) {
                    // 添加数据到视图
                    evaluateFragment.initData(list, behavior.Scores);
                } else {
                    // 刷新界面
                    evaluateFragment.initData();
                }

                // Switches back to the evaluate tab so the refreshed list is visible.
                showEvaluateView();
            }
        }
        showSuccessPopup(list, behavior);
    }

    /**
     * 将提交的数据保存到试用文件中
     */
    private void putStudentBehavior(List<StudentModel> list, Behavior behavior,
                                    String id, String delId) {
        // Joins the StudentId values with commas, for example ids 5, 8 and 13 give "5,8,13"; the
        // comma goes before every element but the first, so there is no trailing comma.
        StringBuffer buffer = new StringBuffer();
        int count = list.size();
        for (int i = 0; i < count; i++) {
            if (i != 0)
                buffer.append(",");
            buffer.append(list.get(i).StudentId);
        }
        // A missing delId is written as an empty string.
        if (delId == null)
            delId = "";
        // The record keeps the evaluation id, the student ids, the class id, the current user's
        // id, the score and delId.
        FileUtil.writeEvaluteId(this, id, buffer.toString(), model.getClassId(),
                MyApplication.getInstance().getCurrentUser().Id, behavior.Scores, delId);
    }

    /**
     * 显示成功评价统计报告
     */
    private void showSuccessPopup(List<StudentModel> list, Behavior behavior) {
        // A popup still shown for an earlier evaluation is closed, and its timer cancelled, first.
        if (timer != null)
            timer.cancel();
        if (popup != null && popup.isShowing())
            popup.dismiss();
        View view = getLayoutInflater().inflate(R.layout.popup_success_evaluate, null);
        popup = new EvaluateSuccessPopup(this, view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, R.style.anim_popup_evaluate_success);
        popup.setPopupContent(list, behavior);
        popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // The statistics page is reloaded with the same class model each time a success popup is
        // shown.
        if (sFragment != null) {
            sFragment.initData(model);
        }
        startToTiming();
    }

    /**
     * 开始计时，时间到以后隐藏对话框
     */
    private void startToTiming() {
        // A new Timer is created per popup; it is cancelled by the handler once it fires, after
        // showLongTime (3000 ms), or when a newer popup replaces this one.
        timer = new Timer();
        // The task runs on the Timer's own thread, so it only posts message 1; the popup is closed
        // in handler, which was created on the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }, showLongTime);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // 1 is the only message code sent, by startToTiming.
            if (msg.what == 1) {
                if (timer != null)
                    timer.cancel();
                if (popup != null && popup.isShowing())
                    popup.dismiss();
            }
        }
    };
    /**
     * 页面选择监听
     */
    private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // isStatistics records which page is current so NetworkReceiver knows whether to warn.
            if (position == EVALUATE) {
                isStatistics = false;
                showEvaluateView();
            }
            if (position == STATISTICAL) {
                // 选择学情统计时提醒wifi不在网络
                if (!Tools.isSysNetAvailable(BehaviorEvaluation.this)) {
                    // After the first warning, later offline selections of the statistics page
                    // stay silent.
                    if (isFirstSelected) {
                        Trance.showCustomToast(BehaviorEvaluation.this, getString(R.string.receiver_no_wifi));
                        isFirstSelected = false;
                    }
                }
                isStatistics = true;
                showStatisticalView();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 填初始化Viewpager
     */
    private void initViewPager() {
        // The adapter serves the two fragment instances built in initFragment rather than creating
        // new ones in getItem.
        fragmentPagerAdaper = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(fragmentPagerAdaper);
        viewPager.setOnPageChangeListener(onPageChangeListener);
        // The activity always opens on the evaluate page.
        viewPager.setCurrentItem(EVALUATE);
    }

    /**
     * 注册广播监听网络
     */
    private void regReceiver() {
        // One receiver object is reused across start/stop cycles; each onStart registers it and
        // each onStop unregisters it, so the calls stay paired.
        if (receiver == null) {
            receiver = new NetworkReceiver();
        }
        IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, mFilter);
    }

    private void unReceiver() {
        unregisterReceiver(receiver);
    }

    /**
     * 网络广播监听
     */
    private class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Regaining a connection does nothing; losing it shows the toast only while the
            // statistics page is current, and clears isFirstSelected so onPageSelected does not
            // repeat it.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (Tools.isSysNetAvailable(context)) {

                } else {
                    if (isStatistics) {
                        // 选择学情统计时提醒wifi不在网络
                        isFirstSelected = false;
                        Trance.showCustomToast(context, getString(R.string.receiver_no_wifi));
                    }
                }
            }
        }
    }

    /**
     * 监听网络连接
     */
    @Override
    protected void onStart() {
        regReceiver();
        super.onStart();
    }

    /**
     * 取消监听网络连接
     */
    @Override
    protected void onStop() {
        unReceiver();
        super.onStop();
    }
}
