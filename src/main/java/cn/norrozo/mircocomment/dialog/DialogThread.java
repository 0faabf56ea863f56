/*
 * A thread that sleeps 1500 ms and then dismisses the dialog it was given; an interrupt during the
 * sleep skips the dismiss.
 */
package cn.norrozo.mircocomment.dialog;

import android.app.Dialog;

/**关闭Dialog的线程
 */
class DialogThread extends Thread {
	private Dialog dialog;

	public DialogThread(Dialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void run() {
		super.run();
		try {
			Thread.sleep(1500);
			dialog.dismiss();// 1500ms后关闭对话框 
		} catch (InterruptedException e) {
		} 
	}
}
