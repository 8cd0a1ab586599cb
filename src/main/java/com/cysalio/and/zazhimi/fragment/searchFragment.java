/*
 * Runs a keyword search and shows the matching magazines in a list that can load more at the
 * bottom but cannot be pulled to refresh. onCreate reads the keyword, sets up the adapter and a
 * row click handler, then calls submit(); getQuery, getChildView and updateListView supply the
 * request, the status views and the row update. Tapping a row opens ZZMMagContentFragmentActivity
 * with that row's map in the extras under "mag".
 */
package com.cysalio.and.zazhimi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.cysalio.and.zazhimi.R;
import com.cysalio.and.zazhimi.ZZMMagContentFragmentActivity;
import com.cysalio.and.zazhimi.adapter.ZZMLetterCateListAdapter;
import com.cysalio.and.zazhimi.app.AppPreference;
import com.cysalio.and.zazhimi.comm.CommQuery;
import com.cysalio.and.zazhimi.component.WaitAnswerView;
import com.cysalio.and.zazhimi.component.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class searchFragment extends BaseListFragmentSwitcher implements XListView.IXListViewListener{

	private ZZMLetterCateListAdapter mListAdapter;
	/**
	 * Read from the arguments in onCreate and sent as the "k" request parameter.
	 */
	private String keyword;

	/**
	 * The keyword is stored as given, in the arguments, so a recreated fragment searches it too; a
	 * null keyword is put into the query as is.
	 */
	public static Fragment newInstance(String keyword) {
		searchFragment f=new searchFragment();
		Bundle args = new Bundle();
		args.putString("keyword", keyword);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		keyword = getArguments().getString("keyword");
		super.onCreate(savedInstanceState);
		mListAdapter = new ZZMLetterCateListAdapter(this.getActivity());

		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Skips rows with a negative id, which is how ListView reports header and footer
				// rows.
				if (id >= 0) {
					@SuppressWarnings("unchecked")
					HashMap<String, Object> mag = (HashMap<String, Object>) parent.getItemAtPosition(position);
					Intent intent = new Intent(getActivity(),ZZMMagContentFragmentActivity.class);
					Bundle b= new Bundle();  
					b.putSerializable ("mag", mag);
					intent.putExtras(b);
					getActivity().startActivity(intent);
				}
			}
		});
		submit();
	}

	@Override
	protected CommQuery getQuery() {
		
		String host=AppPreference.getHostName();
		
		CommQuery commQuery=new CommQuery();
		
		// The cache key is the class name alone, the same for every keyword.
		commQuery.APIKey=this.getClass().getSimpleName();
		
		commQuery.Url=host+"/api/search.php?";
		commQuery.Cache=false;
		commQuery.SinglePage=false;
		commQuery.Second=60;
		
		commQuery.Params.put("k", keyword);
		return commQuery;
	}

	@Override
	protected View getChildView(RESP_STATUS status) {
		View child=null;
		switch(status){
		case STATUS_NODATA:			
			// With a null root the third argument has no effect, so this call behaves like the
			// two-argument form used for the no-network view.
			child=LayoutInflater.from(this.getActivity()).inflate(R.layout.zzm_errinfo_nodata,null,false);
			break;
		case STATUS_NONETWORK:
			child=LayoutInflater.from(this.getActivity()).inflate(R.layout.zzm_errinfo_nonetwork,null);
			break;
		case STATUS_WAITANSWER:
			child=new WaitAnswerView(getActivity());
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
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared image memory cache as well as this fragment's adapter rows.
		ImageLoader.getInstance().clearMemoryCache();
		mListAdapter.clear();
	}

	@Override
	protected int updateListView(boolean isAppend, int status, String msg,
			Map<String, Object> body) {
		List<Map<String, Object>> list=(List<Map<String, Object>>)body.get("magazine");
		// A missing or empty result leaves the current rows as they are; both return 0, while a
		// page of 20 rows returns 20.
		if(list!=null && list.size()>0){
			mListAdapter.setData(list, isAppend);
			//更新Adapter:
			mListAdapter.notifyDataSetChanged();
		}
		return list != null ? list.size() : 0;
	}
}
