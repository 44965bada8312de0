/*
 * Shows an image that can be pinched, double-tapped and dragged, using three matrices. The base
 * fits the drawable centred in the view and is recomputed when the drawable or frame changes. The
 * supplementary matrix holds the user's zoom and pan, and the draw matrix, their product, is given
 * to the ImageView. Every change goes through applyMatrix, which clamps the translation and leaves
 * the on-screen image rectangle in mRect for canScrollHorizontally.
 */
package com.evlanix.android.gui.gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动的ImageView，图片初始居中完整显示；双击在原大小和2倍之间切换。
 * 放大后能水平拖动时canScrollHorizontally()为true，ViewPager据此不翻页。
 */
public class TouchImageView extends ImageView {

    /**
     * Upper bound on the user zoom; the lower bound is 1, the fitted size.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Screen rectangle of the image after the last applyMatrix.
     */
    private final RectF mRect = new RectF();
    private float mLastX, mLastY;
    private boolean mDragging = false;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new scale is clamped to 1..4 and the factor is recomputed from it, so a
                // pinch at a bound changes nothing. Example: at scale 3.5, factor 1.5 gives target
                // 4 and an applied factor of about 1.14.
                float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
                float factor = target / getScale();
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed, resetting the user matrix returns to the fitted view; otherwise the
                // image doubles around the tapped point.
                if (isZoomed()) {
                    mSuppMatrix.reset();
                } else {
                    mSuppMatrix.postScale(2f, 2f, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * Reads only the x scale of the user matrix; with no rotation this is its zoom, where 1 is the
     * fitted size.
     */
    public float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public boolean isZoomed() {
        // The small margin keeps a scale that floating error leaves just above 1 from counting as
        // zoomed.
        return getScale() > 1.01f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mSuppMatrix == null) {
            // 父类构造期间字段尚未初始化，布局完成后由setFrame计算矩阵
            return;
        }
        mSuppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            updateBaseMatrix();
        }
        return changed;
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        mBaseMatrix.reset();
        // Without a drawable, a laid-out view or a known drawable size, the base stays the
        // identity.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * 约束平移：图片比View小时居中，比View大时不露出边缘
     */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null) {
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
            mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDrawMatrix.mapRect(mRect);
            int vw = getWidth(), vh = getHeight();
            float dx = 0, dy = 0;
            // On each axis, an image narrower than the view is centred, and a wider one has any
            // gap at an edge closed. Example: with view width 1000, an image 1200 wide whose left
            // edge is at 50 gives dx -50.
            if (mRect.width() <= vw) {
                dx = (vw - mRect.width()) / 2 - mRect.left;
            } else if (mRect.left > 0) {
                dx = -mRect.left;
            } else if (mRect.right < vw) {
                dx = vw - mRect.right;
            }
            if (mRect.height() <= vh) {
                dy = (vh - mRect.height()) / 2 - mRect.top;
            } else if (mRect.top > 0) {
                dy = -mRect.top;
            } else if (mRect.bottom < vh) {
                dy = vh - mRect.bottom;
            }
            // The same shift goes into the user matrix, so the next gesture starts from it, and
            // into the draw matrix and mRect, so all three agree.
            mSuppMatrix.postTranslate(dx, dy);
            mDrawMatrix.postTranslate(dx, dy);
            mRect.offset(dx, dy);
        }
        setImageMatrix(mDrawMatrix);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // An image that is not zoomed never claims horizontal scrolling, so a pager can turn the
        // page.
        if (!isZoomed()) {
            return false;
        }
        // direction<0：能向左看（图片左边缘在View外）
        return direction < 0 ? mRect.left < -0.5f : mRect.right > getWidth() + 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before the drag handling below.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                mDragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging needs one finger, a zoom and no pinch in progress. mLastX/Y update in
                // every case, so a drag resumed after a pinch starts without a jump.
                if (mDragging && !mScaleDetector.isInProgress() && event.getPointerCount() == 1 && isZoomed()) {
                    mSuppMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    applyMatrix();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 抬起一指后以剩下的手指为拖动起点
                int remain = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remain);
                mLastY = event.getY(remain);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        // Every event is consumed, so the later move and up events keep arriving here.
        return true;
    }
}
