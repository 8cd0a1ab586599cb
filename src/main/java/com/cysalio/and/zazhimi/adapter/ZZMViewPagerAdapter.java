package com.cysalio.and.zazhimi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cysalio.and.zazhimi.fragment.FocusChildFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Banner pages: one FocusChildFragment a featured magazine, showing its cover.
 */
public class ZZMViewPagerAdapter extends FragmentStatePagerAdapter {

	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

	public ZZMViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setData(List<Map<String, Object>> list) {
		mList.clear();
		if (list != null) {
			mList.addAll(list);
		}
	}

	/**
	 * The magazine of the page, or null when there is no such page.
	 */
	public Map<String, Object> getItemData(int position) {
		if (position >= 0 && position < mList.size()) {
			return mList.get(position);
		}
		return null;
	}

	@Override
	public Fragment getItem(int position) {
		return FocusChildFragment.newInstance("" + mList.get(position).get("magCover"));
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * Every page is built again after notifyDataSetChanged, so new data shows at once.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
