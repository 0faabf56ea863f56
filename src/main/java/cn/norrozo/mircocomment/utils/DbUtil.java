/*
 * Wraps an xUtils DbUtils database for caching. The instance methods save, look up and delete
 * model rows, printing and swallowing DbException, so failures show up as a no-op or a null
 * result. The static helpers turn request URLs into cache keys by dropping the toKen parameter,
 * either from a query string or from RequestParams body pairs. getParams rebuilds RequestParams
 * from a stored URL's query.
 */
package cn.norrozo.mircocomment.utils;

import android.content.Context;

import cn.norrozo.mircocomment.bean.CacheModel;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

import org.apache.http.NameValuePair;

public class DbUtil {
	private DbUtils dbUtils;

	public DbUtil(Context context) {
		if (dbUtils == null) {
			// Each DbUtil makes its own DbUtils from the given context, and every method below
			// goes through it.
			dbUtils = DbUtils.create(context);
		}
	}

	/**
	 * 将数据根据不同请求做相应存储
	 **/
	public void save(Object model) {
		if (model != null)
			try {
				dbUtils.saveOrUpdate(model);
			} catch (DbException e) {
				e.printStackTrace();
			}
	}

	public void saveBindingId(Object model) {
		if (model != null)
			try {
				dbUtils.saveBindingId(model);
			} catch (DbException e) {
				e.printStackTrace();
			}
	}

	/**
	 * 从缓存中查找
	 ***/
	public CacheModel find(String value) {
		CacheModel model = null;
		try {
			// Returns the first CacheModel whose url column equals value, or null when none
			// matches or the query fails.
			model = dbUtils.findFirst(Selector.from(CacheModel.class).where(
					"url", "=", value));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return model;
	}

	public <T> List<T> findAll(Class<T> model) {
		List<T> list = null;
		try {
			list = dbUtils.findAll(Selector.from(model));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	public <T> List<T> findAll(String key, String where, String value,
			Class<T> model) {
		List<T> list = null;
		try {
			list = dbUtils.findAll(Selector.from(model).where(key, where, value));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	public <T> void deleteById(Class<T> model, long idValue) {
		try {
			dbUtils.deleteById(model, idValue);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理不同参数返回不同url
	 * **/
	public static String getNewUrl(String url) {
		// 去掉url中的toKen参数
		String[] strs;
		String str;
		// Example: "a?x=1&toKen=t&y=2" splits from toKen into ["toKen=t", "y=2"], so "toKen=t&" is
		// removed, giving "a?x=1&y=2". When toKen is the last pair, only "toKen=t" itself is
		// removed.
		if (url.contains(ConstsUtils.URL.TOKEN)) {
			int start = url.indexOf(ConstsUtils.URL.TOKEN);
			strs = url.substring(start).split("&");
		} else {
			return url;
		}
		if (strs != null && strs.length > 0) {
			if (strs.length == 1) {
				str = strs[0];
			} else {
				str = strs[0] + "&";
			}
			url = url.replace(str, "");
		}
		return url;
	}

	public static String getNewUrl(String url, RequestParams params) {
		// Pairs are appended in list order without toKen, e.g. [a=1, toKen=t, b=2] gives url +
		// "?a=1&b=2"; with no other pairs only "?" is appended.
		String string = "?";
		if (params != null) {
			List<NameValuePair> list = params.getBodyParams();
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					if (!ConstsUtils.URL.TOKEN.equals(list.get(i).getName())) {
						if ("?".equals(string)) {
							string += list.get(i).getName() + "="
									+ list.get(i).getValue();
						} else {
							string += "&" + list.get(i).getName() + "="
									+ list.get(i).getValue();
						}
					}
				}
			}
		}
		return url + string;
	}

	public static RequestParams getParams(String url) {
		RequestParams params = new RequestParams();
		// With no "?" indexOf gives -1, so index is 0 and the whole string is split as pairs.
		int index = url.indexOf("?") + 1;
		String[] paramsStrs = url.substring(index).split("&");
		int lenght = paramsStrs.length;
		String[] keyValue;
		for (int i = 0; i < lenght; i++) {
			keyValue = paramsStrs[i].split("=", -1);
			// An empty value stays "", a pair without "=" (as the empty query of "a?") is skipped,
			// and one with several "=" keeps only the first value part.
			if (keyValue.length > 1)
				params.addBodyParameter(keyValue[0], keyValue[1]);
		}
		return params;
	}
}
