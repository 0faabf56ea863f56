/*
 * Toast helpers that can be called from any thread. runOnMain runs the work inline on the main
 * thread, or posts it to a main-looper Handler from other threads. Resource-id overloads resolve
 * the string on the calling thread. e() logs at error level.
 */
package cn.norrozo.mircocomment.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.norrozo.mircocomment.R;

/**
 * 提示与日志
 */
public class Trance {

	public static void showShortToast(Context context, int resId) {
		// The string is resolved before any posting, on the caller's thread.
		showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showShortToast(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(Context context, int resId) {
		showToast(context, context.getString(resId), Toast.LENGTH_LONG);
	}

	public static void showLongToast(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_LONG);
	}

	public static void showCustomToast(final Context context, final String msg) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				View view = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
				((TextView) view.findViewById(R.id.toast_msg)).setText(msg);
				Toast toast = new Toast(context);
				toast.setView(view);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	public static void e(String tag, String msg) {
		// String.valueOf turns a null message into "null".
		Log.e(tag, String.valueOf(msg));
	}

	private static void showToast(final Context context, final String msg, final int duration) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, duration).show();
			}
		});
	}

	private static void runOnMain(Runnable runnable) {
		// On the main thread the toast is shown before the call returns. From any other thread it
		// is shown later, when the main looper runs the posted task.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}
}
