/*
 * An image view that derives its height from its width by a fixed ratio, clips its image to a
 * rounded rectangle and can draw a thin border on top. onMeasure applies the ratio. onDraw clips
 * with a path built from the current size and corner radius, then strokes the border inside the
 * view bounds.
 */
package com.evlanix.android.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 圆角ImageView，高度按宽高比例（setFactor）由宽度算出；边缘画一圈1dp的描边（默认透明）。
 */
public class FitSizeRoundImageView extends RecyclableImageView {

    private float cornerRadius = 0;
    private int widthFactor = 0;
    private int heightFactor = 0;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public FitSizeRoundImageView(Context context) {
        this(context, null);
    }

    public FitSizeRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // 描边宽1dp，默认透明色即不显示
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        borderPaint.setColor(0);
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    /**
     * 宽:高 = widthFactor:heightFactor，任一为0时按普通ImageView测量
     */
    public void setFactor(int widthFactor, int heightFactor) {
        this.widthFactor = widthFactor;
        this.heightFactor = heightFactor;
        requestLayout();
    }

    /**
     * @param colorResId 描边颜色的资源id
     */
    public void setBorderColor(int colorResId) {
        borderPaint.setColor(getResources().getColor(colorResId));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The ratio is used only when the width is bounded, since an UNSPECIFIED width has no size
        // to scale from.
        if (widthFactor > 0 && heightFactor > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Integer math truncates: width 300 with factors 4:3 gives 225, and width 301 also
            // gives 225.
            setMeasuredDimension(width, width * heightFactor / widthFactor);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        if (cornerRadius > 0) {
            clipPath.reset();
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            // The canvas state is saved and restored around the clip, so later drawing such as the
            // border is not limited by it.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
        // Color 0 is fully transparent, so with the default color the border step is skipped.
        if (borderPaint.getAlpha() > 0) {
            float half = borderPaint.getStrokeWidth() / 2;
            // The stroke is centred on the path, so insetting by half its width keeps it inside
            // the view; at density 2 the stroke is 2 px and the inset 1 px.
            rect.inset(half, half);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
        }
    }
}
