/*
 * Header for a video package detail page. It shows a background image, the package name as title,
 * a subscriber count and the description, all from one VideoPkgBean. Tapping the notice text opens
 * a subscription agreement dialog. setVideoPkgBean stores the bean and refreshes all four parts;
 * the same refresh runs when views are bound, so either order works.
 */
package com.evlanix.memo.view.videopkg;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.videopkg.VideoPkgBean;
import com.evlanix.memo.picassohelp.PicassoHelp;
import com.evlanix.memo.view.dialogs.WebViewNoticePopupDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_video_pkg_details_header)
public class ViewVideoPkgDetailsHeader extends FrameLayout {
    /**
     * Format for the sold count; for example a sold count of 120 becomes "120人订阅".
     */
    final static String BOOK_INFO_STRING_FORMAT = "%d人订阅";

    @ViewById
    ImageView backgroundImageView;
    @ViewById
    TextView title;
    @ViewById
    TextView bookInfoTextView;
    @ViewById
    TextView desc;

    VideoPkgBean videoPkgBean;

    public ViewVideoPkgDetailsHeader(@NonNull Context context) {
        super(context);
    }

    public ViewVideoPkgDetailsHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewVideoPkgDetailsHeader(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @AfterViews
    protected void updateContent() {
        if (videoPkgBean != null) {
            setupBg();
            setupTitle();
            setupBookInfo();
            setupDesc();
        }
    }

    /**
     * Loads the bean's background URL with a placeholder, scaled to fit and center-cropped. The
     * tag string matches the one the list cells use, so requests from both share one tag.
     */
    private void setupBg() {
        PicassoHelp.load(getBgUrl()).tag("Course_cell_photo_tag").placeholder(R.drawable.ic_course_template_default_bg)
                .fit().centerCrop().into(backgroundImageView);
    }

    private void setupTitle() {
        if (title != null) {
            title.setText(getTitle());
        }
    }

    private void setupBookInfo() {
        if (bookInfoTextView != null) {
            bookInfoTextView.setText(getBookInfoStr());
        }
    }

    private void setupDesc() {
        if (desc != null) {
            desc.setText(getDesc());
        }
    }

    /**
     * Falls back to 0 when no bean is set, and that 0 then goes into the agreement URL.
     */
    private int getVideoPkgId() {
        return videoPkgBean == null ? 0 : videoPkgBean.getId();
    }

    /**
     * The package id replaces %d in the agreement URL (id 42 gives a path segment of 42). The URL
     * is passed to WebViewNoticePopupDialog with two string resources and an empty string, and the
     * dialog is shown with doModal.
     */
    @Click(R.id.bookNoticeTextView)
    protected void onBookNoticeClicked() {
        String payNoticeUrl = String.format("http://content.example/public/words_video/mobile/docs/%d/subscription_agreement.html",
                getVideoPkgId());
        new WebViewNoticePopupDialog(R.string.video_pkg_book_notice_title,payNoticeUrl,R.string.pay_notice_checkbox_title,"").doModal();
    }

    private String getBgUrl() {
        return videoPkgBean != null ? videoPkgBean.getVideoPkgBgUrl() : "";
    }

    private String getTitle() {
        return videoPkgBean != null ? videoPkgBean.getName() : "";
    }

    private String getDesc() {
        return videoPkgBean != null ? videoPkgBean.getDescription() : "";
    }

    private String getBookInfoStr() {
        return videoPkgBean != null ? String.format(BOOK_INFO_STRING_FORMAT, videoPkgBean.getSoldCount()) : "";
    }

    /**
     * Re-runs every setup step, but a null bean leaves the current content as it is.
     */
    public void setVideoPkgBean(VideoPkgBean videoPkgBean) {
        this.videoPkgBean = videoPkgBean;
        updateContent();
    }
}
