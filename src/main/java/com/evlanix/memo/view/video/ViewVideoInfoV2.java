/*
 * Shows one MemoVideoInfo as a card: a lock overlay when the video can't be played, a free-trial
 * badge, favorite count, duration, title and a cover image, plus a check mark and a tinted
 * background for selection modes. A bean comes in through setMemoVideoInfo or setVideoInfo, which
 * store it and call updateUis. updateUis also runs after the child views are bound, so a bean
 * stored earlier is drawn then. setSelectMode and setDownloadStatusStr change views directly and
 * leave the stored bean alone.
 */
package com.evlanix.memo.view.video;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlanix.android.gui.CheckableImageView;
import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.picassohelp.PicassoHelp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_video_infos_v2)
public class ViewVideoInfoV2 extends FrameLayout implements IViewVideoInfoOperator {

    @ViewById
    View coverLock;

    @ViewById
    View freeTv;

    @ViewById
    TextView favoriteTv;

    @ViewById
    TextView durationTv;

    @ViewById
    TextView nameTv;

    @ViewById
    ImageView coverImageView;

    @ViewById
    CheckableImageView choiceMark;

    @ViewById
    TextView downloadStatusTv;

    @ViewById
    View bgView;


    /**
     * When this is null, updateUis changes nothing, so the views keep whatever they last showed.
     */
    MemoVideoInfo memoVideoInfo;

    public ViewVideoInfoV2(@NonNull Context context) {
        super(context);
    }

    public ViewVideoInfoV2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewVideoInfoV2(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * ARGB black overlays: BG_COLOR has alpha 0x4c and BG_COLOR_DARK has alpha 0x9c, so the dark
     * one is more opaque; it is used only for the UNSELECTABLE mode.
     */
    static final int BG_COLOR = 0x4c000000;
    static final int BG_COLOR_DARK = 0x9c000000;

    @AfterViews
    protected void updateUis() {
        if (memoVideoInfo != null) {
            final boolean canPlay = MemoVideoInfo.Utils.canPlay(memoVideoInfo);
            coverLock.setVisibility(canPlay ? View.GONE : View.VISIBLE);
            // The badge shows only for a free-try video the user has not subscribed to; for
            // example, free-try with subscribed true hides it.
            freeTv.setVisibility(!memoVideoInfo.isFreeTry() || memoVideoInfo.isSubscribed() ? View.GONE : View.VISIBLE);
            favoriteTv.setText(memoVideoInfo.getFavoriteTimesStr());
            durationTv.setText(memoVideoInfo.getVideoDurationStr());
            nameTv.setText(memoVideoInfo.getTitle());
            // Resetting to the light tint undoes a dark tint from an earlier UNSELECTABLE mode, so
            // setSelectMode must be called again after a new bean if the dark tint should stay.
            bgView.setBackgroundColor(BG_COLOR);

            // TextUtils.isEmpty is true for both null and "", so either one makes the icon URL
            // stand in for the cover URL.
            PicassoHelp.load(TextUtils.isEmpty(memoVideoInfo.getCoverUrl()) ? memoVideoInfo.getVideoIconUrl() : memoVideoInfo.getCoverUrl())
                    .into(coverImageView);
        }
    }

    public MemoVideoInfo getMemoVideoInfo() {
        return memoVideoInfo;
    }

    public void setMemoVideoInfo(MemoVideoInfo memoVideoInfo) {
        this.memoVideoInfo = memoVideoInfo;
        updateUis();
    }

    @Override
    public void setVideoInfo(Object videoInfo) {
        // A non-MemoVideoInfo argument throws ClassCastException here; null passes the cast and
        // leaves the views as they were.
        this.memoVideoInfo = (MemoVideoInfo) videoInfo;
        updateUis();
    }

    @Override
    public Object getVideoInfo() {
        return this.memoVideoInfo;
    }

    @Override
    public void setDownloadStatusStr(String statusDesc) {
        // Before views are bound the field is null and the status text is dropped, not kept for
        // later.
        if (downloadStatusTv != null) {
            downloadStatusTv.setText(statusDesc);
        }
    }


    @Override
    public void setSelectMode(SelectedMode selectMode) {
        // The whole block, the background tint included, is skipped while the views are unbound.
        if (choiceMark != null) {
            choiceMark.setChecked(selectMode == IViewVideoInfoOperator.SelectedMode.SELECTED);
            // INVISIBLE rather than GONE keeps the mark's space, so the layout does not shift
            // between modes; only SELECTED leaves it checked.
            choiceMark.setVisibility(selectMode == SelectedMode.NONE
                    || selectMode == SelectedMode.UNSELECTABLE? View.INVISIBLE : View.VISIBLE);
            bgView.setBackgroundColor(selectMode == SelectedMode.UNSELECTABLE ? BG_COLOR_DARK : BG_COLOR);
        }
    }

    @Override
    public View asView() {
        return this;
    }
}
