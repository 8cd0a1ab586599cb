/*
 * Shows the splash image for three seconds, fills in a default host name and ad keys in
 * AppPreference when none are stored, then moves on. The animation runs from alpha 1.0 to 1, so
 * the image never changes and the animation acts only as a timer; its end callback calls
 * openMainUi. openMainUi looks for a "mid" extra in the launching intent. If it is present and
 * non-empty, it opens the magazine content screen for that id; otherwise it opens the main tab
 * screen. Either way the splash then finishes, so Back does not return to it.
 */
package com.cysalio.and.zazhimi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.cysalio.and.zazhimi.app.AppPreference;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class TabWelcomeActivity extends ZZMBaseActivity {
    private Context mcontext;
    private int m_whichTab = 0;
    private SharedPreferences preferences;

    private Bitmap m_background;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_welcome);
        mcontext = getApplicationContext();
        init();
    }

    private void init() {
        ImageView iv_welcome = (ImageView) this.findViewById(R.id.image_welcome);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Requests Umeng online parameters, which ZZMMainFragmentActivity later reads with
        // getConfigParams.
        MobclickAgent.updateOnlineConfig(this);
        // Each key is written only when the stored value is null or empty. A value saved earlier,
        // such as one ZZMMainFragmentActivity copies from online config, is kept across launches.
        if (AppPreference.getHostName() == null || AppPreference.getHostName().equals("")) {
            AppPreference.setHostName("http://app.example");
        }
        if (AppPreference.getGoogleAdKey() == null || AppPreference.getGoogleAdKey().equals("")) {
            AppPreference.setGoogleAdKey("YOUR_ADMOB_AD_UNIT_ID");
        }
        if (AppPreference.getBaiduAdKey() == null || AppPreference.getBaiduAdKey().equals("")) {
            AppPreference.setBaiduAdKey("YOUR_BAIDU_APP_ID");
        }
        AlphaAnimation anim = new AlphaAnimation(1.0f, 1);
        anim.setDuration(3000);
        anim.setAnimationListener(mAnimationListener);
        iv_welcome.setAnimation(anim);
        anim.start();

    }

    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            openMainUi();
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    public void openMainUi() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String mid = null;
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            Iterator<String> it = keys.iterator();
            // Scans the keys and stops at the first "mid". getString yields null if that extra is
            // not a String, which then takes the main-screen path.
            while (it.hasNext()) {
                String key = it.next();
                if (key.equals("mid")) {
                    mid = bundle.getString(key);
                    break;
                }
            }
        }
        // A null or empty id falls through to the main tab screen.
        if (mid != null && !mid.isEmpty()) {
            HashMap<String, Object> mag = new HashMap<String, Object>();
            mag.put("magName", "");
            mag.put("magId", mid);
            Intent startIntent = new Intent(TabWelcomeActivity.this, ZZMMagContentFragmentActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("mag", mag);
            startIntent.putExtras(b);
            startActivity(startIntent);
        } else {

            Intent intent1 = new Intent(TabWelcomeActivity.this, ZZMMainFragmentActivity.class);
            startActivity(intent1);
        }
        finish();
    }
}
