/*
 * A frame that shows a zoomable TouchImageView loaded from a URL, with a horizontal progress bar
 * in its place while loading. setUrl hands the URL to the Universal Image Loader singleton
 * together with loadListener and progressListener. These listeners swap the bar and the image as
 * loading starts, advances, fails or completes, and send a broadcast on start and on completion.
 * AnimateFirstDisplayListener fades an image in the first time its URI is shown. ImageLoadTask
 * downloads and decodes a bitmap itself over URLConnection, reports percent progress to the bar,
 * and falls back to a placeholder image.
 */
package com.cysalio.and.zazhimi.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cysalio.and.zazhimi.R;
import com.cysalio.and.zazhimi.util.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class UrlTouchImageView extends RelativeLayout {
	protected Context mContext;
	protected TouchImageView mImageView;
	protected ProgressBar mProgressBar;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ImageLoadingProgressListener progressListener = new ImageLoadingProgressListener() {

		@Override
		public void onProgressUpdate(String imageUri, View view, int current,
				int total) {
			// Reaching 100 percent swaps the bar for the image.
			int pro = current * 100 / total;
			// Example: 512 of 2048 bytes gives 25, so the bar shows 25 and the image stays hidden.
			// Integer division yields 100 only once current reaches total.
			if (pro == 100) {
				mProgressBar.setVisibility(View.GONE);
				mImageView.setVisibility(View.VISIBLE);
			} else {
				mProgressBar.setVisibility(View.VISIBLE);
				mImageView.setVisibility(View.GONE);
				mProgressBar.setProgress(pro);
			}
		}

	};
	private SimpleImageLoadingListener loadListener = new SimpleImageLoadingListener(){
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			mProgressBar.setVisibility(View.VISIBLE);
			mImageView.setVisibility(View.GONE);
			
			// The same broadcast is sent when loading starts and again on completion, so receivers
			// see it twice per successful load.
			Intent mIntent = new Intent("com.cysalio.and.zazhimi.complete");   
			 mContext.sendBroadcast(mIntent); 
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			String message = null;
			switch (failReason.getType()) {
				case IO_ERROR:
					message = "Input/Output error";
					break;
				case DECODING_ERROR:
					message = "Image can't be decoded";
					break;
				case NETWORK_DENIED:
					message = "Downloads are denied";
					break;
				case OUT_OF_MEMORY:
					message = "Out Of Memory error";
					break;
				case UNKNOWN:
					message = "Unknown error";
					break;
			}
			// The image is not made visible here, so after a failure the view shows neither bar
			// nor image.
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			mProgressBar.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			mProgressBar.setVisibility(View.GONE);
			mImageView.setVisibility(View.VISIBLE);
			
			Intent mIntent = new Intent("com.cysalio.and.zazhimi.complete");   
			 mContext.sendBroadcast(mIntent); 
		}
	};

	public UrlTouchImageView(Context ctx) {
		super(ctx);
		mContext = ctx;
		init();
	}

	public UrlTouchImageView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		mContext = ctx;
		init();
	}

	public TouchImageView getImageView() {
		return mImageView;
	}

	protected void init() {
		mImageView = new TouchImageView(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mImageView.setLayoutParams(params);
		// The image is added before the bar, so RelativeLayout draws the bar on top of it. The
		// image starts hidden until loading ends.
		addView(mImageView);
		mImageView.setVisibility(View.GONE);
		mProgressBar = new ProgressBar(mContext, null,
				android.R.attr.progressBarStyleHorizontal);
		LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.CENTER_VERTICAL);
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// These margins are raw pixels, while the width and height below are converted from 170 by
		// 8 dp.
		params1.setMargins(30, 0, 30, 0);
		params1.width = AppUtil.dip2px(mContext, 170);
		params1.height = AppUtil.dip2px(mContext, 8);
		mProgressBar.setLayoutParams(params1);
		mProgressBar.setIndeterminate(false);
		Drawable db = mContext.getResources().getDrawable(
				R.drawable.progressbar_mini);
		mProgressBar.setProgressDrawable(db);
		// A max of 100 matches the percent values that both listeners and ImageLoadTask pass to
		// setProgress.
		mProgressBar.setMax(100);
		addView(mProgressBar);
	}

	public void setUrl(String imageUrl, DisplayImageOptions options) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (imageLoader != null) {
			imageLoader.displayImage(imageUrl, mImageView,
							options, loadListener, progressListener);
		}
	}

	private class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Grows by one entry per distinct URI and is never cleared, so each URI fades in at most
		 * once for this listener.
		 */
		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap leaves the bar and image as they are and sends no broadcast.
			if(loadedImage != null)
			{
				ImageView imageView = (ImageView) view;
				mImageView.setScaleType(ImageView.ScaleType.MATRIX);
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 300);
					displayedImages.add(imageUri);
				}
				mProgressBar.setVisibility(View.GONE);
				mImageView.setVisibility(View.VISIBLE);
				
				Intent mIntent = new Intent("com.cysalio.and.zazhimi.complete");   
				 mContext.sendBroadcast(mIntent); 
			}
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			mProgressBar.setProgress(0);
		}

	}

	/**
	 * Run with the URL as its first argument; only strings[0] is read.
	 */
	public class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... strings) {
			String url = strings[0];
			Bitmap bm = null;
			try {
				URL aURL = new URL(url);
				URLConnection conn = aURL.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				int totalLen = conn.getContentLength();
				// The wrapper reads through an 8192-byte buffer and reports progress as a fraction
				// of the content length. The listener below turns that fraction into a percent,
				// e.g. 0.42 becomes 42.
				InputStreamWrapper bis = new InputStreamWrapper(is, 8192,
						totalLen);
				bis.setProgressListener(new InputStreamWrapper.InputStreamProgressListener() {

					@Override
					public void onProgress(float progressValue, long bytesLoaded,
							long bytesTotal) {
						publishProgress((int)(progressValue * 100));
					}

				});
				bm = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A null result, whether from an exception or from a stream BitmapFactory cannot
			// decode, makes onPostExecute show the placeholder.
			return bm;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap == null) {
				// The placeholder is centered without scaling, while a real bitmap uses MATRIX
				// scaling.
				mImageView.setScaleType(ImageView.ScaleType.CENTER);
				Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
						R.drawable.no_photo);
				mImageView.setImageBitmap(bitmap1);
			} else {
				mImageView.setScaleType(ImageView.ScaleType.MATRIX);
				mImageView.setImageBitmap(bitmap);
			}
			mImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mProgressBar.setProgress(values[0]);
		}
	}
}
