/*
 * Row view for one top-level video comment: avatar, name, date, praise count and state, content,
 * plus a nested list of its replies. setParentComment stores the comment and its position in the
 * outer list and redraws; the redraw does nothing until the child views are bound, and it runs
 * again once they are. Taps on the row or a reply either open a delete prompt for the user's own
 * comment or hand a reply target to the shared comment inputer. Praise taps go to the comment
 * operator, and all three paths pass the stored list position along. Deleted comments use the
 * lighter text color and answer praise and row taps with a toast.
 */
package com.evlanix.memo.view.videocomment;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evlanix.android.gui.BlockSelectorDialog;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.utils.T;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.R;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.modal.AccountRequest;
import com.evlanix.memo.modal.beans.videocomments.CommentReplyBean;
import com.evlanix.memo.modal.beans.videocomments.ParentComment;
import com.evlanix.memo.modal.videocomment.impl.VideoCommentOperatorFactory;
import com.evlanix.memo.view.RoundFigureImageView;
import com.evlanix.net.Utility;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.greenrobot.eventbus.EventBus;

@EViewGroup(R.layout.view_parent_comment)
public class ViewParentComment extends FrameLayout {
    private final static String TAG = ViewParentComment.class.getCanonicalName();
    @ViewById
    RoundFigureImageView roundFigureImageView;
    @ViewById
    TextView nameTextView;
    @ViewById
    TextView dateTextView;
    @ViewById
    TextView commentTextView;
    @ViewById
    CheckedTextView praseMarkTextView;
    @ViewById
    ListView subCommentListView;
    @ColorRes(R.color.text_color)
    int textColor;
    @ColorRes(R.color.text_color_light)
    int textColorLight;
    ParentComment parentComment;
    /**
     * Position of this comment in the outer comment list; passed with each delete, praise and
     * reply call.
     */
    int indexOfCommentList;

    public ViewParentComment(@NonNull Context context) {
        super(context);
    }

    public ViewParentComment(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewParentComment(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    protected void updateContent() {
        // roundFigureImageView doubles as a check that views are bound; before binding this
        // returns quietly and the later bind in ViewParentComment_ calls it again.
        if (roundFigureImageView != null) {
            setupUserFigure();
            setupUserName();
            setupPraseMarkStatus();
            setupCommentDate();
            setupParentComment();
            setupSubCommentList();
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

    protected void setupPraseMarkStatus() {
        if (praseMarkTextView != null) {
            praseMarkTextView.setText(String.valueOf(getPraisedCount()));
            praseMarkTextView.setChecked(isSelfPraised());
        }
    }

    protected void setupCommentDate() {
        if (dateTextView != null)
            dateTextView.setText(getParentCommentDateStr());
    }

    protected void setupParentComment() {
        if (commentTextView != null) {
            commentTextView.setText(getParentCommentStr());
            // Deleted comments use the lighter color held in textColorLight.
            commentTextView.setTextColor(isParentCommentDeleted() ? textColorLight : textColor);
        }
    }

    protected void setupSubCommentList() {
        if (subCommentListView != null) {
            // A new adapter is built on each refresh, holding the comment object current at that
            // moment.
            subCommentListView.setAdapter(new SubCommentListAdapter(getContext(), parentComment));
            subCommentListView.setOnItemClickListener((parent, view, position, id) -> {
                //处理listview点击的item 为null的情况
                if (view != null && view instanceof ViewSubComment) {
                    ParentComment.SubCommentBean subCommentBean = ((ViewSubComment) view).getSubCommentBean();
                    // Handling is posted through ThreadUtility instead of running inside the
                    // ListView click callback; the bean is read first, so the posted task keeps
                    // the bean of the row that was tapped.
                    ThreadUtility.postOnUiThreadNonReuse(() -> processWhenSubCommentListItemClicked(subCommentBean));
                }
            });
        }
    }

    protected void processWhenSubCommentListItemClicked(ParentComment.SubCommentBean subCommentBean) {
        if (subCommentBean != null) {
            // Own replies lead to a delete prompt; anyone else's reply becomes the new reply
            // target.
            if (AccountRequest.isMe(subCommentBean.getUsrId())) {
                if (showDeleteMyCommentModalDialog()) {
                    //只能删除自己评论的评论回复
                    int subCommentId = subCommentBean.getId();
                    int parentCommentIndexInTheList = getIndexOfCommentList();
                    // Unlike parent-comment deletion, no end listener is passed, so no
                    // OnSubmitOrDeleteCommentEvent is posted here.
                    VideoCommentOperatorFactory.getDefault().deleteSubComment(subCommentId, parentCommentIndexInTheList, null);
                }
            } else {
                // The shared inputer may be absent, in which case the tap does nothing.
                IVideoCommentEditInputer commentEditInputer = ViewVideoCommentInputer.getInstance();
                if (commentEditInputer != null) {
                    // Reply to a reply: the type stays COMMENT_TYPE_SUB, the parent id comes from
                    // the sub comment, and that reply's author is both the named person and the
                    // replied user.
                    CommentReplyBean commentReplyBean = new CommentReplyBean.Builder()
                            .setCommentType(CommentReplyBean.COMMENT_TYPE_SUB)
                            .setTargetId(subCommentBean.getTargetId())
                            .setWho(subCommentBean.getNickname())
                            .setParentCommentId(subCommentBean.getParentCommentId())
                            .setRepliedUserId(subCommentBean.getUsrId())
                            .build();
                    commentEditInputer.setCommentTargetAndParams(commentReplyBean, getIndexOfCommentList(), true);
                }
            }
        } else {
            // A null bean shows a long toast asking the user to refresh the list and retry.
            T.showLong("数据错误,请刷新列表后重试!");
        }
    }

    private boolean showDeleteMyCommentModalDialog() {
        BlockSelectorDialog blockSelectorDialog = new BlockSelectorDialog(R.layout.dialog_delete_my_comment);
        // Only the result R.id.delete counts as confirmation; any other value returned by doModal
        // means no deletion.
        return blockSelectorDialog.doModal() == R.id.delete;
    }

    @Click(R.id.bgLayout)
    protected void onBgLayouClicked() {
        // Deleted comments only show a toast; no delete prompt or reply target is offered.
        if (isParentCommentDeleted())
            T.showLong("该评论已被删除!");
        else {
            if (AccountRequest.isMe(getUserId())) {
                if (showDeleteMyCommentModalDialog()) {
                    //只能删除自己的评论
                    int parentCommentId = getParentCommentId();
                    int parentCommentIndexInTheList = getIndexOfCommentList();
                    // When the delete task ends, a submit-or-delete event for this comment's
                    // target is posted on the default EventBus, with false as its second argument.
                    VideoCommentOperatorFactory.getDefault().deleteComment(parentCommentId, parentCommentIndexInTheList, new DefaultTaskEndListener() {
                        @Override
                        public void onTaskEnd(Object message) {
                            EventBus.getDefault().post(new Events.OnSubmitOrDeleteCommentEvent(getTargetId(), false));
                        }
                    });
                }
            } else {
                IVideoCommentEditInputer commentEditInputer = ViewVideoCommentInputer.getInstance();
                if (commentEditInputer != null) {
                    // Replying to the top-level comment also uses COMMENT_TYPE_SUB, with this
                    // comment's id as parent and its author as both the named person and the
                    // replied user.
                    CommentReplyBean commentReplyBean = new CommentReplyBean.Builder()
                            .setCommentType(CommentReplyBean.COMMENT_TYPE_SUB)
                            .setTargetId(getTargetId())
                            .setWho(getUserNickName())
                            .setParentCommentId(getParentCommentId())
                            .setRepliedUserId(getUserId())
                            .build();
                    // true asks the inputer to show the keyboard.
                    commentEditInputer.setCommentTargetAndParams(commentReplyBean, getIndexOfCommentList(), true);
                }
            }
        }
    }

    @Click(R.id.praseMarkTextView)
    protected void onPraiseMarkClicked() {
        if (isParentCommentDeleted())
            T.showLong("该评论已被删除!");
        else {
            int parentCommentId = getParentCommentId();
            // Sends the comment id and the list position; no end listener is passed.
            VideoCommentOperatorFactory.getDefault().praiseComment(parentCommentId, getIndexOfCommentList(), null);
        }
    }

    /**
     * Each getter below falls back to 0, an empty string or false when no comment is set, so the
     * setup methods can run before setParentComment.
     */
    protected int getUserId() {
        return parentComment == null ? 0 : parentComment.getUsrId();
    }

    protected String getUserNickName() {
        return parentComment == null ? "" : parentComment.getNickname();
    }

    protected int getPraisedCount() {
        return parentComment == null ? 0 : parentComment.getPraise();
    }

    protected boolean isSelfPraised() {
        return parentComment != null && parentComment.isSelfPraiseStatus();
    }

    protected String getParentCommentDateStr() {
        return parentComment == null ? "" : Utility.getYearMonthDateHourMinuteString(parentComment.getCreateTime());
    }

    protected String getParentCommentStr() {
        return parentComment == null ? "" : parentComment.getContent();
    }

    protected boolean isParentCommentDeleted() {
        return parentComment != null && parentComment.isDeleted();
    }

    protected int getTargetId() {
        return parentComment == null ? 0 : parentComment.getTargetId();
    }

    protected int getParentCommentId() {
        return parentComment == null ? 0 : parentComment.getId();
    }

    protected int getIndexOfCommentList() {
        return indexOfCommentList;
    }

    /**
     * Stores both values before redrawing, since the setup and click handlers read them back
     * through the getters.
     */
    public void setParentComment(ParentComment parentComment, int indexOfCommentList) {
        this.parentComment = parentComment;
        this.indexOfCommentList = indexOfCommentList;
        updateContent();
    }


    /**
     * Adapter over the reply list of the comment passed in; getCount returns 0 when the comment or
     * its reply list is null.
     */
    private class SubCommentListAdapter extends BaseAdapter {
        ParentComment parentComment;
        Context context;

        public SubCommentListAdapter(Context context, ParentComment parentComment) {
            this.context = context;
            this.parentComment = parentComment;
        }

        @Override
        public int getCount() {
            return parentComment == null || parentComment.getSubComment() == null ? 0 : parentComment.getSubComment().size();
        }

        @Override
        public Object getItem(int position) {
            return parentComment.getSubComment().get(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows report id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewSubComment subComment = null;
            // Reuses a recycled row only when it is a ViewSubComment; otherwise it builds a new
            // one through ViewSubComment_.build.
            if (convertView != null && convertView instanceof ViewSubComment) {
                subComment = (ViewSubComment) convertView;
            } else {
                subComment = ViewSubComment_.build(context);
            }
            subComment.setSubCommentBean((ParentComment.SubCommentBean) getItem(position));
            return subComment;
        }
    }
}
