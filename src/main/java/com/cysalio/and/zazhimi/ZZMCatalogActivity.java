/*
 * Lists a catalog handed over in the launching intent and lets the user jump back to the top by
 * tapping the header twice. initView reads the "catalog" list and the "position" extra, binds the
 * list to ZZMShowCatalogListAdapter and selects a row derived from the position. onTouch counts
 * header taps to detect the double tap.
 */
package com.cysalio.and.zazhimi;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cysalio.and.zazhimi.adapter.ZZMShowCatalogListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;
import java.util.Map;

public class ZZMCatalogActivity extends ZZMBaseFragmentActivity implements View.OnTouchListener {

    private ListView listview;
    private int count = 0;
    private long firClick = 0;
    private long secClick = 0;
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zzm_catalog);
        initView();
    }

    private void initView() {
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> mlist = (List<Map<String, Object>>) getIntent().getExtras().getSerializable("catalog");
        int position = getIntent().getIntExtra("position", 0);
        this.listview = (ListView) this.findViewById(R.id.listview);
        this.listview.setDivider(null);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Image loading pauses while the list is scrolled or flung.
        this.listview.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
        ZZMShowCatalogListAdapter mAdapter = new ZZMShowCatalogListAdapter(this);
        mAdapter.setData(mlist, false);
        this.listview.setAdapter(mAdapter);
        // Integer division picks the row: position 7 selects row 3, position 0 stays at row 0.
        this.listview.setSelection(position / 2);
        (findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ZZMCatalogActivity.this.finish();
            }

        });
        View top = findViewById(R.id.home_layout_top);
        top.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Two ACTION_DOWN events count as a double tap only if they are under 1000 ms apart. The
        // counter resets after every second tap, so a slow pair starts over rather than reusing
        // its second tap as a new first.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            count++;
            if (count == 1) {
                firClick = System.currentTimeMillis();
            } else if (count == 2) {
                secClick = System.currentTimeMillis();
                if (secClick - firClick < 1000) {
                    this.listview.setSelection(0);
                }
                count = 0;
                firClick = 0;
                secClick = 0;
            }
        }
        // Returning true consumes every touch on the header, so the view's default touch handling
        // never runs.
        return true;
    }

}
