/*
 * Compact view for a single reply comment showing the author's avatar, name, date and text,
 * without praise state or nested replies. setSubComment stores the reply bean and redraws. The
 * redraw is skipped while roundFigureImageView is still null, that is, before the child views are
 * bound. Every getter falls back to 0 or an empty string when no bean is set.
 */
package com.evlanix.memo.view.videocomment;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.videocomments.ParentComment;
import com.evlanix.memo.view.RoundFigureImageView;
import com.evlanix.net.Utility;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_replied_to_me_comment)
public class ViewRepliedToMeComment extends FrameLayout {
    private final static String TAG = ViewRepliedToMeComment.class.getCanonicalName();

    @ViewById
    RoundFigureImageView roundFigureImageView;
    @ViewById
    TextView nameTextView;
    @ViewById
    TextView dateTextView;
    @ViewById
    TextView commentTextView;
    /**
     * Reply being shown; null until setSubComment is called, and exposed back through
     * getSubCommentBean.
     */
    ParentComment.SubCommentBean subCommentBean;

    public ViewRepliedToMeComment(@NonNull Context context) {
        super(context);
    }

    public ViewRepliedToMeComment(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewRepliedToMeComment(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    protected void updateContent() {
        // Uses the avatar view as the sign that the layout's views are bound.
        if (roundFigureImageView != null) {
            setupUserFigure();
            setupUserName();
            setupCommentDate();
            setupParentComment();
        }
    }

    protected void setupUserFigure() {
        if (roundFigureImageView != null)
            roundFigureImageView.loadFigure(getUserId());
    }

    protected void setupUserName() {
        if (nameTextView != null)
            nameTextView.setText(getUserNickName());
    }

    protected void setupCommentDate() {
        if (dateTextView != null)
            dateTextView.setText(getParentCommentDateStr());
    }

    protected void setupParentComment() {
        if (commentTextView != null)
            commentTextView.setText(getParentCommentStr());
    }

    /**
     * 0 stands in for the user id when no bean is set, and it is still passed to loadFigure.
     */
    protected int getUserId() {
        return subCommentBean == null ? 0 : subCommentBean.getUsrId();
    }

    protected String getUserNickName() {
        return subCommentBean == null ? "" : subCommentBean.getNickname();
    }

    protected String getParentCommentDateStr() {
        return subCommentBean == null ? "" : Utility.getYearMonthDateHourMinuteString(subCommentBean.getCreateTime());
    }

    /**
     * Returns the content of the reply bean, just as getParentCommentDateStr returns the reply's
     * creation time formatted by Utility.
     */
    protected String getParentCommentStr() {
        return subCommentBean == null ? "" : subCommentBean.getContent();
    }

    public ParentComment.SubCommentBean getSubCommentBean() {
        return subCommentBean;
    }

    /**
     * Assigns before redrawing, since every setup method reads the bean back through the getters.
     */
    public void setSubComment(ParentComment.SubCommentBean subCommentBean) {
        this.subCommentBean = subCommentBean;
        updateContent();
    }
}
