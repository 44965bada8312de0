/*
 * A main-page panel of three shortcut entries, each opening its own page through
 * PageActivity.setPage, plus a badge on the subscriptions entry that callers show or hide. The
 * click handler and the badge field are bound from the layout named in the class annotation, so
 * both only work once that layout's views have been bound.
 */
package com.evlanix.memo.view.mainpage;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.memo.R;
import com.evlanix.memo.gui.pages.main.MySubscribeTabPageV2_;
import com.evlanix.memo.gui.pages.personal.MySignRecordPage_;
import com.evlanix.memo.gui.pages.personal.UserDictPage_;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 布局->主页的快捷入口
 */
@EViewGroup(R.layout.view_shortcuts_in_main_page)
public class ViewShortcutsInMainPage extends FrameLayout {
    public ViewShortcutsInMainPage(@NonNull Context context) {
        super(context);
    }

    public ViewShortcutsInMainPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewShortcutsInMainPage(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * One handler serves all three ids and picks the page from the clicked view's id. A new page
     * instance is created on every click.
     */
    @Click({
            R.id.mySubscribes, R.id.myDict, R.id.mySign
    })
    protected void onItemClicked(View view) {
        switch (view.getId()) {
            case R.id.mySubscribes:
                PageActivity.setPage(new MySubscribeTabPageV2_(), true, true);
                break;
            case R.id.myDict:
                PageActivity.setPage(new UserDictPage_(), true, true);
                break;
            case R.id.mySign:
                PageActivity.setPage(new MySignRecordPage_(), true, true);
                break;
        }
    }

    @ViewById
    View mySubscribesBadge;


    /**
     * If the views are not bound yet, the null check turns the call into a no-op and the state is
     * not replayed later. INVISIBLE rather than GONE keeps the badge's space in the layout.
     */
    public void setupMySubscribeEvent(boolean hasEvent) {
        if (mySubscribesBadge != null) {
            mySubscribesBadge.setVisibility(hasEvent ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
