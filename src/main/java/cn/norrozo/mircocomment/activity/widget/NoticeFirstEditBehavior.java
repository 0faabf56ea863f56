package cn.norrozo.mircocomment.activity.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.utils.FileUtil;

/**
 * One-time hint shown on the first visit to the behaviour settings; a tap on it records that it
 * was seen and closes it.
 */
public class NoticeFirstEditBehavior extends AlertDialog {

	private Context context;

	public NoticeFirstEditBehavior(Context context) {
		super(context);
		this.context = context;
		// Outside taps do not close the hint. BACK can still cancel it without it being recorded
		// as seen.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_first_edit_behavior);
		findViewById(R.id.notice_first_edit_behavior).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is written before closing, so the hint is not shown on the next visit.
				FileUtil.writeNoticeForFirstEditBehavior(context, true);
				cancel();
			}
		});
	}
}
