/*
 * Header view that shows a video package's description in one text view. The bean can be set
 * before or after views are bound: setVideoPkgBean stores it and calls updateContent, which also
 * runs at binding.
 */
package com.evlanix.memo.view.videopkg;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.videopkg.VideoPkgBean;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_video_pkg_details_desc_header)
public class ViewVideoPkgDetailsDescHeader extends FrameLayout {
    @ViewById
    TextView desc;

    VideoPkgBean videoPkgBean;

    public ViewVideoPkgDetailsDescHeader(@NonNull Context context) {
        super(context);
    }

    public ViewVideoPkgDetailsDescHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewVideoPkgDetailsDescHeader(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    protected void updateContent() {
        // A null bean leaves the previous description on screen rather than clearing it, so
        // getDesc's empty-string fallback is not used on this path.
        if (videoPkgBean != null) {
            setupDesc();
        }
    }

    private void setupDesc() {
        // Null until views are bound; binding calls updateContent again, which fills it then.
        if (desc != null) {
            desc.setText(getDesc());
        }
    }

    private String getDesc() {
        return videoPkgBean != null ? videoPkgBean.getDescription() : "";
    }

    public void setVideoPkgBean(VideoPkgBean videoPkgBean) {
        this.videoPkgBean = videoPkgBean;
        updateContent();
    }
}
