/*
 * Notice dialog about clearing bubbles, inflated from dialog_notice_clearbubble in onCreate; each
 * of its two buttons stores a flag through FileUtil.writeNoticeForClearBubble and then cancels.
 * Every constructor turns off cancel-on-outside-touch, so the dialog closes only through the
 * buttons or, when it is cancelable, the back key.
 */
package cn.norrozo.mircocomment.activity.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.utils.FileUtil;

public class NoticeClearBubbleDialog extends AlertDialog {

	private Context context;
	
	public NoticeClearBubbleDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		setCanceledOnTouchOutside(false);
	}

	public NoticeClearBubbleDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setCanceledOnTouchOutside(false);
	}

	public NoticeClearBubbleDialog(Context context) {
		super(context);
		this.context = context;
		setCanceledOnTouchOutside(false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_notice_clearbubble);
		// The buttons exist only after setContentView, so the listeners are attached here rather
		// than in a constructor.
		findViewById(R.id.notice_i_know).setOnClickListener(onClickIKnow);
		findViewById(R.id.notice_no_more).setOnClickListener(onClickNoMore);
	}

	private View.OnClickListener onClickIKnow = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// notice_i_know writes false and notice_no_more writes true; cancel() also fires any
			// cancel listener passed to the first constructor.
			FileUtil.writeNoticeForClearBubble(context, false);
			cancel();
		}
	};
	
	private View.OnClickListener onClickNoMore = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			FileUtil.writeNoticeForClearBubble(context, true);
			cancel();
		}
	};
}
