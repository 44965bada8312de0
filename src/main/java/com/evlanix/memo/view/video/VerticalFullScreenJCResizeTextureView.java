/*
 * Sizes the video surface in onMeasure so it keeps the video's aspect ratio, choosing
 * fill-and-crop or fit-inside from the video's own orientation.
 */
package com.evlanix.memo.view.video;

import android.content.Context;
import android.util.AttributeSet;

import fm.jiecao.jcvideoplayer_lib.JCResizeTextureView;

/**
 * 竖屏全屏播放用的画面View：竖屏视频按比例放大铺满整个区域（超出部分裁掉），
 * 横屏视频按比例完整放入区域。视频尺寸未知时铺满区域。
 */
public class VerticalFullScreenJCResizeTextureView extends JCResizeTextureView {

    public VerticalFullScreenJCResizeTextureView(Context context) {
        super(context);
    }

    public VerticalFullScreenJCResizeTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int viewRotation = (int) getRotation();
        // 旋转90/270度时画面的宽高与View互换
        if (viewRotation == 90 || viewRotation == 270) {
            int tmp = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tmp;
        }
        // Only the sizes are used; the MeasureSpec mode is ignored, so an AT_MOST or UNSPECIFIED
        // spec is treated like an exact one.
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec);
        int videoWidth = mVideoSize.x;
        int videoHeight = mVideoSize.y;

        if (videoWidth <= 0 || videoHeight <= 0) {
            setMeasuredDimension(availableWidth, availableHeight);
            return;
        }
        float scaleW = (float) availableWidth / videoWidth;
        float scaleH = (float) availableHeight / videoHeight;
        // Square videos take the fit branch. For an area of 1080x1920: a 720x1440 video has scales
        // 1.5 and 1.333, max 1.5 gives 1080x2160, cropped; a 1280x720 video has scales 0.84375 and
        // 2.667, min gives 1080x608.
        float scale = videoHeight > videoWidth ? Math.max(scaleW, scaleH) : Math.min(scaleW, scaleH);
        setMeasuredDimension(Math.round(videoWidth * scale), Math.round(videoHeight * scale));
    }
}
