/*
 * Shows two kinds of small non-cancelable popups built from the same loading layout. The first is
 * a cached loading dialog with an animated image, held in one instance's dialog field. The second
 * is a static success or error dialog that closes itself after 1.5 seconds through DialogThread.
 * For the loading dialog, call getLoadingDialog to build it, then showLoadingDialog and
 * dialogDismiss, and call setEmptyDialog before building one with a new message.
 */
package cn.norrozo.mircocomment.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norrozo.mircocomment.R;

public class CustomHud {
	Context context;
	Dialog dialog;

	public CustomHud() {
	};

	public CustomHud(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 关闭当前的加载框
	 */
	public void dialogDismiss() {
		// Dismissing keeps the dialog object, so showLoadingDialog can show the same one again.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 设置当前对话框为空
	 */
	public void setEmptyDialog() {
		if(dialog != null){
		dialog = null;
		}
	}

	@SuppressLint("InflateParams")
	public Dialog getLoadingDialog(Context context, String msg) {
		// The dialog is built only on the first call after construction or setEmptyDialog. Later
		// calls return the cached dialog and ignore msg and context, so the old text stays.
		if (dialog == null) {
			// 得到加载view
			View v = LayoutInflater.from(context).inflate(R.layout.loading,
					null);
			// 加载布局
			LinearLayout layout = (LinearLayout) v.findViewById(R.id.loading_view);
			// 提示图片
			ImageView spaceshipImage = (ImageView) v
					.findViewById(R.id.loading_img);
			TextView tipTextView = (TextView) v.findViewById(R.id.loading_tip);
			// 加载动画
			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
					context, R.anim.loading_animation);
			// 使用imageview显示动画
			spaceshipImage.startAnimation(hyperspaceJumpAnimation);

			tipTextView.setText(msg);// 设置加载信息

			// 创建自定义样式dialog
			dialog = new Dialog(context, R.style.loading_style);
			// 不可以用“返回键”取消
			dialog.setCancelable(false);
			// 设置布局
			dialog.setContentView(layout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		}

		return dialog;

	}
	/**
	 * 显示对话框
	 */
	public void showLoadingDialog(){
		// Does nothing until getLoadingDialog has built a dialog.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 成功提示框 1.5秒结束
	 * @param context
	 * @param msg
	 * @return
	 */
	@SuppressLint("InflateParams")
	public static Dialog showSuccess(Context context,String msg){
		return showSuccessOrError(context,msg,true);
	}

	/**
	 * 错误提示框 1.5秒结束
	 * @param context
	 * @param msg
	 * @return
	 */
	@SuppressLint("InflateParams")
	public static Dialog showError(Context context,String msg){
		return showSuccessOrError(context,msg,false);
	}

	/**
	 * Builds a fresh dialog on every call and shares no state with any instance. The image is
	 * replaced by the success or error drawable, and no animation is started on it.
	 */
	@SuppressLint("InflateParams")
	public static Dialog showSuccessOrError(Context context,String msg, boolean success){
		// 得到加载view
		View v = LayoutInflater.from(context).inflate(R.layout.loading,
				null);
		// 加载布局
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.loading_view);
		// 提示图片
		ImageView spaceshipImage = (ImageView) v
				.findViewById(R.id.loading_img);
		if(success){
			spaceshipImage.setImageResource(R.drawable.success);
		}else {
			spaceshipImage.setImageResource(R.drawable.error);
		}

		TextView tipTextView = (TextView) v.findViewById(R.id.loading_tip);
		tipTextView.setText(msg);// 设置加载信息

		// 创建自定义样式dialog
		Dialog dialog = new Dialog(context, R.style.loading_style);
		// 不可以用“返回键”取消
		dialog.setCancelable(false);
		// 设置布局
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// The dialog is shown at once and the started DialogThread dismisses it after 1500 ms; the
		// returned reference lets a caller close it sooner.
		dialog.show();
		// 开启线程关闭Dialog
		Thread dialogThread = new DialogThread(dialog);
		dialogThread.start();
		return dialog;
	}
}
