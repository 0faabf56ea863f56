/*
 * Sends the signed-in teacher's write requests: adding, editing and deleting behaviors, posting
 * and revoking evaluations, saving common behaviors and clearing bubbles. Each public method
 * checks the user loaded at construction, builds a RequestParams body that starts with that user's
 * token, and posts it through the shared HttpRequest to the single callBack, which the setter can
 * swap between calls. When the network is down, addEvaluate stores the request as an
 * OfflineEvaluationModel instead. addOffLineEvaluate later replays such rows synchronously,
 * deleting each one the server accepts and recording the returned evaluation ids through
 * putStudentBehavior.
 */
package cn.norrozo.mircocomment.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.norrozo.mircocomment.MyApplication;
import cn.norrozo.mircocomment.activity.auth.Login;
import cn.norrozo.mircocomment.bean.ClassModel;
import cn.norrozo.mircocomment.bean.OfflineEvaluationModel;
import cn.norrozo.mircocomment.bean.ResultModel;
import cn.norrozo.mircocomment.bean.User;
import cn.norrozo.mircocomment.listener.RequestResultCallBack;
import cn.norrozo.mircocomment.utils.DbUtil;
import cn.norrozo.mircocomment.utils.FileUtil;
import cn.norrozo.mircocomment.utils.HttpRequest;
import cn.norrozo.mircocomment.utils.JasonParsons;
import cn.norrozo.mircocomment.utils.TextUtil;
import cn.norrozo.mircocomment.utils.Tools;
import cn.norrozo.mircocomment.utils.UrlConsts;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;

import java.io.IOException;
import java.util.List;

public class TeacherActions {
	private HttpRequest request;

	/**
	 * 登入用户
	 */
	private User user;

	private Context context;

	/**
	 * May be null. request.post receives it as is, and the offline branch of addEvaluate checks
	 * for null before using it.
	 */
	private RequestResultCallBack callBack;

	public RequestResultCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(RequestResultCallBack callBack) {
		this.callBack = callBack;
	}

	public TeacherActions(Context context) {
		// Delegates with a null callback, so replies reach no listener until setCallBack is
		// called.
		this(context, null);

	}

	/**
	 * When no user is signed in this opens Login and leaves user null, so every method here sends
	 * nothing, as TeacherQuery does. The cast also requires context to be an Activity.
	 */
	public TeacherActions(Context context, RequestResultCallBack callBack) {
		this.context = context;
		request = new HttpRequest(context);
		// 取得登入用户
		user = MyApplication.getInstance().getCurrentUser();
		// 登入用户为空时，跳入登入画面
		if (user == null) {
			Intent intent = new Intent(context, Login.class);
			((Activity) context).startActivity(intent);
		}

		this.callBack = callBack;
	}

	/**
	 * 增加行为
	 * 
	 * @param name
	 * @param classId
	 * @param behaivorImage
	 * @param groupId
	 * @param score
	 */
	public void addBehavior(String name, long classId, long behaivorImage, long groupId, int score) {
		if (user == null)
			return;
		RequestParams params = new RequestParams();
		// Keys are sent exactly as spelled here, including "toKen". Numeric ids and scores go as
		// decimal strings, whether built with String.valueOf or with + "".
		params.addBodyParameter("toKen", user.Token);
		params.addBodyParameter("behaviorName", name);
		params.addBodyParameter("imageId", String.valueOf(behaivorImage));
		params.addBodyParameter("groupId", groupId + "");
		params.addBodyParameter("teacherId", String.valueOf(user.Id));
		params.addBodyParameter("scores", score + "");
		params.addBodyParameter("classId", String.valueOf(classId));
		request.post(UrlConsts.ADD_BEHAVIOR, params, ResultModel.class, callBack);
	}

	/***
	 * 评论
	 * 
	 * @param behaviorId
	 *            行为字段
	 * @param classId
	 *            班级字段
	 * @param teacherId
	 *            老师字段
	 * @param studentId
	 *            学生ID
	 */
	public void addEvaluate(long behaviorId, long classId, long teacherId, List<Long> studentId) {
		// A null or empty student list, or no signed-in user, sends nothing and never calls back.
		if (user == null || studentId == null || studentId.size() == 0)
			return;
		RequestParams params = new RequestParams();
		params.addBodyParameter("toKen", user.Token);
		params.addBodyParameter("behaviorId", String.valueOf(behaviorId));
		params.addBodyParameter("classId", String.valueOf(classId));
		params.addBodyParameter("teacherId", String.valueOf(user.Id));
		// Adds one studentId field per student, so [7, 9] gives studentId=7 and studentId=9;
		// putStudentBehavior later reads these repeated fields back.
		for (Long id : studentId) {
			params.addBodyParameter("studentId", String.valueOf(id));
		}
		String url = UrlConsts.ADD_EVALUATE;
		// 如果没有网络，保存到本地数据库
		if (!Tools.isSysNetAvailable(context)) {
			DbUtil db = new DbUtil(context);
			OfflineEvaluationModel model = new OfflineEvaluationModel();
			// Folds the params into a single URL string with a query part; addOffLineEvaluate
			// later splits it at "?" to recover the endpoint and the params.
			model.url = DbUtil.getNewUrl(url, params);
			model.userid = user.Id;
			db.saveBindingId(model);
			// The callback runs at once on the calling thread. Result "2", together with objecrId
			// set to the stored row's id, lets the caller tell an offline save from a server
			// reply.
			if (callBack != null) {
				ResultModel result = new ResultModel();
				result.result = "2";
				result.msg = "离线评价成功";
				result.objecrId = String.valueOf(model.id);
				callBack.onResult(result);
			}

			// Returns so that nothing is posted while offline.
			return;
		}

		request.post(url, params, ResultModel.class, callBack);
	}

	/**
	 * Each record is sent with sendSync, which blocks the calling thread until that request ends.
	 * Only rows whose reply has result "1" are deleted, so failed rows remain in db for a later
	 * call.
	 */
	public void addOffLineEvaluate(DbUtil db, List<OfflineEvaluationModel> offlineEvaluations) {
		if (user == null)
			return;
		for (int i = 0; i < offlineEvaluations.size(); i++) {
			OfflineEvaluationModel offlineEvaluationModel = offlineEvaluations.get(i);
			String url = offlineEvaluationModel.url;
			// 取得连接参数
			RequestParams params = DbUtil.getParams(url);
			// 取得请求地址
			String requestUrl = url.substring(0, url.indexOf("?"));
			// The token comes from the user signed in at replay time, not from when the row was
			// saved.
			params.addBodyParameter("toKen", user.Token);
			HttpUtils http = new HttpUtils();
			try {
				ResponseStream responseStream = http.sendSync(
						com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, requestUrl, params);
				String result = responseStream.readString();
				ResultModel resultModel = JasonParsons.parseToObject(result, ResultModel.class);
				// A reply with a null result throws here, and the catch below handles it like a
				// failed send.
				if (resultModel.result.equals("1")) {// 后台保存成功
					// 如果是提交评论，先存储学生评论ID
					if (url.contains("PostAddEvaluate")) {
						putStudentBehavior(url, resultModel);
					}
					// 从离线评论表中删除已保存成功的列
					db.deleteById(OfflineEvaluationModel.class, offlineEvaluationModel.id);
				}
			} catch (HttpException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds the class id and student list from the stored query string. For
	 * "a?classId=5&studentId=7&studentId=9" this gives classId "5" and "7,9", the bare ids that
	 * EvaluateFragment.revokeOffLineEvaluate compares. Matching uses contains, so any key
	 * holding "classId" also matches.
	 */
	private void putStudentBehavior(String url, ResultModel resultModel) {
		// Without an evaluation id in the reply there is nothing to record.
		if (TextUtil.isEmptyString(resultModel.objecrId))
			return;
		String classId = "";
		int index = url.indexOf("?") + 1;
		String paramsStr = url.substring(index);
		String[] paramsStrs = paramsStr.split("&");
		int length = paramsStrs.length;
		StringBuffer studentIds = new StringBuffer();
		for (int j = 0; j < length; j++) {
			String param = paramsStrs[j];
			if (param.contains("classId")) {
				// Takes the text after the first "=", so "classId=5" gives "5".
				classId = param.split("=")[1];
			} else if (param.contains("studentId")) {
				studentIds.append(",");
				studentIds.append(param.split("=")[1]);
			}
		}
		if (!TextUtil.isEmptyString(classId)) {
			// substring(1) drops the leading comma that the loop puts before each student id.
			FileUtil.writeEvaluteId(context, resultModel.objecrId, studentIds.substring(1), Long.parseLong(classId),
					user.Id, 0, "");
		}
	}

	/**
	 * 修改行为
	 * 
	 * @param model
	 *            班级实体
	 * @param behaviorId
	 *            行为ID
	 * @param behaviorName
	 *            行为名称
	 * @param iamgeId
	 *            表情ID
	 * @param groupId
	 *            行为组ID
	 * @param scores
	 *            积分数
	 */
	public void updateBehavior(ClassModel model, long behaviorId, String behaviorName, long iamgeId, long groupId,
			long scores) {
		if (user == null)
			return;
		RequestParams params = new RequestParams();
		params.addBodyParameter("toKen", user.Token);
		params.addBodyParameter("teacherId", String.valueOf(user.Id));
		params.addBodyParameter("behaviorId", String.valueOf(behaviorId));
		// The class id is taken from the ClassModel, not passed as a number.
		params.addBodyParameter("classId", String.valueOf(model.getClassId()));
		params.addBodyParameter("behaviorName", behaviorName);
		params.addBodyParameter("imageId", iamgeId + "");
		params.addBodyParameter("groupId", groupId + "");
		params.addBodyParameter("scores", scores + "");
		request.post(UrlConsts.UPDATE_BEHAVIOR, params, ResultModel.class, callBack);
	}

	/**
	 * 删除行为
	 * 
	 * @param behaviorId
	 *            行为ID
	 */
	public void deleteBehavior(long behaviorId) {
		if (user == null)
			return;
		RequestParams params = new RequestParams();
		params.addBodyParameter("toKen", user.Token);
		params.addBodyParameter("teacherId", String.valueOf(user.Id));
		params.addBodyParameter("behaviorId", String.valueOf(behaviorId));
		params.addBodyParameter("delType", "2");
		request.post(UrlConsts.DELETE_BEHAVIOR, params, ResultModel.class, callBack);
	}

	/**
	 * 撤销评价
	 * 
	 * @param evaluateId
	 *            评价ID
	 */
	public void revokeEvaluate(String evaluateId) {
		if (user == null)
			return;
		RequestParams params = new RequestParams();
		params.addBodyParameter("toKen", user.Token);
		// "3,8" becomes two evaluateId fields, 3 and 8; an id without a comma is sent as one
		// field.
		if (evaluateId.contains(",")) {
			String[] strs = evaluateId.split(",");
			for (String id : strs) {
				params.addBodyParameter("evaluateId", id);
			}
		} else {
			params.addBodyParameter("evaluateId", evaluateId);
		}
		params.addBodyParameter("teacherId", user.Id + "");
		params.addBodyParameter("delType", "2");
		request.post(UrlConsts.REVOKE_EVALUATE, params, ResultModel.class, callBack);
	}

	/**
	 * 增加常用评语
	 * 
	 * @param behaviorIds
	 *            行为ID
	 * @param classId
	 *            班级ID
	 * @param groupId
	 *            组ID
	 */
	public void addBehaviorQuote(List<Long> behaviorIds, long classId, long groupId) {
		if (user == null)
			return;
		RequestParams params = new RequestParams();
		params.addBodyParameter("toKen", user.Token);
		// One behaviorIds field per id, so an empty list sends none.
		for (Long id : behaviorIds) {
			params.addBodyParameter("behaviorIds", id + "");
		}
		params.addBodyParameter("teacherId", user.Id + "");
		params.addBodyParameter("classId", classId + "");
		params.addBodyParameter("groupId", groupId + "");
		request.post(UrlConsts.ADD_BEHAVIOR_QUOTE, params, ResultModel.class, callBack);
	}

	/**
	 * 清除气泡
	 */
	public void clearBubble(List<Long> ids) {
		if (user == null)
			return;
		RequestParams params = new RequestParams();
		params.addBodyParameter("toKen", user.Token);
		// One userIds field per id, in list order.
		for (Long id : ids) {
			params.addBodyParameter("userIds", id + "");
		}
		params.addBodyParameter("userRole", "1");
		params.addBodyParameter("teacherId", user.Id + "");

		request.post(UrlConsts.CLEAR_BUBBLE, params, ResultModel.class, callBack);
	}

}
