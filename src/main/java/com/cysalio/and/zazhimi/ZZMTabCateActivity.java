/*
 * Categories tab: onCreate inflates zzm_tab_cate and puts a new tabCateFragment, which does the
 * rest, into fragment_content.
 */
package com.cysalio.and.zazhimi;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.cysalio.and.zazhimi.fragment.tabCateFragment;

/**
 * Categories tab (分类): the category grid of tabCateFragment under the top bar.
 */
public class ZZMTabCateActivity extends ZZMBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zzm_tab_cate);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace also removes any fragment that super.onCreate restored into the container, so
        // only one grid is shown after a recreation.
        fragmentTransaction.replace(R.id.fragment_content, tabCateFragment.newInstance());
        fragmentTransaction.commit();
    }

}
