package com.cysalio.and.zazhimi.app.bitmapfun.cache;

import android.os.Environment;

import com.cysalio.and.zazhimi.app.MyApplication;

import java.io.File;

/**
 * The app's cache folders: on external storage when it is mounted, else in internal storage.
 * ImageLoader keeps its images in getImageCacheDir(), which the size, count and clear calls act on.
 */
public class DiskCache {
	private static final String IMAGE_CACHE_DIR = "images";

	public static boolean ExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** A folder under the app's external cache dir; null when there is none. */
	public static File getDiskCacheDir(String name) {
		File dir = MyApplication.getAppContext().getExternalCacheDir();
		return (dir == null) ? null : new File(dir, name);
	}

	public static File getRomCacheDir(String name) {
		return new File(MyApplication.getAppContext().getCacheDir(), name);
	}

	public static File getImageCacheDir() {
		File dir = ExistSDCard() ? getDiskCacheDir(IMAGE_CACHE_DIR) : null;
		return (dir == null) ? getRomCacheDir(IMAGE_CACHE_DIR) : dir;
	}

	public static long getDiskCacheSize() {
		long size = 0;
		for (File f : cachedFiles()) {
			size += f.length();
		}
		return size;
	}

	public static int getDiskCacheCount() {
		return cachedFiles().length;
	}

	public static void clearDiskCache() {
		for (File f : cachedFiles()) {
			f.delete();
		}
	}

	private static File[] cachedFiles() {
		File[] files = getImageCacheDir().listFiles();
		return (files == null) ? new File[0] : files;
	}
}
