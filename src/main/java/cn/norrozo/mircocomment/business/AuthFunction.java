/*
 * Sends the login, token login, version check and usage record requests, each through a fresh
 * HttpRequest built from the stored Context. The two display flags are read when a call is made,
 * so changing them affects only later calls. checkVersion and recordAppInstall ignore the flags
 * and always turn both off.
 */
package cn.norrozo.mircocomment.business;

import android.content.Context;
import android.content.pm.PackageInfo;

import cn.norrozo.mircocomment.bean.VersionModel;
import cn.norrozo.mircocomment.listener.RequestResultCallBack;
import cn.norrozo.mircocomment.utils.HttpRequest;
import cn.norrozo.mircocomment.utils.Tools;

import com.lidroid.xutils.http.RequestParams;

public class AuthFunction {
	/** 是否显示加载对话框 */
	private boolean isShowDialog = true;
	/** 是否错误或执行的信息 */
	private boolean isShowMessage = true;
	
	private Context context;

	public AuthFunction(Context context) {
		this.context = context;
	}

	public boolean isShowMessage() {
		return isShowMessage;
	}

	public void setShowMessage(boolean isShowMessage) {
		this.isShowMessage = isShowMessage;
	}

	public boolean isShowDialog() {
		return isShowDialog;
	}

	public void setShowDialog(boolean isShowDialog) {
		this.isShowDialog = isShowDialog;
	}

	/***
	 * 用户登录
	 * 
	 * @param userName
	 * @param password
	 * @param callBack
	 */
	public void login(String userName, String password,
			RequestResultCallBack callBack) {
		HttpRequest request = new HttpRequest(context);
		RequestParams params = new RequestParams();
		request.setShowDialog(isShowDialog);
		request.setShowMessage(isShowMessage);
		// Credentials go as the form body parameters uid and pwd, not in the URL.
		params.addBodyParameter("uid", userName);
		params.addBodyParameter("pwd", password);
		request.post("https://passport.edu-portal.example/api/login", params, callBack);
	}

	/***
	 * 使用人人通登录
	 * 
	 * @param token
	 * @param callBack
	 */
	public void RRTLogin(String token, RequestResultCallBack callBack) {
		HttpRequest request = new HttpRequest(context);
		request.setShowDialog(isShowDialog);
		request.setShowMessage(isShowMessage);
		// The token is formatted into the query string as given.
		request.get(
				String.format("https://passport.edu-portal.example/api/GetUserByToken?toKen=%1$s", token), callBack);
	}

	/***
	 * 检测版本
	 * 
	 * @param callBack
	 */
	public void checkVersion(RequestResultCallBack callBack) {
		HttpRequest request = new HttpRequest(context);
		request.setShowDialog(false);
		request.setShowMessage(false);
		// Caching is switched off for this request, and the reply is parsed into
		// VersionModel.VersionResult.
		request.setCache(false);
		request.get("http://eval.edu-portal.example/DDWPUploadDirectory/little_micro_evaluation.txt",
				VersionModel.VersionResult.class, callBack);
	}

	/***
	 * 记录用户使用应用
	 * 
	 * @param userId
	 */
	public void recordAppInstall(String userId) {
		HttpRequest request = new HttpRequest(context);
		request.setShowDialog(false);
		request.setShowMessage(false);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		PackageInfo packageInfo = Tools.getPackageInfo(context);
		params.addBodyParameter("ppId", "38");
		params.addBodyParameter("productId", "8");
		// The version is the installed versionName with a v prefix, so versionName 2.1 is sent as
		// v2.1; no callback is passed, so the caller gets no result.
		params.addBodyParameter("version", "v" + packageInfo.versionName);
		request.post("http://stats.edu-portal.example/Api/RecordAppClick", params);
	}
}
