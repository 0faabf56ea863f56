/*
 * Stateless static helpers. They check connectivity, read this package's info and build the error
 * JSON. They also start activities with a bundle, convert dp to px, compute dates relative to
 * today and reformat server timestamps.
 */
package cn.norrozo.mircocomment.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import cn.norrozo.mircocomment.business.Functions;

import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Tools {

	/**
	 * 判断是否存在网络
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo() is null when no network is active, which gives false.
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	public static boolean isSysNetAvailable(Context context) {
		return isNetworkConnected(context);
	}

	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			// An empty PackageInfo keeps callers non-null; its fields keep their defaults, such as
			// versionCode 0.
			return new PackageInfo();
		}
	}

	/**
	 * 根据状态码返回 {"msg": ...} 形式的出错信息
	 */
	public static String getErrorMsg(HttpException error) {
		// A null error is looked up as status code 0.
		String msg = Functions.getErrorByStatusCode(error == null ? 0 : error.getExceptionCode());
		JSONObject json = new JSONObject();
		try {
			json.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		// The receiver reads this with getBundleExtra("bundle").
		intent.putExtra("bundle", bundle);
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 取得日期 yyyy-MM-dd
	 * 
	 * @param type
	 *            DAY: shift 为天数偏移；WEEK: day 为星期几(1 周一 .. 7 周日)，shift 为周偏移；
	 *            MONTH: 先按 shift 偏移月份，再设为当月第 day 天(0 为上月最后一天)
	 */
	public static String getDateTime(TimeEnum type, int day, int shift) {
		Calendar c = Calendar.getInstance();
		switch (type) {
		case DAY:
			c.add(Calendar.DATE, shift);
			break;
		case WEEK:
			// 距本周一的天数：周一 0 .. 周日 6
			int fromMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			// On a Wednesday (fromMonday 2), day 5 and shift -1 give -2 + 4 - 7 = -5 days, the
			// Friday of the previous week.
			c.add(Calendar.DATE, -fromMonday + (day - 1) + shift * 7);
			break;
		case MONTH:
			c.add(Calendar.MONTH, shift);
			// The month moves first, so on 31 January a shift of +1 lands in February before the
			// day is set.
			c.set(Calendar.DAY_OF_MONTH, day);
			break;
		}
		// Formatted in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
	}

	/**
	 * 将服务器时间 yyyy-MM-dd HH:mm:ss 按 pattern 格式化，失败时返回原串
	 */
	public static String formatDateToString(String date, String pattern) {
		if (date == null) {
			return "";
		}
		// DateFormat.parse reads from the start and ignores trailing text, so extra characters
		// after the seconds do not cause a failure.
		try {
			// Both formatters are created per call rather than shared, since SimpleDateFormat is
			// not thread-safe.
			SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			return new SimpleDateFormat(pattern, Locale.CHINA).format(in.parse(date));
		} catch (ParseException e) {
			return date;
		}
	}
}
