/*
 * A cover ImageView that sizes itself from the content size given by resizeTo. Each change of that
 * size triggers a new layout pass, and onMeasure then scales the content to cover the available
 * area (portrait) or fit inside it (landscape or square).
 */
package com.evlanix.memo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按内容宽高比自我测量的ImageView（视频封面）。resizeTo()给出内容尺寸后：竖屏内容
 * 铺满可用区域（超出部分由父布局裁掉），横屏内容整体放入可用区域；与
 * VerticalFullScreenJCResizeTextureView的画面大小一致。未给出尺寸时按普通ImageView测量。
 */
public class ResizeableImageView extends ImageView {

    private int contentWidth = 0;
    private int contentHeight = 0;

    public ResizeableImageView(Context context) {
        super(context);
    }

    public ResizeableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void resizeTo(int width, int height) {
        if (width != contentWidth || height != contentHeight) {
            contentWidth = width;
            contentHeight = height;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec);
        // A zero size, including resizeTo(0, 0), or an unbounded dimension leaves nothing to scale
        // against, so the normal ImageView measuring is used.
        if (contentWidth <= 0 || contentHeight <= 0
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float scaleW = (float) availableWidth / contentWidth;
        float scaleH = (float) availableHeight / contentHeight;
        // Example in a 1080x1920 area: 720x1440 content takes max(1.5, 1.333) = 1.5 and becomes
        // 1080x2160, overflowing the height. 1280x720 content takes min(0.844, 2.667) and becomes
        // 1080x608. Square content counts as landscape and is fitted.
        float scale = contentHeight > contentWidth ? Math.max(scaleW, scaleH) : Math.min(scaleW, scaleH);
        setMeasuredDimension(Math.round(contentWidth * scale), Math.round(contentHeight * scale));
    }
}
