package com.cysalio.and.zazhimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cysalio.and.zazhimi.app.AppPreference;
import com.cysalio.and.zazhimi.fragment.showConetentFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;

/** The reader against the stand-in server: magazine 101 (时尚芭莎 2014年1月) has 8 pages. */
public class ReaderTest extends AppTestBase {

	private static ZZMMagContentFragmentActivity open(String magName) {
		HashMap<String, Object> mag = new HashMap<String, Object>();
		mag.put("magId", "101");
		mag.put("magName", magName);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZZMMagContentFragmentActivity.class);
		intent.putExtra("mag", mag);
		final ZZMMagContentFragmentActivity a = Robolectric.buildActivity(ZZMMagContentFragmentActivity.class, intent).setup().get();
		waitFor(() -> pager(a) != null && pager(a).getAdapter() != null && pager(a).getChildCount() > 0);
		return a;
	}

	private static ViewPager pager(Activity a) {
		return (ViewPager) a.findViewById(R.id.content_pager);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void readsTurnsReopensCatalogAndMenu() {
		ZZMMagContentFragmentActivity a = open("时尚芭莎 2014年1月");
		ViewPager pager = pager(a);
		assertEquals(8, pager.getAdapter().getCount());
		assertEquals("时尚芭莎 2014年1月", text(a, R.id.tv_mag_title));
		assertEquals("1/8", text(a, R.id.tv_mag_page));

		// turning pages saves the position, and the pages stay in the pager
		pager.setCurrentItem(1);
		pager.setCurrentItem(2);
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, pager.getChildCount()); // pages 2, 3, 4
		pager.setCurrentItem(4);
		assertEquals(4, AppPreference.getBrowserPosition("101"));
		assertEquals("5/8", text(a, R.id.tv_mag_page));

		// reopened from the cache (as the splash does, with no name) at the saved page: the pager
		// jumps past pages made before its first frame; the name comes from the answer
		a = open("");
		assertEquals(4, pager(a).getCurrentItem());
		assertEquals("时尚芭莎 2014年1月", text(a, R.id.tv_mag_title));

		// the catalog gets the pages and the current page; its result turns the reader
		a.findViewById(R.id.iv_catalog).performClick();
		ShadowActivity sa = shadowOf(a);
		ShadowActivity.IntentForResult started = sa.getNextStartedActivityForResult();
		assertEquals(ZZMCatalogActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(8, ((List<?>) started.intent.getSerializableExtra("catalog")).size());
		assertEquals(4, started.intent.getIntExtra("position", -1));
		sa.receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("result", 6));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, pager(a).getCurrentItem());
		assertEquals(6, AppPreference.getBrowserPosition("101"));

		// the menu lists the brand's other magazines; a tap opens one in the reader
		a.findViewById(R.id.iv_open_menu).performClick();
		assertTrue(a.getSlidingMenu().isShown());
		ListView menu = (ListView) a.findViewById(R.id.menu_listview);
		assertEquals(2, menu.getAdapter().getCount()); // 104, 107, 110: two a row
		menu.getAdapter().getView(0, null, menu).findViewById(R.id.article_content1).performClick();
		Intent next = sa.getNextStartedActivity();
		assertEquals(ZZMMagContentFragmentActivity.class.getName(), next.getComponent().getClassName());
		HashMap<?, ?> other = (HashMap<?, ?>) next.getSerializableExtra("mag");
		assertNotEquals("101", other.get("magId"));
		assertTrue(("" + other.get("magName")).startsWith("时尚芭莎"));
	}

	@Test
	public void aPageImageThatFailsDropsItsProgressCover() {
		ZZMMagContentFragmentActivity a = open("时尚芭莎 2014年1月");
		final Fragment page = showConetentFragment.newInstance(server.baseUrl() + "/none.png");
		a.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, page).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		View cover = page.getView().findViewById(R.id.ximage_progress_layout);
		waitFor(() -> cover.getVisibility() == View.GONE);
	}
}
