// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: LogUtils.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	public static void i(String msg) {
		Log.i("LogUtils", msg);
	}
}
