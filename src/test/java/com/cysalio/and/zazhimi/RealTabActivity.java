package com.cysalio.and.zazhimi;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Leaves TabActivity.getTabHost to the real code, so the main screen's TabHost.setup() works. */
@SuppressWarnings("deprecation")
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivity {
}
