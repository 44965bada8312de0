/*
 * A recharge-method dialog that closes with RECHARGE_VIA_ALIPAY or RECHARGE_VIA_WECHAT, depending
 * on the row tapped. It also shows a coupon description that may contain a {phone} placeholder.
 * updateContent replaces that placeholder with the last four digits of the logged-in user's mobile
 * number in parentheses. It runs after the views are bound and again whenever a coupon bean is
 * set, so either order works.
 */
package com.evlanix.memo.view.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.evlanix.android.gui.dialogview.BaseDialogView;
import com.evlanix.memo.R;
import com.evlanix.memo.modal.AccountRequest;
import com.evlanix.memo.modal.beans.bankaccount.CouponItemBean;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dialog_recharge_for_my_bank_account)
public class RechargeBankAccountDialogView extends BaseDialogView {
    public static final int RECHARGE_VIA_ALIPAY=1000;
    public static final int RECHARGE_VIA_WECHAT=1001;

    static final String SHOWN_PHONE_FORMAT_STRING="(%s)";
    static final String COUPON_DESC_PHONE_FORMAT_STRING="{phone}";

    @ViewById
    TextView rechargeCouponItemsTextView;

    CouponItemBean couponItemBean;

    public RechargeBankAccountDialogView(Context context) {
        super(context);
    }

    @AfterViews
    @UiThread
    protected void updateContent(){
        // Does nothing until the view is bound and a coupon is set; an empty description leaves
        // the text view as it was.
        if(rechargeCouponItemsTextView != null && couponItemBean != null){
            String couponDesc = couponItemBean.getDescription();
            if(!TextUtils.isEmpty(couponDesc)){
                String phone ="";
                if(AccountRequest.isLoggedIn() ){
                    phone = AccountRequest.getMobilePhone();
                    // Example: "13812345678" becomes "5678" and then "(5678)". A number shorter
                    // than four characters, or no login at all, yields "()".
                    if(!TextUtils.isEmpty(phone) && phone.length() >= 4){
                        phone = phone.substring(phone.length()-4);
                    }else {
                        phone ="";
                    }
                }
                phone = String.format(SHOWN_PHONE_FORMAT_STRING,phone);
                // String.replace substitutes every occurrence of the placeholder literally, not as
                // a pattern.
                couponDesc = couponDesc.replace(COUPON_DESC_PHONE_FORMAT_STRING,phone);
                rechargeCouponItemsTextView.setText(couponDesc);
            }
        }
    }

    @Click(R.id.alipayLayout)
    protected void onAlipayClicked(){
        endModal(RECHARGE_VIA_ALIPAY);
    }
    @Click(R.id.weChatLayout)
    protected void onWeChatpayClicked(){
        endModal(RECHARGE_VIA_WECHAT);
    }

    public void setCouponItemBean(CouponItemBean couponItemBean) {
        this.couponItemBean = couponItemBean;
        updateContent();
    }
}
