/*
 * Walks from the category tab's grid into one category and its brand menu. The grid's first cell
 * starts the second-level screen with an "info" map. That screen is built from the started intent
 * and shows the category's title and magazines, and its brand menu fills up asynchronously.
 * Picking a brand reloads the list with only that brand's issues.
 */
package com.cysalio.and.zazhimi.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cysalio.and.zazhimi.R;
import com.cysalio.and.zazhimi.ZZMSecondLevelCateActivity;
import com.cysalio.and.zazhimi.ZZMTabCateActivity;
import com.cysalio.and.zazhimi.fragment.BaseListFragmentSwitcher;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The category grid, and one category with its brand menu. */
public class CategoryScreensTest extends ScreenTestBase {

	@Test
	public void gridOpensCategoryWhoseMenuFiltersByBrand() {
		ZZMTabCateActivity tab = Robolectric.buildActivity(ZZMTabCateActivity.class).setup().get();
		// Four categories at two a row give 2 adapter rows; the first row holds the first two
		// names.
		BaseListFragmentSwitcher grid = list(tab);
		assertEquals(4, rows(grid).size());
		assertEquals(2, adapter(grid).getCount());
		android.view.View row = adapter(grid).getView(0, null, grid.mListView);
		assertEquals("时尚", ((TextView) row.findViewById(R.id.tv_title1)).getText().toString());
		assertEquals("财经", ((TextView) row.findViewById(R.id.tv_title2)).getText().toString());
		// The first cell of row 0 starts the next screen with cateId "1" in its "info" extra.
		row.findViewById(R.id.article_content1).performClick();
		Intent next = shadowOf(tab).getNextStartedActivity();
		Map<?, ?> info = (Map<?, ?>) next.getExtras().getSerializable("info");
		assertEquals("1", info.get("cateId"));

		// The category's ten magazines; the title is its name; the menu gets its three brands.
		ZZMSecondLevelCateActivity cate = Robolectric.buildActivity(ZZMSecondLevelCateActivity.class, next).setup().get();
		assertEquals("时尚", ((TextView) cate.findViewById(R.id.tv_cate_title)).getText().toString());
		assertEquals(10, rows(list(cate)).size());
		ListView menu = (ListView) cate.findViewById(R.id.menu_brand_list);
		// The menu's adapter fills after its own request, so the test waits for three brands
		// before reading item 1.
		waitFor(() -> menu.getAdapter().getCount() == 3);
		@SuppressWarnings("unchecked")
		Map<String, Object> brand = (Map<String, Object>) menu.getAdapter().getItem(1);
		assertEquals("嘉人", brand.get("magName"));

		// Choosing a brand reloads the list with that brand's magazines only.
		menu.performItemClick(null, 1, 1);
		// The list fragment is replaced during the reload and can be null for a moment. The wait
		// lasts until the new list holds that brand's three issues.
		waitFor(() -> list(cate) != null && adapter(list(cate)).getData().size() == 3);
		for (Map<String, Object> mag : adapter(list(cate)).getData()) {
			assertTrue(mag.get("magName").toString().startsWith("嘉人"));
		}
	}
}
