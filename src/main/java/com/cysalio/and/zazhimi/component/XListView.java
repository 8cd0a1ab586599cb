/*
 * A list whose header grows as the user pulls down from the top, and whose footer loads more on a
 * tap or on an upward pull at the end. onTouchEvent turns each move's raw-Y delta into header
 * growth or a load request. On release the header either settles at its content height and starts
 * a refresh, or collapses. mPullRefreshing and mPullLoading block repeat triggers until reset()
 * clears both, and the listener gets onRefresh or onLoadMore when one starts.
 */
package com.cysalio.and.zazhimi.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cysalio.and.zazhimi.R;

/**
 * 下拉刷新、上拉加载更多的ListView。头部是XListViewHeader，尾部是"查看更多"。
 */
public class XListView extends ListView {
	// 手指移动距离与头部高度变化之比
	private final static float OFFSET_RADIO = 1.8f;

	/**
	 * -1 marks that no touch is in progress; onTouchEvent sets it back on up or cancel.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private XListViewHeader mHeaderView;
	// 头部当前露出的高度，自己记下，不等下一次layout
	private float mHeaderHeight = 0;
	// 头部内容的高度，拉过它再松手即刷新
	private int mHeaderContentHeight = 0;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mHeaderView = new XListViewHeader(context);
		addHeaderView(mHeaderView);

		mFooterView = LayoutInflater.from(context).inflate(R.layout.layout_xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// The footer row stays in the list but shows nothing until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 尾部最后加入，排在子类自己的footer之后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!mPullLoading)
						startLoadMore();
				}
			});
		} else {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		}
	}

	/**
	 * 结束刷新和加载：头部收起回到STATE_NORMAL，尾部回到"查看更多"
	 */
	public void reset() {
		mPullRefreshing = false;
		setHeaderHeight(0);
		mHeaderView.setState(XListViewHeader.STATE_NORMAL);
		mPullLoading = false;
		mFooterHint.setText("查看更多");
	}

	public void setLastUpdateTime(String time) {
		TextView timeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		timeView.setText(time);
	}

	/**
	 * 不用手拉，直接以height高度显示正在刷新的头部并开始刷新
	 */
	public void autoRefresh(int height) {
		startRefresh(height);
	}

	private void startRefresh(int height) {
		mPullRefreshing = true;
		setHeaderHeight(height);
		mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		if (mListViewListener != null)
			mListViewListener.onRefresh();
	}

	private void startLoadMore() {
		mPullLoading = true;
		mFooterHint.setText("正在加载...");
		if (mListViewListener != null)
			mListViewListener.onLoadMore();
	}

	private void setHeaderHeight(float height) {
		// Negative heights, e.g. from an upward pull past zero, are clamped to 0.
		if (height < 0)
			height = 0;
		mHeaderHeight = height;
		mHeaderView.setVisiableHeight((int) height);
	}

	private int getHeaderContentHeight() {
		// The height is cached after the first measure; content that measures 0 would be measured
		// again on each call.
		if (mHeaderContentHeight == 0) {
			// 头部容器高度为0，不受限制地量一次才知道内容多高
			View content = mHeaderView.getChildAt(0);
			content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mHeaderContentHeight = content.getMeasuredHeight();
		}
		return mHeaderContentHeight;
	}

	private void updateHeaderHeight(float delta) {
		setHeaderHeight(mHeaderHeight + delta);
		if (!mPullRefreshing) {
			// 拉过内容高度提示松手刷新
			if (mHeaderHeight > getHeaderContentHeight())
				mHeaderView.setState(XListViewHeader.STATE_READY);
			else
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
		}
		setSelection(0); // 保持在顶部
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no down was recorded, the first event seeds mLastY so that its delta is 0.
		if (mLastY == -1)
			mLastY = ev.getRawY();

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Dividing by OFFSET_RADIO damps the pull: a 90 px finger move grows the header by 50
			// px. Once the header shows, upward moves shrink it even though deltaY is negative.
			// The load branch fires once per pull, as mPullLoading stays true until reset().
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderHeight > 0 || deltaY > 0)) {
				// 第一项可见，往下拉或头部已露出：改变头部高度
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && !mPullLoading && deltaY < 0
					&& getLastVisiblePosition() == getCount() - 1) {
				// 已到最后，继续上拉：加载更多
				startLoadMore();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手
			mLastY = -1;
			// A release past the content height, e.g. header 120 over content 80, settles at 80
			// and refreshes; a header of 60 would collapse to 0.
			if (mEnablePullRefresh && !mPullRefreshing && mHeaderHeight > 0) {
				if (mHeaderHeight > getHeaderContentHeight())
					startRefresh(getHeaderContentHeight());
				else
					setHeaderHeight(0);
			}
			break;
		}
		// The event still goes to ListView, so normal scrolling and clicks go on.
		return super.onTouchEvent(ev);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
