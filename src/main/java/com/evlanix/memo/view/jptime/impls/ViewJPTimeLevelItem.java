/*
 * Shows one membership level offer with a title, an optional recommended badge and a pay button,
 * and runs the purchase flow behind that button. A tap creates a VIP order for the goods id,
 * fetches the account balance, shows a payment dialog, and pays through Alipay, WeChat or balance
 * with a password, depending on the option the dialog returns. A paid result posts a level-changed
 * event on the default EventBus.
 */
package com.evlanix.memo.view.jptime.impls;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlanix.android.app.Application;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.modal.PaymentRequest;
import com.evlanix.memo.modal.beans.bankaccount.AccountBalanceBean;
import com.evlanix.memo.modal.beans.jinpao.JPItemBean;
import com.evlanix.memo.pay.AlipayOrderPay;
import com.evlanix.memo.pay.BalanceOrderPay;
import com.evlanix.memo.pay.CommmonInternalResultHandler;
import com.evlanix.memo.pay.IOrderPay;
import com.evlanix.memo.pay.WeChatOrderPay;
import com.evlanix.memo.task.BankAccountTask;
import com.evlanix.memo.task.PaymentTask;
import com.evlanix.memo.view.dialogs.OrderPayDialog;
import com.evlanix.memo.view.dialogs.OrderPayDialog_;
import com.evlanix.memo.view.jptime.interfaces.IJPTimeLevelItem;
import com.evlanix.memo.view.orderpay.PasswordDialogView_;
import com.evlanix.net.JSONResultObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@EViewGroup(R.layout.layout_jptime_level_item)
public class ViewJPTimeLevelItem extends FrameLayout implements IJPTimeLevelItem {
    static final String JP_TIME_BONUS_FORMAT = "+%ds";
    static final String JP_TIME_PROGRESS_FORMAT = "进度%d/%d";

    @ViewById
    TextView titleTv;

    @ViewById
    TextView payTv;

    @ViewById
    View recomendedTv;

    /**
     * Set together with isRecommended through setLevelGoodsItemsBean; null means no offer, which
     * skips UI updates and makes the price read as 0.
     */
    JPItemBean.LevelGoodsItemsBean levelGoodsItemsBean;
    boolean isRecommended = false;


    public ViewJPTimeLevelItem(@NonNull Context context) {
        super(context);
    }

    public ViewJPTimeLevelItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewJPTimeLevelItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Runs after view binding, when the bean may still be null, and after each bean change.
     */
    @AfterViews
    protected void updateUis() {
        if (levelGoodsItemsBean != null) {
            titleTv.setText(levelGoodsItemsBean.getTitle());
            recomendedTv.setVisibility(isRecommended ? VISIBLE : GONE);
        }
    }

    @Click(R.id.payTv)
    protected void onPayTv() {
        if (levelGoodsItemsBean != null){
            createBuyVipOrderAndPay(levelGoodsItemsBean.getId());
        }else {
            // Without an offer there is no goods id, so the tap only shows a failure toast.
            T.showLong("创建订单失败, 请稍后再试!");
        }
    }

    private void createBuyVipOrderAndPay(int goodsId) {
        PaymentTask.createBuyVipAsync(true,goodsId,new DefaultTaskEndListener() {
            @Override
            public void onTaskEnd(Object message) {
                if (message instanceof JSONObject){
                    // Reads id anywhere in the result JSON with -1 as default; any id of 0 or
                    // below is treated as a failed order.
                    int orderId = JSONResultObject.getIntRecursive((JSONObject)message, "id", -1);
                    if (orderId<=0){
                        T.showLong("创建订单失败,  请稍后再试!");
                    }else {
                        // The order id is carried into the nested callback; a result that is not
                        // an AccountBalanceBean ends the flow without a message.
                        BankAccountTask.getAccountBalanceAsync(false, new DefaultTaskEndListener(){
                            @Override
                            public void onTaskEnd(Object message) {
                                if (message instanceof AccountBalanceBean) {
                                    showPayDialog((AccountBalanceBean)message, orderId);
                                }
                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * Uses the value doModal returns as the id of the chosen payment option; any value outside the
     * three option ids pays nothing.
     */
    private void showPayDialog(AccountBalanceBean accountBalanceBean, int orderId) {
        OrderPayDialog orderPayDialog = OrderPayDialog_.build(getContext());
        orderPayDialog.setPayValue(getGoodsPrice());
        orderPayDialog.setAccountBalanceBean(accountBalanceBean);
        final Context context = getContext();
        int status = orderPayDialog.doModal();
        switch (status) {
            case R.id.payViaAliPay:
                // Third-party channels pass an empty password and a balance payment of 0.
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

    private Double getGoodsPrice() {
        // The price is widened to double for the dialog; with no offer it is 0.0.
        return levelGoodsItemsBean==null?0.0:(double)levelGoodsItemsBean.getPrice();
    }

    private void onPayByBalanceClicked(int orderId){
        // An empty or missing password cancels the balance payment; otherwise the full price is
        // sent as the balance amount, e.g. price 30 is sent as 30.0f.
        String passwd = PasswordDialogView_.build(Application.instance()).doModalAndGetPassword();
        if (!TextUtils.isEmpty(passwd)) {
            IOrderPay orderPay = BalanceOrderPay.create(getContext(), CommmonInternalResultHandler.create(getContext()));
            payOrder(orderId, orderPay, passwd, getGoodsPrice().floatValue());
        }
    }

    private void payOrder(int orderId, IOrderPay payRequest, String passwd, float balancePayment) {
        // Skips paying for a negative order id or a missing pay request.
        if (orderId >= 0 && payRequest != null) {
            // 0: paid, 5100: paid by coupon
            PaymentTask.payOrder(payRequest, orderId, "", 0, passwd, balancePayment, resultCode -> {
                // Both a normal success and the coupon-paid code count as a purchase; any other
                // result code gets no handling here.
                if (resultCode == IOrderPay.OrderPayResult.PAY_RESULT_OK || resultCode == PaymentRequest.CODE_ORDER_PAID_BY_COUPON) {
                    processWhenPayOk();
                }
            });
        }
    }

    private void processWhenPayOk() {
        T.showShort("购买成功!");
        // Posts the level-changed event; this row itself is not redrawn.
        EventBus.getDefault().post(new Events.OnJPTimerLevelChangedEvent());
    }


    //============================ interface implements ============================
    @Override
    public View asView() {
        return this;
    }


    @Override
    public void setLevelGoodsItemsBean(JPItemBean.LevelGoodsItemsBean levelGoodsItemsBean, boolean isRecommended) {
        // isRecommended is stored before the bean so the single updateUis call sees both.
        this.isRecommended = isRecommended;
        this.levelGoodsItemsBean = levelGoodsItemsBean;
        updateUis();
    }

    //============================ interface implements ============================
}
