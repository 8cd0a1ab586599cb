/*
 * Abstract list fragment that pages through server results in an XListView and shows it, or a
 * no-data, no-network or waiting view, inside one ViewFlipper. onCreate builds the flipper, the
 * list, which is registered as the content view, and, from the subclass query, the connection,
 * cache and HTTP worker. submit serves page one from the cache when it can, pull-to-refresh and
 * load-more resubmit through the worker, and OnDataHasArrived lets the subclass fill the list
 * through updateListView and then picks the view to show.
 */
package com.cysalio.and.zazhimi.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.cysalio.and.zazhimi.comm.CommCache;
import com.cysalio.and.zazhimi.comm.CommHttpWorker;
import com.cysalio.and.zazhimi.comm.CommParser;
import com.cysalio.and.zazhimi.comm.CommPostParam;
import com.cysalio.and.zazhimi.comm.CommPostConn;
import com.cysalio.and.zazhimi.comm.CommQuery;
import com.cysalio.and.zazhimi.comm.HttpConnTask;
import com.cysalio.and.zazhimi.component.XListView;
import com.cysalio.and.zazhimi.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

abstract public class BaseListFragmentSwitcher extends Fragment implements
		XListView.IXListViewListener, HttpConnTask.IDataResultListener {

	// 抽象出共同的部分，在这里实现
	private CommHttpWorker mHttpWorker = null; // 用来与服务器交互和Adapter同步
	public XListView mListView = null;
	private ViewFlipper mFlipper = null;
	/**
	 * Last page number that returned rows; onLoadMore passes it to nextPage.
	 */
	private int mLastPageNum = 1;
	private String mId = null;

	public enum RESP_STATUS {
		STATUS_NODATA, // 本地数据为空
		STATUS_NONETWORK, // 本地数据为空，并且访问服务器数据出错
		STATUS_WAITANSWER, // 正在等待服务器返回应答
		STATUS_CONTENTOK, // 服务器应答OK
		STATUS_NOTIME // 服务器数据尚未到更新时间
	}

	private CommPostConn mConn = null;
	private CommCache mCache = null;
	private CommQuery mQuery = null;

	/**
	 * Maps each state to its flipper index; the list is registered first, so content is always
	 * index 0.
	 */
	private Map<RESP_STATUS, Integer> mPOS = new HashMap<RESP_STATUS, Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(getActivity()); // 它这里一般由初始化
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 返回mFlipper
		return mFlipper;
	}

	public void submit() {
		// Only page one may use the cache or start a request here; on a later page submit only
		// shows the refresh progress, and only when the cache has expired.
		if (mConn.getCurPage() == 1) {
			if (mQuery.Cache) {
				String cacheData = mCache.getCache();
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
		} else if (mCache.isExpired())
			showRefreshProgress();
	}

	/**
	 * 这里允许提供响应的View，就没有NORESPONSE情况了
	 * 
	 * @param type
	 * @param child
	 */
	private void registerChildView(RESP_STATUS type, View child) {
		if (child != null) {

			switch (type) {
			case STATUS_NODATA:
				mFlipper.addView(child);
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

			mPOS.put(type, mFlipper.getChildCount() - 1);
		}
	}

	private void showWhich(RESP_STATUS type) {
		Integer POSITION = mPOS.get(type);
		if (POSITION == null) {
			// A subclass that gives no view for a state leaves the flipper unchanged.
			View childView = getChildView(type);
			if (childView == null)
				return;
			registerChildView(type, childView);
			POSITION = mPOS.get(type);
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
		View child = LayoutInflater.from(this.getActivity()).inflate(rid, null);
		registerChildView(type, child);
	}

	private void init(Context context) {
		if (mFlipper == null) {
			mFlipper = new ViewFlipper(getActivity());
			mFlipper.setBackgroundColor(Color.parseColor("#f1f1f1"));

			View header = getHeaderView();// 子类提供，切记不能用Listview，否则无数据情况下无法显示
			View footer = getFooterView();

			mListView = new XListView(getActivity());

			// Pull-to-load starts off and is turned on only after a full page arrives; pull-down
			// stays off, though showRefreshProgress can still start autoRefresh.
			mListView.setPullLoadEnable(false);
			mListView.setPullRefreshEnable(false);// 禁止下拉
			mListView.setDivider(null); // 去掉分割线
			mListView.setHorizontalScrollBarEnabled(false);
			mListView.setXListViewListener(this);

			// 尝试去除多余的分割线
			mListView.setHeaderDividersEnabled(false);
			mListView.setFooterDividersEnabled(false);
			mListView.setFadingEdgeLength(0);
			mListView.setCacheColorHint(0);

			// getHeaderView and getFooterView are each called twice: the null check uses the first
			// result, and the second is the one added.
			if (header != null)
				mListView.addHeaderView(getHeaderView());
			if (footer != null)
				mListView.addFooterView(getFooterView());

			/**
			 * 最核心的部分
			 */
			registerChildView(RESP_STATUS.STATUS_CONTENTOK, mListView);

			// These objects are built only together with the first flipper, so a repeated onCreate
			// keeps the existing ones.
			mQuery = getQuery(); // 子类须提供
			mConn = new CommPostConn(context, mQuery.Url, mQuery.Params,
					mQuery.SinglePage);
			mCache = new CommCache(context, mQuery.APIKey, mQuery.Second);
			mHttpWorker = new CommHttpWorker(context, mConn, this);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		ViewGroup mViewGroup = (ViewGroup) mFlipper.getParent();
		if (mViewGroup != null) {
			// removeAllViewsInLayout clears every child of the parent, not just the flipper.
			mViewGroup.removeAllViewsInLayout();
		}
	}

	@Override
	public void onRefresh() {
		// Refresh goes straight to page one through the worker and never reads the cache.
		mConn.firstPage();
		mHttpWorker.submit();
	}

	@Override
	public void onLoadMore() {
		// After page 2 returned rows, load-more calls nextPage(2).
		mConn.nextPage(mLastPageNum);
		mHttpWorker.submit();
	}

	@Override
	public void OnDataHasArrived(HttpConnTask.RESULT result, CommParser parser) {
		// The cast needs the list adapter to be a HeaderViewListAdapter; curSize is the number of
		// rows the subclass adapter held before this result.
		HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) mListView
				.getAdapter();
		int curSize = headerAdapter.getWrappedAdapter().getCount();
		int nCurPage = mConn.getCurPage();
		// Any page after the first is appended instead of replacing the list.
		boolean append = nCurPage > 1;
		switch (result) {
		case RESP_RESULT_OK:
			// updateListView returns how many rows it took from this result.
			int count = updateListView(append, parser.getStatus(),
					parser.getMsg(), parser.getBody());
			if (count > 0) {
				showWhich(RESP_STATUS.STATUS_CONTENTOK);

				// Pull-to-load-more is on only when a page comes back full and the query is
				// multi-page.
				boolean bShowNextPage = count >= CommPostParam.RESULT_MAX_ROWNUMBER && !mQuery.SinglePage;
				mListView.setPullLoadEnable(bShowNextPage);
				mLastPageNum = nCurPage;
				// With the cached id and an expired cache the method returns early, skipping
				// mListView.reset so the refresh started by showRefreshProgress is not undone.
				if (parser.getId().equals(mId)) {
					if (mCache.isExpired()) {
						// 自动刷新已开始，不再复位列表
						showRefreshProgress();
						return;
					}
				} else if (mQuery.Cache && nCurPage == 1) // 更新缓存
					mCache.writeCache(parser.getJson());
			} else if (curSize > 0) {
				if (append)
					Toast.makeText(getActivity(), "已经是最后一页了",
							Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(getActivity(), "数据为空", Toast.LENGTH_SHORT)
							.show();
				showWhich(RESP_STATUS.STATUS_CONTENTOK);
			} else {
				// Nothing at all to show, so the no-data view appears, and tapping it retries from
				// page one.
				showWhich(RESP_STATUS.STATUS_NODATA);
			}
			break;
		case RESP_RESULT_ISNULL:
		case RESP_STATE_OTHERERR:
			if (curSize > 0) {
				if (append)
					Toast.makeText(getActivity(), "已经是最后一页了",
							Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(getActivity(), "数据为空", Toast.LENGTH_SHORT)
							.show();
				showWhich(RESP_STATUS.STATUS_CONTENTOK);
			} else {
				showWhich(RESP_STATUS.STATUS_NODATA);
			}
			break;
		case RESP_STATE_NETERR:
			// With rows already shown a network error only shows a toast; with none the no-network
			// view replaces the list.
			if (curSize > 0) {
				Toast.makeText(getActivity(), "网络错误！", Toast.LENGTH_SHORT)
						.show();
				showWhich(RESP_STATUS.STATUS_CONTENTOK);
			} else {
				showWhich(RESP_STATUS.STATUS_NONETWORK);
			}
			break;
		}

		// Runs for every result except the early return above.
		mListView.reset();
	}

	protected abstract View getHeaderView();

	protected abstract View getFooterView();

	protected abstract int updateListView(boolean append, int status,
			String msg, Map<String, Object> body);

	protected abstract View getChildView(RESP_STATUS type);

	protected abstract CommQuery getQuery();

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mConn.firstPage();
			mHttpWorker.submit();

			showWhich(RESP_STATUS.STATUS_WAITANSWER);
		}

	};

	protected void showRefreshProgress() {
		// Shows the cache's last update time as yyyy-MM-dd HH:mm:ss, then starts autoRefresh with
		// 50 dp converted to pixels, but only while the fragment is attached.
		mListView.reset();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String lastTime = sdf.format(mCache.getLastUpdateTime());
		mListView.setLastUpdateTime(lastTime);
		if (isAdded())
			mListView.autoRefresh(AppUtil.dip2px(getActivity(), 50.0F));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("DO NOT CRASH", "OK");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
