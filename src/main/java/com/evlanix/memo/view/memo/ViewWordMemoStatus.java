/*
 * Shows a word-memorisation summary card: the words left to review and the days needed, the share
 * of users beaten, the overall remembered progress, and today's and total remember counts, all
 * read from WordLearningStatusManager.singleton. The card is drawn in updateUis, which runs once
 * the child views are bound and again on every OnWordLearningStatusChangedEvent. Events reach it
 * only between onAttachedToWindow and onDetachedFromWindow, where it registers and unregisters
 * with the event bus. The light or dark palette is fixed when the view is constructed, from the
 * WordMemoStatus styleable attribute.
 */
package com.evlanix.memo.view.memo;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlanix.android.gui.CircleProgressBar;
import com.evlanix.android.utils.ResUtils;
import com.evlanix.android.utils.SpanStringUtils;
import com.evlanix.memo.R;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.modal.beans.memo.WordMemoStatusBean;
import com.evlanix.memo.task.WordLearningStatusManager;
import com.evlanix.memo.utils.EventBusUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.StringRes;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EViewGroup(R.layout.view_word_memo_status)
public class ViewWordMemoStatus extends FrameLayout {

    @ViewById
    View container;

    @ViewById
    TextView remainDaysTipsTextView;

    @ViewById
    CircleProgressBar todayMemoCircleProgressBar;

    @ViewById
    TextView todayRememberCaptionTextView;

    @ViewById
    TextView todayRememberTextView;

    @ViewById
    TextView beatProgressTextView;

    @ViewById
    CircleProgressBar totalMemoCircleProgressBar;

    @ViewById
    TextView totalRememberCaptionTextView;

    @ViewById
    TextView totalRememberTextView;

    @ViewById
    TextView totalProgressTextView;

    @StringRes(R.string.string_word_learning_remain_str_fromat)
    String learningRemainStrFormat;

    @ColorRes(R.color.green_color)
    int greenColor;

    @ColorRes(R.color.yellow_color)
    int yellowColor;

    /**颜色为fffafafa*/
    int lightModeBgColor            = 0xfffafafa;
    /**
     * Resolved from resources, while the background and dark-mode colours below are ARGB literals.
     */
    @ColorRes(R.color.text_color_light)
    int lightModeTextColor;


    /**
     * Opaque white, used for text and progress tracks when isLightMode is false.
     */
    int darkModeTextColor            = 0xffffffff;
    int darkModeBgColor            = 0xff252525;

    /**
     * Stays false, giving the dark palette, unless the layout attribute at index 0 of
     * WordMemoStatus is set to true.
     */
    boolean isLightMode                       = false;

    public
    ViewWordMemoStatus(@NonNull Context context) {
        this(context, null);
    }

    public
    ViewWordMemoStatus(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public
    ViewWordMemoStatus(@NonNull Context context, @Nullable AttributeSet attrs,
                       @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attribute at index 0 of the WordMemoStatus styleable selects the palette; the
        // TypedArray is recycled right after that read and must not be used later.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WordMemoStatus);


        isLightMode = ResUtils.getBooleanValById(typedArray, 0, false);
        typedArray.recycle();
    }

    @AfterViews
    protected
    void updateUis() {
        // A null bean leaves every child view as it was: nothing is cleared and no palette is
        // applied.
        final WordMemoStatusBean wordMemoStatusBean = WordLearningStatusManager.singleton.getWordMemoStatusBean();
        if (wordMemoStatusBean != null) {
            int backgroundColor = isLightMode ? lightModeBgColor : darkModeBgColor;
            int textColor       = isLightMode ? lightModeTextColor : darkModeTextColor;

            // The palette is applied only once the views are bound; the text and progress updates
            // below still use the views without this check.
            if(container!=null) {
                container.setBackgroundColor(backgroundColor);
                remainDaysTipsTextView.setTextColor(textColor);
                beatProgressTextView.setTextColor(textColor);
                totalProgressTextView.setTextColor(textColor);
                todayRememberCaptionTextView.setTextColor(textColor);
                totalRememberCaptionTextView.setTextColor(textColor);
                todayMemoCircleProgressBar.setTrackColor(textColor);
                totalMemoCircleProgressBar.setTrackColor(textColor);
            }

            String totalWordStringCount = String.valueOf(wordMemoStatusBean.getWordCountToReview());
            String days                = String.valueOf(wordMemoStatusBean.getNeedDays());

            // The format string takes the word count first and the day count second.
            String remainWordsTipsStr   = String.format(learningRemainStrFormat, totalWordStringCount, days);

            CharSequence remainWordsSpannableTxt= SpanStringUtils.foregroundColorSpan(remainWordsTipsStr,
                    totalWordStringCount, greenColor, true);

            // The day count is found by its last occurrence, so when it has the same text as the
            // word count (both "5", say), this second span goes on the later "5" in the string.
            remainWordsSpannableTxt= SpanStringUtils.foregroundColorSpan(remainWordsSpannableTxt,
                    remainWordsTipsStr.lastIndexOf(days),
                    remainWordsTipsStr.lastIndexOf(days)+days.length(), greenColor);
            remainDaysTipsTextView.setText( remainWordsSpannableTxt);

            String beatStringInt = "" + wordMemoStatusBean.getBeat();
            // The doubled percent sign gives a literal "%" after the number, so a beat of 42 ends
            // in "42%" and the span below matches that same "42%" text.
            String beatProgressStr = String.format("战胜%s%%的人", beatStringInt);

            beatProgressTextView.setText(
                    SpanStringUtils.foregroundColorSpan(beatProgressStr,
                            wordMemoStatusBean.getBeat() + "%", greenColor, true)
            );

            String memoProgressStr = String.format("记忆进度%s%%",
                    "" + wordMemoStatusBean.getRememberedProgress());

            totalProgressTextView.setText(
                    SpanStringUtils.foregroundColorSpan(memoProgressStr,
                            wordMemoStatusBean.getRememberedProgress() + "%", yellowColor, true)
            );

            // Percentages from 0 to 100 are scaled to the 0 to 1 range passed to setProgress: a
            // beat of 75 becomes 0.75f and a remembered progress of 100 becomes 1.0f.
            todayMemoCircleProgressBar.setProgress(wordMemoStatusBean.getBeat()*1.0f/100f);
            totalMemoCircleProgressBar.setProgress(wordMemoStatusBean.getRememberedProgress()*1.0f/100f);


            String todayRemCount      = String.format("%s次", "" + wordMemoStatusBean.getTodayRemember());
            // The unit suffix is coloured with the palette text colour and then, in the next step,
            // shrunk to half size, so the number stands out.
            CharSequence todayRemCountFormatted= SpanStringUtils.foregroundColorSpan(todayRemCount,
                    "次", textColor, true);

            todayRememberTextView.setText(
                    SpanStringUtils.fontSizeSpan(todayRemCountFormatted, "次", 0.50f, true)
            );

            String totalRemCount      =       String.format("%s次", "" + wordMemoStatusBean.getTotalRemember());
            CharSequence totalRemCountFormatted=SpanStringUtils.foregroundColorSpan(totalRemCount,
                    "次", textColor, true);

            totalRememberTextView.setText(
                    SpanStringUtils.fontSizeSpan(totalRemCountFormatted, "次", 0.50f, true)
            );
        }
    }



    /**
     * Delivered on the main thread, because updateUis changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWordLearningStatusChangedEvent(Events.OnWordLearningStatusChangedEvent event) {
        updateUis();
    }

    @Override
    protected
    void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration on attach and removal on detach keep the bus from holding a view that is
        // off screen.
        EventBusUtils.safeResister(this);
    }

    @Override
    protected
    void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtils.safeUnresister(this);
    }
}
