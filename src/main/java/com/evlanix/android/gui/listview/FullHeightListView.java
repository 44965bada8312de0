package com.evlanix.android.gui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List view that takes the height of all its rows, for a short list inside a scrolling one (the replies
 * under a comment), where a plain list view gets no height and shows its first row only.
 */
public class FullHeightListView extends ListView {

    public FullHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
