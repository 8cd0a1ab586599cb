package com.cysalio.and.zazhimi.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.cysalio.and.zazhimi.R;
import com.cysalio.and.zazhimi.ZZMMagContentFragmentActivity;
import com.cysalio.and.zazhimi.ZZMTabHomeActivity;
import com.cysalio.and.zazhimi.adapter.BaseListAdapter;
import com.cysalio.and.zazhimi.adapter.ZZMViewPagerAdapter;
import com.cysalio.and.zazhimi.component.MyViewPager;
import com.cysalio.and.zazhimi.fragment.BaseListFragmentSwitcher;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The home tab's banner, its list of newest magazines and its ad. */
public class HomeTabTest extends ScreenTestBase {

	@Test
	public void bannerListAndLoadMore() {
		ZZMTabHomeActivity a = Robolectric.buildActivity(ZZMTabHomeActivity.class).setup().get();
		BaseListFragmentSwitcher f = list(a);
		ListAdapter all = f.mListView.getAdapter();

		// Banner: the featured magazines (p=0 s=3), newest first; a tap opens the reader.
		MyViewPager pager = (MyViewPager) all.getView(1, null, f.mListView).findViewById(R.id.pager);
		ZZMViewPagerAdapter pages = (ZZMViewPagerAdapter) pager.getAdapter();
		waitFor(() -> pages.getCount() > 0);
		assertEquals(3, pages.getCount());
		assertEquals("410", pages.getItemData(0).get("magId"));
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("410", started(a, ZZMMagContentFragmentActivity.class, "mag").get("magId"));

		// The list: the first page of 30, two covers a row; a cover opens its magazine.
		List<Map<String, Object>> rows = rows(f);
		BaseListAdapter adapter = adapter(f);
		assertEquals(30, rows.size());
		assertEquals(15, adapter.getCount());
		View row = adapter.getView(1, null, f.mListView);
		row.findViewById(R.id.article_content2).performClick();
		assertEquals(rows.get(3).get("magId"), started(a, ZZMMagContentFragmentActivity.class, "mag").get("magId"));

		// The page was full, so the footer loads the next page, which the list appends.
		all.getView(all.getCount() - 1, null, f.mListView).performClick();
		waitFor(() -> adapter.getData().size() == 40);
		assertEquals(20, adapter.getCount());

		// The ad shows once ready; closed, it comes back 60 s after the tab opened.
		View ad = a.findViewById(R.id.ad_group);
		assertEquals(View.VISIBLE, ad.getVisibility());
		ad.findViewById(R.id.tv_close).performClick();
		assertEquals(View.GONE, ad.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(View.VISIBLE, ad.getVisibility());
	}
}
