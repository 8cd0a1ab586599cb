/*
 * Shows a pull-to-refresh list of categories loaded as a single page from cate.php on the
 * configured host. onCreate sets up the adapter and list, then calls submit(). The overridden
 * hooks of BaseListFragmentSwitcher supply the pieces of that flow: getQuery() builds the request,
 * updateListView() takes the parsed body, and getChildView() gives the views for the no-data,
 * no-network and waiting states.
 */
package com.cysalio.and.zazhimi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.cysalio.and.zazhimi.R;
import com.cysalio.and.zazhimi.adapter.ZZMShowCateListAdapter;
import com.cysalio.and.zazhimi.app.AppPreference;
import com.cysalio.and.zazhimi.comm.CommQuery;
import com.cysalio.and.zazhimi.component.WaitAnswerView;
import com.cysalio.and.zazhimi.component.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;
import java.util.Map;

public class tabCateFragment extends BaseListFragmentSwitcher implements XListView.IXListViewListener {
	private ZZMShowCateListAdapter mListAdapter;
	
	public static Fragment newInstance() {
		tabCateFragment fragment=new tabCateFragment();
		return fragment;
	}
	@Override
	public void onPause() {
		super.onPause();
		// Drops Universal Image Loader's in-memory bitmaps when the tab pauses to free memory;
		// images shown later must be loaded again.
		ImageLoader.getInstance().clearMemoryCache();
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);
	    
	    mListAdapter=new ZZMShowCateListAdapter(getActivity());
	    // Only pull-to-refresh is on, which matches the single-page query built in getQuery().
	    mListView.setPullLoadEnable(false);
	    mListView.setPullRefreshEnable(true);
	    final ImageLoader imageLoader = ImageLoader.getInstance();
	    // The two true flags pause image loading while the list scrolls and while it flings, and
	    // resume it once scrolling stops.
	    final PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true,true);
	    mListView.setOnScrollListener(listener);
	    mListView.setAdapter(mListAdapter);
	    submit();
	}
	@Override
	protected CommQuery getQuery() {
		final String host = AppPreference.getHostName();
		CommQuery commQuery=new CommQuery();
		// The key is "tabCateFragment".
		commQuery.APIKey=getClass().getSimpleName();
		commQuery.Url=String.format("%s/api/cate.php",host);
		commQuery.Cache=true;
		commQuery.SinglePage=true;
		commQuery.Second=60;
		return commQuery;
	}

	@Override
	protected View getChildView(RESP_STATUS status) {
		// Any status other than the three handled below leaves child null.
		View child=null;
		switch(status)
		{
		case STATUS_NODATA:
			child = LayoutInflater.from(getActivity()).inflate(R.layout.zzm_errinfo_nodata, null);
			break;
		case STATUS_NONETWORK:
			child = LayoutInflater.from(getActivity()).inflate(R.layout.zzm_errinfo_nonetwork, null);
			break;
		case STATUS_WAITANSWER:
			child =new  WaitAnswerView(getActivity());
			break;
		default:
			break;
		}
		return child;
	}

	@Override
	protected View getHeaderView() {
		return null;
	}
	@Override
	protected View getFooterView() {
		return null;
	}

	@Override
	protected int updateListView(boolean isAppend, int status, String msg,
			Map<String, Object> body) {
		// The rows come from the body's "data" entry. isAppend is passed straight to the adapter,
		// and the returned row count goes back to the caller.
		final List<Map<String,Object>> list=(List<Map<String, Object>>) body.get("data");
		mListAdapter.setData(list, isAppend);
		mListAdapter.notifyDataSetChanged();
		return list.size();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Releases the adapter's rows once the fragment itself is destroyed.
		mListAdapter.clear();
	}
}
