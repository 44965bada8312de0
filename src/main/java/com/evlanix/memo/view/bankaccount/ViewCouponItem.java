/*
 * Shows a coupon's name and title in two text views. The bean can arrive before or after the views
 * are bound, and updateContent runs in both cases, writing text only once both the title view and
 * the bean are present.
 */
package com.evlanix.memo.view.bankaccount;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.bankaccount.CouponItemBean;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_coupon_item)
public class ViewCouponItem extends FrameLayout  {

    @ViewById
    TextView titleTextView;

    @ViewById
    TextView descTextView;


    CouponItemBean couponItemBean;
    public ViewCouponItem(Context context) {
        super(context);
    }

    public ViewCouponItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewCouponItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the bean and refreshes at once; if the views are not bound yet, the refresh does
     * nothing, and the later view-binding pass fills them in.
     */
    public void setCouponItemBean(CouponItemBean couponItemBean) {
        this.couponItemBean = couponItemBean;
        updateContent();
    }

    @AfterViews
    @UiThread
    protected void updateContent(){
        // Only titleTextView is checked, because descTextView is bound in the same step of
        // onViewChanged.
        if( titleTextView != null &&  couponItemBean != null ){
            titleTextView.setText(couponItemBean.getName());
            descTextView.setText(couponItemBean.getTitle());
        }
    }


    public CouponItemBean getCouponItemBean(){
        return couponItemBean;
    }

}
