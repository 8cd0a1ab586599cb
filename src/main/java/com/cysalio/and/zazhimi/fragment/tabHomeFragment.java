/*
 * Home tab: a banner pager above a pull-to-refresh list of new items, both fed from index.php on
 * the configured host. onCreate sets up the list, then starts two requests. banner() posts its own
 * query with p=0 and s=3 and fills the pager from the "focus" list. submit() runs the base-class
 * flow, which uses getQuery() and hands the body to updateListView(), which reads "new".
 * getHeaderView() builds the pager, its adapter and the indicator that the banner callback later
 * fills. A tap on the banner opens the current page's item, and a double tap from the activity
 * scrolls the list to the top.
 */
package com.cysalio.and.zazhimi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cysalio.and.zazhimi.R;
import com.cysalio.and.zazhimi.ZZMMagContentFragmentActivity;
import com.cysalio.and.zazhimi.ZZMTabHomeActivity;
import com.cysalio.and.zazhimi.adapter.ZZMShowImageListAdapter;
import com.cysalio.and.zazhimi.adapter.ZZMViewPagerAdapter;
import com.cysalio.and.zazhimi.app.AppPreference;
import com.cysalio.and.zazhimi.comm.CommHttpWorker;
import com.cysalio.and.zazhimi.comm.CommParser;
import com.cysalio.and.zazhimi.comm.CommPostConn;
import com.cysalio.and.zazhimi.comm.CommQuery;
import com.cysalio.and.zazhimi.comm.HttpConnTask;
import com.cysalio.and.zazhimi.component.MyViewPager;
import com.cysalio.and.zazhimi.component.WaitAnswerView;
import com.cysalio.and.zazhimi.component.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class tabHomeFragment extends BaseListFragmentSwitcher implements XListView.IXListViewListener ,ZZMTabHomeActivity.OnDoubleClickListener{
	private ZZMShowImageListAdapter mListAdapter;
	
	private MyViewPager mViewPager;
	private ZZMViewPagerAdapter mPagerAdapter;
	private CirclePageIndicator mIndicator;
	/**
	 * Watches pager touches so that single taps can be told apart from swipes.
	 */
	private GestureDetector tapGestureDetector;
	public static Fragment newInstance() {
		tabHomeFragment fragment=new tabHomeFragment();
		return fragment;
	}
	@Override
	public void onPause() {
		super.onPause();
		ImageLoader.getInstance().clearMemoryCache();
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);
	    mListAdapter=new ZZMShowImageListAdapter(this.getActivity());
	    mListView.setPullLoadEnable(false);
	    mListView.setPullRefreshEnable(true);
	    final ImageLoader imageLoader = ImageLoader.getInstance();
	    final PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true,true);
	    mListView.setOnScrollListener(listener);
	    
	    mListView.setAdapter(mListAdapter);
	    // The banner is fetched by its own worker, separate from the list request that submit()
	    // starts.
	    banner();
	    submit();
	}
	@Override
	protected CommQuery getQuery() {
		final String host = AppPreference.getHostName();
		 CommQuery commQuery=new CommQuery();
		 commQuery.APIKey=getClass().getSimpleName();
		 commQuery.Url=String.format("%s/api/index.php",host);
		 commQuery.Cache=true;
		 // SinglePage is false here, unlike the banner query, which hits the same URL.
		 commQuery.SinglePage=false;
		 commQuery.Second=120;
		 return commQuery;
	}

	@Override
	protected View getChildView(RESP_STATUS status) {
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
		View headView=LayoutInflater.from(getActivity()).inflate(R.layout.zzm_home_banner, null);
		mPagerAdapter=new ZZMViewPagerAdapter(getChildFragmentManager());
		this.tapGestureDetector = new GestureDetector(this.getActivity() ,new TapGestureListener());
		mViewPager   =(MyViewPager)headView.findViewById(R.id.pager);
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
		// getActivity() is null while the fragment is detached, so the size is only set when
		// isAdded() holds. Otherwise the pager keeps the size from its layout.
		if(isAdded())
		{
			lp.width=getActivity().getResources().getDisplayMetrics().widthPixels;
			// The banner keeps a 1.9:1 ratio.
			lp.height=(int)(lp.width/1.9f);
			// For example, on a 1080 px wide screen the height is (int)(1080 / 1.9f) = 568 px.
			mViewPager.setLayoutParams(lp);
		}
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				tapGestureDetector.onTouchEvent(event);
				// Returning false leaves the event unconsumed, so the pager still handles swipes;
				// the detector only listens for taps.
				return false;
			}
		});

		mIndicator=(CirclePageIndicator)headView.findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewPager);
		return headView;
	}

	@Override
	protected View getFooterView() {
		return null;
	}
	
	private void banner() {
		final String host = AppPreference.getHostName();
		CommQuery commQuery=new CommQuery();
		// The separate key "tabHomeFragmentbanner" keeps the banner request apart from the list
		// request, even though both use index.php.
		commQuery.APIKey=getClass().getSimpleName()+"banner";
		commQuery.Url=String.format("%s/api/index.php",host);
		commQuery.Cache=true;
		commQuery.SinglePage=true;
		commQuery.Second=120;
		commQuery.Params.put("p", "0");
		commQuery.Params.put("s", "3");
		final CommPostConn conn=new CommPostConn(this.getActivity(),commQuery.Url,commQuery.Params,commQuery.SinglePage);
		final CommHttpWorker mHttpWorker=new CommHttpWorker(this.getActivity(),conn,new HttpConnTask.IDataResultListener() {
			@Override
			public void OnDataHasArrived(HttpConnTask.RESULT result, CommParser parser) {
			// The pager updates only on a successful transport result whose parser status is 200.
			// Any other result leaves the current banner pages as they are.
			if (result == HttpConnTask.RESULT.RESP_RESULT_OK&&parser.getStatus()==200) {
					final List<Map<String,Object>> list=(List<Map<String, Object>>) parser.getBody().get("focus");
					mPagerAdapter.setData(list);
					mPagerAdapter.notifyDataSetChanged();
					// The indicator is told separately so its dots follow the new page count. This
					// callback uses mPagerAdapter and mIndicator, which are created only in
					// getHeaderView().
					mIndicator.notifyDataSetChanged();
				}
			}
		});
		mHttpWorker.submit();
	}

	@Override
	protected int updateListView(boolean isAppend, int status, String msg,
			Map<String, Object> body) {
		// The list's rows come from "new", while the banner reads "focus" from the same endpoint.
		final List<Map<String,Object>> list=(List<Map<String, Object>>) body.get("new");
		mListAdapter.setData(list, isAppend);
		mListAdapter.notifyDataSetChanged();
		return list.size();
	}
	/**
	 * Has the same effect as OnDoubleClick(): it jumps the list to its first row.
	 */
	public void moveFirstItem(){
		mListView.setSelection(0);
	}
	@Override
	public void OnDoubleClick() {
		mListView.setSelection(0);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		mListAdapter.clear();
	}
	
	class TapGestureListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			int curpage=mViewPager.getCurrentItem();
			final HashMap<String,Object> mag=(HashMap<String, Object>) mPagerAdapter.getItemData(curpage);
			if(mag!=null)
			{
				final Intent intent=new Intent(tabHomeFragment.this.getActivity(),ZZMMagContentFragmentActivity.class);
				final Bundle b=new Bundle();
				b.putSerializable("mag", mag);
				intent.putExtras(b);
				tabHomeFragment.this.getActivity().startActivity(intent);
			}
			return true;
		}
		
	}
	
}
