/*
 * Runs the home tab. It places a tabHomeFragment in fragment_content, shows a Baidu banner ad in a
 * closable overlay, and calls the fragment's moveFirstItem when the header is tapped twice
 * quickly. showAd keeps the ad group hidden until the SDK reports an ad ready or shown. It hides
 * the group on failure or when the close icon is tapped, and it schedules one re-show after TIME
 * milliseconds. The OnDoubleClickListener interface declared here is also used by
 * ZZMSecondLevelCateActivity to forward header double taps to its fragment.
 */
package com.cysalio.and.zazhimi;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.cysalio.and.zazhimi.app.AppPreference;
import com.cysalio.and.zazhimi.fragment.tabHomeFragment;

import org.json.JSONObject;

public class ZZMTabHomeActivity extends ZZMBaseFragmentActivity implements View.OnTouchListener {

    /**
     * Delay before a hidden ad group is shown again: 60000 ms is one minute.
     */
    private final int TIME = 60000;
    private tabHomeFragment mHomeFragment;
    private int count = 0;
    /**
     * Holds the low 32 bits of currentTimeMillis. Because int subtraction wraps, secClick -
     * firClick still gives the true gap across a wrap: from 2147483000 to -2147483496 the
     * difference is 800.
     */
    private int firClick = 0;
    private int secClick = 0;
    private int flag = 0;
    private OnDoubleClickListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zzm_tab_home);
        initView();
    }

    private void initView() {
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        mHomeFragment = new tabHomeFragment();
        fragmentTransaction.replace(R.id.fragment_content, mHomeFragment);
        fragmentTransaction.commit();
        View top = findViewById(R.id.home_layout_top);
        top.setOnTouchListener(this);
        showAd();
    }

    private void showAd() {
        // The ad view is created in code and added to ad_content. The group is hidden before any
        // listener fires, so nothing shows until an ad arrives.
        final AdView adView = new AdView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(lp);
        // Both the app id and the secret are set from the same stored Baidu key.
        AdView.setAppSid(this, AppPreference.getBaiduAdKey());
        AdView.setAppSec(this, AppPreference.getBaiduAdKey());
        final RelativeLayout group = (RelativeLayout) this.findViewById(R.id.ad_group);
        final RelativeLayout content = (RelativeLayout) group.findViewById(R.id.ad_content);
        content.addView(adView);
        ImageView iv_close = (ImageView) group.findViewById(R.id.tv_close);
        group.setVisibility(View.GONE);
        adView.setListener(new AdViewListener() {
            public void onAdSwitch() {
                Log.w("", "onAdSwitch");
            }

            public void onAdShow(JSONObject info) {
                group.setVisibility(View.VISIBLE);
            }

            public void onAdReady(AdView adView) {
                group.setVisibility(View.VISIBLE);
            }

            // The delayed runnable below does not tell a failure apart from a user close: any
            // group still GONE when it runs becomes visible.
            public void onAdFailed(String reason) {
                group.setVisibility(View.GONE);
            }

            public void onAdClick(JSONObject arg0) {

            }

            @Override
            public void onVideoClickAd() {
            }

            @Override
            public void onVideoClickClose() {
            }

            @Override
            public void onVideoClickReplay() {
            }

            @Override
            public void onVideoError() {
            }

            @Override
            public void onVideoFinish() {
            }

            @Override
            public void onVideoStart() {
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                group.setVisibility(View.GONE);

            }
        });

        // 关闭的广告在TIME毫秒后重新显示
        Handler handler = new Handler();
        // Runs once and does not repeat. After TIME ms it shows the group only if the group is
        // GONE at that moment, so a close after that point stays closed.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {

                    if (group.getVisibility() == View.GONE) {
                        group.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    System.out.println("exception...");
                }

            }
        };
        handler.postDelayed(runnable, TIME);
    }

    /**
     * Implemented by fragments that react to a header double tap. An activity picks up the
     * implementer in onAttachFragment.
     */
    public interface OnDoubleClickListener {
        void OnDoubleClick();
    }

    /**
     * Failed casts are ignored, so mListener holds the last attached fragment that implements
     * OnDoubleClickListener, or null if none has.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        try {
            mListener = (OnDoubleClickListener) fragment;
        } catch (ClassCastException e) {

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            count++;
            if (count == 1) {
                firClick = (int) System.currentTimeMillis();
            } else if (count == 2) {
                secClick = (int) System.currentTimeMillis();
                // flag alternates between 0 and 1 on each quick double tap, and both branches
                // call moveFirstItem. A slow pair only resets the counter.
                switch (flag) {
                case 0:
                    if (secClick - firClick < 1000) {
                        mHomeFragment.moveFirstItem();
                        flag++;
                    }
                    count = 0;
                    firClick = 0;
                    secClick = 0;
                    break;
                case 1:
                    if (secClick - firClick < 1000) {
                        // 回到初始化状态
                        mHomeFragment.moveFirstItem();
                        flag--;
                    }
                    count = 0;
                    firClick = 0;
                    secClick = 0;
                    break;
                }

            }
        }
        // Every touch on the header is consumed, so the view's default touch handling never runs.
        return true;
    }

}
