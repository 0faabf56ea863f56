/*
 * Turns an HTTP status code into a user-facing Chinese error text and delivers it either to an
 * IUpdateView or as a short toast.
 */
package cn.norrozo.mircocomment.business;

import android.content.Context;

import cn.norrozo.mircocomment.activity.IUpdateView;
import cn.norrozo.mircocomment.listener.RequestResultCallBack;
import cn.norrozo.mircocomment.utils.HttpRequest;
import cn.norrozo.mircocomment.utils.Trance;

import com.lidroid.xutils.http.RequestParams;

public class Functions {

	public static void sampleFunction(Context context,
			RequestResultCallBack callBack) {
		HttpRequest request = new HttpRequest(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("quest", "fuck");
		request.post("http://203.0.113.50/remote/test.ashx", params, callBack);
	}

	/***
	 * 通知出错
	 * 
	 * @param statusCode
	 * @param updateView
	 */
	public static void notifyError(int statusCode, IUpdateView updateView) {
		String error = getErrorByStatusCode(statusCode);
		updateView.notifyUpdateForFailture(error);
	}

	public static void notifyError(int statusCode, Context context) {
		String error = getErrorByStatusCode(statusCode);
		Trance.showShortToast(context, error);
	}

	/**
	 * Codes 408, 400, 401, 403 and 404 are checked first and get specific texts: timeout, syntax
	 * error, unauthorized, unavailable and not found. Any other code of 400 or more, such as 500,
	 * gets a generic request error. Anything below 400, including 0, gets the text asking the user
	 * to check the network connection.
	 */
	public static String getErrorByStatusCode(int statusCode) {
		String error;
		if (statusCode == 408) {
			error = "网络请求超时";
		} else if (statusCode == 400) {
			error = "请求出现语法错误";
		} else if (statusCode == 401) {
			error = "未授权请求";
		} else if (statusCode == 403) {
			error = "资源不可用";
		} else if (statusCode == 404) {
			error = "无法找到指定位置的资源";
		} else if (statusCode >= 400) {
			error = "网络请求异常";
		} else {
			error = "连接网络失败，请检查网络！";
		}
		return error;
	}
}
