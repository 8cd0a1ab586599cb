package com.cysalio.and.zazhimi;

import android.app.TabActivity;

/**
 * Base of the main screen, whose tabs each host an activity.
 */
@SuppressWarnings("deprecation")
public class ZZMBaseTabActivity extends TabActivity {

}
