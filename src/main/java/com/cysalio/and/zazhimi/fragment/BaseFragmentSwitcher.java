/*
 * Abstract fragment that fetches one server response and shows a no-data, no-network, waiting or
 * content view inside a single ViewFlipper. onCreate calls init, which asks the subclass for its
 * query and builds the connection, cache and HTTP worker from it. submit then either parses cached
 * data or starts a request and shows the waiting view. Results return through OnDataHasArrived,
 * which picks the state view, hands the parsed body to updateContentView and may write the cache.
 * State views are added when first needed, and their flipper indexes are kept in mPOS.
 */
package com.cysalio.and.zazhimi.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.cysalio.and.zazhimi.comm.CommCache;
import com.cysalio.and.zazhimi.comm.CommHttpWorker;
import com.cysalio.and.zazhimi.comm.CommParser;
import com.cysalio.and.zazhimi.comm.CommPostConn;
import com.cysalio.and.zazhimi.comm.CommQuery;
import com.cysalio.and.zazhimi.comm.HttpConnTask;

import java.util.HashMap;
import java.util.Map;

abstract public class BaseFragmentSwitcher extends Fragment implements
		HttpConnTask.IDataResultListener {

	// 抽象出共同的部分，在这里实现
	private CommHttpWorker mHttpWorker = null; // 用来与服务器交互
	/**
	 * Id of the data parsed from the cache in submit; a later result with this id is treated as
	 * the same data, so the cache is not rewritten.
	 */
	private String mId = null;

	private CommPostConn mConn = null;
	private CommCache mCache = null;
	private CommQuery mQuery = null;

	private ViewFlipper mFlipper = null;

	public enum RESP_STATUS {
		STATUS_NODATA, // 本地数据为空
		STATUS_NONETWORK, // 本地数据为空，并且访问服务器数据出错
		STATUS_WAITANSWER, // 正在等待服务器返回应答
		STATUS_CONTENTOK, // 服务器应答OK
		STATUS_NOTIME // 服务器数据尚未到更新时间
	}

	/**
	 * Maps each state to its child index in mFlipper, filled as views are added in order: the
	 * first view added gets 0, the second 1.
	 */
	private Map<RESP_STATUS, Integer> mPOS = new HashMap<RESP_STATUS, Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(); // 它这里一般由初始化
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 返回mFlipper
		return mFlipper;
	}

	/**
	 * Call only after onCreate, because mQuery, mCache and mHttpWorker stay null until init runs.
	 */
	public void submit() {
		if (mQuery.Cache) {
			String cacheData = mCache.getCache();
			// With cached data the network is skipped: the cache text is parsed through the worker
			// and the content view shown.
			if (cacheData != null) {
				CommParser parseTask = new CommParser(cacheData);
				mHttpWorker.doTask(parseTask);
				mId = parseTask.getId();
				// 添加OK分支
				showWhich(RESP_STATUS.STATUS_CONTENTOK);
				return;
			}
		}

		mHttpWorker.submit();

		showWhich(RESP_STATUS.STATUS_WAITANSWER);
	}

	/**
	 * 这里允许提供响应的View，就没有NORESPONSE情况了
	 * 
	 * @param type
	 * @param child
	 */
	private void registerChildView(RESP_STATUS type, View child) {
		// A null child registers nothing, so showWhich later finds no index and leaves the flipper
		// as it is.
		if (child != null) {

			switch (type) {
			case STATUS_NODATA:
				mFlipper.addView(child);
				// The no-data and no-network views get the retry listener, so tapping them
				// restarts from the first page.
				child.setOnClickListener(clickListener);
				break;
			case STATUS_NONETWORK:
				mFlipper.addView(child);
				child.setOnClickListener(clickListener);
				break;
			case STATUS_WAITANSWER:
				// 因子类情况各异，默认的等待应答样式为覆盖整个父窗口，谨慎用之
				mFlipper.addView(child);
				break;
			case STATUS_CONTENTOK:
				mFlipper.addView(child);
				break;
			}

			// The new child is always last, so its index is the child count minus one.
			mPOS.put(type, mFlipper.getChildCount() - 1);
		}
	}

	private void showWhich(RESP_STATUS type) {
		// On first use of a state, the subclass is asked for a view through getChildView and that
		// view is registered before the lookup is repeated.
		Integer POSITION = mPOS.get(type);
		if (POSITION == null) {
			registerChildView(type, getChildView(type));
			POSITION = mPOS.get(type);
			// 子类未提供该状态的View
			if (POSITION == null)
				return;
		}

		if (POSITION < mFlipper.getChildCount())
			mFlipper.setDisplayedChild(POSITION);
	}

	/**
	 * 提供给调用的子类使用，替代了getChildView接口的功能
	 * 
	 * @param type
	 * @param rid
	 */
	public void registerChildView(RESP_STATUS type, int rid) {
		// Inflates with no parent, so the layout's root layout params are not taken from a
		// container.
		View child = LayoutInflater.from(this.getActivity()).inflate(rid, null);
		registerChildView(type, child);
	}

	/**
	 * Runs on every onCreate; the flipper is made only when absent, while the query, connection,
	 * cache and worker are rebuilt each time.
	 */
	private void init() {
		if (mFlipper == null) {
			mFlipper = new ViewFlipper(getActivity());
			mFlipper.setBackgroundColor(Color.parseColor("#f1f1f1"));
		}

		mQuery = getQuery(); // 子类须提供
		mConn = new CommPostConn(getActivity(), mQuery.Url, mQuery.Params,
				mQuery.SinglePage);
		mCache = new CommCache(getActivity(), mQuery.APIKey, mQuery.Second);
		mHttpWorker = new CommHttpWorker(getActivity(), mConn, this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Detaching the flipper lets onCreateView return it again without Android rejecting a
		// child that already has a parent.
		ViewGroup mViewGroup = (ViewGroup) mFlipper.getParent();
		if (mViewGroup != null) {
			mViewGroup.removeView(mFlipper);
		}
	}

	@Override
	public void OnDataHasArrived(HttpConnTask.RESULT result, CommParser parser) {
		switch (result) {
		case RESP_RESULT_OK:
			showWhich(RESP_STATUS.STATUS_CONTENTOK);
			updateContentView(parser.getStatus(), parser.getMsg(),
					parser.getBody());
			// A result with the cached id is not written back, and an expired cache calls
			// showProgressDialog; a result with a new id is written to the cache when the query
			// enables caching.
			if (parser.getId().equals(mId)){
				if (mCache.isExpired())
					showProgressDialog();
			}
			 else if (mQuery.Cache) // 更新缓存
				mCache.writeCache(parser.getJson());
			break;
		// An empty result and other errors both show the no-data view.
		case RESP_RESULT_ISNULL:
		case RESP_STATE_OTHERERR:
			showWhich(RESP_STATUS.STATUS_NODATA);
			break;
		case RESP_STATE_NETERR:
			showWhich(RESP_STATUS.STATUS_NONETWORK);
			break;
		}
	}


	
	protected abstract View getChildView(RESP_STATUS type);

	protected abstract CommQuery getQuery();

	protected abstract void updateContentView(int status, String msg,
			Map<String, Object> body);

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Retry resets paging to the first page, resubmits and shows the waiting view.
			mConn.firstPage();
			mHttpWorker.submit();

			showWhich(RESP_STATUS.STATUS_WAITANSWER);
		}

	};
	
	private void showProgressDialog() {
	}

}
