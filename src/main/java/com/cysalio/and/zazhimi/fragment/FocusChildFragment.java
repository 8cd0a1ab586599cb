/*
 * Shows one banner image whose URL comes from the fragment arguments. onCreate reads the URL and
 * builds the display options; onCreateView inflates the layout once, keeps it in mRoot and sets
 * the banner height from the screen width; onActivityCreated then asks the shared ImageLoader to
 * draw the URL into the image view. onDestroyView detaches the kept root so a later onCreateView
 * can return it again, and onDestroy empties the loader's memory cache. A nested listener fades
 * each URL in the first time this fragment shows it.
 */
package com.cysalio.and.zazhimi.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cysalio.and.zazhimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 焦点图片Fragment
 */
public class FocusChildFragment extends Fragment {
	/**
	 * Set from the "url" argument in onCreate and handed to displayImage in onActivityCreated.
	 */
	private String mUrl =null;
	private ImageView mivImage;
	/**
	 * Inflated on the first onCreateView only and returned again on later calls, because the
	 * fragment instance outlives each of its views.
	 */
	private View mRoot=null;
	
	/*universal-image-lib图片加载需要:*/
	private DisplayImageOptions options=null;
	/**
	 * One listener serves every displayImage call from this fragment, so its record of shown URLs
	 * lasts as long as the fragment.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	/**
	 * The URL is kept in the arguments Bundle, so a fragment the system recreates has it too.
	 */
	public static Fragment newInstance(String IconUrl) {
		FocusChildFragment f=new FocusChildFragment();
		Bundle args=new Bundle();
		args.putString("url", IconUrl);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the memory cache of the process-wide ImageLoader singleton, which affects every
		// other user of it and not only this banner.
		ImageLoader imageLoader=ImageLoader.getInstance();
		imageLoader.clearMemoryCache();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on newInstance having set the arguments; a fragment created without them gets
		// null from getArguments() and fails here.
		mUrl=getArguments().getString("url");
		initCache();
	}
	
	private void initCache(){
		if(options==null){
			// Images are cached on disk but not in memory, decoded as RGB_565 (2 bytes per pixel
			// instead of 4) and scaled exactly to the view; a failed load shows the no_photo
			// drawable.
			options=new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.no_photo)
			.cacheInMemory(false)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new FadeInBitmapDisplayer(200))
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// mRoot outlives its view, and onCreateView returns it again. It must have no parent
		// before it is re-added, or addView throws.
		ViewGroup parent = (ViewGroup) mRoot.getParent();
		if (parent != null) {
			parent.removeView(mRoot);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // Only the first call inflates; later calls return the same mRoot, which onDestroyView has
        // already removed from its old parent.
        if(mRoot==null){
	    	mRoot = inflater.inflate(R.layout.zzm_banner_item, null);
	    	mivImage=(ImageView)mRoot.findViewById(R.id.ximage_content);
	    	RelativeLayout rl=(RelativeLayout)mRoot.findViewById(R.id.banner_layout);
	    	// The height is only set while the fragment is attached, because the display metrics
	    	// are read through getActivity().
	    	if(this.isAdded()){
	    		int width=getActivity().getResources().getDisplayMetrics().widthPixels;
	    		
	    		//按屏幕宽度设置横幅高度:
	    		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) rl.getLayoutParams();
	    		// Banner height is the screen width divided by 1.90.
	    		lp.height=(int) (width / 1.90f);
	            // For a 1080-pixel-wide screen the height is 1080 / 1.90 = 568.42, truncated to
	            // 568; setting the params back makes the layout use it.
	            rl.setLayoutParams(lp); 
	    	}
        }
        
		return mRoot;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		ImageLoader imageLoader=ImageLoader.getInstance();
		if(imageLoader!=null){
			// Runs after onCreateView and onCreate, so mivImage and options are both set; the
			// listener below is told when loading finishes.
			imageLoader.displayImage(mUrl, mivImage,options,animateFirstListener);
		}
	}
	
	/**
	 * Fades a loaded image in over 500 ms only the first time its URL completes; later loads of
	 * the same URL skip the extra animation.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * URLs already faded in; contains() scans the list, so each check costs more as distinct
         * URLs pile up.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingStarted(String imageUri, View view) {
          //Nothing to do:
        	
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap skips both the animation and the record, so that URL still counts as
            // new on the next load.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
