/*
 * A row that shows one recharge record from a SignRechargeInfo: date, time, a signed amount and a
 * type name. setSignRechargeInfo stores the record and refreshes. The refresh also runs once the
 * layout's views are bound, and it does nothing until both a record and the views are present, so
 * the two may come in either order.
 */
package com.evlanix.memo.view.sign;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.sign.SignRechargeInfo;
import com.evlanix.net.Utility;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_sign_recharge_info_item)
public class ViewSignRechargeInfoItem extends FrameLayout {

    @ViewById
    TextView monthDayTextView;

    @ViewById
    TextView hourMinTextView;

    @ViewById
    TextView valueTextView;

    @ViewById
    TextView descTextView;

    SignRechargeInfo signRechargeInfo;
    /**
     * Format for the amount label. %d needs an int, which is why getBonusAmountStr casts the
     * amount.
     */
    String amountStrFormat = "+ ¥%d";

    public ViewSignRechargeInfoItem(@NonNull Context context) {
        super(context);
    }

    public ViewSignRechargeInfoItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewSignRechargeInfoItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    protected void updateContent() {
        if (monthDayTextView == null || signRechargeInfo == null)
            return;

        // The date label and the time label are both read from this one Calendar.
        Calendar calendar = signRechargeInfo.getRecharge_time();
        monthDayTextView.setText(Utility.getMonthDateString(calendar));
        hourMinTextView.setText(Utility.getHourMinueString(calendar));

        valueTextView.setText(getBonusAmountStr());
        descTextView.setText(signRechargeInfo.getType_name());
    }

    @NonNull
    private CharSequence getBonusAmountStr() {
        CharSequence bonusAmountCharSequence;

        // The float amount is cut toward zero, not rounded: 12.9 becomes 12 and gives "+ ¥12".
        String bunusStr = String.format(amountStrFormat, (int) signRechargeInfo.getAmount().floatValue());
        if (TextUtils.isEmpty(bunusStr) || TextUtils.isEmpty(bunusStr.trim())) {
            bonusAmountCharSequence = "";
        } else {
            SpannableString bunusSpannableString = new SpannableString(bunusStr);
            bonusAmountCharSequence = bunusSpannableString;
            // Only the first character, the plus sign, is enlarged to 1.2 times the label's text
            // size.
            bunusSpannableString.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return bonusAmountCharSequence;
    }

    /**
     * Stores the record, then redraws at once if the views are already bound.
     */
    public void setSignRechargeInfo(SignRechargeInfo signRechargeInfo) {
        this.signRechargeInfo = signRechargeInfo;
        updateContent();
    }
}
