/*
 * Drives the launcher splash and the main tab screen under Robolectric, with AppTestBase's server
 * and host preference in place. The splash helper builds TabWelcomeActivity with a chosen launch
 * intent, lets the main looper run three seconds and returns the intent the splash started. The
 * two splash tests check which screen that intent names, its extras, and the ad-key and host
 * preferences the splash wrote. The main-screen test reads the TabHost's recorded specs and sends
 * a back key.
 */
package com.cysalio.and.zazhimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TextView;

import com.cysalio.and.zazhimi.app.AppPreference;
import com.cysalio.and.zazhimi.app.MyApplication;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

/** The splash and the main tabs. */
public class StartTest extends AppTestBase {

	/**
	 * Both splash tests share this helper, and only the launch intent's extras differ between
	 * them. The finishing check makes a too-short idle fail here, instead of failing later on a
	 * missing next intent.
	 */
	private Intent splash(Intent launch) {
		TabWelcomeActivity splash = Robolectric.buildActivity(TabWelcomeActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void splashFillsEmptyKeysKeepsStoredOnesAndOpensTheMainTabs() {
		// The empty Baidu key and the non-empty Google key cover both sides of the fill-in: an
		// empty key gets the default value, and a stored key is kept.
		AppPreference.setBaiduAdKey("");
		AppPreference.setGoogleAdKey("mine");
		Intent next = splash(new Intent());
		assertEquals(ZZMMainFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("YOUR_BAIDU_APP_ID", AppPreference.getBaiduAdKey());
		assertEquals("mine", AppPreference.getGoogleAdKey());
		// The host preference ends up as the base URL of the server that AppTestBase started.
		assertEquals(server.baseUrl(), AppPreference.getHostName());
	}

	@Test
	public void splashWithMidOpensTheReader() {
		// A mid extra of "1001" leads to the reader, whose "mag" map carries magId "1001" and an
		// empty magName.
		Intent next = splash(new Intent().putExtra("mid", "1001"));
		assertEquals(ZZMMagContentFragmentActivity.class.getName(), next.getComponent().getClassName());
		HashMap<?, ?> mag = (HashMap<?, ?>) next.getSerializableExtra("mag");
		assertEquals("1001", mag.get("magId"));
		assertEquals("", mag.get("magName"));
	}

	@Test
	public void mainShowsFourTabsAppliesOnlineConfigAndAsksBeforeExit() {
		Context app = MyApplication.getAppContext();
		// The online config value is written to MobclickAgent's preferences before the activity is
		// built. That way it is already in place when the screen starts and copies it into the
		// Baidu key.
		app.getSharedPreferences(MobclickAgent.PREFS, Context.MODE_PRIVATE).edit()
				.putString("baiduappid", "online-id").commit();
		ZZMMainFragmentActivity main = Robolectric.buildActivity(ZZMMainFragmentActivity.class).setup().get();
		TabHost host = main.getTabHost();
		String[] titles = { "首页", "分类", "全部", "更多" };
		Class<?>[] screens = { ZZMTabHomeActivity.class, ZZMTabCateActivity.class, ZZMTabAllActivity.class,
				ZZMTabMoreActivity.class };
		// Tags "tab1" to "tab4" match indices 0 to 3 of the title and screen arrays.
		for (int i = 0; i < 4; i++) {
			TabHost.TabSpec tab = shadowOf(host).getSpecByTag("tab" + (i + 1));
			TextView title = (TextView) shadowOf(tab).getIndicatorAsView().findViewById(R.id.rb_tab_text);
			assertEquals(titles[i], title.getText().toString());
			assertEquals(screens[i].getName(), shadowOf(tab).getContentAsIntent().getComponent().getClassName());
		}
		assertEquals("online-id", AppPreference.getBaiduAdKey());
		// Keys the online config leaves empty keep the stored value.
		assertEquals(server.baseUrl(), AppPreference.getHostName());
		// One back release shows the exit prompt toast and leaves the activity running.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(!main.isFinishing());
	}
}
