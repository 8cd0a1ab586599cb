package com.cysalio.and.zazhimi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: does the phone's part for the app under Robolectric. The stand-in
 * server and the host setting come from AppTestBase; then the launcher activity runs its splash,
 * and the screen it asks for (each tab of the main screen, or the reader for -Dmid) is started and
 * printed. Its name keeps it out of the plain test run.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		String mid = System.getProperty("mid");
		if (mid != null && !mid.isEmpty()) {
			launch.putExtra("mid", mid);
		}
		Activity splash = Robolectric.buildActivity(TabWelcomeActivity.class, launch).setup().get();
		System.out.println("== " + server.baseUrl() + " : TabWelcomeActivity");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity screen = show(next);
		if (screen instanceof ZZMMainFragmentActivity) {
			TabHost tabs = ((ZZMMainFragmentActivity) screen).getTabHost();
			for (Intent tab : tabIntents(tabs)) {
				show(tab);
			}
		}
	}

	/** Starts the activity the intent names, waits for its first answers and prints its screen. */
	private Activity show(Intent intent) throws Exception {
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		View root = activity.getWindow().getDecorView();
		long end = System.currentTimeMillis() + 8000;
		waitFor(() -> System.currentTimeMillis() > end || hasRows(root));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("== " + activity.getClass().getSimpleName());
		print(root);
		return activity;
	}

	/** The content intents of the tabs, as Robolectric's TabHost records them. */
	@SuppressWarnings("unchecked")
	private static List<Intent> tabIntents(TabHost host) throws Exception {
		Field specs = ShadowTabHost.class.getDeclaredField("tabSpecs");
		specs.setAccessible(true);
		List<Intent> intents = new ArrayList<Intent>();
		for (TabHost.TabSpec spec : (List<TabHost.TabSpec>) specs.get(Shadow.extract(host))) {
			intents.add(shadowOf(spec).getContentAsIntent());
		}
		return intents;
	}

	private static boolean hasRows(View v) {
		if (v instanceof AdapterView && v.isShown()) {
			Adapter a = ((AdapterView<?>) v).getAdapter();
			return a != null && a.getCount() > 0;
		}
		if (v instanceof ViewPager && v.isShown()) {
			return ((ViewPager) v).getAdapter() != null && ((ViewPager) v).getAdapter().getCount() > 0;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (hasRows(((ViewGroup) v).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/** Prints the shown texts; a list prints one line a row. */
	private static void print(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			Adapter a = list.getAdapter();
			for (int i = 0; a != null && i < a.getCount(); i++) {
				StringBuilder row = new StringBuilder();
				texts(a.getView(i, null, list), row);
				System.out.println("  row " + i + ":" + row);
			}
		} else if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			if (text.length() > 0) {
				System.out.println("  " + text);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	private static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(" [").append(((TextView) v).getText()).append(']');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
