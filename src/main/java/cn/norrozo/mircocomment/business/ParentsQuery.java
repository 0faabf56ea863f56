/*
 * Builds the parent-side queries as an HttpRequest subclass. Each method formats a URL from the
 * current user's token or id and sends a GET whose reply is parsed into a bean type and handed to
 * the stored callback. The user is read from MyApplication only once, in the constructor, so a
 * user must be signed in before this object is built.
 */
package cn.norrozo.mircocomment.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.norrozo.mircocomment.MyApplication;
import cn.norrozo.mircocomment.activity.auth.Login;
import cn.norrozo.mircocomment.bean.Behavior;
import cn.norrozo.mircocomment.bean.ParentStudentModel;
import cn.norrozo.mircocomment.bean.User;
import cn.norrozo.mircocomment.listener.RequestResultCallBack;
import cn.norrozo.mircocomment.utils.ConstsUtils;
import cn.norrozo.mircocomment.utils.HttpRequest;
import cn.norrozo.mircocomment.utils.UrlConsts;

public class ParentsQuery extends HttpRequest {

    private RequestResultCallBack callBack;

    private User user;

    /**
     * This constructor and the Context-only one leave callBack null, so setCallBack must run
     * before a query if a result handler is wanted.
     */
    public ParentsQuery(Context context, String loadingDialogMessage) {
        super(context, loadingDialogMessage);
        user = MyApplication.getInstance().getCurrentUser();
    }

    public RequestResultCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(RequestResultCallBack callBack) {
        this.callBack = callBack;
    }

    public ParentsQuery(Context context) {
        super(context);
        user = MyApplication.getInstance().getCurrentUser();
    }

    //创建执行get,post各种请求的对象请求参数必须是Activity，不能使用Application，否则就出现null异常
    public ParentsQuery(Context context, RequestResultCallBack callBack) {
        super(context);
        this.callBack = callBack;
        user = MyApplication.getInstance().getCurrentUser();
        // With no current user, it starts the Login activity through the cast Context.
        if (user == null) {
            Intent intent = new Intent(context, Login.class);
            ((Activity) context).startActivity(intent);
        }
    }

    // 请求家长端的所有学生信息
    public void getStudentInfoByParent() {
        get(String.format("http://home.edu-portal.example/Api/GetStudentId?userid=%1$s",
                String.valueOf(user.Id)),
                 ParentStudentModel.ParentStudentResult.class, callBack);
    }

    /**
     * 班级统计
     * 
     * @param beginTime
     * @param endTime
     */
    public void getClassStatistic(String beginTime, String endTime) {
        get(String.format(UrlConsts.PARENT_GET_CLASS_STATICTIS, user.Token,
                String.valueOf(user.Id), beginTime, endTime),
                 Behavior.BehaviorResult.class, callBack);

    }

    /***
     * 家长端获取学生统计
     * 
     * @param beginTime
     *            开始时间
     * @param endTime
     *            结束时间
     */
    public void getStudentStatistic(String beginTime, String endTime) {
        get(
                String.format(UrlConsts.PARENT_GET_STUDENT_STATISTIC, user.Token,
                        String.valueOf(user.Id), beginTime, endTime),
                 Behavior.BehaviorResult.class, callBack);
    }

    public void getEvaluateById(long classId, long studentId,
            String behaviorId, String startTime, String endTime, int pageIndex) {
        // Fills the token, behaviorId, time range, page size from
        // ConstsUtils.Statistical.PAGE_SIZE and pageIndex into the template, in that order.
        String url = String.format(UrlConsts.GET_PARENT_EVALUATE, user.Token,
                behaviorId, startTime, endTime, ConstsUtils.Statistical.PAGE_SIZE + "", pageIndex + "");
        // The student and class filters are appended only when their id is positive, so 0 omits
        // the filter; for studentId 12 and classId 0, only &studentId=12 is added.
        if (studentId > 0) {
            url += "&studentId=" + studentId;
        }
        if (classId > 0) {
            url += "&classId=" + classId;
        }
        get(url, Behavior.BehaviorsResult.class,
                callBack);
    }
}
