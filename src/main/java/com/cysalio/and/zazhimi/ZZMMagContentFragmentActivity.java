/*
 * Shows one magazine in a reader with a right-hand sliding menu. onCreate sets up the menu first,
 * then reads the "mag" extra, sets the title and puts a MagContentFragment for magId into
 * fragment_content. The fragment calls back through two methods. onContentArrived stores the page
 * list, fills an empty title and puts the brand's other magazines into the right menu.
 * onPageChanged keeps the current index and the page label. The catalog button does nothing until
 * pages have arrived; then it starts ZZMCatalogActivity with the pages and current index, and the
 * returned index goes to the fragment's setCurrentPage.
 */
package com.cysalio.and.zazhimi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cysalio.and.zazhimi.fragment.MagContentFragment;
import com.cysalio.and.zazhimi.fragment.showCatalogFragment;
import com.cysalio.and.zazhimi.fragment.showConetentFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reader: the magazine named by the "mag" extra (magId, magName), one page a screen, with a
 * catalog button and a right-hand sliding menu of the same brand's other magazines.
 */
public class ZZMMagContentFragmentActivity extends SlidingFragmentActivity implements showConetentFragment.OnDownloadListener, MagContentFragment.OnContentListener {

    /**
     * onActivityResult checks this code to pick out the catalog's answer.
     */
    private static final int REQUEST_CATALOG = 1;

    protected SlidingMenu RightSlidingMenu;
    private MagContentFragment mContent;
    /**
     * Read for magName and magId; the activity expects the "mag" extra to be present.
     */
    private Map<String, Object> mag = null;

    /**
     * Null until onContentArrived, and the catalog button ignores clicks while it is null.
     */
    private List<Map<String, Object>> mPages = null;
    /**
     * Zero-based index of the page on screen. It is sent to the catalog, and it is the fallback
     * when the catalog's answer has no "result" extra.
     */
    private int mPosition = 0;

    private TextView tv_title;
    private TextView tv_page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zzm_mag_content);
        // The behind view is set here in onCreate, so the menu exists before a click on
        // iv_open_menu can call showMenu.
        initRightSlidingMenu();
        initView();
    }

    @SuppressWarnings("unchecked")
    private void initView() {
        mag = (HashMap<String, Object>) getIntent().getExtras().getSerializable("mag");
        tv_title = (TextView) findViewById(R.id.tv_mag_title);
        tv_page = (TextView) findViewById(R.id.tv_mag_page);
        // The splash started by a push gives an empty magName: the answer's name is shown then.
        tv_title.setText("" + mag.get("magName"));

        // The "" + concatenation turns magId, whatever its type, into a string; a missing key
        // gives "null".
        mContent = (MagContentFragment) MagContentFragment.newInstance("" + mag.get("magId"));
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, mContent).commit();

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ZZMMagContentFragmentActivity.this.finish();
            }
        });
        findViewById(R.id.iv_catalog).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 目录: the pages arrive with the answer
                if (mPages != null) {
                    Intent intent = new Intent(ZZMMagContentFragmentActivity.this, ZZMCatalogActivity.class);
                    Bundle b = new Bundle();
                    // The cast needs the list object itself to be Serializable for the Bundle to
                    // take it.
                    b.putSerializable("catalog", (Serializable) mPages);
                    b.putInt("position", mPosition);
                    intent.putExtras(b);
                    // The chosen index comes back in onActivityResult under REQUEST_CATALOG.
                    startActivityForResult(intent, REQUEST_CATALOG);
                }
            }
        });
        findViewById(R.id.iv_open_menu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                RightSlidingMenu.showMenu();
            }
        });
    }

    private void initRightSlidingMenu() {
        // This layout holds main_right_fragment, which onContentArrived fills.
        setBehindContentView(R.layout.zzm_right_layout);
        RightSlidingMenu = getSlidingMenu();
        // RIGHT makes the menu slide in from the right edge; the offset leaves part of the content
        // visible.
        RightSlidingMenu.setMode(SlidingMenu.RIGHT);
        RightSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        RightSlidingMenu.setShadowDrawable(R.drawable.shadow);
        RightSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        RightSlidingMenu.setFadeEnabled(true);
        // The menu scrolls a third as far as the content while it opens.
        RightSlidingMenu.setBehindScrollScale(0.333f);
    }

    /**
     * The catalog returns the chosen page's index as "result".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the catalog is cancelled or returns no data, the page stays where it is.
        if (requestCode == REQUEST_CATALOG && resultCode == RESULT_OK && data != null) {
            mContent.setCurrentPage(data.getIntExtra("result", mPosition));
        }
    }

    @Override
    public void onContentArrived(String magName, List<Map<String, Object>> pages,
            List<Map<String, Object>> magazines) {
        // Kept so the catalog button can send these pages.
        mPages = pages;
        // The answer's name is used only when the intent left the title empty.
        if (tv_title.getText().length() == 0) {
            tv_title.setText(magName);
        }
        // 同品牌的其他杂志放入右侧菜单
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_right_fragment, showCatalogFragment.newInstance(magazines)).commit();
    }

    @Override
    public void onPageChanged(int position, int count) {
        // position is zero-based, so the label adds 1: position 0 of 20 pages gives reader_page
        // with 1 and 20.
        mPosition = position;
        tv_page.setText(getString(R.string.reader_page, position + 1, count));
    }

    /**
     * A page image has loaded; the page hides its own progress cover, so nothing is left to do.
     */
    @Override
    public void onComplete() {
    }
}
