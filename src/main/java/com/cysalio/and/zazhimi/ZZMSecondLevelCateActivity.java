/*
 * Shows a second-level category page with a right-hand sliding menu that filters the content by
 * magazine. initRightSlidingMenu reads the "info" map from the intent, loads
 * SecondLevelCateFragment for its cateId and installs SlidingMenuFragment behind the content. The
 * menu button opens the menu only after onMenuDataArrived has delivered non-null data. Picking an
 * entry calls onArticleSelected, which reloads the content fragment for that magazine id and
 * toggles the menu. A double tap on the header is forwarded to the attached fragment that
 * implements ZZMTabHomeActivity.OnDoubleClickListener.
 */
package com.cysalio.and.zazhimi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cysalio.and.zazhimi.fragment.SecondLevelCateFragment;
import com.cysalio.and.zazhimi.fragment.SlidingMenuFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZZMSecondLevelCateActivity extends SlidingFragmentActivity implements SlidingMenuFragment.OnHeadlineSelectedListener, View.OnTouchListener {

    protected SlidingMenu RightSlidingMenu;
    private Fragment mContent;
    private SlidingMenuFragment mMenuFragment;
    /**
     * Set in onAttachFragment to the most recent attached fragment that implements the listener;
     * stays null if none has.
     */
    private ZZMTabHomeActivity.OnDoubleClickListener mListener;
    private int count = 0;
    private long firClick = 0;
    private long secClick = 0;
    private int flag = 0;

    private String cateId;
    private Map<String, Object> data = null;
    /**
     * True only after onMenuDataArrived has received a list. onArticleSelected clears it until
     * that callback runs again, and the menu button does nothing while it is false.
     */
    private boolean bOpenMenu = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zzm_secondlevel_cate);
        // The order matters: initRightSlidingMenu fills data, which initView reads for the
        // title.
        initRightSlidingMenu();
        initView();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.tv_cate_title);
        // Concatenating with "" turns a missing cateName into the text "null" instead of throwing.
        title.setText("" + data.get("cateName"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ZZMSecondLevelCateActivity.this.finish();

            }
        });
        findViewById(R.id.iv_open_menu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (bOpenMenu) {
                    RightSlidingMenu.showMenu();
                }

            }
        });
        View top = findViewById(R.id.home_layout_top);
        top.setOnTouchListener(this);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        try {
            // A fragment that does not implement the listener throws ClassCastException here. The
            // exception is swallowed, so mListener keeps its previous value.
            mListener = (ZZMTabHomeActivity.OnDoubleClickListener) fragment;
        } catch (ClassCastException e) {

        }
    }

    @SuppressWarnings("unchecked")
    private void initRightSlidingMenu() {
        // The intent must carry extras with an "info" map; if either is missing, this line or the
        // next throws.
        data = (HashMap<String, Object>) getIntent().getExtras().getSerializable("info");
        mContent = SecondLevelCateFragment.newInstance("" + data.get("cateId"), "");
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, mContent).commit();
        setBehindContentView(R.layout.zzm_right_layout);
        FragmentTransaction menuTransaction = getSupportFragmentManager().beginTransaction();
        mMenuFragment = new SlidingMenuFragment();
        menuTransaction.replace(R.id.main_right_fragment, mMenuFragment);
        menuTransaction.commit();
        RightSlidingMenu = getSlidingMenu();
        // The menu slides in from the right, the content can be dragged from anywhere on screen,
        // and the menu moves at a third of the content's scroll speed.
        RightSlidingMenu.setMode(SlidingMenu.RIGHT);
        RightSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        RightSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        RightSlidingMenu.setShadowDrawable(R.drawable.shadow);
        RightSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        RightSlidingMenu.setFadeEnabled(true);
        RightSlidingMenu.setBehindScrollScale(0.333f);
    }

    @Override
    public void onArticleSelected(String magId) {
        bOpenMenu = false;
        mContent = SecondLevelCateFragment.newInstance("" + data.get("cateId"), magId);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, mContent).commit();
        // A selection comes from inside the open menu, so toggle closes it here.
        RightSlidingMenu.toggle();
    }

    @Override
    public void onMenuDataArrived(List<Map<String, Object>> data) {
        // A null list leaves bOpenMenu as it was, so the button stays inactive if no data has
        // arrived yet.
        if (data != null) {
            mMenuFragment.setData(data);
            bOpenMenu = true;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            count++;
            if (count == 1) {
                firClick = System.currentTimeMillis();
            } else if (count == 2) {
                secClick = System.currentTimeMillis();
                if (secClick - firClick < 1000) {
                    // Same timing as the catalog screen: two downs under 1000 ms apart forward
                    // OnDoubleClick to mListener, and any pair resets the counters.
                    mListener.OnDoubleClick();
                }
                count = 0;
                firClick = 0;
                secClick = 0;
            }
        }
        return true;
    }
}
