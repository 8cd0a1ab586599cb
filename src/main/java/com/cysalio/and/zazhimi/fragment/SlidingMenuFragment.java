/*
 * Lists a category's brands by their "magName" in a ListView and passes the chosen brand's "magId"
 * to the host activity. The host must implement OnHeadlineSelectedListener, which onAttach checks.
 * setData fills mList, which the SimpleAdapter reads by reference, so data given before
 * onCreateView shows once the list is built.
 */
package com.cysalio.and.zazhimi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.cysalio.and.zazhimi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 品牌菜单: the brands of a category, by name. Choosing one hands its magId to the host activity.
 */
public class SlidingMenuFragment extends Fragment {

	/**
	 * Implemented by the host activity: a brand was chosen, or the content brought the brands.
	 */
	public interface OnHeadlineSelectedListener {
		void onArticleSelected(String magId);

		void onMenuDataArrived(List<Map<String, Object>> list);
	}

	private OnHeadlineSelectedListener mCallback;
	/**
	 * One list serves for the fragment's whole life: setData refills it in place, because the
	 * adapter holds this same instance.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	private SimpleAdapter mAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (OnHeadlineSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.zzm_sliding_menu, container, false);
		ListView listView = (ListView) root.findViewById(R.id.menu_brand_list);
		mAdapter = new SimpleAdapter(getActivity(), mList, R.layout.zzm_sliding_menu_item,
				new String[] { "magName" }, new int[] { R.id.menu_brand_name });
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The (String) cast means a magId that is not a String throws ClassCastException.
				Map<String, Object> brand = mList.get(position);
				mCallback.onArticleSelected((String) brand.get("magId"));
			}
		});
		return root;
	}

	/**
	 * Replaces the brands shown.
	 */
	public void setData(List<Map<String, Object>> list) {
		mList.clear();
		mList.addAll(list);
		// Before onCreateView the adapter is null; the data waits in mList and appears once the
		// adapter is made.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
}
