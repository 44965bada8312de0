/*
 * Adds to the comment input contract a call that sets the reply target, its list index and whether
 * the keyboard shows.
 */
package com.evlanix.memo.view.videocomment;

import com.evlanix.memo.modal.beans.videocomments.CommentReplyBean;

public interface IVideoCommentEditInputer extends IVideoCommentEditText {
   void setCommentTargetAndParams(CommentReplyBean commentReplyBean, int parentCommentIndexInTheList, boolean showKeyboard);
}
