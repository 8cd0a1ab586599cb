package com.cysalio.and.zazhimi.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cysalio.and.zazhimi.R;
import com.cysalio.and.zazhimi.ZZMMagContentFragmentActivity;
import com.cysalio.and.zazhimi.ZZMSearchActivity;
import com.cysalio.and.zazhimi.ZZMTabAllActivity;
import com.cysalio.and.zazhimi.fragment.BaseListFragmentSwitcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

/** Magazines by initial letter, the way into search, and search. */
public class LetterSearchTest extends ScreenTestBase {

	@Test
	public void lettersListTheirMagazinesAndLeadToSearch() {
		ZZMTabAllActivity a = Robolectric.buildActivity(ZZMTabAllActivity.class).setup().get();
		ViewGroup letters = (ViewGroup) a.findViewById(R.id.all_letters);
		assertEquals(26, letters.getChildCount());
		assertEquals("A", ((TextView) letters.getChildAt(0)).getText().toString());
		assertTrue(letters.getChildAt(0).isSelected());

		// S: the issues of the two brands whose initial is s; a row opens its magazine.
		letters.getChildAt('S' - 'A').performClick();
		assertTrue(letters.getChildAt('S' - 'A').isSelected());
		waitFor(() -> list(a) != null && list(a).isAdded());
		BaseListFragmentSwitcher f = list(a);
		List<Map<String, Object>> rows = rows(f);
		assertEquals(7, rows.size());
		for (Map<String, Object> mag : rows) {
			String name = mag.get("magName").toString();
			assertTrue(name, name.startsWith("时尚芭莎") || name.startsWith("商业周刊"));
		}
		f.mListView.performItemClick(null, 2, f.mListView.getItemIdAtPosition(2));
		assertEquals(rows.get(1).get("magId"), started(a, ZZMMagContentFragmentActivity.class, "mag").get("magId"));

		// The search button: with text typed it passes it as the keyword, else opens search plain.
		a.findViewById(R.id.all_search_btn).performClick();
		assertNull(shadowOf(a).getNextStartedActivity().getStringExtra("keyword"));
		((EditText) a.findViewById(R.id.all_search_input)).setText("财经");
		a.findViewById(R.id.all_search_btn).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		assertEquals(ZZMSearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("财经", search.getStringExtra("keyword"));
	}

	@Test
	public void searchByExtraOrKeyboardAction() {
		// A keyword extra: the input is hidden and the results come at once.
		Intent intent = new Intent().putExtra("keyword", "财经");
		ZZMSearchActivity a = Robolectric.buildActivity(ZZMSearchActivity.class, intent).setup().get();
		assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_input).getVisibility());
		for (Map<String, Object> mag : rows(list(a))) {
			assertTrue(mag.get("magName").toString().contains("财经"));
		}
		assertEquals(4, adapter(list(a)).getData().size());

		// No extra: an empty keyword does nothing; the keyboard's search action searches the text.
		ActivityController<ZZMSearchActivity> controller = Robolectric.buildActivity(ZZMSearchActivity.class).setup();
		ZZMSearchActivity b = controller.get();
		EditText input = (EditText) b.findViewById(R.id.iv_input);
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> true);
		assertNull(list(b));
		input.setText("孤独");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> list(b) != null);
		assertEquals(4, rows(list(b)).size());

		// Recreated, as on a rotation: the restored results search the same keyword again.
		controller.recreate();
		assertEquals(4, rows(list(controller.get())).size());
	}
}
