package cn.norrozo.mircocomment.activity;

import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * FragmentActivity base reporting sessions to the analytics agent; its fragments (BaseFragment)
 * report the pages.
 */
public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onResume() {
		super.onResume();
		// Only the session is reported here, so pages that BaseFragment reports are not counted
		// twice.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
