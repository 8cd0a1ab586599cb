package com.cysalio.and.zazhimi.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cysalio.and.zazhimi.AppTestBase;
import com.cysalio.and.zazhimi.R;
import com.cysalio.and.zazhimi.adapter.BaseListAdapter;
import com.cysalio.and.zazhimi.fragment.BaseListFragmentSwitcher;

import java.util.List;
import java.util.Map;

/** What the screen tests share: the list fragment of a screen, its rows and the view it shows. */
public abstract class ScreenTestBase extends AppTestBase {

	static BaseListFragmentSwitcher list(FragmentActivity a) {
		return (BaseListFragmentSwitcher) a.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
	}

	static BaseListAdapter adapter(BaseListFragmentSwitcher f) {
		return (BaseListAdapter) ((HeaderViewListAdapter) f.mListView.getAdapter()).getWrappedAdapter();
	}

	/** The items of the list, once it holds some. */
	static List<Map<String, Object>> rows(BaseListFragmentSwitcher f) {
		waitFor(() -> adapter(f).getData().size() > 0);
		return adapter(f).getData();
	}

	/** The state view the list fragment shows (content, waiting, no data, no network). */
	static View shown(BaseListFragmentSwitcher f) {
		return ((ViewFlipper) f.mListView.getParent()).getCurrentView();
	}

	/** Whether the shown state view holds the text of the string resource. */
	static boolean showsText(BaseListFragmentSwitcher f, int stringId) {
		return hasText(shown(f), f.getString(stringId));
	}

	private static boolean hasText(View v, String text) {
		if (v instanceof TextView) {
			return text.equals(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (hasText(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The map extra key of the activity the screen started last, checking that activity's class. */
	static Map<?, ?> started(FragmentActivity a, Class<?> cls, String key) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return (Map<?, ?>) next.getExtras().getSerializable(key);
	}
}
