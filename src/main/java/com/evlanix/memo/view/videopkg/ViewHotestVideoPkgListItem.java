/*
 * Shows a video package as a list cell using the general list item's layout. Its updateContent
 * override fills only the background picture, name and subscribed mark, and leaves title, price,
 * update info and book info unset. It runs once views are bound and again on each setVideoPkgInfo
 * call.
 */
package com.evlanix.memo.view.videopkg;

import android.content.Context;
import android.util.AttributeSet;

import com.evlanix.memo.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_video_pkg_list_item)
public class ViewHotestVideoPkgListItem extends ViewVideoPkgListItem {

    public ViewHotestVideoPkgListItem(Context context) {
        super(context);
    }

    public ViewHotestVideoPkgListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewHotestVideoPkgListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    @AfterViews
    protected void updateContent() {
        if (backgroundImageView != null && videoPkgInfo != null) {
            updateBgPic();
            updateName();
            updateBookMarkStatus();
        }
    }
}
