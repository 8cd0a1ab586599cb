/*
 * Lists the magazines of one category, optionally narrowed to one magazine, inside the
 * list-and-status framework of BaseListFragmentSwitcher. onCreate reads both ids from the
 * arguments, sets up a pull-to-refresh list and calls submit(); getQuery, getChildView and
 * updateListView are the overrides that supply the request, the status views and the handling of
 * each parsed body. Each response fills the adapter and passes its brand list on to the host
 * activity, which onAttach requires to implement OnHeadlineSelectedListener. A double click on the
 * home tab scrolls the list back to the top.
 */
package com.cysalio.and.zazhimi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.cysalio.and.zazhimi.R;
import com.cysalio.and.zazhimi.ZZMTabHomeActivity;
import com.cysalio.and.zazhimi.adapter.ZZMShowImageListAdapter;
import com.cysalio.and.zazhimi.app.AppPreference;
import com.cysalio.and.zazhimi.comm.CommQuery;
import com.cysalio.and.zazhimi.component.WaitAnswerView;
import com.cysalio.and.zazhimi.component.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;
import java.util.Map;

/**
 * 杂志流二级类别Fragment对应内容
 *
 */
public class SecondLevelCateFragment extends BaseListFragmentSwitcher implements XListView.IXListViewListener, ZZMTabHomeActivity.OnDoubleClickListener{
	private String mCateId;
	private String mMagId;
	
	private ZZMShowImageListAdapter mListAdapter;
	/**
	 * Host activity cast in onAttach; updateListView sends it the brand list of each response.
	 */
	private SlidingMenuFragment.OnHeadlineSelectedListener mCallback;
	
	/**
	 * magId may be null or empty; getQuery then leaves out the "m" parameter. Both are kept in the
	 * arguments, so a recreated fragment has them too.
	 */
	public static Fragment newInstance(String cateid, String magId) {
		SecondLevelCateFragment f=new SecondLevelCateFragment();
		Bundle args=new Bundle();
		args.putString("cateId", cateid);
		args.putString("magId", magId);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Empties the shared ImageLoader memory cache on every pause, which affects every other
		// screen using that singleton.
		ImageLoader.getInstance().clearMemoryCache();
	}
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (SlidingMenuFragment.OnHeadlineSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Both ids are set before submit(), which builds the request through getQuery.
    	mCateId=getArguments().getString("cateId");
    	mMagId=getArguments().getString("magId");
    	super.onCreate(savedInstanceState);
    	mListAdapter = new ZZMShowImageListAdapter(this.getActivity());
    	
    	// mListView is used right after super.onCreate, so the base class must have created it by
    	// then; pulling down refreshes, while loading more at the bottom is off.
    	mListView.setPullLoadEnable(false);
    	mListView.setPullRefreshEnable(true);
    	
    	ImageLoader imageLoader = ImageLoader.getInstance();
        // The two true flags pause image loading both while the list is dragged and while it
        // flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
    	
    	mListView.setAdapter(mListAdapter);
    	submit();	
    }


	@Override
	protected CommQuery getQuery() {		
		String host=AppPreference.getHostName();
		
		CommQuery commQuery=new CommQuery();
		
		// The key joins class name and both ids, e.g. category "12" and magazine "5" give
		// "SecondLevelCateFragment_125"; a null mMagId is appended as the text "null".
		commQuery.APIKey=this.getClass().getSimpleName()+"_"+mCateId+mMagId;
		
		//FXIME:避免硬代码和全局变量:
		commQuery.Url=host+"/api/lists.php";
		
		commQuery.Cache=false;
		commQuery.SinglePage=false;
		commQuery.Second=300;
		
		commQuery.Params.put("c", mCateId);
		if( mMagId != null && !mMagId.equals("") ){
			commQuery.Params.put("m", mMagId);
		}
		
		return commQuery;
	}

	@Override
	protected View getChildView(RESP_STATUS status) {
		View child=null;
		LayoutInflater minflater=null;
		// Each status maps to a view shown in place of the list; a status with no case here yields
		// null.
		switch(status){
		case STATUS_NODATA:			
			minflater=LayoutInflater.from(this.getActivity());
			child=minflater.inflate(R.layout.zzm_errinfo_nodata,null);
			break;
		case STATUS_WAITANSWER:
			child=new WaitAnswerView(getActivity());
			break;
		case STATUS_NONETWORK:
			minflater=LayoutInflater.from(this.getActivity());
			child=minflater.inflate(R.layout.zzm_errinfo_nonetwork,null);
			break;
		}		
		
		return child;
	}

	/**
	 * No header or footer is added to this list.
	 */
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
		int retSize=0;
		
		// Unchecked casts: a "magazine" value that is not a list throws ClassCastException here,
		// and a missing or null "brand" is passed on to the menu as null.
		List<Map<String, Object>> list=(List<Map<String, Object>>)body.get("magazine");
		List<Map<String, Object>> brand=(List<Map<String, Object>>)body.get("brand");
		// With no "magazine" entry the adapter and the menu are left untouched and 0 is returned.
		if(list!=null){
			mListAdapter.setData(list, isAppend);
			//更新Adapter:
			mListAdapter.notifyDataSetChanged();
			
			//将品牌数据传给Menu:
			mCallback.onMenuDataArrived(brand);
			
			// The count is for this response only, not the adapter's running total.
			retSize=list.size();
		}
		
		return retSize;
	}

	@Override
	public void OnDoubleClick() {
		// Jumps to the first row at once, without a smooth scroll.
		mListView.setSelection(0);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the adapter's rows once the fragment is destroyed.
		mListAdapter.clear();
	}
}
