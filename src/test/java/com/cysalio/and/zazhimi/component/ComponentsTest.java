/*
 * Drives the custom views the way their callers do, with synthetic touch events, clicks and direct
 * calls in a Robolectric activity. ev and ev2 build one- and two-pointer events on a shared clock
 * t, so every event in a test gets a later time than the one before. drag sends a down, moves in
 * 10 px steps and an up, either across at y=150 or down at x=100. The tests cover the zoom-aware
 * gallery pager, the pull-to-refresh list, the dot indicator and the progress-reporting stream.
 */
package com.cysalio.and.zazhimi.component;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cysalio.and.zazhimi.AppTestBase;
import com.cysalio.and.zazhimi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;

/** The components as their callers drive them. */
public class ComponentsTest extends AppTestBase {
	/**
	 * The clock advances 16 ms per event, so gestures look like steady touch input to velocity and
	 * tap checks.
	 */
	private long t;

	private MotionEvent ev(int action, float x, float y) {
		t += 16;
		return MotionEvent.obtain(0, t, action, x, y, 0);
	}

	/**
	 * This builds two pointers with ids 0 and 1 on the same y, set apart only by x. It is used for
	 * the pinch.
	 */
	private MotionEvent ev2(int action, float x0, float x1, float y) {
		MotionEvent.PointerProperties[] pp = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		pp[1].id = 1;
		MotionEvent.PointerCoords[] pc = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		pc[0].x = x0;
		pc[1].x = x1;
		pc[0].y = pc[1].y = y;
		t += 16;
		return MotionEvent.obtain(0, t, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Down, moves in 10 px steps, up: a horizontal drag or (vertical) a pull. */
	private void drag(View v, boolean vertical, float from, float to) {
		// The step is ±10 toward the target. For example, from 10 to 60 sends moves at 20, 30, 40,
		// 50 and 60, then the up at 60.
		float step = to > from ? 10 : -10;
		v.dispatchTouchEvent(vertical ? ev(MotionEvent.ACTION_DOWN, 100, from) : ev(MotionEvent.ACTION_DOWN, from, 150));
		for (float p = from + step; step > 0 ? p <= to : p >= to; p += step)
			v.dispatchTouchEvent(vertical ? ev(MotionEvent.ACTION_MOVE, 100, p) : ev(MotionEvent.ACTION_MOVE, p, 150));
		v.dispatchTouchEvent(vertical ? ev(MotionEvent.ACTION_UP, 100, to) : ev(MotionEvent.ACTION_UP, to, 150));
	}

	private void show(Activity a, View v) {
		a.setContentView(v);
		// Idling the main looper lets layout run, so the view has a non-zero size before the test
		// measures it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void galleryPagerTakesDragOnlyAtZoomedImageEdge() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		final TouchImageView[] pages = new TouchImageView[3];
		for (int i = 0; i < 3; i++) {
			pages[i] = new TouchImageView(a);
			pages[i].setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		}
		GalleryViewPager pager = new GalleryViewPager(a);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() { return 3; }
			public boolean isViewFromObject(View v, Object o) { return v == o; }
			public Object instantiateItem(ViewGroup c, int i) { c.addView(pages[i]); return pages[i]; }
			public void destroyItem(ViewGroup c, int i, Object o) { c.removeView((View) o); }
		});
		show(a, pager);
		float w = pager.getWidth();
		assertTrue(w > 0);

		// not zoomed: the drag turns the page
		pager.mCurrentView = pages[0];
		drag(pager, false, w * 0.85f, w * 0.2f);
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0, false);

		// pinch page 0 to twice its size: neither edge shows
		TouchImageView img = pages[0];
		float y = img.getHeight() / 2f;
		img.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 100, y));
		// The second pointer lands 40 px from the first (100 and 140). The move spreads them to 80
		// and 160, 80 px apart, which doubles the span.
		img.dispatchTouchEvent(ev2(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 140, y));
		img.dispatchTouchEvent(ev2(MotionEvent.ACTION_MOVE, 80, 160, y));
		img.dispatchTouchEvent(ev2(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, 160, y));
		img.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 80, y));
		assertFalse(img.pagerCanScroll());
		assertFalse(img.onLeftSide || img.onRightSide);

		// a drag in the middle of the zoomed image moves the image, not the pager
		drag(pager, false, w * 0.85f, w * 0.2f);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(img.onRightSide);
		assertFalse(img.onLeftSide);
		// at the right edge a leftward drag goes to the pager
		drag(pager, false, w * 0.85f, w * 0.2f);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void xListViewRefreshesLoadsMoreAndResets() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		XListView list = new XListView(a);
		final int[] calls = new int[2];
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() { calls[0]++; }
			public void onLoadMore() { calls[1]++; }
		});
		list.setPullRefreshEnable(true);
		list.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		show(a, list);
		// Position 0 of the list's adapter is the header, and the last position is the footer,
		// around the three items.
		ViewGroup header = (ViewGroup) list.getAdapter().getView(0, null, list);
		View waitView = header.findViewById(R.id.xlistview_header_wait);
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);

		drag(list, true, 10, 60); // less than the header content: springs back
		assertEquals(0, calls[0]);
		assertEquals(0, header.getChildAt(0).getLayoutParams().height);
		// A 290 px pull goes past the header's height, so it starts a refresh and leaves the
		// header open.
		drag(list, true, 10, 300);
		assertEquals(1, calls[0]);
		assertEquals(View.VISIBLE, waitView.getVisibility());
		assertTrue(header.getChildAt(0).getLayoutParams().height > 0);
		drag(list, true, 10, 300); // already refreshing
		assertEquals(1, calls[0]);

		list.reset();
		assertEquals(0, header.getChildAt(0).getLayoutParams().height);
		assertEquals(View.INVISIBLE, waitView.getVisibility());
		list.setLastUpdateTime("2014-05-01 10:00:00");
		// autoRefresh opens the header to the given 50 px and calls onRefresh, taking the count to
		// 2.
		list.autoRefresh(50);
		assertEquals(2, calls[0]);
		assertEquals(50, header.getChildAt(0).getLayoutParams().height);
		list.reset();

		footer.performClick(); // load more off: nothing
		assertEquals(0, calls[1]);
		list.setPullLoadEnable(true);
		footer.performClick();
		// The second click comes while a load is running and is ignored, so the count stays at 1.
		footer.performClick(); // still loading
		assertEquals(1, calls[1]);
		list.reset();
		shadowOf(Looper.getMainLooper()).idle();
		// An upward drag of 50 px at the end of the list starts the second load.
		drag(list, true, 300, 250); // pulled up at the end
		assertEquals(2, calls[1]);
	}

	@Test
	public void pagerIndicatorLightsOneDot() {
		PagerIndicator dots = new PagerIndicator(Robolectric.buildActivity(Activity.class).get());
		dots.updatePagerSize(3);
		assertEquals(3, dots.getChildCount());
		dots.setCurrentDot(2);
		// Index 7 is past the three dots, so dot 2 stays lit.
		dots.setCurrentDot(7);
		assertFalse(dots.getChildAt(0).isEnabled());
		assertTrue(dots.getChildAt(2).isEnabled());
		// With a size of 1 the indicator shows no dots at all.
		dots.updatePagerSize(1);
		assertEquals(0, dots.getChildCount());
		// rebuilt with fewer dots than the lit one's index: the next dot set is lit alone
		dots.updatePagerSize(2);
		dots.setCurrentDot(1);
		assertTrue(dots.getChildAt(1).isEnabled());
		assertFalse(dots.getChildAt(0).isEnabled());
	}

	@Test
	public void inputStreamWrapperReportsProgress() throws Exception {
		final float[] last = new float[3];
		// The total is 1000 bytes, so reading 30 bytes reports 30 / 1000 = 0.03.
		InputStreamWrapper in = new InputStreamWrapper(new ByteArrayInputStream(new byte[1000]), 64, 1000);
		in.setProgressListener(new InputStreamWrapper.InputStreamProgressListener() {
			public void onProgress(float value, long loaded, long total) {
				last[0] = value;
				last[1] = loaded;
				last[2] = total;
			}
		});
		in.mark(100);
		in.read(new byte[30]);
		assertEquals(0.03f, last[0], 1e-6);
		in.reset(); // bytes read again after a reset count once
		while (in.read(new byte[100]) > 0) {
		}
		// The last report is 1.0, with 1000 loaded of 1000. It is not 1030, because the 30 bytes
		// read again after the reset count only once.
		assertArrayEquals(new float[] { 1f, 1000, 1000 }, last, 1e-6f);
	}
}
