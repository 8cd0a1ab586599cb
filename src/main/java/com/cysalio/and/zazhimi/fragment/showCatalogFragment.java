/*
 * Shows a list of magazine entries handed in directly through newInstance, with no network
 * request. onCreateView inflates the catalog layout and finds its ListView; onActivityCreated,
 * which runs afterwards, fills a new adapter with the list and attaches it. onDestroy clears the
 * shared image memory cache.
 */
package com.cysalio.and.zazhimi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cysalio.and.zazhimi.R;
import com.cysalio.and.zazhimi.adapter.ZZMShowImageListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class showCatalogFragment extends Fragment{

	private List<Map<String, Object>> mlist;
	private ListView mlistview;
	
	
	/**
	 * Keeps a reference to the caller's list in a field; onActivityCreated reads it when building
	 * the adapter.
	 */
	public static Fragment newInstance(List<Map<String, Object>> list) {
		showCatalogFragment f=new showCatalogFragment();
		f.mlist= list;
		return f;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	ZZMShowImageListAdapter mAdapter = new ZZMShowImageListAdapter(getActivity());
    	mAdapter.setData(mlist, false);
    	// mlistview was set in onCreateView, which the framework runs before onActivityCreated.
    	mlistview.setAdapter(mAdapter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated against the container with attachToRoot false, so the container's layout params
		// apply while the fragment manager adds the view.
		View mGroup = inflater.inflate(R.layout.zzm_catalog_menu,container,false);
		mlistview = (ListView)mGroup.findViewById(R.id.menu_listview);
		
		
		return mGroup;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ImageLoader imageLoader=ImageLoader.getInstance();
		imageLoader.clearMemoryCache();
	}
}
