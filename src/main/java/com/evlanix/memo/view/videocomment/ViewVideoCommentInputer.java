/*
 * Comment input area that holds the target of a new comment or reply in a CommentReplyBean and
 * submits it through VideoCommentOperatorFactory. Callers set the target with
 * setCommentTargetAndParams, which fills the edit text's at-who prefix and can raise the keyboard.
 * A send click copies the typed text into the bean and submits it. On completion it clears the
 * input, hides the keyboard and posts OnSubmitOrDeleteCommentEvent on EventBus. Most interface
 * methods forward to videoCommentEditText, so they need the views bound first.
 */
package com.evlanix.memo.view.videocomment;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.phone.SoftInputMethodHelper;
import com.evlanix.memo.R;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.modal.beans.videocomments.CommentReplyBean;
import com.evlanix.memo.modal.videocomment.impl.VideoCommentOperatorFactory;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EViewGroup(R.layout.view_at_who_edittext_area)
public class ViewVideoCommentInputer extends FrameLayout implements IVideoCommentEditInputer{

    /**
     * The most recently constructed instance. It is null before any construction and after that
     * instance detaches.
     */
    private static IVideoCommentEditInputer sInstance ;
    /**
     * The only listener ever installed on the edit text. Callers' listeners become its delegate,
     * so the bean reset for an emptied who always runs before them.
     */
    private final OnAtWhoChangedListenerWrapper onAtWhoChangedListenerWrapper = new OnAtWhoChangedListenerWrapper();

    public static IVideoCommentEditInputer getInstance(){
        return sInstance;
    }

    public ViewVideoCommentInputer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sInstance = this;
    }

    /**
     * Both shorter constructors chain to the three-argument one, so every path sets sInstance.
     */
    public ViewVideoCommentInputer(@NonNull Context context) {
        this(context, null);
    }

    public ViewVideoCommentInputer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared only if no newer instance has replaced it, so detaching an older view doesn't
        // drop the current one.
        if(sInstance == this){
            sInstance = null;
        }
    }

    @ViewById
    VideoCommentEditText videoCommentEditText;

    CommentReplyBean commentReplyBean;
    /**
     * Passed to submitComment with the bean, and reset to 0 when the who prefix is cleared.
     */
    private int posOfComment;

    @AfterViews
    protected void updateContent(){
        // Needs both the bean and the bound edit text, so it does nothing until
        // setCommentTargetAndParams and view binding have both happened.
        if(this.commentReplyBean != null && null != videoCommentEditText){
            setWho(commentReplyBean.getWho());
            setOnAtWhoChangedListener(onAtWhoChangedListenerWrapper);
        }
    }

    @Click
    protected void sendCommentButton(){
        if(null != commentReplyBean){
            // The final local keeps the bean being submitted, so the completion callback posts the
            // event for its target id even if a new target is set in the meantime.
            final CommentReplyBean commentReplyBean = this.commentReplyBean;
            commentReplyBean.setComment(getCommentStr());
            VideoCommentOperatorFactory.getDefault().submitComment(commentReplyBean, posOfComment, new DefaultTaskEndListener(){

                @Override
                public void onTaskEnd(Object result) {
                    clearCommentAndWhoStr();
                    SoftInputMethodHelper.hideCurrentSoftInputMethod(videoCommentEditText);

                    EventBus.getDefault().post(new Events.OnSubmitOrDeleteCommentEvent(commentReplyBean.getTargetId(), true));
                }
            });
        }
    }

    @Override
    public String getCommentStr() {
        return videoCommentEditText.getCommentStr();
    }

    @Override
    public void setWho(String who) {
        videoCommentEditText.setWho(who);
    }

    @Override
    public void setOnAtWhoChangedListener(IVideoCommentEditText.OnAtWhoChangedListener onAtWhoChangedListener) {
        // Passing the wrapper itself installs it on the edit text. Any other listener is only
        // stored as the wrapper's delegate.
        if(onAtWhoChangedListenerWrapper == onAtWhoChangedListener){
            videoCommentEditText.setOnAtWhoChangedListener(onAtWhoChangedListener);
        } else {
            onAtWhoChangedListenerWrapper.setDelegate(onAtWhoChangedListener);
        }
    }

    @Override
    public void clearCommentOnly() {
        videoCommentEditText.clearCommentOnly();
    }

    @Override
    public void clearWhoStrOnly() {
        videoCommentEditText.clearWhoStrOnly();
    }

    @Override
    public void clearCommentAndWhoStr() {
        videoCommentEditText.clearCommentAndWhoStr();
    }

    @Override
    public void setAllowDeleteWhoByKeyboard(boolean allow) {
        videoCommentEditText.setAllowDeleteWhoByKeyboard(allow);
    }

    @Override
    public void setCommentTargetAndParams(CommentReplyBean commentReplyBean, int posOfComment, boolean showKeyBordImmediately) {
        this.commentReplyBean = commentReplyBean;
        this.posOfComment = posOfComment;
        updateContent();
        // Focus and keyboard are requested only when the edit text is bound. Otherwise the flag
        // has no effect.
        if(showKeyBordImmediately){
            if(null != videoCommentEditText){
                videoCommentEditText.requestFocus();
                SoftInputMethodHelper.showSoftInputMethod(videoCommentEditText);
            }
        }
    }

    private class OnAtWhoChangedListenerWrapper implements IVideoCommentEditText.OnAtWhoChangedListener{

        IVideoCommentEditText.OnAtWhoChangedListener delegate;

        @Override
        public void onAtWhoChangedListener(String who) {
            // TextUtils.isEmpty treats null and "" alike. Either one means the reply prefix was
            // removed, so the pending reply becomes a top-level comment: who blank, type main,
            // position 0.
            if(TextUtils.isEmpty(who)){
                if(null != commentReplyBean){
                    commentReplyBean.setWho("");
                    commentReplyBean.setCommentType(CommentReplyBean.COMMENT_TYPE_MAIN);// 更新评论编辑框的数据--》变成一级评论
                    posOfComment = 0;
                }
            }
            // The delegate is called after the reset, so it already sees the updated bean and
            // position.
            if(null != delegate){
                delegate.onAtWhoChangedListener(who);
            }
        }

        public void setDelegate(IVideoCommentEditText.OnAtWhoChangedListener delegate) {
            this.delegate = delegate;
        }
    }
}
