/*
 * Builds and shows a cancelable list dialog whose rows are the strings in arrays; tapping a row
 * reports its index to an AdapterView.OnItemClickListener and then closes the dialog. Width,
 * gravity, animation style and the strings are plain fields that showDialog reads only when it
 * first builds mDialog. Setters called after that take effect only once dismissDialog has dropped
 * the cached dialog.
 */
package cn.norrozo.mircocomment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norrozo.mircocomment.R;

public class ChoiceDialog {
	Context context;
	Dialog mDialog;
	int width;
	int height;
	int gravity = Gravity.CENTER;
	String[] arrays;
	/**
	 * -1 means no window animation is applied; any other value is passed to setWindowAnimations as
	 * a style resource.
	 */
	int animas = -1;
	private AdapterView.OnItemClickListener onItemClickListener;

	public ChoiceDialog(Context context) {
		super();
		this.context = context;
	}

	public ChoiceDialog(Context context, int width, int height) {
		super();
		this.context = context;
		this.width = width;
		this.height = height;
	}

	public ChoiceDialog(Context context, String[] arrays) {
		super();
		this.context = context;
		this.arrays = arrays;
	}

	public ChoiceDialog(Context context, String[] arrays, int width, int height) {
		super();
		this.context = context;
		this.width = width;
		this.height = height;
		this.arrays = arrays;
	}

	public int getAnimas() {
		return animas;
	}

	public void setAnimas(int animas) {
		this.animas = animas;
	}

	public int getGravity() {
		return gravity;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public String[] getArrays() {
		return arrays;
	}

	public void setArrays(String[] arrays) {
		this.arrays = arrays;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * 显示Dialog
	 */
	public void showDialog() {
		// 判断Activity是否正在结束
		boolean isFinishing = ((Activity) context).isFinishing();
		// The context must be an Activity or the cast above throws ClassCastException; when that
		// Activity is finishing, nothing is built or shown.
		if (!isFinishing) {
			// The dialog is built once and cached, and only dismissDialog clears it. A dialog
			// closed by the back key or an outside touch is shown again exactly as built, without
			// rereading the fields.
			if (mDialog == null) {
				// 获取布局填充对象
				LayoutInflater mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// 传递布局文件
				View dialogView = mInflater.inflate(R.layout.choice_dialog,
						null);
				// 初始化自定义样式Dialog
				mDialog = new Dialog(context,
						R.style.choice_progress_dialog_style);
				// 设置布局
				mDialog.setContentView(dialogView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
				// 设置是否可以返回
				mDialog.setCancelable(true);
				// 设置是否点击外部取消
				mDialog.setCanceledOnTouchOutside(true);
				Window window = mDialog.getWindow();
				// 设置布局位置
				window.setGravity(gravity);
				if (animas != -1) {
					// 设置弹出和结束动画
					window.setWindowAnimations(animas);
				}
				// 获取属性
				WindowManager.LayoutParams lp = window.getAttributes();
				// A width of 0, which the shorter constructors leave in place, keeps the width set
				// by the dialog style.
				if (width != 0) {
					lp.width = width;
				}
				window.setAttributes(lp);
				LinearLayout content_linear = (LinearLayout) dialogView.findViewById(R.id.content_linear);
				// A null array leaves the content area empty.
				if (arrays != null) {
					for (int i = 0; i < arrays.length; i++) {
						// The loop index is copied to a final local so that each click listener
						// captures its own row's position.
						final int finalI = i;
						LinearLayout linearLayout = new LinearLayout(context);
						linearLayout.setPadding(20, 20, 20, 20);
						linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						linearLayout.setGravity(Gravity.CENTER);
						linearLayout.setBackgroundResource(R.drawable.bg_list_white_plain_color);
						TextView textview = new TextView(context);
						textview.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						// 文字及字体颜色
						textview.setText(arrays[i]);
						textview.setTextColor(Color.BLACK);
						textview.setTextSize(14);
						linearLayout.addView(textview);
						linearLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// With no listener set, a tap does nothing and the dialog stays
								// open. With a listener, it gets a null parent and the row index
								// as both position and id; for example, tapping the third row
								// passes 2 and 2.
								if (onItemClickListener != null) {
									onItemClickListener.onItemClick(null,v, finalI,finalI);
									dismissDialog();
								}
							}
						});
						// After every row except the last, a 1-pixel gray divider is added, so
						// three strings give row, line, row, line, row.
						content_linear.addView(linearLayout);
						// 添加之间的线条
						if (i != arrays.length - 1) {
							View view = new View(context);
							view.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, 1));
							view.setBackgroundResource(R.color.line_gray);
							content_linear.addView(view);
						}
					}
				}
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {

					}
				});

			}
			// Calling this again while the dialog is visible does not show it a second time.
			if (!mDialog.isShowing()) {
				mDialog.show();
			}

		}
	}

	/**
	 * 关闭Dialog
	 */
	public void dismissDialog() {
		// Clearing mDialog after dismissing makes the next showDialog rebuild the view from the
		// current field values.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	public AdapterView.OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
}
