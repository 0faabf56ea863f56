// Plain stand-in for Umeng's MobclickAgent (an analytics service no registry serves here): every call does nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
	public static void onResume(Context context) {}
	public static void onPause(Context context) {}
	public static void onPageStart(String page) {}
	public static void onPageEnd(String page) {}
	public static void onEvent(Context context, String event) {}
	public static void onEvent(Context context, String event, Map<String, String> map) {}
}
