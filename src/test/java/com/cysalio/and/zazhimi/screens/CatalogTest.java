/*
 * Opens the catalog screen with eleven thumbnail pages and a start position, then checks the
 * layout of two thumbnails a row, the first visible row, the half-empty last row and the result a
 * tap sends back.
 */
package com.cysalio.and.zazhimi.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cysalio.and.zazhimi.R;
import com.cysalio.and.zazhimi.ZZMCatalogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;

/** The catalog of page thumbnails. */
public class CatalogTest extends ScreenTestBase {

	@Test
	public void thumbnailsTwoARowStartAtPageAndReturnTheTappedOne() {
		ArrayList<HashMap<String, Object>> catalog = new ArrayList<HashMap<String, Object>>();
		// Eleven pages at two a row make 6 rows, and the last row holds only page 10.
		for (int i = 1; i <= 11; i++) {
			HashMap<String, Object> page = new HashMap<String, Object>();
			page.put("pageThumbUrl", server.baseUrl() + "/img/thumb/101/" + i + ".png");
			catalog.add(page);
		}
		// Position 5 falls in row 5 / 2 = 2, which is why the list starts at row 2.
		Intent intent = new Intent().putExtra("catalog", catalog).putExtra("position", 5);
		ZZMCatalogActivity a = Robolectric.buildActivity(ZZMCatalogActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		assertEquals(6, list.getCount());
		waitFor(() -> list.getChildCount() > 0);
		assertEquals(2, list.getFirstVisiblePosition());

		// The last row holds one thumbnail; tapping the other row's second returns its index.
		View last = list.getAdapter().getView(5, null, list);
		assertEquals(View.INVISIBLE, last.findViewById(R.id.mag_item_2).getVisibility());
		// The second thumbnail of row 2 is page 2 × 2 + 1 = 5. Tapping it sets RESULT_OK with
		// "result" 5 and finishes the screen.
		list.getAdapter().getView(2, null, list).findViewById(R.id.article_content2).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(5, shadowOf(a).getResultIntent().getIntExtra("result", -1));
		assertTrue(a.isFinishing());
	}
}
