/*
 * A page image that zooms with two fingers between 1x and 3x about its centre and can be dragged
 * while zoomed. A touch-down starts a drag. A second finger more than 10 px from the first starts
 * a zoom. Moves change the view's scale or translation, and lifting any finger ends the gesture.
 * After each change checkBounds clamps the translation against screen_W and screen_H, so the
 * setters must be called before use. At 1x the parent is not stopped from intercepting, so a
 * sideways swipe can still reach the pager.
 */
package com.cysalio.and.zazhimi.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 杂志内页大图：双指缩放，放大后可在屏幕范围内拖动。
 * 没有放大时不拦触摸，左右滑动仍归外面的ViewPager翻页。
 */
public class DragImageView extends ImageView {
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;

	// 宿主Activity，由showConetentFragment给出
	private Activity mActivity;
	// 可见屏幕的宽高（高度已去掉状态栏）
	private int screen_W, screen_H;

	private int mode = NONE;
	private float lastX, lastY;
	/**
	 * The zoom is startScale times the current finger distance over this one. For example, 100 px
	 * at start and 200 px now at startScale 1 gives 2; 400 px would give 4, which is clamped to 3.
	 */
	private float startDist;
	private float startScale;

	public DragImageView(Context context) {
		super(context);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmActivity(Activity activity) {
		mActivity = activity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			// Raw screen coordinates are used because the translation moves the view, which would
			// shift view-local coordinates under the finger.
			lastX = event.getRawX();
			lastY = event.getRawY();
			// 放大状态下拖动归图片，不让ViewPager翻页
			if (getScaleX() > MIN_SCALE)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDist = TouchImageView.spacing(event);
			// The threshold keeps the divisor in the zoom formula away from zero.
			if (startDist > 10f) {
				mode = ZOOM;
				startScale = getScaleX();
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The count check makes sure the distance is only read while two pointers are down.
			if (mode == ZOOM && event.getPointerCount() > 1) {
				float scale = startScale * TouchImageView.spacing(event) / startDist;
				scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
				setScaleX(scale);
				setScaleY(scale);
				checkBounds();
			} else if (mode == DRAG) {
				setTranslationX(getTranslationX() + event.getRawX() - lastX);
				setTranslationY(getTranslationY() + event.getRawY() - lastY);
				lastX = event.getRawX();
				lastY = event.getRawY();
				checkBounds();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting one of two fingers also ends the gesture, so the remaining finger does not
			// drag until a new touch-down.
			mode = NONE;
			break;
		}
		// Taking every event keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * 把图片限制在屏幕内：不比屏幕大的方向回到原位，比屏幕大的方向边缘不能拉进屏幕
	 */
	private void checkBounds() {
		float scale = getScaleX();
		// These are the scaled sizes; the unscaled width and height stay the layout size.
		float w = getWidth() * scale;
		float h = getHeight() * scale;
		// 以中心缩放后图片左上角的位置
		float left = getLeft() + (getWidth() - w) / 2 + getTranslationX();
		float top = getTop() + (getHeight() - h) / 2 + getTranslationY();
		setTranslationX(boundTrans(getTranslationX(), left, w, screen_W));
		setTranslationY(boundTrans(getTranslationY(), top, h, screen_H));
	}

	private float boundTrans(float trans, float start, float size, int screen) {
		// A side that fits the screen snaps back to centre: width 1080 at 1x on a 1080-px screen
		// gives 0.
		if (size <= screen)
			return 0;
		// The left edge is inside the screen: start 30 with translation 50 gives 20, putting the
		// edge at 0.
		if (start > 0)
			return trans - start;
		// The right edge is inside: start -500 and size 1500 end at 1000 on a 1080 screen, so 80
		// is added.
		if (start + size < screen)
			return trans + screen - (start + size);
		return trans;
	}
}
