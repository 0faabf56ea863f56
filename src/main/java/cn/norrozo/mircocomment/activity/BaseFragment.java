/*
 * Reports page and session events to Umeng analytics. onCreate takes the concrete subclass's
 * simple name as the page name, and onResume and onPause send start and end events for it.
 */
package cn.norrozo.mircocomment.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment {

	protected String mPageName;
	protected Context mContext;

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context mContext) {
		this.mContext = mContext;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mPageName = this.getClass().getSimpleName();
		super.onCreate(savedInstanceState);
	}

	public void onPause() {
		super.onPause();
		// Session calls are skipped until setContext has given a context, but page events are
		// still sent.
		if (mContext != null) {
			MobclickAgent.onPause(mContext);
		}
		MobclickAgent.onPageEnd(mPageName);
	}

	public void onResume() {
		super.onResume();
		if (mContext != null) {
			MobclickAgent.onResume(mContext);
		}
		MobclickAgent.onPageStart(mPageName);
	}
}
