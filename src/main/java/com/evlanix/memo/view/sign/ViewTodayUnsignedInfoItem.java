/*
 * A variant of the recharge row for a day with no sign-in yet. It reuses the parent's layout and
 * fields but shows fixed labels instead of record data, and tints the time label with the color
 * held in blueColor.
 */
package com.evlanix.memo.view.sign;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.evlanix.memo.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.res.ColorRes;

@EViewGroup(R.layout.view_sign_recharge_info_item)
public class ViewTodayUnsignedInfoItem extends ViewSignRechargeInfoItem {

    @ColorRes(R.color.green_color)
    int blueColor;

    public ViewTodayUnsignedInfoItem(@NonNull Context context) {
        super(context);
    }

    public ViewTodayUnsignedInfoItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewTodayUnsignedInfoItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void updateContent() {
        // Only the views are checked, not signRechargeInfo, so this row draws without any record.
        // The value and description labels keep whatever the layout holds.
        if (monthDayTextView == null)
            return;

        monthDayTextView.setText("今天");
        hourMinTextView.setText("未打卡");
        hourMinTextView.setTextColor(blueColor);
    }

}
