/*
 * Wraps a single text view whose caption is supplied from outside. setBookButtonCaption stores the
 * caption and applies it if the text view is already bound. Otherwise updateContent applies the
 * stored value when views are bound, so the order of the two steps does not matter.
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_video_pkg_book_button)
public class ViewVideoPkgBookButton extends FrameLayout {
    @ViewById
    TextView bookButton;

    CharSequence bookButtonCaption;

    public ViewVideoPkgBookButton(@NonNull Context context) {
        super(context);
    }

    public ViewVideoPkgBookButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewVideoPkgBookButton(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    protected void updateContent() {
        // Null before binding; a caption set earlier waits in bookButtonCaption, and a null
        // caption shows as empty text.
        if (bookButton != null) {
            bookButton.setText(bookButtonCaption);
        }
    }

    public void setBookButtonCaption(CharSequence bookButtonCaption) {
        this.bookButtonCaption = bookButtonCaption;
        updateContent();
    }
}
