package com.cysalio.and.zazhimi;

import android.app.Activity;

/**
 * Base of the app's plain activities (splash, More tab).
 */
public class ZZMBaseActivity extends Activity {

}
