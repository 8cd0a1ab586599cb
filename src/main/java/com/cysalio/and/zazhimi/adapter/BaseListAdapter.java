package com.cysalio.and.zazhimi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the list adapters: the item maps, the inflater and the image display through
 * ImageLoader, with the subclass's placeholder for an empty or failed image.
 */
public abstract class BaseListAdapter extends BaseAdapter {

	protected List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	protected LayoutInflater mInflater;
	protected Context mContext;

	private DisplayImageOptions options = null;

	public BaseListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	protected void displayImage(String url, ImageView imageView) {
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(getShowImageOnEmpty())
					.showImageOnFail(getShowImageOnEmpty())
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	public abstract void setData(List<Map<String, Object>> data, boolean bAppend);

	public abstract List<Map<String, Object>> getData();

	/**
	 * Drawable shown for an empty image URL and for one that fails to load.
	 */
	protected abstract int getShowImageOnEmpty();
}
