/*
 * A popup dialog whose default background is a fully transparent shape with 10dp rounded top
 * corners and square bottom corners.
 */
package com.evlanix.memo.view.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;

import com.evlanix.android.gui.BlockPopupDialog;
import com.evlanix.android.gui.Utility;

public class HomePagePopsDialog extends BlockPopupDialog {
    public HomePagePopsDialog(View view) {
        super(view);
    }

    public HomePagePopsDialog(Context parent) {
        super(parent);
    }

    @Override
    protected ShapeDrawable getDefaultBackground() {
        int cornerRadius = Utility.dip2Px(10, mParent);
        // RoundRectShape takes x/y radius pairs clockwise from the top-left, so the first four
        // values round the top-left and top-right corners and the zeros keep the bottom corners
        // square.
        float[] outer = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0.0f, 0.0f, 0.0f, 0.0f};
        ShapeDrawable bkRect = new ShapeDrawable(new RoundRectShape(outer, null, null));
        //Inside the color
        bkRect.getPaint().setColor(Color.TRANSPARENT);
        return bkRect;
    }
}
