/*
 * Loads one magazine's pages for a magId and shows them one per screen in a ViewPager. newInstance
 * stores the magId in the arguments, and onCreate reads it before submit(), because getQuery
 * builds the request from it. getChildView picks a view for each response status; only
 * STATUS_CONTENTOK inflates the pager into mPager, which updateContentView then fills. Through
 * OnContentListener the host activity hears of the answer and of each page change, and each
 * selected page is saved as the magazine's reading position.
 */
package com.cysalio.and.zazhimi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.cysalio.and.zazhimi.R;
import com.cysalio.and.zazhimi.app.AppPreference;
import com.cysalio.and.zazhimi.comm.CommQuery;
import com.cysalio.and.zazhimi.component.WaitAnswerView;

import java.util.List;
import java.util.Map;

/**
 * 杂志内容Fragment: 一页一屏的ViewPager，页面为showConetentFragment
 *
 */
public class MagContentFragment extends BaseFragmentSwitcher {
	private String mMagId;
	private ViewPager mPager;

	private OnContentListener mCallback;

	public static Fragment newInstance(String magId) {
		MagContentFragment f = new MagContentFragment();
		Bundle args = new Bundle();
		args.putString("magId", magId);
		f.setArguments(args);
		return f;
	}

	/**
	 * The host activity must implement OnContentListener. If it does not, the cast failure is
	 * rethrown.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (OnContentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnContentListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mMagId = getArguments().getString("magId");
		super.onCreate(savedInstanceState);
		submit();
	}

	/**
	 * A magazine's pages do not change, so the answer is cached per magId.
	 */
	@Override
	protected CommQuery getQuery() {
		String host = AppPreference.getHostName();

		CommQuery commQuery = new CommQuery();
		// The key joins the class name and the magId, so each magazine has its own cache entry,
		// e.g. MagContentFragment_101.
		commQuery.APIKey = this.getClass().getSimpleName() + "_" + mMagId;
		commQuery.Url = host + "/api/content.php";

		commQuery.Cache = true;
		commQuery.SinglePage = true;
		commQuery.Second = 3600;

		commQuery.Params.put("m", mMagId);

		return commQuery;
	}

	@Override
	protected View getChildView(RESP_STATUS status) {
		View child = null;
		LayoutInflater minflater = LayoutInflater.from(this.getActivity());
		switch (status) {
		case STATUS_NODATA:
			child = minflater.inflate(R.layout.zzm_errinfo_nodata, null);
			break;
		case STATUS_WAITANSWER:
			child = new WaitAnswerView(getActivity());
			break;
		case STATUS_NONETWORK:
			child = minflater.inflate(R.layout.zzm_errinfo_nonetwork, null);
			break;
		case STATUS_CONTENTOK:
			child = minflater.inflate(R.layout.zzm_mag_pager, null);
			mPager = (ViewPager) child.findViewById(R.id.content_pager);
			// pageListener saves each selected page; it is attached here because the pager exists
			// only in this status.
			mPager.setOnPageChangeListener(pageListener);
			break;
		}

		return child;
	}

	/**
	 * Reads "magName", "content" (the pages) and "magazine" (the brand's other magazines) and
	 * opens at the page saved for this magazine.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void updateContentView(int status, String msg,
			Map<String, Object> body) {
		// Both lists come from the parsed answer map; when "content" is missing, the view stays as
		// it is and the host is not called.
		List<Map<String, Object>> pages = (List<Map<String, Object>>) body.get("content");
		List<Map<String, Object>> mags = (List<Map<String, Object>>) body.get("magazine");
		if (pages != null) {
			// Joining with "" turns a missing name into the text "null" rather than throwing.
			mCallback.onContentArrived("" + body.get("magName"), pages, mags);

			mPager.setAdapter(new ContentPagerAdapter(getChildFragmentManager(), pages));
			// The explicit onPageChanged call reports the starting page, e.g. a saved position of
			// 4 with 8 pages gives (4, 8).
			mPager.setCurrentItem(AppPreference.getBrowserPosition(mMagId), false);
			mCallback.onPageChanged(mPager.getCurrentItem(), pages.size());
		}
	}

	/**
	 * Turns to the given page, e.g. the one chosen in the catalog.
	 */
	public void setCurrentPage(int position) {
		// Before the content arrives mPager is null, and the request is dropped.
		if (mPager != null)
			mPager.setCurrentItem(position, false);
	}

	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// 记住阅读位置
			AppPreference.setBrowserPosition(mMagId, position);
			// The count comes from the adapter set in updateContentView, so the position and the
			// total arrive together.
			mCallback.onPageChanged(position, mPager.getAdapter().getCount());
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * Off-screen pages are destroyed and only their saved state is kept, so memory stays flat over
	 * many pages.
	 */
	private class ContentPagerAdapter extends FragmentStatePagerAdapter {
		private List<Map<String, Object>> mList;

		public ContentPagerAdapter(FragmentManager fm, List<Map<String, Object>> list) {
			super(fm);
			mList = list;
		}

		@Override
		public Fragment getItem(int position) {
			// Each page fragment gets only that page's pageUrl, turned into text by joining it
			// with "".
			return showConetentFragment.newInstance("" + mList.get(position).get("pageUrl"));
		}

		@Override
		public int getCount() {
			return mList.size();
		}
	}

	/**
	 * Implemented by the host activity: the answer's name, pages and other magazines, and the
	 * page shown with the page count.
	 */
	public interface OnContentListener {
		public void onContentArrived(String magName, List<Map<String, Object>> pages,
				List<Map<String, Object>> magazines);

		public void onPageChanged(int position, int count);
	}
}
