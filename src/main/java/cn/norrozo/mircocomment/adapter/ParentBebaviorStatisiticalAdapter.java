package cn.norrozo.mircocomment.adapter;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager adapter of the parent's statistics: hands back the very fragments it was given.
 */
public class ParentBebaviorStatisiticalAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public ParentBebaviorStatisiticalAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The list's order is the page order. The same instances are returned, never recreated
		// here.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
