/*
 * Lays catalog page thumbnails out two per row in a list and lets the user pick one. Row p shows
 * items 2p and 2p+1 of the flat list held by the base adapter. Cell sizes are computed once in the
 * constructor and applied when a row view is inflated. Tapping a thumbnail returns that item's
 * flat index to whoever started the hosting activity, then closes it.
 */
package com.cysalio.and.zazhimi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysalio.and.zazhimi.R;
import com.cysalio.and.zazhimi.util.AppUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ZZMShowCatalogListAdapter extends BaseListAdapter {

	private Context mContext = null;
	/**
	 * Kept alongside the application context because setResult and finish need the activity
	 * itself.
	 */
	private Activity mActivity=null;
	
	private float iconWidth ;
	private float iconHeight;
	
	
	public ZZMShowCatalogListAdapter(Activity ac) {
		super(ac.getApplicationContext());
		mActivity=ac;
		mContext = ac.getApplicationContext();
		// Each cell is half of the screen width left after 50 dp, with height = width / 0.735.
		iconWidth = (mContext.getResources().getDisplayMetrics().widthPixels - AppUtil
				.dip2px(mContext, 50)) / 2;
		iconHeight = iconWidth / 0.735f;
    }

	@Override
	public int getCount() {
		// 每行显示两项
		int nsize = 0;
		// Rows are half the item count, rounded up: 5 items give 3 rows, 4 give 2, and a null list
		// gives 0.
		if (list != null) {
			int mod = list.size() % 2;
			if (mod != 0) {
				nsize = (list.size() / 2) + 1;
			} else {
				nsize = list.size() / 2;
			}
		}
		return nsize;
	}

	@Override
	public List<Map<String, Object>> getData() {
		return list;
	}

	@Override
	public Map<String, Object> getItem(int position) {
		// Takes a flat item index, not a row; getView passes 2p and 2p+1.
		return (list!=null)?list.get(position):null;
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void setData(List<Map<String, Object>> data, boolean bAppend) {
		// Null data leaves the list untouched; otherwise the items are appended or replace the
		// list. Each element is cast to HashMap, so any other Map type throws ClassCastException.
		if (data != null) {
			if (bAppend) {
				for (Iterator<Map<String, Object>> it = data
						.iterator(); it.hasNext();) {
					list.add((HashMap<String, Object>) it.next());
				}
			} else {
				list.clear();

				for (Iterator<Map<String, Object>> it = data
						.iterator(); it.hasNext();) {
					list.add((HashMap<String, Object>) it.next());
				}
			}

		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int size = list.size();
		// Cell sizes and hidden titles are set only when a view is inflated; recycled views keep
		// them.
		if (convertView == null){
			convertView = mInflater.inflate(R.layout.zzm_magazine_item,null);
			holder = new ViewHolder();
			holder.iv_image1 = (ImageView) convertView.findViewById(R.id.article_content1);
			holder.iv_image2 = (ImageView) convertView.findViewById(R.id.article_content2);
			holder.tv_title1 = (TextView) convertView.findViewById(R.id.tv_title1);
			holder.tv_title2 = (TextView) convertView.findViewById(R.id.tv_title2);
			
			holder.tv_title2.setVisibility(View.GONE);
			holder.tv_title1.setVisibility(View.GONE);
			
			holder.rl1 = (RelativeLayout) convertView.findViewById(R.id.article_layout1);
			holder.rl2 = (RelativeLayout) convertView.findViewById(R.id.article_layout2);
			
			holder.v_group1=convertView.findViewById(R.id.mag_item_1);
			holder.v_group2=convertView.findViewById(R.id.mag_item_2);
			
			LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) holder.rl1
					.getLayoutParams();
			lp1.width = (int) (iconWidth);
			lp1.height = (int) (iconHeight);
			holder.rl1.setLayoutParams(lp1);
			LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) holder.rl2
					.getLayoutParams();
			lp2.width = (int) (iconWidth);
			lp2.height = (int) (iconHeight);
			holder.rl2.setLayoutParams(lp2);
			
			convertView.setTag(holder);
			
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		// With 5 items, row 2 shows item 4 on the left and hides the right cell, since index 5 is
		// not below 5. INVISIBLE keeps the empty cell's space, so the left cell stays the same
		// width.
		if ((position*2+0)<size) {
			holder.v_group1.setVisibility(View.VISIBLE);
			Map<String, Object> item1=getItem(position*2+0);
			String imageUrl =""+item1.get("pageThumbUrl");
			displayImage(imageUrl, holder.iv_image1);
			// The flat index goes into the tag so that the one shared clicklistener can tell which
			// item was tapped.
			holder.iv_image1.setTag(Integer.valueOf(position*2+0));
			holder.iv_image1.setOnClickListener(clicklistener);
		} else {
			holder.v_group1.setVisibility(View.INVISIBLE);
		}
		
		if ((position*2+1)<size) {
			holder.v_group2.setVisibility(View.VISIBLE);
			String imageUrl = (String) getItem(position*2+1).get("pageThumbUrl");
			displayImage(imageUrl, holder.iv_image2);
			holder.iv_image2.setTag(Integer.valueOf(position*2+1));
			holder.iv_image2.setOnClickListener(clicklistener);
		}else{
			holder.v_group2.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	   /**
	    * Reads the tag set in getView and returns it as the result extra with RESULT_OK, then
	    * finishes the activity so the caller's onActivityResult receives the chosen index.
	    */
	   private View.OnClickListener clicklistener= new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer position=(Integer)v.getTag();
				Intent intent = new Intent();
				intent.putExtra("result", position);
				mActivity.setResult(Activity.RESULT_OK, intent); 
				mActivity.finish();
			}
		};

	public class ViewHolder {
		ImageView iv_image1;
		ImageView iv_image2;
		TextView tv_title1;
		TextView tv_title2;
		
		RelativeLayout rl1, rl2;
		View v_group1,v_group2;
	}
	
	@Override
	protected int getShowImageOnEmpty() {
		return R.drawable.btn_menu_shape_bg;
	}
	
}
