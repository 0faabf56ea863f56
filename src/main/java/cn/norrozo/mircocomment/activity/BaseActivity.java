/*
 * Every subclass reports its screens to MobclickAgent under its runtime simple class name. On
 * resume the page is opened before the session resumes. On pause the page is closed before the
 * session pauses.
 */
package cn.norrozo.mircocomment.activity;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

/**
 * Activity base that reports page start/end to the analytics agent, as BaseFragment does.
 */
public class BaseActivity extends Activity {

	protected String mPageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getClass() is the concrete subclass, so each derived activity is counted as its own
		// page.
		mPageName = this.getClass().getSimpleName();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
}
