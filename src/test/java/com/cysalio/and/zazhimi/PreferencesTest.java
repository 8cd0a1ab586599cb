/*
 * Checks that AppPreference keeps a separate reading position for each magazine id. It also checks
 * that AccountPreference marks a platform authorised only by that platform's own id key, and only
 * until its data is deleted.
 */
package com.cysalio.and.zazhimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cysalio.and.zazhimi.app.AccountPreference;
import com.cysalio.and.zazhimi.app.AppPreference;
import com.cysalio.and.zazhimi.app.MyApplication;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The reading position per magazine and the account data per platform. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	@Test
	public void readingPositionIsKeptPerMagazine() {
		// An id that was never saved reads as 0, the first page.
		assertEquals(0, AppPreference.getBrowserPosition("101"));
		AppPreference.setBrowserPosition("101", 5);
		AppPreference.setBrowserPosition("102", 2);
		assertEquals(5, AppPreference.getBrowserPosition("101"));
		assertEquals(2, AppPreference.getBrowserPosition("102"));
	}

	@Test
	public void accountIsAuthorisedByItsPlatformsIdKeyUntilDeleted() {
		// AccountPreference calls take a Context; the application's own is used here.
		Context context = MyApplication.getAppContext();
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("uid", "7");
		info.put("screen_name", "读者");
		// The same map, holding a uid and no other id, is saved under both platforms.
		AccountPreference.SaveAccountInfo(context, SHARE_MEDIA.SINA, info);
		AccountPreference.SaveAccountInfo(context, SHARE_MEDIA.TENCENT, info);
		assertTrue(AccountPreference.isAuth(context, SHARE_MEDIA.SINA));
		assertEquals("读者", AccountPreference.getScreenName(context, SHARE_MEDIA.SINA));
		// Tencent's id is its openid: a uid alone does not authorise it.
		assertFalse(AccountPreference.isAuth(context, SHARE_MEDIA.TENCENT));
		// Deleting SINA's data withdraws its authorisation.
		AccountPreference.DeleteAccountInfo(context, SHARE_MEDIA.SINA);
		assertFalse(AccountPreference.isAuth(context, SHARE_MEDIA.SINA));
	}
}
