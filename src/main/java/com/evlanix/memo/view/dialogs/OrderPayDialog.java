/*
 * A payment-method picker dialog that returns the clicked option's view id through endModal.
 * Choosing balance payment with too little balance instead shows a toast, closes with -1 and opens
 * the bank account page. The caller sets the amount due with setPayValue and the balance with
 * setAccountBalanceBean. The amount should come first, because the balance setter checks
 * sufficiency right away to relabel the balance option.
 */
package com.evlanix.memo.view.dialogs;

import android.content.Context;
import android.view.View;

import com.evlanix.android.gui.dialogview.BaseDialogView;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.evlanix.memo.gui.pages.personal.MyBankAccountPage_;
import com.evlanix.memo.modal.beans.bankaccount.AccountBalanceBean;
import com.evlanix.memo.view.orderpay.OrderPayItemsLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dialog_order_play)
public class OrderPayDialog extends BaseDialogView {
    @ViewById
    OrderPayItemsLayout orderPayItemsLayout;

    /**
     * Amount due; at the default 0, any non-null balance bean with a non-negative amount counts as
     * enough.
     */
    Double payValue = 0D;

    public OrderPayDialog(Context context) {
        super(context);
    }

    @AfterViews
    protected void updateContent(){
        if(orderPayItemsLayout!=null){
           orderPayItemsLayout.setOnClickListener(v -> {
               if(v != null){
                   if(v.getId() == R.id.payViaBalance){
                       if( !hasEnoughBalance()){
                           T.showLong("您的余额不足!");
                           // Closes with -1 before navigating, so the caller gets a result
                           // distinct from every option id.
                           endModal(-1);
                           // 跳转充值页面
                           PageActivity.setPage(new MyBankAccountPage_(),true);
                           return;
                       }
                   }
                   endModal(v.getId());
               }
           });
        }
    }

    private boolean hasEnoughBalance() {
        // A missing balance bean counts as insufficient. Example: an amount of 5.0 against a
        // payValue of 8.0 gives false.
        return (orderPayItemsLayout.getAccountBalanceBean() !=null && orderPayItemsLayout.getAccountBalanceBean().getAmount() >= payValue);
    }

    public void setAccountBalanceBean(AccountBalanceBean accountBalanceBean){
        if(orderPayItemsLayout!=null){
            orderPayItemsLayout.setAccountBalanceBean(accountBalanceBean);
            if(!hasEnoughBalance()){
                orderPayItemsLayout.setPayViaBalanceValue("免费充值");
            }
        }
    }

    public void setPayValue(Double payValue){
        this.payValue = payValue;
    }
}
