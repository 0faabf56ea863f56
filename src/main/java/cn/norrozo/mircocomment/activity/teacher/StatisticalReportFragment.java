/*
 * Shows a teacher's statistics screen for one class: a pull-to-refresh list of per-student
 * statistics, a header with the class praise rate and evaluation count, an alphabetical side bar,
 * and three filter tabs (time, role, sort) that share one FilterPopup. onCreate builds the popup
 * and header, onCreateView wires the views, and initData sends a TeacherQuery request whose
 * callBack refills the shared list, publishes it to MyApplication, fills the header and binds the
 * adapter. Time and role selections update startTime/endTime or isMe and request again, while a
 * sort selection only reorders the loaded list. setData must be called before the view is created,
 * because initData reads the ClassModel it stores. Tapping the header or a student row opens
 * StatisticalAchat with the chosen statistics in a Bundle.
 */
package cn.norrozo.mircocomment.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norrozo.mircocomment.MyApplication;
import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.activity.BaseFragment;
import cn.norrozo.mircocomment.activity.widget.FilterPopup;
import cn.norrozo.mircocomment.activity.widget.PullDownRefreshListView;
import cn.norrozo.mircocomment.activity.widget.SideBar;
import cn.norrozo.mircocomment.adapter.StatisticalMembersAdapter;
import cn.norrozo.mircocomment.bean.ClassModel;
import cn.norrozo.mircocomment.bean.FilterModel;
import cn.norrozo.mircocomment.bean.StatisticalModel;
import cn.norrozo.mircocomment.business.TeacherQuery;
import cn.norrozo.mircocomment.listener.RequestResultCallBack;
import cn.norrozo.mircocomment.utils.ConstsUtils;
import cn.norrozo.mircocomment.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 统计报表
 */
public class StatisticalReportFragment extends BaseFragment implements
        View.OnClickListener, FilterPopup.OnItemSelectListener {

    private PullDownRefreshListView listView;// listView
    private SideBar sideBar;// 侧边滑动栏
    private TextView time, role, sort; // 顶部筛选条
    private TextView sideBarContent; // 侧边栏选中字母的显示
    /**
     * This list instance is kept for the fragment's life: the adapter holds it, and callBack
     * clears and refills it rather than replacing it.
     */
    private List<StatisticalModel> list = null;// 初始化，显示需要显示的数据
    private StatisticalMembersAdapter adapter = null; // 自定义适配器

    /**
     * One popup serves all three filter tabs; its tag records which tab opened it, and
     * onItemSelectListener reads the tag back to decide how to apply the choice.
     */
    FilterPopup popup;// 分类型显示
    private LinearLayout layout; // 顶部布局
    /**
     * 班级统计数据
     */
    private StatisticalModel.ClassStatistic classStatistics;
    /**
     * 顶部数据显示
     */
    View headView;
    /**
     * These are filled by setHeadViewData once a successful result arrives.
     */
    TextView statistical_report_evaluate_percent,
            statistical_report_evaluate_times;
    /**
     * Created lazily by initData and then reused; the refresh listener calls it without a null
     * check, so it relies on initData having run first.
     */
    TeacherQuery query;
    /**
     * These defaults are replaced by showTime with the popup's range before any request is sent.
     */
    String startTime = "2014-11-19", endTime = "2012-11-25";
    /**
     * Sent with each request and forwarded to the chart screen; it is updated only from a role
     * selection.
     */
    boolean isMe = true;
    private ClassModel model;

    /**
     * Must be called before onCreateView, since the first initData dereferences this model for its
     * class id.
     */
    public void setData(ClassModel model) {
        this.model = model;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The popup and header view are inflated here, before super.onCreate and only when
        // mContext is set, because initView and onCreateView use both.
        try {
            if (mContext != null) {
                View view = LayoutInflater.from(mContext).inflate(
                        R.layout.popup_filter, null);
                popup = new FilterPopup(mContext, view,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                headView = LayoutInflater.from(mContext).inflate(
                        R.layout.statistical_report_head, null);//布局有班级表扬率和评论次数
                statistical_report_evaluate_percent = (TextView) headView
                        .findViewById(R.id.statistical_report_evaluate_percent);
                statistical_report_evaluate_times = (TextView) headView
                        .findViewById(R.id.statistical_report_evaluate_times);
            }
        } catch (Exception e) {
        }
        super.onCreate(savedInstanceState);
        mPageName = "班级学生统计列表";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View newsLayout = inflater.inflate(R.layout.fragment_statisitcal_report,
                container, false);
        initView(newsLayout);//初始化控件
        // Preselects the first time option so that showTime can copy its range; this matches
        // time_position defaulting to 0.
        popup.showTime(0);
        popup.setViewEndAnimation(R.anim.top_exit);
        popup.setViewStartAnimation(R.anim.top_enter);
        showTime();//初始化时间范围
        // list is null only on the first view creation; when the view is rebuilt, the data already
        // loaded is rebound without a new request.
        if (list == null) {
            list = new ArrayList<StatisticalModel>();
            initData();
        } else {
            showData();
        }

        return newsLayout;
    }

    private void showTime() {

        startTime = popup.startTime;
        endTime = popup.endTime;
    }

    public void initData() {
        if (query == null) {
            query = new TeacherQuery(mContext, callBack);
        }
        // The first load and filter changes show a progress dialog, whereas pull-to-refresh turns
        // it off.
        query.setShowDialog(true);
        initData(model);
    }

    public void initData(ClassModel model) {
        query.getStatistical(model.getClassId(), "", startTime, endTime, isMe);
    }

    RequestResultCallBack callBack = new RequestResultCallBack() {

        @Override
        public void onResult(Object object) {
            // A result code of 1 is the only success case; any other code, or a null object, shows
            // the parentCover overlay and stops the refresh indicator.
            if (object != null) {
                StatisticalModel.StatisticalResult result = (StatisticalModel.StatisticalResult) object;
                if (result.result == 1) {
                    parentCover.setVisibility(View.GONE);
                    StatisticalModel.Statistics students = result.msg;
                    classStatistics = students.ClassStatistics;
                    if (list != null) {
                        // Clearing and refilling the same list, rather than assigning a new one,
                        // keeps the adapter's reference valid.
                        list.clear();
                    }

                    TextUtil.initStatisticalList(students.Students);
                    list.addAll(students.Students);
                    // The application object keeps the same list reference, so later sorts here
                    // also reorder what it holds.
                    MyApplication.getInstance().setEvaluateModels(list);
                    setHeadViewData();
                    showData();
                } else {

                    parentCover.setVisibility(View.VISIBLE);
                    listView.onRefreshComplete();
                }
            } else {
                parentCover.setVisibility(View.VISIBLE);
                listView.onRefreshComplete();
            }

        }
    };

    private void setHeadViewData() {
        // The praise value is shown with a percent sign, e.g. 85 becomes "85%"; the count is
        // converted to text by string concatenation.
        statistical_report_evaluate_percent.setText(classStatistics.ClassPraised
                + "%");
        statistical_report_evaluate_times.setText(
                classStatistics.ClassEvaluateCount + "");
    }

    private void initView(View newsLayout) {
        listView = (PullDownRefreshListView) newsLayout
                .findViewById(R.id.sidebar_listview);
        listView.setonRefreshListener(refreshListener);
        // headView is added only while the list reports exactly one header, so a repeated initView
        // call, with the count already at 2, does not add it a second time.
        if (listView.getHeaderViewsCount() == 1) {
            listView.addHeaderView(headView);
        }
        sideBar = (SideBar) newsLayout.findViewById(R.id.sidebar);
        sideBarContent = (TextView) newsLayout.findViewById(R.id.sidebar_dialog);
        sideBar.setTextView(sideBarContent);
        time = (TextView) newsLayout
                .findViewById(R.id.statistical_classify_time);
        role = (TextView) newsLayout
                .findViewById(R.id.statistical_classify_role);
        sort = (TextView) newsLayout
                .findViewById(R.id.statistical_classify_sort);
        time.setOnClickListener(this);
        role.setOnClickListener(this);
        sort.setOnClickListener(this);
        layout = (LinearLayout) newsLayout
                .findViewById(R.id.fragment_statistical_head);
        popup.setOnItemSelectListener(this);
        // Tapping the header opens the chart for the whole class (type 0).
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentActivity(classStatistics, 0);
            }
        });

        parentCover = (LinearLayout) newsLayout
                .findViewById(R.id.parent_cover_include);

    }

    LinearLayout parentCover;
    private PullDownRefreshListView.OnRefreshListener refreshListener = new PullDownRefreshListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            query.setShowDialog(false);
            initData(model);
        }
    };

    private AdapterView.OnItemClickListener onClickItem = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The row id is used instead of the position because HeaderViewListAdapter reports -1
            // as the id of header rows; this relies on the adapter's item ids matching indexes in
            // list.
            int index = (int) id;// 防止点击标题头
            if (index != -1) {
                intentActivity(list.get(index), 1);

            }
        }
    };

    private void showData() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                                                       @Override
                                                       public void onTouchingLetterChanged(String s) {
                                                           // getPositionForSection returns -1 when no entry
                                                           // starts with the touched letter; otherwise the +2
                                                           // skips the list's two header rows.
                                                           int position = adapter.getPositionForSection(s
                                                                   .charAt(0));
                                                           if (position != -1) {
                                                               listView.setSelection(position + 2);
                                                           }
                                                       }
                                                   }
        );  // 设置索引值改变的时候的监听器
        // The adapter is created once, around the shared list, and is rebound on later calls.
        if (adapter == null) {
            adapter = new StatisticalMembersAdapter(mContext, list,
                    classStatistics);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onClickItem);
        listView.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each tab id matches exactly one branch; every branch toggles the popup for that tab.
        if (id == R.id.statistical_classify_time) {
            showToFilterTime();
        }
        if (id == R.id.statistical_classify_role) {
            showToFilterRole();
        }
        if (id == R.id.statistical_classify_sort) {
            showToFilterSort();
        }
    }

    private List<FilterModel> filterBeans;

    private void showToFilterTime() {
        // The tag is set before the show/dismiss check, so it always names the tab that was
        // clicked last.
        popup.setTag(FilterPopup.TAG_TIME);
        if (!popup.isShowing()) {
            // The options are reloaded from TeacherQuery each time the popup opens, and the arrow
            // flips up; tapping again while the popup is showing flips the arrow down and closes
            // it.
            filterBeans = TeacherQuery.getTimes();

            popup.setList(filterBeans);
            popup.settView(time);
            time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.triangle_up, 0);
            popup.showAsDropDown(layout, 0, 0);
        } else {
            time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.triangle_down, 0);

            popup.dismiss();
        }
    }

    private void showToFilterRole() {
        popup.setTag(FilterPopup.TAG_ROLE);
        if (!popup.isShowing()) {
            filterBeans = TeacherQuery.getRoles();
            popup.setList(filterBeans);
            popup.settView(role);
            role.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.triangle_up, 0);
            popup.showAsDropDown(layout, 0, 0);

        } else {
            role.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.triangle_down, 0);
            popup.dismiss();

        }
    }

    private void showToFilterSort() {
        popup.setTag(FilterPopup.TAG_SORT);
        if (!popup.isShowing()) {
            filterBeans = TeacherQuery.getSort();
            popup.setList(filterBeans);
            popup.settView(sort);
            sort.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.triangle_up, 0);
            popup.showAsDropDown(layout, 0, 0);
        } else {
            sort.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.triangle_down, 0);

            popup.dismiss();

        }
    }

    /**
     * 传递统计信息，并进行跳转
     */
    private void intentActivity(Serializable serializable, int type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", serializable);//统计数据
        // Type 0 (class header) also carries the ClassModel; type 1 (student row) carries only the
        // student's statistics.
        if (type == 0) {
            bundle.putSerializable(ConstsUtils.Statistical.CLASS_MODEL, model);//班级列表中的子班级信息
        }
        bundle.putInt(ConstsUtils.Statistical.TYPE, type);
        bundle.putBoolean(ConstsUtils.Statistical.IS_ME, isMe);
        // time_position is the index of the last time option chosen, which lets the chart screen
        // reproduce the same range.
        bundle.putInt(ConstsUtils.Statistical.TIME_TYPE, time_position);
        Intent intent = new Intent(mContext, StatisticalAchat.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);

    }

    int time_position;

    @Override
    public void onItemSelectListener(int position) {
        // The tag tells which tab opened the popup: time and role reload from the server, while
        // sort reorders locally.
        int tag = popup.getTag();// 0:时间 1:角色 2:排序
        switch (tag) {
            case FilterPopup.TAG_TIME:
                startTime = popup.startTime;
                endTime = popup.endTime;
                time_position = position;
                initData();
                break;
            case FilterPopup.TAG_ROLE:
                // isMe must be copied before initData, because initData sends it with the request.
                showRole();
                initData();
                break;
            case FilterPopup.TAG_SORT:
                showSort(position);

                break;
            default:
                break;
        }

    }

    private void showRole() {
        isMe = popup.isMe;

    }

    private void showSort(int position) {
        // The popup's sort object is used as the Comparator passed to Collections.sort below.
        StatisticalModel sort = popup.sort;
        // Position 0 shows the letter side bar and turns on setShowFristView; any other sort hides
        // both.
        if (position == 0) {
            sideBar.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.setShowFristView(true);
            }
        } else {
            sideBar.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.setShowFristView(false);
            }
        }
        // An empty or null list is left unsorted, and the adapter is refreshed afterwards so the
        // new order appears.
        if (list != null && list.size() != 0) {
            Collections.sort(list, sort);//对集合进行排序
        }
        if (adapter != null) {
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }
    }

}
