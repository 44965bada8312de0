/*
 * One subtitle line in a list, with the English text split into tappable words above the Chinese
 * text. setSubtitleBean stores the line and runs updateUis, which also runs once views are bound.
 * updateUis styles and fills the word group, marks words that match the line's bound words, and
 * shows or hides each language according to the user settings. Checking or unchecking a word posts
 * an OnSubtitleWordSelectedEvent on the default EventBus, carrying the word with its edge
 * punctuation stripped.
 */
package com.evlanix.memo.view.subtitles;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlanix.android.gui.CheckableChildrenRadioGroup;
import com.evlanix.android.utils.StringUtils;
import com.evlanix.memo.R;
import com.evlanix.memo.config.UserConfig;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.modal.beans.VideoInfoX;
import com.evlanix.memo.modal.beans.words.VideoBoundWordInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorStateListRes;
import org.greenrobot.eventbus.EventBus;

@EViewGroup(R.layout.view_subtitles_items)
public class ViewSubtitleItem extends FrameLayout {

    @ViewById
    ClickableSubtitlesView enClickableSubtitlesView;

    @ViewById
    TextView cnSubtitleTextView;

    @ColorStateListRes(R.color.selector_selected_green_unselected_white_color)
    ColorStateList textColor;

    VideoInfoX.SubtitleBeanX.SubtitleBean subtitleBean;
    String[] enSubtitleWords;

    public ViewSubtitleItem(@NonNull Context context) {
        super(context);
    }

    public ViewSubtitleItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewSubtitleItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    protected void updateUis() {

        if (enClickableSubtitlesView == null || subtitleBean == null)
            return;

        clearCheck(); //防止Recycle的时候，view被重用，导致Check的状态被保存。

        enSubtitleWords = getEnSubtitleWords();
        // Color and background must be set before setSubtitles, because the word group applies
        // them only while it builds its children.
        enClickableSubtitlesView.setTextColor(textColor);
        enClickableSubtitlesView.setCheckedDrawableResId(R.drawable.ic_subtitles_item_selector);
        enClickableSubtitlesView.setSubtitles(enSubtitleWords);
        enClickableSubtitlesView.setSupportDechecked(true);
        // A new listener is attached on each refresh. It reads the enSubtitleWords and
        // subtitleBean fields when an event fires, so it reports against the line currently shown.
        enClickableSubtitlesView.setOnCheckedChangeListener(new CheckableChildrenRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CheckableChildrenRadioGroup group, int checkedId) {
                tryToFindCheckedWordAndSendEvent(false);
            }

            @Override
            public void onDechecked(CheckableChildrenRadioGroup group, int checkedId) {
                tryToFindCheckedWordAndSendEvent(true);
            }
        });

        setupSelectedStatesForEnSubtitles();
        cnSubtitleTextView.setText(subtitleBean.getSubtitleCn());
        setupSubtitlesVisibility();
    }

    private void setupSelectedStatesForEnSubtitles() {
        // Each word is stripped of edge punctuation and compared with every bound word. The first
        // match marks the word selected and stops the inner loop. Any exception, such as a null
        // bound-word list, is printed and leaves the remaining words unmarked.
        if (UserConfig.isShowWordCardOn()) {
            try {
                int wordCount = enSubtitleWords.length;
                for (int i = 0; i < wordCount; i++) {
                    String enSubitleWord_escaped = escapePunctuation(enSubtitleWords[i]);
                    for (VideoBoundWordInfo wordInfo : subtitleBean.getBoundWordInfos()) {
                        if (StringUtils.isEqual(enSubitleWord_escaped, wordInfo.getWord(), true, true)) {
                            enClickableSubtitlesView.selectByIndex(i, true);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setupSubtitlesVisibility() {
        if (null != enClickableSubtitlesView)
            enClickableSubtitlesView.setVisibility(UserConfig.isEnSubtitleOn() ? View.VISIBLE : View.GONE);

        if (null != cnSubtitleTextView)
            cnSubtitleTextView.setVisibility(UserConfig.isCnSubtitleOn() ? View.VISIBLE : View.GONE);
    }

    private String[] getEnSubtitleWords() {
        // Splits on single spaces only, so two spaces in a row yield an empty word and an empty
        // child. A null English text gives no words.
        return subtitleBean.getSubtitleEn() == null ? new String[0] : subtitleBean.getSubtitleEn().split(" ");
    }

    private void tryToFindCheckedWordAndSendEvent(boolean isDechecked) {
        try {
            int videoId = subtitleBean.getVideoId();
            // When a word is unchecked, the word sent is empty. Otherwise the checked child's
            // index picks the word; an out-of-range index throws, is caught, and no event is sent.
            String checkedword = (isDechecked) ? "" : enSubtitleWords[enClickableSubtitlesView.getCheckedIndex()];

            //单词去标点。
            EventBus.getDefault().post(new Events.OnSubtitleWordSelectedEvent(videoId, escapePunctuation(checkedword), isDechecked, subtitleBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String escapePunctuation(String word) {
        try {
            // Strips one leading and one trailing run of non-word characters but keeps the inner
            // ones: "(don't!)" becomes "don't". By default \\w covers only ASCII letters, digits
            // and underscore.
            return word.replaceAll("^[^\\w][^\\w]*", "").replaceAll("[^\\w][^\\w]*$", "");
        } catch (Exception e) {
            return word;
        }
    }

    /**
     * Does nothing before the views are bound.
     */
    public void clearCheck() {
        if (null != enClickableSubtitlesView)
            enClickableSubtitlesView.clearCheck();
    }

    public void setSubtitleBean(VideoInfoX.SubtitleBeanX.SubtitleBean subtitleBean) {
        this.subtitleBean = subtitleBean;
        updateUis();
    }
}
