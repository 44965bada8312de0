/*
 * List item view for one sub-comment, showing the replier's nickname, the reply marker, the
 * replied-to nickname, a colon and the content, with both nicknames coloured. The bean comes in
 * through setSubCommentBean, and updateContent rebuilds the text both then and after the views are
 * bound. Either order of setting and binding works, and nothing is drawn until both have happened.
 */
package com.evlanix.memo.view.videocomment;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlanix.android.utils.SpanStringUtils;
import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.videocomments.ParentComment;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

/**
 * 子评论ListView的item的View，显示“谁回复谁: 内容”
 */
@EViewGroup(R.layout.view_sub_comment)
public class ViewSubComment extends FrameLayout {

    @ColorRes(R.color.sub_comment_name_color)
    int blueColor ;

    @ViewById
    TextView replyerTextView;

    ParentComment.SubCommentBean subCommentBean;

    public ViewSubComment(@NonNull Context context) {
        super(context);
    }

    public ViewSubComment(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewSubComment(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    protected void updateContent(){
        if(null != subCommentBean && null != replyerTextView){
            replyerTextView.setText(getFormattedSubCommentStr());
        }
    }

    /**
     * Format arguments, in order: replier nickname, replied-to nickname, content.
     */
    static final String SUB_COMMENT_FORMAT = "%s回复%s: %s";

    CharSequence getFormattedSubCommentStr(){
        CharSequence formatStr = "";
        // A null nickname prints as "null" in the format but then throws at length(). The catch
        // logs it, and the already formatted text is returned without colour.
        try{
            String whoCommented = subCommentBean.getNickname();
            String whoCommentedTo = subCommentBean.getRepliedNickname();
            String commentStr = subCommentBean.getContent();

            formatStr = String.format(Locale.ENGLISH, SUB_COMMENT_FORMAT,
                    whoCommented,
                    whoCommentedTo,
                    commentStr);
            // Spans are placed by character offsets. For replier "ab" and target "xyz" the text is
            // "ab回复xyz: hi": the first span covers 0..2, startIndex becomes 2, adding the
            // two-character marker gives 4, and the second span covers 4..7.
            int startIndex = 0;
            // The += in the end argument moves startIndex to the end of the replier name as a side
            // effect, and the next line depends on that.
            formatStr = SpanStringUtils.foregroundColorSpan(formatStr, startIndex, startIndex += whoCommented.length(), blueColor);
            startIndex = startIndex + "回复".length();
            formatStr = SpanStringUtils.foregroundColorSpan(formatStr, startIndex, startIndex + whoCommentedTo.length(), blueColor);

        }catch (Exception e){
            e.printStackTrace();
        }
        return formatStr;
    }


    public ParentComment.SubCommentBean getSubCommentBean() {
        return subCommentBean;
    }

    /**
     * Refreshes at once. If views aren't bound yet, updateContent skips and the later call after
     * binding shows the text.
     */
    public void setSubCommentBean(ParentComment.SubCommentBean subCommentBean) {
        this.subCommentBean = subCommentBean;
        updateContent();
    }
}
