package com.cysalio.and.zazhimi.app;

import android.app.Application;
import android.content.Context;

import com.cysalio.and.zazhimi.app.bitmapfun.cache.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Keeps the application context for the static helpers and sets up ImageLoader, whose disk cache
 * is the folder DiskCache measures and clears.
 */
public class MyApplication extends Application {
	private static Context sContext;

	public static Context getAppContext() {
		return sContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = getApplicationContext();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(DiskCache.getImageCacheDir()))
				.build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton: a second application in the same process (as
		// under a test host) must not keep the first one's folder.
		if (imageLoader.isInited()) {
			imageLoader.destroy();
		}
		imageLoader.init(config);
	}
}
