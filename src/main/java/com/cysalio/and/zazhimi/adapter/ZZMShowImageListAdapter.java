/*
 * Lays out magazines as a grid with two covers per row. Each cover's size is worked out from the
 * screen width once, in the constructor. getCount reports rows, and getView maps row p to list
 * entries 2p and 2p+1, filling each half from the entry's magCover and magName values or hiding it
 * when no such entry exists. Each cover image carries its magazine map as a tag, and the shared
 * click listener reads that tag to open ZZMMagContentFragmentActivity with the map stored in a
 * Bundle under "mag".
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
import com.cysalio.and.zazhimi.ZZMMagContentFragmentActivity;
import com.cysalio.and.zazhimi.util.AppUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZZMShowImageListAdapter extends BaseListAdapter {

	private float iconWidth = 0.0f;
	private float iconHeight = 0.0f;

	/**
	 * One listener instance serves every cover. It depends on getView having set the image view's
	 * tag to a HashMap, because the cast fails on any other type and putSerializable needs a
	 * Serializable map.
	 */
	private View.OnClickListener clicklistener = new View.OnClickListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			HashMap<String, Object> mag = (HashMap<String, Object>) v.getTag();
			Intent intent = new Intent(mContext, ZZMMagContentFragmentActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("mag", mag);
			intent.putExtras(b);
			mContext.startActivity(intent);
		}
	};

	public ZZMShowImageListAdapter(Context context) {
		super(context);
		// Each cover takes half of the screen width left after subtracting dip2px(50).
		this.iconWidth = (context.getResources().getDisplayMetrics().widthPixels - AppUtil.dip2px(context, 50)) / 2;
		// Height keeps a 0.735 width-to-height ratio.
		this.iconHeight = this.iconWidth / 0.735f;
	}

	// Two magazines are shown per row.
	public int getCount() {
		int nsize = 0;
		if (list != null) {
			// An odd count adds a row for the unpaired last entry: 5 magazines give 5/2+1 = 3
			// rows, 4 give 2, and an empty or null list gives 0.
			int mod = list.size() % 2;
			if (mod != 0)
				nsize = list.size() / 2 + 1;
			else
				nsize = list.size() / 2;
		}
		return nsize;
	}

	public List<Map<String, Object>> getData() {
		return list;
	}

	public Map<String, Object> getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null data argument leaves the list unchanged, and every entry must really be a HashMap or
	 * the cast throws ClassCastException. With bAppend false the old entries are cleared first;
	 * otherwise the new ones go after them.
	 */
	public void setData(List<Map<String, Object>> data, boolean bAppend) {
		if (data != null) {
			if (bAppend) {
				for (Map<String, Object> item : data) {
					list.add((HashMap<String, Object>) item);
				}
			} else {
				list.clear();
				for (Map<String, Object> item : data) {
					list.add((HashMap<String, Object>) item);
				}				
			}
		}
	}

	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Map<String, Object> item = null;
		int size = list.size();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.zzm_magazine_item, null);
			holder = new ViewHolder();

			holder.iv_image1 = (ImageView) convertView.findViewById(R.id.article_content1);
			holder.iv_image2 = (ImageView) convertView.findViewById(R.id.article_content2);

			holder.tv_title1 = (TextView) convertView.findViewById(R.id.tv_title1);
			holder.tv_title2 = (TextView) convertView.findViewById(R.id.tv_title2);

			holder.rl1 = (RelativeLayout) convertView.findViewById(R.id.article_layout1);
			holder.rl2 = (RelativeLayout) convertView.findViewById(R.id.article_layout2);

			holder.v_group1 = convertView.findViewById(R.id.mag_item_1);
			holder.v_group2 = convertView.findViewById(R.id.mag_item_2);

			// Sizing happens only when a row is inflated, and recycled rows keep these params. The
			// float sizes are truncated by the cast, so a width of 465.0 and a height of about
			// 632.65 become 465 by 632 pixels.
			LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) holder.rl1.getLayoutParams();
			lp1.width = (int) this.iconWidth;
			lp1.height = (int) this.iconHeight;
			holder.rl1.setLayoutParams(lp1);

			LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) holder.rl2.getLayoutParams();
			lp2.width = (int) this.iconWidth;
			lp2.height = (int) this.iconHeight;
			holder.rl2.setLayoutParams(lp2);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Row 2, for example, shows entries 4 and 5. With 5 entries the right half fails its check
		// and is set INVISIBLE, which keeps the slot's space so the row layout does not shift.
		if (position * 2 + 0 < size) {
			item = getItem(position * 2 + 0);
			String imageUrl=item.get("magCover")+"";
			displayImage(imageUrl,holder.iv_image1);
			holder.tv_title1.setText(item.get("magName") + "");
			// The tag must be set again on every call, because a recycled view still holds the
			// previous row's item.
			holder.iv_image1.setTag(item);
			holder.iv_image1.setOnClickListener(clicklistener);
			holder.v_group1.setVisibility(View.VISIBLE);
		} else
			holder.v_group1.setVisibility(View.INVISIBLE);

		if (position * 2 + 1 < size) {
			item = getItem(position * 2 + 1);
			String imageUrl=(String)item.get("magCover");
			displayImage(imageUrl,holder.iv_image2);			
			holder.tv_title2.setText(item.get("magName") + "");
			holder.iv_image2.setTag(item);
			holder.iv_image2.setOnClickListener(clicklistener);
			holder.v_group2.setVisibility(View.VISIBLE);
		} else
			holder.v_group2.setVisibility(View.INVISIBLE);

		return convertView;
	}

	/**
	 * Caches the views of one inflated row, the left set ending in 1 and the right set in 2, so
	 * that reused rows skip findViewById.
	 */
	public class ViewHolder {
		RelativeLayout rl1;
		RelativeLayout rl2;
		ImageView iv_image1;
		ImageView iv_image2;
		TextView tv_title1, tv_title2;

		View v_group1, v_group2;
	}

	@Override
	protected int getShowImageOnEmpty() {
		return R.drawable.btn_menu_shape_bg;
	}
}
