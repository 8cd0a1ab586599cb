/*
 * Shows a picture that one finger drags and two fingers pinch-zoom, with all transforms held in
 * one image matrix. fitImage sets the fit-to-view base when setImageDrawable is called or the size
 * changes. onTouchEvent then scales or translates the matrix on top of that base, and every move
 * ends in fixTrans, which clamps the translation and updates onLeftSide and onRightSide. saveScale
 * tracks zoom relative to the fit, and pagerCanScroll compares it with minScale.
 */
package com.cysalio.and.zazhimi.component;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动的图片，变换都放在图片矩阵里。
 * GalleryViewPager读onLeftSide/onRightSide和pagerCanScroll()决定拖动交给谁。
 */
public class TouchImageView extends ImageView {
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private Matrix matrix = new Matrix();
	private int mode = NONE;
	private PointF last = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f;
	// 相对适应屏幕大小的放大倍数
	private float saveScale = 1f;
	private float minScale = 1f;
	private float maxScale = 3f;

	// 放大后图片的左/右边缘是否露在视图里
	public boolean onLeftSide = false;
	public boolean onRightSide = false;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * 没有放大时拖动都归ViewPager
	 */
	public boolean pagerCanScroll() {
		return saveScale == minScale;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * 图片等比缩放到视图内并居中，倍数回到1
	 */
	private void fitImage() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0)
			return;
		// The smaller ratio makes the whole image fit, e.g. a 1000x500 image in a 500x500 view
		// gets min(0.5, 1) = 0.5 and becomes 500x250.
		float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(),
				(float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(scale, scale);
		saveScale = 1f;
		fixTrans();
		setImageMatrix(matrix);
	}

	private RectF getImageRect() {
		Drawable d = getDrawable();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		return rect;
	}

	/**
	 * 比视图小的方向居中；比视图大的方向不许露出空白
	 */
	private void fixTrans() {
		RectF rect = getImageRect();
		float dx = fixDelta(rect.left, rect.right, getWidth());
		float dy = fixDelta(rect.top, rect.bottom, getHeight());
		matrix.postTranslate(dx, dy);
		// The 1-pixel slack keeps float rounding from hiding an edge that is flush with the view.
		onLeftSide = rect.left + dx >= -1;
		onRightSide = rect.right + dx <= getWidth() + 1;
	}

	private float fixDelta(float start, float end, float size) {
		if (end - start <= size)
			return (size - (end - start)) / 2 - start;
		// The image is larger than the view: a gap at the start is closed by moving back by start,
		// and a gap at the end by moving forward by size - end.
		if (start > 0)
			return -start;
		if (end < size)
			return size - end;
		return 0;
	}

	/** The distance between the first two pointers. */
	static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null)
			return super.onTouchEvent(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Under 10 px the ratio newDist/oldDist would swing sharply, so zoom starts only
			// beyond that distance; the pinch centre is fixed at this moment.
			if (oldDist > 10f) {
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == ZOOM && event.getPointerCount() > 1) {
				float newDist = spacing(event);
				float origScale = saveScale;
				// The product is clamped to the scale range and the matrix gets only the real
				// change, e.g. saveScale 2.8 pinched by 1.2 clamps to 3 and applies 3/2.8.
				saveScale = Math.max(minScale, Math.min(maxScale, saveScale * newDist / oldDist));
				oldDist = newDist;
				float factor = saveScale / origScale;
				matrix.postScale(factor, factor, mid.x, mid.y);
			} else if (mode == DRAG) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				last.set(event.getX(), event.getY());
			}
			fixTrans();
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = NONE;
			break;
		}
		return true;
	}
}
