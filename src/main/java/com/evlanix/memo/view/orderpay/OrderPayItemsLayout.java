/*
 * Lays out a payment-option footer with three pay buttons, one of them for the account balance,
 * which shows the available amount. Clicks on the three option ids go to the listener passed to
 * setOnClickListener, not to the framework's own click handling. setAccountBalanceBean stores the
 * balance and redraws, and the bound-views hook redraws too, so the content appears whichever
 * comes last.
 */
package com.evlanix.memo.view.orderpay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlanix.android.gui.CheckableImageView;
import com.evlanix.android.utils.SpanStringUtils;
import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.bankaccount.AccountBalanceBean;

import java.text.NumberFormat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.StringRes;

@EViewGroup(R.layout.view_order_pay_page_footer)
public class OrderPayItemsLayout extends FrameLayout{
    @ViewById
    CheckableImageView payViaBalanceImageView;

    @ViewById
    TextView payViaBalanceValue;

    @StringRes(R.string.pay_via_balance)
    String payViaBalanceStr;

    @ColorRes(R.color.orage_color)
    int orangeColor;

    /**
     * Receives the clicked option view; while it is null, option clicks do nothing.
     */
    View.OnClickListener delegateOnClickListener;

    AccountBalanceBean accountBalanceBean;

    public
    OrderPayItemsLayout(Context context) {
        super(context);
    }

    public
    OrderPayItemsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    protected
    void updateContent() {
        // Both the views and the bean must be present; if either is missing, this call does
        // nothing.
        if(payViaBalanceImageView!=null&&accountBalanceBean!=null) {
            // The balance option starts checked only for a positive amount; zero or a negative
            // amount leaves it unchecked.
            payViaBalanceImageView.setChecked(accountBalanceBean.getAmount() >0);
            setBalanceAmount(accountBalanceBean.getAmount());
        }
    }

    @Click({R.id.payViaAliPay, R.id.payViaWeChat, R.id.payViaBalance})
    protected
    void onPayClicked(View v) {
        if (delegateOnClickListener != null) {
            delegateOnClickListener.onClick(v);
        }
    }

    public
    void setBalanceAmount(float amount) {
        if(payViaBalanceValue!=null) {

            // Uses the default locale's number format with at most two decimals and no forced
            // trailing zeros, so 12.5 shows as "12.5" and 3.456 as "3.46".
            NumberFormat currencyFormat = NumberFormat.getInstance();
            currencyFormat.setMaximumFractionDigits(2);

            String balanceStr = currencyFormat.format(amount);
            String balanceAmountStr = payViaBalanceStr + "" + balanceStr;
            // Only the formatted number is coloured orange; the leading label keeps its normal
            // colour.
            final CharSequence charSequence = SpanStringUtils.foregroundColorSpan(balanceAmountStr,
                    balanceStr, orangeColor, true);
            payViaBalanceValue.
                    setText(charSequence);
        }
    }

    /**
     * Replaces the whole text without the orange span; the next setBalanceAmount call overwrites
     * it.
     */
    public void setPayViaBalanceValue(String balanceStr) {
        if(payViaBalanceValue!=null) {
            payViaBalanceValue.
                    setText(balanceStr);
        }
    }

    @Override
    public
    void setOnClickListener(OnClickListener l) {
        // Stores the listener for the option clicks instead of passing it to super, so a tap on
        // the footer outside the options does not call it.
        delegateOnClickListener=l;
    }

    public
    void setAccountBalanceBean(AccountBalanceBean accountBalanceBean) {
        this.accountBalanceBean=accountBalanceBean;
        updateContent();
    }

    public
    AccountBalanceBean getAccountBalanceBean() {
        return accountBalanceBean;
    }

}
