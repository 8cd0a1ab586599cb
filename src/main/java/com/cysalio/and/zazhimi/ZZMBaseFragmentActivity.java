package com.cysalio.and.zazhimi;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's activities that host support fragments.
 */
public class ZZMBaseFragmentActivity extends FragmentActivity {

}
