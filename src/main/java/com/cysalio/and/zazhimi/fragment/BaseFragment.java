/*
 * Fragment base that, once constructed, holds one set of image-loader display options: a
 * placeholder drawable when a load fails, the view reset before loading, a 1000 ms delay, caching
 * on disk but not in memory, exact scaling and RGB_565 decoding.
 */
package com.cysalio.and.zazhimi.fragment;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.cysalio.and.zazhimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class BaseFragment extends Fragment{
	
	/**
	 * The constructor is private, so only code inside this class can create an instance, and the
	 * options are built at once.
	 */
	private BaseFragment(){
		
		initCache();
	}
	
	private DisplayImageOptions options;
	private void initCache() {
		// 使用DisplayImageOption.Builder()创建DisplayImageOptions
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					// 设置图片加载失败时显示的图片
					.showImageOnFail(R.drawable.no_photo)
					// 设置图片在下载前是否重置，复位
					.resetViewBeforeLoading(true)
					// 开始加载前的延迟（毫秒）
					.delayBeforeLoading(1000)
					// 设置下载的图片是否缓存在内存中
					.cacheInMemory(false)
					// 设置下载的图片是否缓存在SD卡中
					.cacheOnDisk(true)
					// 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.considerExifParams(false)
					.imageScaleType(ImageScaleType.EXACTLY)
					// 设置图片的解码类型
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new SimpleBitmapDisplayer()) // 普通显示
					.handler(new Handler()).build(); // 构建完成
		}
	}

}
