/*
 * Builds GET URLs for the signed-in teacher's reads (classes, students, behavior groups, images,
 * behaviors, statistics and evaluation lists) and sends them through the inherited get. get parses
 * each reply into the given result class and passes it to callBack. Each query method fills a
 * UrlConsts template with String.format, so the arguments are positional and must follow the
 * template's placeholder order; optional filters are appended afterwards as extra query
 * parameters. The static helpers build option lists for filter menus and the date values used as
 * query bounds, and need no instance.
 */
package cn.norrozo.mircocomment.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.norrozo.mircocomment.MyApplication;
import cn.norrozo.mircocomment.activity.auth.Login;
import cn.norrozo.mircocomment.bean.BehaivorImage;
import cn.norrozo.mircocomment.bean.Behavior;
import cn.norrozo.mircocomment.bean.BehaviorGroup;
import cn.norrozo.mircocomment.bean.ClassModel;
import cn.norrozo.mircocomment.bean.FilterModel;
import cn.norrozo.mircocomment.bean.StatisticalModel;
import cn.norrozo.mircocomment.bean.StudentModel;
import cn.norrozo.mircocomment.bean.User;
import cn.norrozo.mircocomment.listener.RequestResultCallBack;
import cn.norrozo.mircocomment.utils.ConstsUtils;
import cn.norrozo.mircocomment.utils.HttpRequest;
import cn.norrozo.mircocomment.utils.UrlConsts;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TeacherQuery extends HttpRequest {
	/**
	 * 当前登入用户
	 */
	private User user;

	private RequestResultCallBack callBack;

	/**
	 * Passes the loading message to HttpRequest. user stays null here, so each query method
	 * returns without sending anything.
	 */
	public TeacherQuery(Context context, String loadingDialogMessage) {
		super(context, loadingDialogMessage);
	}

	public RequestResultCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(RequestResultCallBack callBack) {
		this.callBack = callBack;
	}

	public TeacherQuery(Context context) {
		super(context);

	}

	/**
	 * Only this constructor loads the current user. After either of the other two constructors,
	 * every query method returns at its user check.
	 */
	public TeacherQuery(Context context, RequestResultCallBack callBack) {
		super(context);
		this.callBack = callBack;
		// 取得登入用户
		user = MyApplication.getInstance().getCurrentUser();
		if (user == null) {
			Intent intent = new Intent(context, Login.class);
			((Activity) context).startActivity(intent);
		}
	}

	/**
	 * 通过老师ID获取班级列表
	 */
	public void getAllClass() {
		if (user == null)
			return;
		// 取得班级列表地址
		String url = String.format(UrlConsts.GET_CLASS, user.Token, String.valueOf(user.Id));

		// The reply is parsed as ClassModel.ClassResult before it reaches callBack.
		this.get(url, ClassModel.ClassResult.class, callBack);

	}

	/**
	 * 通过班级ID获取学生列表
	 * 
	 * @param classId
	 *            班级ID
	 */
	public void getAllStudent(long classId) {
		if (user == null)
			return;
		// 取得学生列表地址
		String url = String.format(UrlConsts.GET_STUDENT_BY_CLASSID, String.valueOf(classId), user.Token,
				String.valueOf(user.Id), String.valueOf(user.UserRole));
		this.get(url, StudentModel.StudentResult.class, callBack);
	}

	public void getBehaviorImage(long groupId, String imageId, String pageSize, String pageIndex) {
		if (user == null)
			return;
		String url = String.format(UrlConsts.GET_BEHAVIOR_IMAGE, user.Token, groupId + "", user.Id + "", imageId,
				pageSize, pageIndex);
		this.get(url, BehaivorImage.BehaivorImageResult.class, callBack);
	}

	public void getBehaviorGroup() {
		if (user == null)
			return;
		String url = String.format(UrlConsts.GET_BEHAVIOR_GROUP, user.Token, user.Id + "");
		this.get(url, BehaviorGroup.BehaviorGroupResult.class, callBack);
	}

	/**
	 * 获取行为
	 * 
	 * @param groupId
	 * @param classId
	 * @param noInClass
	 */
	public void getBehavior(String groupId, long classId, boolean noInClass) {
		if (user == null)
			return;
		// noInClass is sent as the text "true" or "false".
		String url = String.format(UrlConsts.GET_BEHAVIOR, user.Token, String.valueOf(classId), String.valueOf(user.Id),
				groupId, String.valueOf(noInClass));

		this.get(url, Behavior.BehaviorsResult.class, callBack);
	}

	/**
	 * 获取统计
	 * 
	 * @param classId
	 *            班级ID
	 * @param behaviorId
	 *            行为ID
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param isMe
	 *            true我的评论false班级所有老师评论
	 */
	public void getStatistical(long classId, String behaviorId, String startTime, String endTime, boolean isMe) {
		if (user == null)
			return;
		// isMe is sent as "1" or "0"; behaviorId and the two times go in as given.
		String url = String.format(UrlConsts.GET_STATISTICAL, user.Token, String.valueOf(user.Id),
				String.valueOf(user.UserRole), String.valueOf(classId), behaviorId, startTime, endTime, isMe ? "1" : "0");

		this.get(url, StatisticalModel.StatisticalResult.class, callBack);
	}

	/**
	 * 获取统计通过学生ID
	 * 
	 * @param studentId
	 *            学生ID
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param isMe
	 *            true我的评论false班级所有老师评论
	 */
	public void getStatisticalByStudent(long studentId, String startTime, String endTime, boolean isMe) {
		if (user == null)
			return;
		String url = String.format(UrlConsts.GET_STATISTICAL_BY_STUDENT, user.Token, String.valueOf(studentId),
				String.valueOf(user.UserRole), startTime, endTime, isMe ? "1" : "0");
		// With isMe false, no teacherId is added to the URL.
		if (isMe) {
			url += "&teacherId=" + user.Id;
		}
		this.get(url, Behavior.BehaviorResult.class, callBack);
	}

	/**
	 * 获取统计所有学生
	 * 
	 * @param classId
	 *            班级ID
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param isMe
	 *            true我的评论false班级所有老师评论
	 */
	public void getStatisticalByAllStudent(long classId, String behaviorId, String startTime, String endTime,
			boolean isMe) {
		if (user == null)
			return;
		String url = String.format(UrlConsts.GET_STATISTICAL_BY_ALL_STUDENT, user.Token, user.Id + "", user.UserRole
				+ "", classId + "", behaviorId, startTime, endTime, isMe ? "1" : "0");
		this.get(url, Behavior.BehaviorResult.class, callBack);
	}

	/**
	 * 获取评价列表
	 * 
	 * @param classId
	 *            班级ID
	 * @param studentId
	 *            学生ID
	 * @param behaviorId
	 *            行为ID
	 * @param startTime
	 *            时间
	 * @param endTime
	 *            时间
	 * @param isMe
	 *            true获取当前老师评价false获取班级所有老师评价
	 * @param pageIndex
	 *            当前页
	 */
	public void getEvaluateById(long classId, long studentId, String behaviorId, String startTime, String endTime,
			boolean isMe, int pageIndex) {
		if (user == null)
			return;
		String url = String.format(UrlConsts.GET_EVALUATE, user.Token, behaviorId, startTime, endTime, isMe ? "1" : "0",
				ConstsUtils.Statistical.PAGE_SIZE + "", pageIndex + "");
		// Filters are added only for positive ids. For studentId 0, classId 12 and isMe true, the
		// URL gains "&classId=12&teacherId=" followed by the user's id.
		if (studentId > 0) {
			url += "&studentId=" + studentId;
		}
		if (classId > 0) {
			url += "&classId=" + classId;
		}
		if (isMe) {
			url += "&teacherId=" + user.Id;
		}
		this.get(url, Behavior.BehaviorsResult.class, callBack);
	}

	/**
	 * ids run 0 to 6 in array order, so "所有时间" has id 6.
	 */
	public static List<FilterModel> getTimes() {
		String[] strings = new String[] { "今天", "昨天", "本周", "上周", "本月", "上月", "所有时间" };
		return getFilterList(strings);
	}

	public static List<FilterModel> getRoles() {
		String[] strings = new String[] { "我的评价", "全部老师评价" };
		return getFilterList(strings);
	}

	public static List<FilterModel> getSort() {
		String[] strings = new String[] { "姓名", "表扬率", "最近", "次数" };
		return getFilterList(strings);
	}

	/**
	 * Gives today's date as yyyy-MM-dd in the device's default time zone, for use as a query's end
	 * bound.
	 */
	public static String getEndTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); // 设置日期格式
		Date curDate = new Date(System.currentTimeMillis()); // 获取当前日期
		return formatter.format(curDate);
	}

	/**
	 * Returns only a day of the month. Calendar rolls out-of-range days into the next or previous
	 * month, so on the 5th a longTime of -7 gives 29 when the previous month has 31 days.
	 */
	public static int getstartTime(int longTime) {
		Calendar c = Calendar.getInstance();
		int mCurrentDay = c.get(Calendar.DATE);
		c.set(Calendar.DATE, mCurrentDay + longTime);
		return c.get(Calendar.DATE);
	}

	/**
	 * Each id is the string's index in the array; null or empty input returns null rather than an
	 * empty list.
	 */
	private static List<FilterModel> getFilterList(String[] strings) {
		if (strings == null || strings.length == 0)
			return null;
		List<FilterModel> list = new ArrayList<FilterModel>();
		int i = 0;
		for (String str : strings) {
			FilterModel bean = new FilterModel();
			bean.id = i;
			bean.name = str;
			list.add(bean);
			i++;
		}
		return list;

	}

}
