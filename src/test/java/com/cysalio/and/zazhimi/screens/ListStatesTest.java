package com.cysalio.and.zazhimi.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;

import com.cysalio.and.zazhimi.R;
import com.cysalio.and.zazhimi.ZZMSearchActivity;
import com.cysalio.and.zazhimi.ZZMTabCateActivity;
import com.cysalio.and.zazhimi.app.AppPreference;
import com.cysalio.and.zazhimi.component.WaitAnswerView;
import com.cysalio.and.zazhimi.component.XListView;
import com.cysalio.and.zazhimi.fragment.BaseListFragmentSwitcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import magserver.MagazineServer;

/** The states every list shares. */
public class ListStatesTest extends ScreenTestBase {

	private static BaseListFragmentSwitcher search(String keyword) {
		Intent intent = new Intent().putExtra("keyword", keyword);
		return list(Robolectric.buildActivity(ZZMSearchActivity.class, intent).setup().get());
	}

	@Test
	public void waitingNoNetworkRetryAndToasts() throws Exception {
		// A port that takes the connection but never answers: the list waits.
		ServerSocket silent = new ServerSocket(0);
		int port = silent.getLocalPort();
		AppPreference.setHostName("http://127.0.0.1:" + port);
		BaseListFragmentSwitcher f = search("时尚");
		assertTrue(shown(f) instanceof WaitAnswerView);

		// The connection drops: no network; a tap on that view retries, page 1, now answered.
		silent.close();
		waitFor(() -> showsText(f, R.string.errinfo_nonetwork));
		MagazineServer back = MagazineServer.start(port);
		try {
			shown(f).performClick();
			assertTrue(shown(f) instanceof WaitAnswerView);
			assertEquals(4, rows(f).size());
			assertTrue(shown(f) instanceof XListView);

			// Loading past the last page, then with the server gone: a toast each, rows kept.
			f.onLoadMore();
			waitFor(() -> "已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()));
			back.stop();
			f.onLoadMore();
			waitFor(() -> "网络错误！".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(4, adapter(f).getData().size());
			assertTrue(shown(f) instanceof XListView);
		} finally {
			back.stop();
		}

		// Nothing found: the no data view.
		AppPreference.setHostName(server.baseUrl());
		BaseListFragmentSwitcher none = search("无此杂志");
		waitFor(() -> showsText(none, R.string.errinfo_nodata));
	}

	@Test
	public void cacheShownFirstAndRefreshedOnlyWhenExpired() throws Exception {
		SharedPreferences cache = RuntimeEnvironment.getApplication()
				.getSharedPreferences("zazhimi.cache", Context.MODE_PRIVATE);
		String old = "{\"head\":{\"status\":200,\"msg\":\"ok\",\"id\":\"old\"},\"body\":{\"data\":"
				+ "[{\"cateId\":\"9\",\"cateName\":\"旧分类\",\"cateCover\":\"\"}]}}";

		// Fresh: the cached list is shown at once and not asked for again.
		cache.edit().putString("tabCateFragment", old).putLong("tabCateFragment_time", System.currentTimeMillis()).commit();
		BaseListFragmentSwitcher fresh = list(Robolectric.buildActivity(ZZMTabCateActivity.class).setup().get());
		assertEquals("旧分类", adapter(fresh).getData().get(0).get("cateName"));
		Thread.sleep(500);
		waitFor(() -> true);
		assertEquals(1, adapter(fresh).getData().size());
		// Its empty cover URL shows the adapter's placeholder.
		ImageView cover = (ImageView) adapter(fresh).getView(0, null, fresh.mListView).findViewById(R.id.article_content1);
		assertEquals(R.drawable.btn_menu_shape_bg, shadowOf(cover.getDrawable()).getCreatedFromResId());

		// Expired: shown first, then replaced by the server's answer, which is cached.
		cache.edit().putLong("tabCateFragment_time", 0).commit();
		ActivityController<ZZMTabCateActivity> c = Robolectric.buildActivity(ZZMTabCateActivity.class).create();
		shadowOf(Looper.getMainLooper()).idle();
		BaseListFragmentSwitcher expired = list(c.get());
		assertEquals("旧分类", adapter(expired).getData().get(0).get("cateName"));
		c.start().resume().visible();
		waitFor(() -> adapter(expired).getData().size() == 4);
		assertTrue(cache.getString("tabCateFragment", "").contains("时尚"));
		assertTrue(cache.getLong("tabCateFragment_time", 0) > 0);
	}
}
