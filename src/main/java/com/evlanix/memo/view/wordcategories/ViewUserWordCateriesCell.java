/*
 * Renders one word category row: its name with a checked state, a word-count line, and then either
 * a price button or a move-in/move-out toggle, depending on whether the category is free or
 * already paid. Tapping the toggle only posts a move event carrying the category id, and the row
 * does not change its own state. Tapping the price starts a chained purchase: create an order,
 * fetch the account balance, let a payment dialog choose Alipay, WeChat or balance, and post a
 * bought event once payment succeeds. The bean is the only shared state, and the private getters
 * fall back to -1, false or 0.0 when it is null.
 */
package com.evlanix.memo.view.wordcategories;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlanix.android.app.Application;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.utils.T;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.R;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.modal.PaymentRequest;
import com.evlanix.memo.modal.beans.bankaccount.AccountBalanceBean;
import com.evlanix.memo.modal.beans.wordcategory.UserWordCategoryBean;
import com.evlanix.memo.pay.AlipayOrderPay;
import com.evlanix.memo.pay.BalanceOrderPay;
import com.evlanix.memo.pay.CommmonInternalResultHandler;
import com.evlanix.memo.pay.IOrderPay;
import com.evlanix.memo.pay.WeChatOrderPay;
import com.evlanix.memo.task.BankAccountTask;
import com.evlanix.memo.task.PaymentTask;
import com.evlanix.memo.view.dialogs.OrderPayDialog;
import com.evlanix.memo.view.dialogs.OrderPayDialog_;
import com.evlanix.memo.view.orderpay.PasswordDialogView_;
import com.evlanix.net.JSONResultObject;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@EViewGroup(R.layout.view_user_word_category_item)
public class ViewUserWordCateriesCell extends FrameLayout {
    /**
     * Row data, null until setWordCategoriesBean stores it and redraws.
     */
    UserWordCategoryBean.WordCategoriesBean wordCategoriesBean;
    @ViewById
    TextView description;
    @ViewById
    CheckedTextView name;
    @ViewById
    TextView priceTextView;
    @ViewById
    CheckedTextView removeFromHereTextView;

    @StringRes(R.string.wordCountCaption)
    String wordCountCaption;


    public ViewUserWordCateriesCell(@NonNull Context context) {
        super(context);
    }

    public ViewUserWordCateriesCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewUserWordCateriesCell(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs both after view binding and from the setter, in either order. The null checks skip
     * drawing when the views are not bound yet or no bean is set, so whichever call comes second
     * draws the row.
     */
    @AfterViews
    protected void updateContent() {

        if (name != null && wordCategoriesBean != null) {
            name.setText(wordCategoriesBean.getName());
            boolean isSelected = isWordCategorySelected();
            name.setChecked(isSelected);

            description.setText(wordCountCaption + wordCategoriesBean.getWordsCount());

            // A category is usable when it is free or paid. Usable rows hide the price and show
            // the toggle, and the rest show only the price.
            boolean isAccessable = isFree() || isPaied();


            // Two decimals in the default locale, e.g. a price of 12.5 shows as 12.50言值.
            priceTextView.setText(String.format(Locale.getDefault(), "%.2f言值", getPrice()));
            priceTextView.setVisibility(isAccessable ? GONE : VISIBLE);


            removeFromHereTextView.setVisibility(isAccessable ? VISIBLE : GONE);

            // Toggle text and checked state both mirror the bean's selection flag.
            removeFromHereTextView.setText(isSelected ? "移出生词库" : "移入生词库");
            removeFromHereTextView.setChecked(isSelected);


        }

    }

    @Click(R.id.removeFromHereTextView)
    protected void onRemoveFromHereClicked() {
        // Neither the bean nor the toggle is updated here, so whoever handles the event must
        // refresh the row.
        EventBus.getDefault().post(new Events.OnUserMoveWordCategoryEvent(wordCategoriesBean.getId()));


    }

    @Click(R.id.priceTextView)
    protected void priceTextView() {
        createBuyWordCategoryOrderAndPay();
    }

    private void createBuyWordCategoryOrderAndPay() {
        // Creates the order asynchronously. The result must be a JSON object whose id, searched
        // recursively with -1 as default, is above 0 before the balance is fetched. Non-JSON
        // results end the flow silently.
        PaymentTask.createBuyGoodsTypeOrderAsync(true, getWordCategoryId(), getWordCategoryTypeId(), new DefaultTaskEndListener() {
            @Override
            public void onTaskEnd(Object msg) {

                if (msg instanceof JSONObject) {
                    final int orderId = JSONResultObject.getIntRecursive((JSONObject) msg, "id", -1);
                    if (orderId <= 0) {
                        T.showLong("创建订单失败!");
                    } else {
                        // The dialog needs the balance to offer balance payment. Any result other
                        // than an AccountBalanceBean ends the flow without a dialog.
                        BankAccountTask.getAccountBalanceAsync(false, new DefaultTaskEndListener() {
                            @Override
                            public void onTaskEnd(Object msg) {
                                if (msg instanceof AccountBalanceBean) {
                                    showPayDialog((AccountBalanceBean) msg, orderId);

                                }


                            }
                        });


                    }


                }
            }
        });


    }

    /**
     * doModal returns the view id of the chosen payment button. Any other value, such as a
     * dismissal, falls to default and pays nothing.
     */
    private void showPayDialog(AccountBalanceBean accountBalanceBean, int orderId) {
        OrderPayDialog orderPayDialog = OrderPayDialog_.build(getContext());
        orderPayDialog.setPayValue(getPrice());
        orderPayDialog.setAccountBalanceBean(accountBalanceBean);
        Context context = getContext();
        switch (orderPayDialog.doModal()) {

            case R.id.payViaAliPay:
                // Third-party channels pass an empty password and a payment amount of 0; only the
                // balance path passes the price.
                payOrder(orderId, AlipayOrderPay.create(context, CommmonInternalResultHandler.create(context)), "", 0);
                break;
            case R.id.payViaBalance:
                onPayByBalanceClicked(orderId);
                break;
            case R.id.payViaWeChat:
                payOrder(orderId, WeChatOrderPay.create(context, CommmonInternalResultHandler.create(context)), "", 0);
                break;
            default:
                break;
        }

    }

    private void onPayByBalanceClicked(int orderId) {
        // An empty or null password aborts the balance payment before any request is made.
        String password = PasswordDialogView_.build(Application.instance()).doModalAndGetPassword();


        if (!TextUtils.isEmpty(password)) {
            IOrderPay orderPayRequest = BalanceOrderPay.create(getContext(), CommmonInternalResultHandler.create(getContext()));
            // The double price is narrowed to float for the payment amount.
            payOrder(orderId, orderPayRequest, password, (float) getPrice());
        }
    }

    private void payOrder(int orderId, IOrderPay orderPayRequest, String password, float payment) {

        // Proceeds only with a non-negative order id and a payment handler. Orders reaching here
        // already have an id above 0.
        if (orderId >= 0 && orderPayRequest != null) {
            PaymentTask.payOrder(orderPayRequest, orderId, "", 0, password, payment, resultCode -> {
                // Both a normal success and an order settled by coupon count as bought; other
                // result codes end silently.
                if (resultCode == IOrderPay.OrderPayResult.PAY_RESULT_OK || resultCode == PaymentRequest.CODE_ORDER_PAID_BY_COUPON) {
                    processWhenPayOk();


                }
            });
        }
    }

    protected void processWhenPayOk() {
        // Posts the bought event on the UI thread after 500 ms, with the category id taken at that
        // moment (-1 if the bean is null).
        ThreadUtility.postOnUiThreadDelayed(() -> EventBus.getDefault().post(new Events.OnWordCategoryBoughtEvent(getWordCategoryId())), 500);

    }

    private int getWordCategoryId() {
        return wordCategoriesBean != null ? wordCategoriesBean.getId() : -1;
    }

    private int getWordCategoryTypeId() {
        return wordCategoriesBean != null ? wordCategoriesBean.getGoodsType() : -1;
    }

    private boolean isWordCategorySelected() {
        return wordCategoriesBean != null && wordCategoriesBean.isSelected();
    }

    private boolean isFree() {
        return wordCategoriesBean != null && wordCategoriesBean.getStatus() == 3;// 3免费
    }

    private boolean isPaied() {
        return wordCategoriesBean != null && wordCategoriesBean.isPaid();
    }

    private double getPrice() {
        return wordCategoriesBean != null ? wordCategoriesBean.getPrice() : 0.0d;
    }


    /**
     * Redraws at once. Before the views are bound, the redraw is skipped and happens when binding
     * completes.
     */
    public void setWordCategoriesBean(UserWordCategoryBean.WordCategoriesBean wordCategoriesBean) {
        this.wordCategoriesBean = wordCategoriesBean;
        updateContent();
    }
}
