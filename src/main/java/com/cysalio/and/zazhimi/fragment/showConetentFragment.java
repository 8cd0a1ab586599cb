/*
 * Displays one large draggable image whose URL comes from the fragment arguments, with a progress
 * cover while it loads. onCreate reads the URL, builds the display options and records the display
 * size; onCreateView inflates the layout once, sizes the image to the screen width and adds a
 * layout listener that gives DragImageView the usable screen size. onActivityCreated starts the
 * load with two listeners, one for the cover and fade-in and one for the progress bar. When a
 * bitmap arrives, the host activity, which onAttach requires to implement OnDownloadListener, is
 * told through onComplete. onDestroyView removes the layout listener and detaches the kept root,
 * and onDestroy clears the shared memory cache.
 */
package com.cysalio.and.zazhimi.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cysalio.and.zazhimi.R;
import com.cysalio.and.zazhimi.component.DragImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 显示单张大图Fragment
 *
 */
public class showConetentFragment extends Fragment{
	/**
	 * Set from the "url" argument in onCreate and loaded in onActivityCreated.
	 */
	private String mUrl =null;
	private DragImageView mivImage;
	
	/**
	 * Overlay holding the progress bar; shown when a load starts and hidden when it completes with
	 * a bitmap, fails or is cancelled.
	 */
	private RelativeLayout cover = null;
	private ProgressBar mPb;
	
	/**
	 * Inflated on the first onCreateView only and returned again afterwards.
	 */
	private View mRoot=null;
	
	/*屏幕相关属性:*/
	private int window_width, window_height;      //分别是屏幕宽高. 
	/**
	 * Stays 0 until a layout pass reads a nonzero status bar height, and 0 is also the sign that
	 * the screen size has not yet been given to the image view.
	 */
	private int state_height;           //方块距窗口上边沿的距离，准确的说应该是程序界面上边沿的距离，其实就是系统状态的高度. 
	private ViewTreeObserver viewTreeObserver;    //用来对控件添加监听 
	/**
	 * Kept so onDestroyView can remove the same listener instance that was added.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	
	/*universal-image-lib图片加载需要:*/
	private DisplayImageOptions options=null;
	/**
	 * One listener serves every load from this fragment, so its record of shown URLs lasts as long
	 * as the fragment.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	/**
	 * Host activity cast in onAttach; told each time a bitmap arrives.
	 */
	private OnDownloadListener mCallback;
	
	public static Fragment newInstance(String IconUrl) {
		showConetentFragment f=new showConetentFragment();
		Bundle args=new Bundle();
		args.putString("url", IconUrl);
		f.setArguments(args);
		return f;
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (OnDownloadListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnDownloadListener");
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUrl=getArguments().getString("url");
		//图片缓存初始化:
		initCache();
		
		//获取屏幕宽高
		WindowManager manager = getActivity().getWindowManager();      
        // Full display size in pixels, read once in onCreate; window_height later has the status
        // bar subtracted before it reaches the image view.
        window_width = manager.getDefaultDisplay().getWidth();     
        window_height = manager.getDefaultDisplay().getHeight(); 
	}
	
	private void initCache(){
		if(options==null){
			// Unlike the banner, the bitmap is cached in memory as well as on disk, decoded as
			// RGB_565 and scaled exactly to the view.
			options=new DisplayImageOptions.Builder()
			.cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new FadeInBitmapDisplayer(200))
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();
		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // Only the first call inflates and wires the listener, so the listener is not added twice
        // to the same view.
        if(mRoot==null){
	    	mRoot = inflater.inflate(R.layout.zzm_show_content_item, null);
	    	cover=(RelativeLayout)mRoot.findViewById(R.id.ximage_progress_layout);
	    	mivImage=(DragImageView)mRoot.findViewById(R.id.ximage_content);
	    	mPb=(ProgressBar)mRoot.findViewById(R.id.ximage_progressBar1);
	    	
	    	RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) mivImage.getLayoutParams();
	    	// The image fills the screen width and is 1.3675 times as tall: a 1080-pixel screen
	    	// gives 1080 * 1.3675 = 1476.9, cast to 1476.
	    	lp.width=getResources().getDisplayMetrics().widthPixels; 
	    	lp.height = (int) (lp.width * 1.3675f);
	    	mivImage.setLayoutParams(lp);
	    	
	    	//监听:----------------------------------------------------------------------------------------------
	        viewTreeObserver = mivImage.getViewTreeObserver(); 
	        // The listener is removed in onDestroyView, so it never runs for a page that is gone
	        // (getActivity() is null then). Until then the state_height check makes the work run
	        // once, but if frame.top is 0 (no status bar) it repeats on every layout.
	        viewTreeObserver.addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() { 
	         
	            @Override 
	            public void onGlobalLayout() { 
	                if(state_height == 0){ 
	                    //获取状况栏高度 
	                    Rect frame = new Rect(); 
	                    getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame); 
	                    // frame.top is where the visible window area starts, below the status bar;
	                    // e.g. a 1920-pixel display with a 72-pixel bar gives the view a height of
	                    // 1848.
	                    state_height = frame.top; 
	                    
	                    // Usable height is the display height minus the status bar.
	                    mivImage.setScreen_H(window_height-state_height); 
	                    mivImage.setScreen_W(window_width); 
	                } 
	            } 
	        }); 
        }
	    //---------------------------------------------------------------------------------------------------------------------
	    return mRoot;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mivImage.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		// Detaches mRoot from its container so the same view can be returned again.
		ViewGroup parent = (ViewGroup) mRoot.getParent();
		if (parent != null) {
			parent.removeView(mRoot);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ImageLoader imageLoader=ImageLoader.getInstance();
		imageLoader.clearMemoryCache();
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		ImageLoader imageLoader=ImageLoader.getInstance();
		if(imageLoader!=null){
			// The first listener handles start, completion, failure and cancel; the second reports
			// download progress into mPb.
			imageLoader.displayImage(mUrl, mivImage,options,animateFirstListener,progressListener);
			mivImage.setmActivity(getActivity());
		}
	}
	
	/**
	 * Start shows the cover and resets progress to 0. A non-null bitmap hides the cover and calls
	 * onComplete; a failed or cancelled load hides the cover only.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * URLs already faded in; only non-null completions are recorded.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingStarted(String imageUri, View view) {        	
        	cover.setVisibility(View.VISIBLE);
        	// Resetting to 0 keeps the bar from showing the previous load's percentage.
        	mPb.setProgress(0);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // The fade runs only on a URL's first completion, but the cover is hidden and
                    // onComplete called on every non-null completion, repeats included.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);   
                }
                cover.setVisibility(View.GONE);
                mCallback.onComplete();
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // A failed load hides the cover without calling onComplete, so the host is not told.
            cover.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            cover.setVisibility(View.GONE);
        }
    }
	
	private ImageLoadingProgressListener progressListener=new ImageLoadingProgressListener() {
        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total) {
        	// Multiplying before dividing keeps integer precision: 350 of 1000 gives 350*100/1000
        	// = 35, whereas 350/1000 first would give 0.
        	int percent=current*100/total;
        	mPb.setProgress(percent);
        }
    };
    
  
	/**
	 * Implemented by the host activity; onComplete runs once for each non-null bitmap delivered to
	 * this page.
	 */
	public interface OnDownloadListener {
        public void onComplete();
    }
}
