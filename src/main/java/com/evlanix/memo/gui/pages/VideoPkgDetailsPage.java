/*
 * Shows one video package as a page with a collapsing header, a video list and a bottom book
 * button, and handles subscribing to or buying it. The package bean passed to setVideoPkgBean is
 * read when the headers, the list adapter and the book caption are built, so it must be set before
 * the page is shown. A free package goes through an order call whose reply code decides success,
 * while a paid one creates an order, fetches the balance and opens a payment-method dialog. Each
 * successful path posts a subscribed event that this page receives itself, after which it marks
 * the bean booked, reloads the list and hides the book button.
 */
package com.evlanix.memo.gui.pages;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Space;

import com.evlanix.android.app.Application;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.utils.T;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.R;
import com.evlanix.memo.adapter.VideoPkgDetailsVideoList;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.gui.pages.base.toolbarpage.interfaces.BarsColor;
import com.evlanix.memo.gui.pages.base.toolbarpage.interfaces.CollapsingLayoutParams;
import com.evlanix.memo.gui.pages.base.toolbarpage.interfaces.ICollapsingToolBarPage;
import com.evlanix.memo.modal.AccountRequest;
import com.evlanix.memo.modal.PaymentRequest;
import com.evlanix.memo.modal.beans.bankaccount.AccountBalanceBean;
import com.evlanix.memo.modal.beans.share.ShareInfo;
import com.evlanix.memo.modal.beans.videopkg.VideoPkgBean;
import com.evlanix.memo.pay.AlipayOrderPay;
import com.evlanix.memo.pay.BalanceOrderPay;
import com.evlanix.memo.pay.CommmonInternalResultHandler;
import com.evlanix.memo.pay.IOrderPay;
import com.evlanix.memo.pay.WeChatOrderPay;
import com.evlanix.memo.task.BankAccountTask;
import com.evlanix.memo.task.PaymentTask;
import com.evlanix.memo.task.VideoPkgBookTask;
import com.evlanix.memo.view.dialogs.CommonSelectorDialog;
import com.evlanix.memo.view.dialogs.OrderPayDialog;
import com.evlanix.memo.view.dialogs.OrderPayDialog_;
import com.evlanix.memo.view.dialogs.ShareDialog;
import com.evlanix.memo.view.dialogs.ShareDialog_;
import com.evlanix.memo.view.orderpay.PasswordDialogView;
import com.evlanix.memo.view.orderpay.PasswordDialogView_;
import com.evlanix.memo.view.videopkg.ViewVideoPkgBookButton;
import com.evlanix.memo.view.videopkg.ViewVideoPkgBookButton_;
import com.evlanix.memo.view.videopkg.ViewVideoPkgDetailsDescHeader;
import com.evlanix.memo.view.videopkg.ViewVideoPkgDetailsDescHeader_;
import com.evlanix.memo.view.videopkg.ViewVideoPkgDetailsHeader;
import com.evlanix.memo.view.videopkg.ViewVideoPkgDetailsHeader_;
import com.evlanix.net.JSONResultObject;

import java.util.Locale;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;
import org.androidannotations.annotations.res.StringRes;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Page fragment whose field injection and view binding come from AndroidAnnotations; the fields
 * below hold the lazily built header, button, footer and adapter views shared across lifecycle
 * callbacks.
 */
@EFragment
public class VideoPkgDetailsPage extends ToolbarPage {

    @ViewById
    ListView videoListView;

    /**
     * Prefix placed before the price in the book button caption; the price spans are measured from
     * its length.
     */
    @StringRes(R.string.book_button_caption)
    String bookButtonCaption;
    @StringRes(R.string.video_pkg_free_price_str)
    String freeVideoPkgPriceStr;

    /**
     * Height reserved by the list footer so the last rows are not hidden behind the book button
     * overlaid at the bottom.
     */
    @DimensionPixelSizeRes(R.dimen.button_height)
    int footHeight;

    /**
     * Stays null until the first onResumePage builds it, and setupBookInfo resizes it afterwards.
     */
    View footerPlaceHolder = null;
    ViewVideoPkgBookButton viewVideoPkgBookButton;
    ViewVideoPkgDetailsHeader videoPkgDetailsHeader;
    ViewVideoPkgDetailsDescHeader viewVideoPkgDetailsDescHeader;
    VideoPkgDetailsVideoList videoPkgDetailsVideoList;
    /**
     * Source of every getter below, each of which falls back to zero, false or an empty string
     * while it is null.
     */
    VideoPkgBean videoPkgBean;

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // These resource ids are set before the page view is returned, presumably so the base page
        // can use them when it builds the action bar.
        mActionBarLayoutId = R.layout.action_bar_video_pkg_details;
        mRightImageButtonResourceId = R.drawable.action_bar_right_share;

        // Runs before the page layout is inflated because it needs the incoming container to find
        // the CoordinatorLayout above it.
        attachBookButton(container);
        return inflater.inflate(R.layout.fragment_video_pkg_details_page, null, false);
    }

    /**
     * Builds the book button once and adds it to the nearest CoordinatorLayout ancestor, anchored
     * to the bottom so it floats over the scrolling list.
     */
    private void attachBookButton(ViewGroup container) {
        if (viewVideoPkgBookButton == null) {
            viewVideoPkgBookButton = ViewVideoPkgBookButton_.build(getSafeActivity());
            viewVideoPkgBookButton.setOnClickListener(v -> onBookClicked());
        }

        // walk up to the nearest CoordinatorLayout ancestor
        for (; container.getParent() != null && !(container instanceof CoordinatorLayout);
             container = (ViewGroup) container.getParent()) {
        }

        // The loop stops either at a CoordinatorLayout or at the top view, so this check is
        // needed; when no such ancestor exists the button is built but never added.
        if (container instanceof CoordinatorLayout) {
            CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM;
            container.addView(viewVideoPkgBookButton, lp);
        }
    }

    @Override
    public String onSetupPageTitle() {
        return getVideoPkgName();
    }

    @Override
    protected void onAciontBarRightButtonClicked(View v) {
        showShareDialog();
    }

    @Override
    public boolean supportImmersiveMode() {
        return true;
    }

    @Override
    public boolean supportCollapsingView() {
        return true;
    }

    @Override
    public View getCollapsingView() {
        // Builds the header only once with the bean that is current at that moment, so the header
        // does not follow later changes to videoPkgBean.
        if (videoPkgDetailsHeader == null) {
            videoPkgDetailsHeader = ViewVideoPkgDetailsHeader_.build(getSafeActivity());
            videoPkgDetailsHeader.setVideoPkgBean(videoPkgBean);
        }
        return videoPkgDetailsHeader;
    }

    @Override
    public BarsColor getBarsColor() {
        return BarsColor.TRANSPARENT_BARS;
    }

    @Override
    public CollapsingLayoutParams getCollapsingLayoutParams() {
        return CollapsingLayoutParams.with(getSafeActivity())
                .isLightStatusBar(true)
                .setContentScrimColor(Color.WHITE)
                .setStatusBarScrimColor(Color.WHITE)
                .build();
    }

    View collapsedActionBar;

    @Override
    public void onSetuptActionBar(ViewGroup actionBarView) {
        super.onSetuptActionBar(actionBarView);
        collapsedActionBar = actionBarView.findViewById(R.id.collapsedActionBar);
    }

    /**
     * Fades the collapsed action bar as the header scrolls, hidden when fully expanded and opaque
     * when collapsed.
     */
    @Override
    public void onCollapsingToolBarStatusChanging(ICollapsingToolBarPage.State state, float percentage, float oldPercentage) {
        super.onCollapsingToolBarStatusChanging(state, percentage, oldPercentage);
        if (collapsedActionBar != null) {
            if (state == ICollapsingToolBarPage.State.CHANGING) {
                // While moving the alpha is capped at 0.6, so at percentage 0.5 it becomes (1 -
                // 0.5) * 0.6 = 0.3 and at 0 it becomes 0.6 before the state snaps it to a final 0
                // or 1.
                collapsedActionBar.setAlpha((1.0f - percentage) * 0.6f);
            } else {
                collapsedActionBar.setAlpha(state == ICollapsingToolBarPage.State.EXPANDED ? 0.0f : 1.0f);
            }
        }
    }

    /**
     * Fills a ShareInfo from the bean and opens the share dialog, and any exception along the way
     * shows a failure message instead of crashing.
     */
    private void showShareDialog() {
        try {
            String shareTitle = getVideoPkgTitle() + "「示例词汇」";
            String shareContent = getVideoPkgDesc();
            int userId = AccountRequest.getCurrentUserID();
            // A negative id, for example -1, is clamped to 0 so the share link always carries a
            // non-negative user id.
            userId = userId < 0 ? 0 : userId;
            // The link carries the package id and the user id as decimal query values, and
            // Locale.CHINA fixes how the digits are formatted.
            String shareUrl = String.format(Locale.CHINA, "https://share.example/words_video/mobile/share_video_group/index.htm?goodsId=%d&userId=%d",getVideoPkgId(),userId);
            String weiboTitle = getResources().getString(R.string.share_weibo_link_title);
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setTitle(shareTitle);
            shareInfo.setContent(shareContent);
            shareInfo.setIconUrl(getVideoPkgBgUrl());
            shareInfo.setUrl(shareUrl);
            shareInfo.setShareWeiboLinkTitle(weiboTitle);
            // Registers the two share targets offered in the dialog.
            shareInfo.addShareSubInfo(new ShareInfo.ShareSubInfo("weixin"));
            shareInfo.addShareSubInfo(new ShareInfo.ShareSubInfo("pyq"));
            ShareDialog dialog = ShareDialog_.build(getContext());
            dialog.setShareInfo(shareInfo);
            dialog.doModal();
        } catch (Exception e) {
            e.printStackTrace();
            T.showLong("分享失败, 请稍后再试!");
        }
    }

    @Override
    public void onResumePage(boolean firstVisibility) {
        super.onResumePage(firstVisibility);
        if (firstVisibility) {

            viewVideoPkgDetailsDescHeader = ViewVideoPkgDetailsDescHeader_.build(getSafeActivity());
            viewVideoPkgDetailsDescHeader.setVideoPkgBean(videoPkgBean);
            // Passing false makes the description header not selectable as a list item.
            videoListView.addHeaderView(viewVideoPkgDetailsDescHeader, null, false);

            // A blank Space is used as the footer so the list can scroll its last row clear of the
            // book button.
            footerPlaceHolder = new Space(getSafeActivity());
            footerPlaceHolder.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, footHeight));
            videoListView.addFooterView(footerPlaceHolder, null, false);

            videoPkgDetailsVideoList = new VideoPkgDetailsVideoList(getSafeActivity(), videoPkgBean);
            // The adapter is loaded before it is attached, with its own progress bar turned off.
            videoPkgDetailsVideoList.setShowProgressbar(false);
            videoPkgDetailsVideoList.load(true);
            videoListView.setAdapter(videoPkgDetailsVideoList);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Nested scrolling, available from Lollipop onward, lets the list drive the
                // collapsing header.
                videoListView.setNestedScrollingEnabled(true);
            }
            setupBookInfo();
        }
    }

    /**
     * Chooses the free subscribe path or the paid order path from the bean's free flag.
     */
    protected void onBookClicked() {
        if(isVideoPkgFree()) {
            doSubscribeDirectly();
        } else {
            createBuyVideoPkgOrderAndPay();
        }
    }

    /**
     * Paid flow: create the order, read its id, fetch the account balance, then open the payment
     * dialog with both values.
     */
    private void createBuyVideoPkgOrderAndPay() {
        PaymentTask.createBuyVideoPkgOrderAsync(true, getVideoPkgId(), new DefaultTaskEndListener() {
            @Override
            public void onTaskEnd(Object taskValue) {
                if (taskValue instanceof JSONObject) {
                    // The id is searched recursively in the reply and defaults to -1, so both a
                    // missing id and a non-positive one count as a failed order.
                    int orderId = JSONResultObject.getIntRecursive((JSONObject) taskValue, "id", -1);
                    if (orderId <= 0) {
                        T.showLong("创建订单失败!");
                    } else {
                        // The balance is fetched only after an order exists, and the dialog opens
                        // only when the reply is an AccountBalanceBean, so any other reply ends
                        // the flow without a message.
                        BankAccountTask.getAccountBalanceAsync(false, new DefaultTaskEndListener() {
                            @Override
                            public void onTaskEnd(Object message) {
                                if(message instanceof AccountBalanceBean) {
                                    showPayDialog((AccountBalanceBean) message, orderId);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * doModal blocks until a choice is made and returns the id of the chosen payment option, which
     * selects the payment path.
     */
    private void showPayDialog(AccountBalanceBean accountBalanceBean, int orderId) {
        OrderPayDialog orderPayDialog = OrderPayDialog_.build(getSafeActivity());
        orderPayDialog.setPayValue(getVideoPkgPrice());
        orderPayDialog.setAccountBalanceBean(accountBalanceBean);
        final Context context = getSafeActivity();
        int result = orderPayDialog.doModal();
        switch (result) {
            case R.id.payViaAliPay:
                IOrderPay orderPayAliPay = AlipayOrderPay.create(context, CommmonInternalResultHandler.create(context));
                // External payments send an empty password and zero balance amount; only the
                // balance path fills those two arguments.
                payOrder(orderId, orderPayAliPay, "", 0.0f);
                break;
            case R.id.payViaWeChat:
                IOrderPay orderPayWeChat = WeChatOrderPay.create(context, CommmonInternalResultHandler.create(context));
                payOrder(orderId, orderPayWeChat, "", 0.0f);
                break;
            case R.id.payViaBalance:
                onPayByBalanceClicked(orderId);
                break;
            // Any other result, such as closing the dialog, leaves the order unpaid.
            default:
                break;
        }
    }

    /**
     * Asks for the payment password, and a null or empty entry cancels the payment without
     * contacting the server.
     */
    private void onPayByBalanceClicked(int orderId) {
        PasswordDialogView passwordDialogView = PasswordDialogView_.build(Application.instance());
        String password = passwordDialogView.doModalAndGetPassword();
        if(!TextUtils.isEmpty(password)) {
            final IOrderPay orderPay = BalanceOrderPay.create(getSafeActivity(), CommmonInternalResultHandler.create(getSafeActivity()));
            // The full package price is sent as the amount to take from the balance.
            payOrder(orderId, orderPay, password, getVideoPkgPrice().floatValue());
        }
    }

    /**
     * Returns without paying when the order id is negative or no pay method was built; otherwise
     * it starts the payment and treats either a normal OK result or the coupon-paid code as
     * success.
     */
    private void payOrder(int orderId, IOrderPay payRequest, String balancePassword, float balancePaying) {
        if (orderId < 0 || payRequest == null) {
            return;
        }
        PaymentTask.payOrder(payRequest, orderId, "", 0, balancePassword, balancePaying, resultCode -> {
            if (resultCode == IOrderPay.OrderPayResult.PAY_RESULT_OK || resultCode == PaymentRequest.CODE_ORDER_PAID_BY_COUPON) { //action for payment success.
                processWhenPayOk();
            }
        });
    }

    /**
     * Posts the subscribed event on the UI thread after a 500 ms delay rather than updating the
     * page directly, so this page and any other subscriber react through the same event.
     */
    protected void processWhenPayOk() {
        ThreadUtility.postOnUiThreadDelayed(() -> EventBus.getDefault().post(new Events.OnVideoPkgSubscribedEvent(getVideoPkgId())),
                500);
    }

    /**
     * Free flow reuses the order-creation call, and only a reply code equal to
     * CODE_ORDER_PAID_BY_COUPON counts as subscribed; any other code, including the -1 default,
     * shows the failure message.
     */
    protected void doSubscribeDirectly() {
        PaymentTask.createBuyVideoPkgOrderAsync(true, getVideoPkgId(), new DefaultTaskEndListener() {
            @Override
            public void onTaskEnd(Object taskValue) {
                if (taskValue instanceof JSONObject) {
                    int resultCode = JSONResultObject.getIntRecursive((JSONObject) taskValue, "code", -1);
                    if(resultCode == PaymentRequest.CODE_ORDER_PAID_BY_COUPON) {
                        processWhenPayOk();
                    } else {
                        T.showLong("订阅失败, 请稍后重试!");
                    }
                }
            }
        });
    }

    /**
     * Registration and unregistration follow the page's time on the stack, so the subscriber
     * methods below only run while the page is in the stack.
     */
    @Override
    public void onAddedToStack() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onRemoveFromStack() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPkgSubscribedEvent(Events.OnVideoPkgSubscribedEvent event) {
        // Events for other packages are ignored; the ids must match, and a page without a bean
        // compares against 0.
        if (event != null && event.getVideoPkgId() == getVideoPkgId()) {
            CommonSelectorDialog dialog = new CommonSelectorDialog.Builder(getSafeActivity())
                    .setTitleResID(R.string.subscribe_succeed_title)
                    .setDescResID(R.string.subscribe_succeed_desc)
                    .setCancelWhenClickOutside(false)
                    .setPositiveButtonString("好的")
                    .build();
            dialog.doModal();

            // The bean is updated first because refreshAdapter and setupBookInfo both read its
            // subscribed flag.
            setVideoPkgInfoAsBooked();
            refreshAdapter();
            setupBookInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountLoginEvent(Events.OnAccountLoginEvent event) {
        // After a login, asks the server whether this user already owns the package and, if the
        // reply has a non-null result entry, switches the page to the booked state.
        if (event.isLogin()) {
            VideoPkgBookTask.hasSubscribed(getVideoPkgId(), new DefaultTaskEndListener() {
                @Override
                public void onTaskEnd(Object value) {
                    JSONObject json = (JSONObject) value;
                    if (JSONResultObject.getRecursive(json, "result") != null) {
                        setVideoPkgInfoAsBooked();
                        refreshAdapter();
                        setupBookInfo();
                    }
                }
            });
        }
    }

    /**
     * Syncs the button and footer with the booked state: a booked package hides the button and
     * shrinks the footer to zero height, otherwise the footer keeps footHeight to clear the
     * button.
     */
    private void setupBookInfo() {
        if (viewVideoPkgBookButton != null) {
            viewVideoPkgBookButton.setBookButtonCaption(getVideoPkgPriceStr());
            boolean isBooked = isSubscribed();
            viewVideoPkgBookButton.setVisibility(isBooked ? View.GONE : View.VISIBLE);

            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    isBooked ? 0 : footHeight);
            footerPlaceHolder.setLayoutParams(lp);
        }
    }

    /**
     * Reloads the list, presumably so its rows reflect the new subscribed state.
     */
    private void refreshAdapter() {
        if (videoPkgDetailsVideoList != null) {
            videoPkgDetailsVideoList.load(true);
        }
    }

    private void setVideoPkgInfoAsBooked() {
        if (videoPkgBean != null) {
            videoPkgBean.setSubscribed(true);
        }
    }

    private boolean isSubscribed() {
        return videoPkgBean != null && videoPkgBean.isSubscribed();
    }

    /**
     * Builds the book button caption, which is empty when there is no bean or no price string, the
     * free text for free packages, or the caption plus price with the part from the first slash
     * shown at 80% size.
     */
    protected CharSequence getVideoPkgPriceStr() {
        CharSequence text;
        if (videoPkgBean == null || TextUtils.isEmpty(videoPkgBean.getPriceStr())) {
            text = "";
        } else if(isVideoPkgFree()) {
            text = bookButtonCaption + freeVideoPkgPriceStr;
        } else {
            // The slash index and the character searched for below are positions in the combined
            // caption and price string, so the span bounds already include the caption length.
            String textStr = bookButtonCaption + videoPkgBean.getPriceStr();
            SpannableString spannableString = new SpannableString(textStr);
            text = spannableString;
            int slashIndex = textStr.indexOf("/");
            if(isVideoPkgFree()) {
                spannableString.setSpan(new StrikethroughSpan(),
                        bookButtonCaption.length(), slashIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            int indexOfPeriod = textStr.indexOf("期");
            // If the searched character is the last one the span ends just before it, otherwise it
            // ends just after it; with a text of length 10, a match at 7 gives an end of 8, and a
            // match at 9 gives an end of 9.
            indexOfPeriod = indexOfPeriod == (textStr.length() - 1) ? indexOfPeriod : (indexOfPeriod + 1);
            spannableString.setSpan(new RelativeSizeSpan(0.8f),
                    slashIndex, indexOfPeriod,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return text;
    }

    /**
     * Returns 0 without a bean, which is the value passed to the pay dialog and to balance
     * payments in that case.
     */
    protected Double getVideoPkgPrice() {
        return videoPkgBean == null ? 0d : videoPkgBean.getPrice().doubleValue();
    }

    private boolean isVideoPkgFree() {
        return videoPkgBean != null && videoPkgBean.isFree();
    }

    /**
     * An id of 0 without a bean is the value used in share links, order requests and event
     * matching.
     */
    private int getVideoPkgId() {
        return videoPkgBean == null ? 0 : videoPkgBean.getId();
    }

    private String getVideoPkgTitle() {
        return videoPkgBean == null ? "" : videoPkgBean.getTitle();
    }

    private String getVideoPkgName() {
        return videoPkgBean == null ? "" : videoPkgBean.getName();
    }

    private String getVideoPkgDesc() {
        return videoPkgBean == null ? "" : videoPkgBean.getDescription();
    }

    private String getVideoPkgBgUrl() {
        return videoPkgBean == null ? "" : videoPkgBean.getVideoPkgBgUrl();
    }

    /**
     * Must be called before the page views are built, since the headers, the adapter and
     * getCollapsingView all read the bean at build time.
     */
    public void setVideoPkgBean(VideoPkgBean bean) {
        this.videoPkgBean = bean;
    }
}
