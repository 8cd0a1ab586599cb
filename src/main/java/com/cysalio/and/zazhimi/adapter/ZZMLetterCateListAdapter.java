package com.cysalio.and.zazhimi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysalio.and.zazhimi.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One magazine a row, its cover and its name. The rows are the item HashMaps, so a click can put
 * getItem's value into a Bundle.
 */
public class ZZMLetterCateListAdapter extends BaseListAdapter {

	public ZZMLetterCateListAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public List<Map<String, Object>> getData() {
		return list;
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends when bAppend is set, otherwise replaces the rows. Null data changes nothing.
	 */
	@Override
	public void setData(List<Map<String, Object>> data, boolean bAppend) {
		if (data != null) {
			if (!bAppend) {
				list.clear();
			}
			for (Map<String, Object> item : data) {
				list.add((HashMap<String, Object>) item);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.zzm_letter_item, null);
			holder = new ViewHolder();
			holder.iv_cover = (ImageView) convertView.findViewById(R.id.letter_cover);
			holder.tv_name = (TextView) convertView.findViewById(R.id.letter_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> item = getItem(position);
		displayImage((String) item.get("magCover"), holder.iv_cover);
		holder.tv_name.setText("" + item.get("magName"));
		return convertView;
	}

	public class ViewHolder {
		ImageView iv_cover;
		TextView tv_name;
	}

	@Override
	protected int getShowImageOnEmpty() {
		return R.drawable.btn_menu_shape_bg;
	}
}
