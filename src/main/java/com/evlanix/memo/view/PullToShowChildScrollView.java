package com.evlanix.memo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Lets PullToShowLayout ask where this scroll view is scrolled before it takes over a vertical
 * drag.
 */
public class PullToShowChildScrollView extends ScrollView implements PullToShowLayout.IPullToShowLayoutScrollableChild
{
    public PullToShowChildScrollView(Context context)
    {
        super(context);
    }

    public PullToShowChildScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PullToShowChildScrollView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isScrollable()
    {
        return getChild0Height() > getMeasuredHeight();
    }

    @Override
    public boolean isAtTop()
    {
        return getScrollY() == 0;
    }

    @Override
    public boolean isAtBottom()
    {
        // True only when scrolled by exactly child height minus the viewport height inside its
        // padding. When the child is shorter, the difference is negative and never matches.
        return getChild0Height() - (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) == getScrollY();
    }

    /**
     * With no child this gives 0, so isScrollable() is false.
     */
    protected int getChild0Height()
    {
          return getChildAt(0) != null ?
                  getChildAt(0).getMeasuredHeight() : 0;
    }
}
