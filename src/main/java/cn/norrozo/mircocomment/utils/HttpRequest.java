/*
 * Wraps xUtils HttpUtils for GET and POST calls that show a CustomHud loading dialog, toast the
 * "msg" field of JSON responses and hand results to a RequestResultCallBack. GET checks
 * connectivity first. Online, it fetches from the server, and when the body parses into the
 * requested class it stores the raw body in DbUtil under DbUtil.getNewUrl(url). Offline, it parses
 * that stored body instead. POST always goes to the network and is never cached. The flags
 * isShowDialog, isShowMessage and isCache and the response charset belong to each instance and are
 * read while each request runs.
 */
package cn.norrozo.mircocomment.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.bean.CacheModel;
import cn.norrozo.mircocomment.dialog.CustomHud;
import cn.norrozo.mircocomment.listener.RequestResultCallBack;
import cn.norrozo.mircocomment.utils.sharedpreferences.ShareValueUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {
	private String messageDialogMessage;
	private String loadingDialogMessage;

	public String getLoadingDialogMessage() {
		return loadingDialogMessage;
	}

	public void setLoadingDialogMessage(String loadingDialogMessage) {
		this.loadingDialogMessage = loadingDialogMessage;
	}

	public String getMessageDialogMessage() {
		return messageDialogMessage;
	}

	public void setMessageDialogMessage(String messageDialogMessage) {
		this.messageDialogMessage = messageDialogMessage;
	}

	private Dialog messageDialog;

	private final String messageKey = "msg";

	private boolean isShowDialog = true;
	private boolean isShowMessage = true;
	private boolean isCache = true;
	private Context context;
	private CustomHud loadingDialog;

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

	private String responseCharSet = null;

	public boolean isCache() {
		return isCache;
	}

	public void setCache(boolean isCache) {
		this.isCache = isCache;
	}

	public HttpRequest(Context context) {
		this(context, context.getString(R.string.loading));
	}

	public HttpRequest(Context context, String loadingDialogMessage) {
		this.context = context;
		// Field initializers run before this body, so isShowDialog is always true here and the
		// dialog is always built; a later setShowDialog(false) only stops it being shown and
		// dismissed.
		if (isShowDialog) {
			if (loadingDialog == null) {
				loadingDialog = new CustomHud();
			}
			loadingDialog.getLoadingDialog(context, loadingDialogMessage);
		}
	}

	/**
	 * 获取针对服务器响应数据的编码方式
	 */
	public String getResponseCharSet() {
		return responseCharSet;
	}

	/**
	 * 配置针对服务器响应数据的编码方式
	 * 
	 * @param responseCharSet
	 */
	public void setResponseCharSet(String responseCharSet) {
		this.responseCharSet = responseCharSet;

	}

	/**
	 * 通过get请求到数据
	 * 
	 * @param url
	 */

	public void get(String url) {
		get(url, null, null);
	}

	public void get(String url, RequestResultCallBack callBack) {
		get(url, null, callBack);
	}

	public <T> void get(final String url, final Class<T> cls,
			final RequestResultCallBack callBack) {
		// This flag stays true while requests find the network up. The first offline GET sets it
		// false and schedules one toast a second later, so later offline calls stay silent. The
		// next online GET sets it back to true.
		final boolean isFirstNoWifi = ShareValueUtils.getFirstNoWifi(context);
		if (!isNetworkConnected()) {
			if (isFirstNoWifi) {// THE FIRST TIME NO WIFI
				if (isShowMessage) {
					ShareValueUtils.putFirstNoWifi(context, false);
					Handler handler = new Handler();
					Runnable runnable = new Runnable() {
						public void run() {
							Trance.showShortToast(context,
									R.string.error_no_wifi);
						}
					};
					// Handler() binds to the calling thread's Looper, so get must run on a thread
					// that has one, such as the main thread.
					handler.postDelayed(runnable, 1000);// 1秒后执行runnable

				}
			}

			// Offline callers receive the cached object, or null when the cache is empty or cannot
			// be parsed.
			if (callBack != null)
				callBack.onResult(findFromDB(url, cls));

		} else {
			if (!isFirstNoWifi)
				ShareValueUtils.putFirstNoWifi(context, true);
			requestFromServer(url, cls, callBack);
		}
	}

	private <T> void requestFromServer(final String url, final Class<T> cls,
			final RequestResultCallBack callBack) {
		HttpUtils http = new HttpUtils();
		if (responseCharSet != null && !responseCharSet.equals("")) {
			http.configResponseTextCharset(responseCharSet);
		}
		// A zero expiry keeps HttpUtils from answering this GET from its own response cache;
		// offline copies come only from DbUtil.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpMethod.GET, url, new RequestCallBack<JSONObject>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<JSONObject> responseInfo) {
				try {
					// Errors while dismissing are swallowed so the callback handling below still
					// runs.
					if (isShowDialog)
						loadingDialog.dialogDismiss();
				} catch (Exception e) {
				}

				if (callBack == null) {
					// Without a callback, the body is used only to toast its msg field.
					showErrorMessage(String.valueOf(responseInfo.result));
				} else {
					if (cls == null) {
						// With no target class, the callback gets the body as a String.
						callBack.onResult(String.valueOf(responseInfo.result));
					} else {

						Object obj = null;
						try {
							obj = JasonParsons.parseToObject(String.valueOf(responseInfo.result), cls);
							// Only bodies that parse to a non-null object are cached, so a
							// response that fails parsing never replaces a cached copy.
							if (obj != null && isCache)
								saveCache(DbUtil.getNewUrl(url), String.valueOf(responseInfo.result));
						} catch (Exception e) {
							showErrorMessage(String.valueOf(responseInfo.result));
							e.printStackTrace();
						}
						// After a parse exception obj is still null, so the callback receives
						// null.
						callBack.onResult(obj);
					}

				}
				LogUtils.i(String.valueOf(responseInfo.result));
			}

			@Override
			public void onStart() {
				if (isShowDialog)
					loadingDialog.showLoadingDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (isShowDialog)
					loadingDialog.dialogDismiss();
				if (isShowMessage)
					showErrorMessage(Tools.getErrorMsg(error));
				if (callBack != null)
					callBack.onResult(null);

			}
		});
	}

	/**
	 * 从缓存中读取并解析数据
	 * 
	 * @param url
	 * @param cls
	 */
	private <T> Object findFromDB(final String url, final Class<T> cls) {
		DbUtil dbUtil = new DbUtil(context);
		CacheModel cacheModel = dbUtil.find(DbUtil.getNewUrl(url));
		Object result = null;
		try {
			// A cache miss toasts a fixed message and returns null; a stored body that fails to
			// parse goes to showErrorMessage and also yields null.
			if (cacheModel == null || TextUtils.isEmpty(cacheModel.data)) {
				showErrorMessage("没有缓存数据");
			} else {
				result = JasonParsons.parseToObject(cacheModel.data, cls);
			}
		} catch (Exception e) {
			showErrorMessage(cacheModel.data);
			e.printStackTrace();
		}
		return result;
	}

	private <T> Object findFromDB(final String url, final RequestParams params, final Class<T> cls) {
		DbUtil dbUtil = new DbUtil(context);
		// Unlike the other overload, this returns the CacheModel row itself without parsing it.
		return dbUtil.find(DbUtil.getNewUrl(url, params));
	}

	/**
	 * 不需要进行返回数据的解析
	 * 
	 * @param url
	 * @param params
	 */
	public void post(final String url, final RequestParams params) {
		post(url, params, null, null);
	}

	/**
	 * 不需要进行返回数据的解析
	 * 
	 * @param url
	 * @param params
	 * @param callBack
	 */
	public void post(final String url, final RequestParams params, final RequestResultCallBack callBack) {
		post(url, params, null, callBack);
	}

	/**
	 * 需要返回数据的解析时
	 * 
	 * @param url
	 * @param params
	 * @param cls
	 * @param callBack
	 */
	public <T> void post(final String url, final RequestParams params, final Class<T> cls,
			final RequestResultCallBack callBack) {

		HttpUtils http = new HttpUtils();
		if (responseCharSet != null && !responseCharSet.equals("")) {
			http.configResponseTextCharset(responseCharSet);
		}

		// Unlike get, post has no offline branch and never writes to the cache.
		http.send(HttpMethod.POST, url, params, new RequestCallBack<JSONObject>() {

			@Override
			public void onStart() {
				if (isShowDialog) {
					loadingDialog.showLoadingDialog();
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<JSONObject> responseInfo) {
				if (callBack == null) {
					showErrorMessage(String.valueOf(responseInfo.result));
				} else {
					Object result = null;
					try {
						if (cls == null) {
							// With no target class, the callback gets the JSONObject as delivered,
							// whereas get passes a String in the same case.
							result = responseInfo.result;
						} else {
							result = JasonParsons.parseToObject(String.valueOf(responseInfo.result), cls);
						}
					} catch (Exception e) {
						showErrorMessage(String.valueOf(responseInfo.result));
						e.printStackTrace();
					}
					callBack.onResult(result);
				}
				// Here the dialog closes after the callback runs, whereas the GET path closes it
				// before.
				if (isShowDialog) {
					loadingDialog.dialogDismiss();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (isShowDialog)
					loadingDialog.dialogDismiss();
				if (isShowMessage)
					showErrorMessage(Tools.getErrorMsg(error));
				if (callBack != null)
					callBack.onResult(null);

			}
		});
	}

	private void saveCache(String url, String reuslt) {
		DbUtil dbUtil = new DbUtil(context);
		CacheModel model = dbUtil.find(url);
		// An existing row for this url is reused and only its data replaced; a new model is made
		// only when the lookup misses.
		if (model == null) {
			model = new CacheModel();
		}
		model.url = url;
		model.data = reuslt;
		dbUtil.save(model);

	}

	private void saveCache(String url, RequestParams Params, String result) {
		saveCache(DbUtil.getNewUrl(url, Params), result);

	}

	public void showErrorMessage(String result) {
		try {
			// Text that is not a JSON object throws JSONException and is only logged; a body like
			// {"msg":"done"} toasts "done" whether the request succeeded or not.
			JSONObject json = new JSONObject(result);
			if (json != null) {
				if (json.has(messageKey) && isShowMessage) {
					Toast.makeText(context, json.getString(messageKey), Toast.LENGTH_LONG).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否存在网络
	 */
	public boolean isNetworkConnected() {
		return Tools.isNetworkConnected(context);
	}

}
