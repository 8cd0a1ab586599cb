/*
 * Checks the More tab's version line, update check, statement dialog, cache clearing and account
 * binding, and that WXEntryActivity closes itself. Each test builds a fresh ZZMTabMoreActivity
 * through Robolectric, clicks its views, and drains the main looper with idle() so that posted
 * work, dialogs and toasts land before the asserts.
 */
package com.cysalio.and.zazhimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The More tab and the WeChat callback, through the SDK stand-ins. */
public class MoreTabTest extends AppTestBase {

	private static ZZMTabMoreActivity more() {
		// setup() runs the activity through create, start and resume, so its views are ready to
		// click.
		return Robolectric.buildActivity(ZZMTabMoreActivity.class).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void versionAndUpdateCheck() throws Exception {
		ZZMTabMoreActivity a = more();
		PackageInfo info = a.getPackageManager().getPackageInfo(a.getPackageName(), 0);
		assertTrue(text(a, R.id.app_ver).contains(info.versionName));

		// The update stand-in's newest version, above the app's: the dialog names it.
		a.getSharedPreferences("umeng_update", Context.MODE_PRIVATE).edit()
				.putInt("version_code", info.versionCode + 1).putString("version_name", "9.9").commit();
		// The preferences above supply the update info: a version_code one above the installed one
		// must bring a dialog naming version_name.
		a.findViewById(R.id.app_updatever).performClick();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("9.9"));
		dialog.dismiss();

		// Equal to the app's: nothing new.
		a.getSharedPreferences("umeng_update", Context.MODE_PRIVATE).edit()
				.putInt("version_code", info.versionCode).commit();
		// With the same version_code as the installed app, the check ends in the toast instead of
		// a dialog.
		a.findViewById(R.id.app_updatever).performClick();
		idle();
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void statementAndClearCache() {
		ZZMTabMoreActivity a = more();
		a.findViewById(R.id.app_shengming).performClick();
		// The dialog is read right after the click without idling, so the statement dialog must be
		// shown synchronously.
		Dialog statement = ShadowDialog.getLatestDialog();
		assertTrue(statement.isShowing());
		TextView tips = (TextView) statement.findViewById(R.id.btn_unbind_tips);
		assertEquals(a.getString(R.string.more_tv_app_shengming), tips.getText().toString());

		a.findViewById(R.id.app_clearcache).performClick();
		assertEquals("缓存已清除!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weiboBindAndUnbind() {
		ZZMTabMoreActivity a = more();
		a.findViewById(R.id.app_weibo).performClick();
		idle();
		assertEquals("授权成功.", ShadowToast.getTextOfLatestToast());
		// Once binding succeeds, the name label leaves its default "绑定".
		String name = text(a, R.id.app_luckname);
		assertTrue(name.length() > 0 && !name.equals("绑定"));
		// The bound name is shown again when the tab is opened anew.
		assertEquals(name, text(more(), R.id.app_luckname));

		a.findViewById(R.id.app_weibo).performClick();
		// A second click on the bound account asks for confirmation; its positive button unbinds
		// and restores the label.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("绑定", text(a, R.id.app_luckname));
	}

	@Test
	public void weChatCallbackFinishes() {
		Activity a = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		// The activity has already called finish() by the end of setup.
		assertTrue(a.isFinishing());
	}
}
