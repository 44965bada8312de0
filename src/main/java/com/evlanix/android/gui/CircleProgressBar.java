/*
 * Draws a circular progress ring: a full background track, an arc that starts at the top and
 * sweeps clockwise in proportion to a progress between 0 and 1, optional centered text shortened
 * to fit the ring's diameter and optionally split over two lines, and an optional press ring whose
 * opacity is animated on touch. XML attributes are read once in init, and each setter only stores
 * its value and calls invalidate. All geometry is recomputed from the current view size inside
 * onDraw, so the setters never touch center, radius or oval. Touch events drive one shared
 * ValueAnimator whose update listener invalidates the view, and drawPressEffect reads the
 * animator's current value on each frame.
 */
package com.evlanix.android.gui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.evlanix.android.R;

public class CircleProgressBar extends View {

    // 颜色默认值.
    private static final int DEFAULT_TRACK_COLOR = 0xFFE6E6E6;
    private static final int DEFAULT_INDICATOR_COLOR = 0xFF2592E3;
    private static final int DEFAULT_TEXT_COLOR = 0xFF707070;
 
    // 底环颜色.
    private int mTrackColor = DEFAULT_TRACK_COLOR;
    // 索引颜色.
    private int mIndicatorColor = DEFAULT_INDICATOR_COLOR;
    // 文字颜色.
    private int mTextColor    = DEFAULT_TEXT_COLOR;
    // 背景色.
    private int mBackgrouldColor = Color.WHITE;
    // 文字.
    private String mText = "";
    // 进度.
    private Float mProgress = 0f;
    // 圆线的宽度.
    private float mCircleWidth = 15;
    // 绘制的文字字号.
    private int mTextFontSize = 15;
    
    // 底盘原形轨迹.
    private RectF mOval   = new RectF();
    // 半径. 
    protected float mRadius = 60;// View(分组)的半径.
    // 中心位置.
    protected PointF mCenter = new PointF();//View(分组)的中心坐标.
    // 起始角度.
    private static final float START_ANGLE   = 270;
    // 文字字体.
    private Typeface mTextFontStyle = Typeface.MONOSPACE;
    // 填充系数, 越大填充范围越大.
    private static final float RADIUS_FACTOR = 0.8f;
    // 偶数行支持.
    private boolean mEvenLineAutoReturnEnable  = false;
    
    
    /**
     * Shared by drawTrack and drawIndicator, each of which resets style, stroke width and color
     * before drawing, so no setting carries over from one to the other.
     */
    private Paint mPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept apart from mPaint so the arc stroke settings never affect text measuring or drawing.
     */
    private Paint mTextPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);

    // For press effect anim.
    static float sPressEffectAlpha = 0.4f;
    /**
     * Animates a float from 0 up to sPressEffectAlpha on press and back down on release;
     * drawPressEffect multiplies the press color's alpha by its current value.
     */
    private ValueAnimator mPressEffectAnimator = new ValueAnimator();
    /**
     * When false, touches still run the animator; only the press ring drawing in onDraw is
     * skipped.
     */
    private boolean mShowPressEffect =false;
    private int mPressEffectColor = DEFAULT_INDICATOR_COLOR;
    /**
     * Duration in milliseconds, applied each time an animation starts, so a change takes effect on
     * the next press or release.
     */
    private int mPressEffectDuration = 200;
    
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event){
        // Down fades the effect in and up or cancel fades it out. The event is still passed to super, so
        // normal click handling keeps working.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN){
            doPressEffectAnim();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL){
            reversePressEffectAnim();
        }
        return super.onTouchEvent(event);
    }
    
    private void doPressEffectAnim(){
        // Canceling first stops a fade-out that is still running, so the fade-in always restarts
        // from 0 rather than from the current opacity.
        mPressEffectAnimator.cancel();
        mPressEffectAnimator.setDuration(mPressEffectDuration);
        mPressEffectAnimator.setFloatValues(0,sPressEffectAlpha);
        mPressEffectAnimator.start();
    }
    
    private void reversePressEffectAnim(){
        // The fade-out always starts from the full sPressEffectAlpha, so a tap released during the
        // fade-in jumps to full strength before fading.
        mPressEffectAnimator.cancel();
        mPressEffectAnimator.setDuration(mPressEffectDuration);
        mPressEffectAnimator.setFloatValues(sPressEffectAlpha,0);
        mPressEffectAnimator.start();
    }
    
    /**
     * Keeps the view square. When the width mode is EXACTLY or AT_MOST, both sides get the
     * measured width if the height is UNSPECIFIED, and otherwise the smaller of the two measured
     * sides. An UNSPECIFIED width keeps the default result.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
       int wMode = MeasureSpec.getMode(widthMeasureSpec);
       int hMode = MeasureSpec.getMode(heightMeasureSpec);
       
       // The default measurement has to run first, because every branch below reads
       // getMeasuredWidth and getMeasuredHeight from it.
       super.onMeasure(widthMeasureSpec, heightMeasureSpec);
       
       if (wMode == MeasureSpec.EXACTLY) {
           if (hMode == MeasureSpec.UNSPECIFIED) {
               int width = getMeasuredWidth();
               widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
               heightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
               setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
           }else if (hMode == MeasureSpec.AT_MOST || hMode == MeasureSpec.EXACTLY) {
               int width = getMeasuredWidth();
               // Example: a measured width of 300 and a height of 200 under an AT_MOST or EXACTLY
               // height spec give both sides the value 200.
               width = Math.min(width, getMeasuredHeight());
               widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
               heightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
               setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
           }
       }else if(wMode == MeasureSpec.AT_MOST){
           if (hMode == MeasureSpec.UNSPECIFIED) {
               int width = getMeasuredWidth();
               widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
               heightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
               setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
           }else if (hMode == MeasureSpec.AT_MOST || hMode == MeasureSpec.EXACTLY) {
               int width = getMeasuredWidth();
               width = Math.min(width, getMeasuredHeight());
               widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
               heightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
               setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
           }
       }
    }
    
    /**
     * Creates a new stroke paint on each frame, with the ring's width and the press color, and
     * scales the color's own alpha by the animator value.
     */
    private void drawPressEffect(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mCircleWidth);
        // 设置画笔色彩（带透明度）.
        Object vObj = mPressEffectAnimator.getAnimatedValue();
        // Before any press the animator has no values, so getAnimatedValue can return null; that
        // is treated as 0 and draws a fully transparent ring.
        float v = vObj == null ? 0 : (Float)vObj;
        // Example: a press color with alpha 255 at v = 0.4 gives alpha 102, and at v = 0 the ring
        // is invisible.
        paint.setARGB(
                (int)(Color.alpha(mPressEffectColor)*v), 
                Color.red(mPressEffectColor),
                Color.green(mPressEffectColor), 
                Color.blue(mPressEffectColor));
        paint.setDither(true);   
        // A sweep of 360 covers the full circle on the same oval as the track, so the press ring
        // lies over the track and the indicator.
        canvas.drawArc(mOval, 0, 270 + 90, false, paint); // 按钮特效弧.
    }

    /**
     * 
     * 绘制环境文字.
     * 
     * @param canvas
     *            表面.
     */
    private void drawText(Canvas canvas) {
        mTextPaint.setColor(mTextColor);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTypeface(mTextFontStyle);
        mTextPaint.setTextSize(mTextFontSize); // 设置文字大小.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        
        // Two-line mode applies only when it is enabled and the text has an even length. Example:
        // "ABCD" shows "AB" above "CD", while "ABC" stays on a single line.
        boolean evenLine = mEvenLineAutoReturnEnable && (mText.length() % 2 == 0);

        String text = mText;
        String willShowText = mText;
        // In two-line mode only the first half is measured, because each line holds half of the
        // text.
        if(mText.length()>0){
            if(evenLine){
                willShowText = mText.substring(0,mText.length()/2);
            }
            
            // 文字缩短.
            while(mTextPaint.measureText(willShowText)>mRadius * 2){
                // Fit loop: characters are dropped from the end, two at a time in two-line mode so
                // the length stays even, until the line is no wider than the diameter 2 * mRadius.
                // Example: with a radius of 60, the text shrinks until it measures 120 or less. If
                // one character or fewer is left and it still does not fit, nothing is drawn.
                if(text.length()<= 1){
                    return;
                }
                text=text.substring(0,text.length()-(evenLine?2:1));
                if(evenLine){
                    willShowText=text.substring(0,text.length()/2);
                }else{
                    willShowText =text;
                }
            }   
        }
        
        Paint.FontMetrics  fontMetrics = mTextPaint.getFontMetrics();
        float totalHeight = fontMetrics.bottom - fontMetrics.top;
        // drawText places text by its baseline. offY equals -(top + bottom) / 2, which moves the
        // baseline so that the glyph box from top to bottom is centered on the y value passed in.
        float offY = totalHeight / 2 - fontMetrics.bottom;
        if(!evenLine){
            canvas.drawText(text, mCenter.x,mCenter.y + offY, mTextPaint); // 绘制文字.
        }else{
            int split = text.length()/2;
            // The two lines are one font height apart: the first is centered half a line above the
            // view center and the second half a line below it.
            float firstY = mCenter.y - totalHeight / 2 + offY;
            canvas.drawText(text.substring(0,split), mCenter.x,firstY,mTextPaint);
            canvas.drawText(text.substring(split), mCenter.x,firstY + totalHeight, mTextPaint);
        }
    }

    /**
     * 
     * 绘制索引.
     * 
     * @param canvas
     *            表面.
     */
    private void drawIndicator(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        // One pixel wider than the track, so the arc's edges fully cover the track stroke drawn
        // beneath it.
        mPaint.setStrokeWidth(mCircleWidth + 1);
        mPaint.setColor(mIndicatorColor); // 索引颜色.
        // The sweep is 360 * progress, measured clockwise from the top. Example: progress 0.25
        // gives a 90-degree arc ending at the 3 o'clock position.
        canvas.drawArc(mOval, START_ANGLE, 360 * mProgress, false, mPaint); // 绘制索引弧.
    }

    /**
     * 
     * 动态设定绘制参数.
     */
    private void initDrawAreaParams() {
        // center.
        mCenter.set(getWidth() / 2f, getHeight() / 2f);
        
        // radius.
        mRadius = Math.min(mCenter.x, mCenter.y)*RADIUS_FACTOR;
        
        // rect for arc.
        mOval.set(mCenter.x-mRadius, mCenter.y-mRadius, 
                mCenter.x+mRadius, mCenter.y+mRadius);
        
        // set background ..
        setBackgroundColor(mBackgrouldColor);
    }

    /**
     * 
     * 绘制底环.
     * 
     * @param canvas
     *            表面.
     */
    private void drawTrack(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mCircleWidth);
        mPaint.setColor(mTrackColor); // 底环颜色.
        // The full 360-degree sweep uses the same oval as the indicator and the press ring, so all
        // three share one circle.
        canvas.drawArc(mOval, 0, 360, false, mPaint); // 绘制底环.
    }

    /**
     * The drawing order is track, text, indicator, then press ring, so each later layer paints
     * over the earlier ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Besides center, radius and oval, this also applies mBackgrouldColor as the view
        // background, which is how setBackgrouldColor takes effect.
        initDrawAreaParams();
        drawTrack(canvas);
        // This guard keeps drawText away from null text. Null can come from init when the text
        // attribute is absent, or from setText(null).
        if (!TextUtils.isEmpty(mText)) {
            drawText(canvas);
        }
        drawIndicator(canvas);
        if(mShowPressEffect){
            drawPressEffect(canvas);
        }
        super.onDraw(canvas);
    }

    /**
     * Reads each styled attribute and falls back to the current field value or a default. The
     * TypedArray is recycled in finally, so it is released even if a read throws. The animator
     * listener is attached after that.
     */
    private void init(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        try {
            // 进度.
            mProgress = typedArray.getFloat(R.styleable.CircleProgressBar_cpb_progress, -1);
            mProgress = Math.min(mProgress, 1f);
            mProgress = Math.max(mProgress, 0f);

            // 索引颜色.
            int indicatorColorResId = typedArray.getResourceId(R.styleable.CircleProgressBar_cpb_indicatorColor, 0);
            // Each color accepts either a color resource reference, resolved through Resources, or
            // an inline color value. A resource id of 0 means there is no reference, so getColor
            // with the default is used instead.
            mIndicatorColor = indicatorColorResId > 0 ? typedArray.getResources().getColor(indicatorColorResId)
                    : typedArray.getColor(R.styleable.CircleProgressBar_cpb_indicatorColor, DEFAULT_INDICATOR_COLOR);
            // 底环颜色.
            int trackColorResId = typedArray.getResourceId(R.styleable.CircleProgressBar_cpb_trackColor, 0);
            mTrackColor = trackColorResId > 0 ? typedArray.getResources().getColor(trackColorResId)
                    : typedArray.getColor(R.styleable.CircleProgressBar_cpb_trackColor, DEFAULT_TRACK_COLOR);
            
            // 背景颜色.
            int backgroundColorResId = typedArray.getResourceId(R.styleable.CircleProgressBar_cpb_backgroundColor, 0);
            mBackgrouldColor = backgroundColorResId > 0 ? typedArray.getResources().getColor(backgroundColorResId)
                    : typedArray.getColor(R.styleable.CircleProgressBar_cpb_backgroundColor, Color.WHITE);

            // 文字颜色.
            int textColorResId = typedArray.getResourceId(R.styleable.CircleProgressBar_cpb_textColor, 0);
            mTextColor = textColorResId > 0 ? typedArray.getResources().getColor(textColorResId)
                    : typedArray.getColor(R.styleable.CircleProgressBar_cpb_textColor, DEFAULT_TEXT_COLOR);
            
            // 文字.
            int textResId = typedArray.getResourceId(R.styleable.CircleProgressBar_cpb_text, 0);
            // The text can be a string resource or a literal; if neither is given, getString
            // returns null.
            mText = textResId > 0 ? typedArray.getResources().getString(textResId)
                    : typedArray.getString(R.styleable.CircleProgressBar_cpb_text);

            // getDimension converts the size to pixels, and the result is then truncated to an
            // int.
            mTextFontSize = (int)typedArray.getDimension(R.styleable.CircleProgressBar_cpb_textFontSize, mTextFontSize);
            String textFontStyle = typedArray.getString(R.styleable.CircleProgressBar_cpb_textFontStyle);
            // A font family name becomes a typeface with normal style; without the attribute, the
            // monospace default stays.
            mTextFontStyle = textFontStyle == null ? mTextFontStyle : (Typeface.create(textFontStyle, Typeface.NORMAL));

            //线的宽度.
            mCircleWidth =  typedArray.getFloat(R.styleable.CircleProgressBar_cpb_circleWidth, mCircleWidth);
            
            //双行支持.
            mEvenLineAutoReturnEnable = typedArray.getBoolean(R.styleable.CircleProgressBar_cpb_evenLineAutoReturn, mEvenLineAutoReturnEnable);

            // 支持按钮点击效果...
            mShowPressEffect = typedArray.getBoolean(R.styleable.CircleProgressBar_cpb_showPressEffect, mShowPressEffect);

            // 按钮点击动画颜色...
            int effectColorResId = typedArray.getResourceId(R.styleable.CircleProgressBar_cpb_pressEffectColor, 0);
            mPressEffectColor = effectColorResId > 0 ? typedArray.getResources().getColor(effectColorResId)
                    : typedArray.getColor(R.styleable.CircleProgressBar_cpb_pressEffectColor, mPressEffectColor);

            // Duration in milliseconds, used by both the press and the release animations.
            mPressEffectDuration = typedArray.getInt(R.styleable.CircleProgressBar_cpb_pressEffectDuration, mPressEffectDuration);
            
        } finally {
            typedArray.recycle();
        }
        
        initAnimator();
    }
    
    /**
     * Every animation frame calls invalidate, so onDraw re-reads the animated value; the linear
     * interpolator gives a constant fade rate.
     */
    private void initAnimator() {
        mPressEffectAnimator.setInterpolator(new LinearInterpolator());
        mPressEffectAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener(){
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        invalidate();
                    }
                } );
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Skips init: no attributes are read, so the field defaults stay in place.
     */
    public CircleProgressBar(Context context) {
        super(context);
        // The animator listener is still attached, so touches redraw the press ring even though no
        // attributes are read.
        initAnimator();
    }
    
    public String getText() {
        return mText;
    }

    public void setText(String mText) {
        this.mText = mText;
        invalidate();
    }

    public Float getProgress() {
        return mProgress;
    }

    public void setProgress(Float value) {
        // Clamped to 0..1 the same way as the attribute: 1.5 becomes 1, and -0.2 becomes 0.
        mProgress = value;
        mProgress = Math.min(mProgress, 1f);
        mProgress = Math.max(mProgress, 0f);
        invalidate();
    }

    public float getCircleWidth() {
        return mCircleWidth;
    }

    public void setCircleWidth(int circleWidth) {
        this.mCircleWidth = circleWidth;
        invalidate();
    }

    public void setTrackColor(int trackColor) {
        this.mTrackColor = trackColor;
        invalidate();
    }

    public int getIndicatorColor() {
        return mIndicatorColor;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.mIndicatorColor = indicatorColor;
        invalidate();
    }

    public void setBackgrouldColor(int backgrouldColor) {
        // Applied as the background on the next draw, when initDrawAreaParams runs.
        this.mBackgrouldColor = backgrouldColor;
        invalidate();
    }

    public void setTextFontSize(int textFontSize) {
        this.mTextFontSize = textFontSize;
        invalidate();
    }
    
    public int getTextFontSize(){
        return mTextFontSize;
    }

    public void setTextFontStyle(Typeface textFontStyle) {
        this.mTextFontStyle = textFontStyle;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
        invalidate();
    }
    
    public void setEvenLineAutoReturnEnable(boolean doubleLineEnable) {
        this.mEvenLineAutoReturnEnable = doubleLineEnable;
        invalidate();
    }

    public void setShowPressEffect (boolean showPressEffect){
        mShowPressEffect = showPressEffect;
        invalidate();
    }
    
    public void setPressEffectDuration(int pressEffectDuration){
        // Used only from the next press or release on, because the duration is set when each
        // animation starts.
        mPressEffectDuration = pressEffectDuration;
        invalidate();
    }
    
    public void setPressEffectColor(int pressEffectColor){
        // Used from the next frame in which the press ring is drawn, since drawPressEffect reads
        // the color on every frame.
        mPressEffectColor = pressEffectColor;
        invalidate();
    }
}
