/*
 * Lays category covers and names out two per row in a list; row p shows items 2p and 2p+1 of the
 * flat list held by the base adapter. Cell sizes are computed once in the constructor and applied
 * when a row view is inflated. Tapping a cover starts ZZMSecondLevelCateActivity and passes that
 * category's map as the serializable info extra.
 */
package com.cysalio.and.zazhimi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysalio.and.zazhimi.R;
import com.cysalio.and.zazhimi.ZZMSecondLevelCateActivity;
import com.cysalio.and.zazhimi.util.AppUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ZZMShowCateListAdapter extends BaseListAdapter {

	private float iconWidth ;
	private float iconHeight;
	
	/**
	 * Each cell is half of the screen width left after 50 dp, with height = width / 0.735.
	 */
	public ZZMShowCateListAdapter(Context context) {
        super(context);
        // Example: a screen 720 px wide, with 50 dp converting to 100 px, gives cells 310 wide and
        // about 421.8 tall, which getView casts to 421.
        iconWidth = (context.getResources().getDisplayMetrics().widthPixels - AppUtil
				.dip2px(context, 50)) / 2;
		iconHeight = iconWidth / 0.735f;
    }
	@Override
	public int getCount() {
		// 每行显示两项
		int nsize = 0;
		// Rows are half the item count, rounded up: 7 items give 4 rows, while an empty or null
		// list gives 0.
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
		// list. The HashMap cast here throws for any other Map type, and getView relies on it when
		// it casts items back to HashMap.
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.zzm_magazine_cate_item,null);
			holder = new ViewHolder();
			holder.iv_image1 = (ImageView) convertView.findViewById(R.id.article_content1);
			holder.iv_image2 = (ImageView) convertView.findViewById(R.id.article_content2);
			holder.tv_title1 = (TextView) convertView.findViewById(R.id.tv_title1);
			holder.tv_title2 = (TextView) convertView.findViewById(R.id.tv_title2);
			
			
			holder.rl1 = (RelativeLayout) convertView.findViewById(R.id.article_layout1);
			holder.rl2 = (RelativeLayout) convertView.findViewById(R.id.article_layout2);
			
			holder.v_group1=convertView.findViewById(R.id.mag_item_1);
			holder.v_group2=convertView.findViewById(R.id.mag_item_2);
			
			// Cell sizes are applied only at inflation, and recycled views keep them. Unlike the
			// catalog grid, titles stay visible and show cateName.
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
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if ((position*2+0)<size) {
			holder.v_group1.setVisibility(View.VISIBLE);
			// The item is cast to HashMap because putSerializable needs a Serializable, which Map
			// is not, and it is final so the listener can capture it. A new listener is set on
			// every bind and replaces the one from the view's previous position, so a tap opens
			// the item now shown.
			final HashMap<String, Object> item1=(HashMap<String, Object>)getItem(position*2+0);
			String imageUrl = "" + item1.get("cateCover");
			displayImage(imageUrl, holder.iv_image1);
			holder.tv_title1.setText(""+item1.get("cateName"));
			holder.iv_image1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The whole category map goes along as info, so the next screen receives every
					// field of the tapped item.
					Intent intent = new Intent(mContext, ZZMSecondLevelCateActivity.class);
	    			Bundle bundle = new Bundle();
	    			bundle.putSerializable("info", item1);
	    			intent.putExtras(bundle);
	    			mContext.startActivity(intent);
				}
			});
		} else {
			holder.v_group1.setVisibility(View.INVISIBLE);
		}
		
		// An odd count reaches this branch's else on the last row only: 7 items make row 3 check
		// index 7, which is not below 7.
		if ((position*2+1)<size) {
			holder.v_group2.setVisibility(View.VISIBLE);
			final HashMap<String, Object> item2=(HashMap<String, Object>)getItem(position*2+1);
			String imageUrl = (String) item2.get("cateCover");
			displayImage(imageUrl, holder.iv_image2);
			holder.tv_title2.setText(""+item2.get("cateName"));
			holder.iv_image2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ZZMSecondLevelCateActivity.class);
	    			Bundle bundle = new Bundle();
	    			bundle.putSerializable("info", item2);
	    			intent.putExtras(bundle);
	    			mContext.startActivity(intent);
				}
			});
		}else{
			// INVISIBLE rather than GONE keeps the empty cell's space, so a lone cover in the last
			// row keeps the same width as the others.
			holder.v_group2.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
	
	private View.OnClickListener clicklistener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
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
