/*
 * One tab of magazines filtered by a letter, loaded page by page with pull-to-load from
 * recommend.php on the configured host. newInstance stores the letter in the fragment's arguments,
 * and onCreate reads it into mletter before anything else. getQuery then sends mletter as
 * parameter "l" and also builds it into the request key. Tapping a row opens that magazine's
 * content screen.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class tabLetterSortFragment extends BaseListFragmentSwitcher implements XListView.IXListViewListener{
	private ZZMLetterCateListAdapter mListAdapter;
	private String mletter;
	public static Fragment newInstance(String letter) {
		tabLetterSortFragment fragment=new tabLetterSortFragment();
		// The letter is lowercased, so "A" and "a" give the same key and request parameter. A null
		// letter throws here. It is kept in the arguments, so a recreated fragment has it too.
		Bundle args=new Bundle();
		args.putString("letter", letter.toLowerCase());
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
	    // Read before super.onCreate, so mletter is already set when any base-class code runs
	    // during creation.
	    mletter=getArguments().getString("letter");
	    super.onCreate(savedInstanceState);
	    // Marks the fragment as visible to the user right away.
	    setUserVisibleHint(true); 
	    mListAdapter=new ZZMLetterCateListAdapter(this.getActivity());
	    // This is the reverse of the other tabs: more pages load on pull-up, and pull-to-refresh
	    // is off.
	    mListView.setPullLoadEnable(true);
	    mListView.setPullRefreshEnable(false);
	    mListView.setAdapter(mListAdapter);
	    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows that are not adapter items, such as list headers or footers, report an id
				// below zero and are ignored.
				if(id>=0)
				{
					// The row's whole map is passed on as the serializable "mag" extra.
					final HashMap<String,Object> mag=(HashMap<String, Object>) parent.getItemAtPosition(position);
					final Intent intent=new Intent(tabLetterSortFragment.this.getActivity(),ZZMMagContentFragmentActivity.class);
					final Bundle b=new Bundle();
					b.putSerializable("mag", mag);
					intent.putExtras(b);
					tabLetterSortFragment.this.getActivity().startActivity(intent);
				}
			}
		});
	    submit();
	}
	
	@Override
	protected CommQuery getQuery() {
		final String host = AppPreference.getHostName();
		CommQuery commQuery=new CommQuery();
		// Each letter gets its own key; for example, letter "b" gives "tabLetterSortFragment_b",
		// so no two letters share a key.
		commQuery.APIKey=getClass().getSimpleName()+"_"+mletter;
		// The URL ends in "?" and carries no query string itself; the letter travels in Params.
		commQuery.Url=String.format("%s/api/recommend.php?",host);
		commQuery.Cache=true;
		commQuery.SinglePage=false;
		commQuery.Second=60;
		commQuery.Params.put("l", mletter);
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
		return null;
	}
	@Override
	protected View getFooterView() {
		return null;
	}

	@Override
	protected int updateListView(boolean isAppend, int status, String msg,
			Map<String, Object> body) {
		// Rows come from the body's "magazine" entry. isAppend is forwarded to the adapter, and
		// the row count is returned to the caller.
		final List<Map<String,Object>> list=(List<Map<String, Object>>) body.get("magazine");
		mListAdapter.setData(list, isAppend);
		mListAdapter.notifyDataSetChanged();
		return list.size();
	}
}
