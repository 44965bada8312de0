/*
 * Shows one video package (author photo, name, description and a grid of its videos) and lets the
 * user subscribe or pay for it, share it, and queue selected videos for download. The first time
 * the page becomes visible, it fetches the video list in the background and then builds the
 * adapter. The author photo fills both the avatar and a blurred backdrop. A subscribe tap branches
 * on sale state, price and the user's VIP level into a direct subscription, a free order or a paid
 * order, and each success path posts a subscribed event after 500 ms. That event, or a login that
 * finds an existing subscription, marks the package booked and refreshes the button and list.
 */
package com.evlanix.memo.gui.pages.uservideopkg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlanix.android.app.Application;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.utils.T;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.R;
import com.evlanix.memo.adapter.UserVideoPkgsDetailsListAdapter;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.gui.pages.base.toolbarpage.interfaces.BarsColor;
import com.evlanix.memo.gui.pages.base.toolbarpage.interfaces.CollapsingLayoutParams;
import com.evlanix.memo.modal.AccountRequest;
import com.evlanix.memo.modal.PaymentRequest;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.bankaccount.AccountBalanceBean;
import com.evlanix.memo.modal.beans.share.ShareInfo;
import com.evlanix.memo.modal.beans.subscribe.UserVideoPkgInfo;
import com.evlanix.memo.pay.AlipayOrderPay;
import com.evlanix.memo.pay.BalanceOrderPay;
import com.evlanix.memo.pay.CommmonInternalResultHandler;
import com.evlanix.memo.pay.IOrderPay;
import com.evlanix.memo.pay.WeChatOrderPay;
import com.evlanix.memo.picassohelp.PicassoHelp;
import com.evlanix.memo.task.BankAccountTask;
import com.evlanix.memo.task.PaymentTask;
import com.evlanix.memo.task.UserVideoPkgTask;
import com.evlanix.memo.task.VideoPkgBookTask;
import com.evlanix.memo.task.VideoPkgTask;
import com.evlanix.memo.utils.CommonUrlUtils;
import com.evlanix.memo.utils.EventBusUtils;
import com.evlanix.memo.utils.ExceptionCatchRun;
import com.evlanix.memo.utils.VideoPlayerUtils;
import com.evlanix.memo.videodownloads.impls.VideoDownloader;
import com.evlanix.memo.view.RoundFigureImageView;
import com.evlanix.memo.view.dialogs.CommonSelectorDialog;
import com.evlanix.memo.view.dialogs.OrderPayDialog;
import com.evlanix.memo.view.dialogs.OrderPayDialog_;
import com.evlanix.memo.view.dialogs.ShareDialog;
import com.evlanix.memo.view.dialogs.ShareDialog_;
import com.evlanix.memo.view.orderpay.PasswordDialogView_;
import com.evlanix.memo.view.video.ViewVideoInfoV2_;
import com.evlanix.net.JSONResultObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;
import java.util.Locale;

import jp.wasabeef.blurry.Blurry;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@EFragment
public class UserVideosPkgDetailsPage extends ToolbarPage {

    /**
     * Package shown by the page, read from the fragment arguments; every helper below treats null
     * as "no package" and falls back to -1, 0 or an empty string, and setVideoPkgInfoAsBooked
     * changes it in place.
     */
    @FragmentArg("subscribeVideoInfo")
    UserVideoPkgInfo subscribeVideoInfo;

    @ViewById
    RoundFigureImageView figureImageView;

    @ViewById
    TextView nameTextView;

    @ViewById
    TextView subscribeButton;

    @ViewById
    TextView descTv;

    /**
     * Not injected because it lives in the custom action bar layout; it is looked up in
     * onSetuptActionBar and used both to enter and to cancel selection mode.
     */
    TextView actionbarEditBtn;

    @ViewById
    RecyclerView recylerView;

    /**
     * Stays null until the video list arrives, so every method that touches it checks for null
     * first.
     */
    UserVideoPkgsDetailsListAdapter subscriberDetailedVidesListAdapter;

    @ViewById
    View downloadButton;

    @ViewById
    ImageView blurImageView;

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target; without this one,
     * the target could be collected before the bitmap is delivered.
     */
    private Target figureTarget;

    /**
     * Fills in the inherited action bar resource fields, then inflates the body with a null
     * parent, so the layout's root layout params are not applied.
     */
    @Override
    public View onCreatePageView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        mLeftImageButtonResourceId = R.drawable.action_bar_left_image_white ;
        mRightImageButtonResourceId = R.drawable.action_bar_right_share_white_2 ;
        mActionBarLayoutId = R.layout.action_bar_user_video_pkgs_page ;

        return inflater.inflate(R.layout.fragment_subscriber_details_page, null);
    }

    @Override
    public void onSetuptActionBar(ViewGroup actionBarView) {
        super.onSetuptActionBar(actionBarView);

        // Visible only for an already subscribed package; setupBookInfo updates this same button
        // after a subscription or login changes the state.
        actionbarEditBtn = (TextView) actionBarView.findViewById(R.id.actionBarRightBbutton);

        actionbarEditBtn.setVisibility(subscribeVideoInfo != null && subscribeVideoInfo.isSubscribed() ? View.VISIBLE : View.GONE);
        actionbarEditBtn.setOnClickListener(v -> onActionBarEditBtnClicked());
    }

    /**
     * Inverts the adapter's current selection state, so one button both enters and leaves
     * selection mode.
     */
    private void onActionBarEditBtnClicked() {
        // the list may not be loaded yet
        if (subscriberDetailedVidesListAdapter == null) {
            return;
        }
        setSelectionMode(!subscriberDetailedVidesListAdapter.isInSelectMode());
    }

    /**
     * Entering selection mode shows the download button but leaves it disabled; the selection
     * listener in setupAdapter enables it once at least one video is picked. Leaving hides and
     * disables it again. The action bar text swaps between two labels to match the mode.
     */
    private void setSelectionMode(boolean isInMode) {
        if(!isInMode) {
            actionbarEditBtn.setText("下载");
            subscriberDetailedVidesListAdapter.exitSelectMode();

            downloadButton.setVisibility(View.GONE);
            downloadButton.setEnabled(false);

        } else {
            actionbarEditBtn.setText("取消");
            subscriberDetailedVidesListAdapter.enterSelectMode(false);

            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setEnabled(false);
        }
    }

    @Override
    public void onResumePage(boolean firstVisibility) {
        // Setup runs only on the first resume, so returning to the page keeps the loaded list and
        // images instead of fetching again; setupAdapter goes first so the list request starts as
        // early as possible.
        if(firstVisibility) {
            setupAdapter();
            setupFigure();
            setupTitleAndDesc();
            setupBookInfo();
        }
    }

    /**
     * Loads the author photo by author id. On success the bitmap fills the avatar, and a blurred
     * copy (radius 6, sampled down by 8, faded in over 500 ms) fills the backdrop. On failure the
     * error drawable, which is the default avatar, is shown with a fixed background image.
     */
    protected void setupFigure() {
        if(subscribeVideoInfo != null) {
            PicassoHelp.load(CommonUrlUtils.getUserPhotoImageUrlById(subscribeVideoInfo.getAuthorId()))
                    .placeholder(R.drawable.icon_default_avatar).error(R.drawable.icon_default_avatar)
                    .into(figureTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                          figureImageView.setImageBitmap(bitmap);
                          Blurry.with(getSafeActivity())
                                  .radius(6)
                                  .sampling(8)
                                  .animate(500)
                                  .from(bitmap).into(blurImageView);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            figureImageView.setImageDrawable(errorDrawable);
                            blurImageView.setImageResource(R.drawable.ic_personal_center_bg_short);
                        }

                        // Left empty, so the placeholder drawable passed to Picasso is never
                        // actually displayed for this target.
                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });
        }
    }

    protected void setupTitleAndDesc() {
        // The name view is checked as well, so calling this before the views are injected does
        // nothing. The scrolling movement method lets a description longer than its view be
        // scrolled.
        if(nameTextView != null && subscribeVideoInfo != null) {
            nameTextView.setText(subscribeVideoInfo.getName());
            descTv.setText(subscribeVideoInfo.getDescription());
            descTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
    }

    /**
     * Starts the list fetch, then sets up the grid right away: three vertical columns with thin
     * dividers in both directions. The adapter is created only if the callback delivers a List;
     * any other result leaves the grid empty and the adapter null.
     */
    protected void setupAdapter() {
        if(subscribeVideoInfo != null) {
            VideoPkgTask.getVideoPkgVideoListAsync(true, subscribeVideoInfo, new DefaultTaskEndListener() {

                @Override
                public void onTaskEnd(Object data) {
                    if(data instanceof List) {

                        ExceptionCatchRun.run(() -> {
                            subscriberDetailedVidesListAdapter = new UserVideoPkgsDetailsListAdapter(
                                    getSafeActivity(), (List<MemoVideoInfo>)data, subscribeViewV2Builder -> {return ViewVideoInfoV2_.build(getSafeActivity());});

                            subscriberDetailedVidesListAdapter.bindToRecyclerView(recylerView);
                            // On every selection change, downloading is enabled only for a
                            // non-empty selection and the click handler is replaced. A tap
                            // therefore queues the latest selected list and then leaves selection
                            // mode.
                            subscriberDetailedVidesListAdapter.setOnSelectionChangedListener(selectedList -> {
                                downloadButton.setEnabled(selectedList.size() > 0);
                                downloadButton.setOnClickListener(v -> {
                                   startAddIntoDownloadList(selectedList);
                                   setSelectionMode(false);
                                });
                            });

                            // A tap plays the video only when canPlay allows; otherwise it does
                            // nothing.
                            subscriberDetailedVidesListAdapter.setOnItemClickListener((adapter, view, position) -> {
                                ExceptionCatchRun.run(() -> {
                                    MemoVideoInfo memoVideoInfo = (MemoVideoInfo) adapter.getData().get(position);
                                    if (memoVideoInfo.canPlay()) {
                                        VideoPlayerUtils.playMemoVideo(memoVideoInfo);
                                    }
                                });
                            });

                            // Polling is started here too because onSupportVisible may already
                            // have run while the adapter was still null, in which case its call
                            // did nothing.
                            refreshDownloadStatePeriodically();
                        });
                    }
                }
            });

            recylerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

            DividerItemDecoration targetVid = new DividerItemDecoration(getSafeActivity(), DividerItemDecoration.VERTICAL);
            targetVid.setDrawable(getSafeActivity().getResources().getDrawable(R.drawable.divider_0dot1dp_vertical));

            DividerItemDecoration hHovrizotalDec = new DividerItemDecoration(getSafeActivity(), DividerItemDecoration.HORIZONTAL);
            hHovrizotalDec.setDrawable(getSafeActivity().getResources().getDrawable(R.drawable.divider_0dot1dp));

            recylerView.addItemDecoration(targetVid);
            recylerView.addItemDecoration(hHovrizotalDec);
        }
    }

    @Override
    public void onSupportVisible() {
        // Restarts download-state polling each time the page is shown again.
        super.onSupportVisible();

        refreshDownloadStatePeriodically();
    }

    @Override
    public void onSupportInvisible() {
        // Stops polling while the page is hidden so the adapter does not keep refreshing in the
        // background.
        super.onSupportInvisible();

        stopRefreshDownloadState();
    }

    /**
     * Asks the adapter to refresh download info every 2000 ms for this package. It is skipped when
     * there is no adapter yet or the id is not positive, such as -1 when no package was passed.
     */
    private void refreshDownloadStatePeriodically() {
        if(subscriberDetailedVidesListAdapter != null && getVideoPkgId() > 0) {
            subscriberDetailedVidesListAdapter.startRefreshDownloadInfos(getVideoPkgId(), 2000);
        }
    }

    private void stopRefreshDownloadState() {
        if(subscriberDetailedVidesListAdapter != null) {
            subscriberDetailedVidesListAdapter.stopRefreshDownloadInfos();
        }
    }

    /**
     * Queues each selected video by its play URL, grouping it under the package id as a string and
     * labelling it with the package name; an empty list queues nothing.
     */
    private void startAddIntoDownloadList(List<MemoVideoInfo> selectedList) {
        for (MemoVideoInfo info : selectedList) {
            VideoDownloader.getSingleton(getSafeActivity()).start(info.getVideoPlayUrl(), "" + getVideoPkgId(), getVideoPkgName());
        }
    }

    @Click(R.id.subscribeButton)
    protected void onBookClicked() {
        // A package that is not for sale can only be subscribed through VIP level: a qualifying
        // user subscribes directly, and anyone else sees a dialog naming the required level. A
        // package for sale tries the VIP route first, then a free order, then a paid order.
        // Example: package level 2, user level 1, not free → createBuyVideoPkgOrderAndPay.
        if(isVideoPkgNotForSale()) {
            if(isVideoPkgFreeForCurrentUser()) {
                doSubscribeByVipLevelDirectly();
            } else {
                new CommonSelectorDialog.Builder(getSafeActivity()).
                        setDesc("这是" + getVideoPkgVipDef() + "免费专享内容，完成浸泡中心每日任务升级更快速！").
                        setCancelWhenClickOutside(true).setPositiveButtonString("好的").
                        build().doModal();
            }
        }
        else {
            if(isVideoPkgFreeForCurrentUser()) doSubscribeByVipLevelDirectly();
            else if(isVideoPkgFree()) doSubscribeDirectly();
            else  createBuyVideoPkgOrderAndPay();
        }
    }

    @Override
    protected void onAciontBarRightButtonClicked(View v) {
        super.onAciontBarRightButtonClicked(v);
        // The right action bar button always opens the share dialog, after the base class handles
        // the click.
        showShareDialog();
    }

    /**
     * Builds the share payload from the package title, description and background image, plus a
     * link that embeds the package id and the current user id. Two share targets are registered.
     * Any exception on the way shows a failure toast instead of the dialog.
     */
    private void showShareDialog() {
        try {
            String shareTitle = getVideoPkgTitle() + "「英傍语境单词」";
            String sharecontent = getVideoPkgDesc();
            int uid = AccountRequest.getCurrentUserID();
            // A negative user id, such as when no one is signed in, is sent as 0 in the link.
            uid = uid < 0 ? 0 : uid;
            String subscribeUrl = String.format(Locale.CHINA, "https://public1.cdn.app.example/words_video/mobile/share_video_group/index.htm?goodsId=%d&userId=%d", getVideoPkgId(), uid);
            String shareWeiboLinkTitle = this.getResources().getString(R.string.share_weibo_link_title);
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setTitle(shareTitle);
            shareInfo.setContent(sharecontent);
            shareInfo.setIconUrl(getVideoPkgBgUrl());
            shareInfo.setUrl(subscribeUrl);
            shareInfo.setShareWeiboLinkTitle(shareWeiboLinkTitle);
            shareInfo.addShareSubInfo(new ShareInfo.ShareSubInfo("weixin"));
            shareInfo.addShareSubInfo(new ShareInfo.ShareSubInfo("pyq"));

            ShareDialog shareDlg = ShareDialog_.build(getContext());
            shareDlg.setShareInfo(shareInfo);
            shareDlg.doModal();
        }
        catch (Exception e) {
            e.printStackTrace();
            T.showLong("分享失败, 请稍后再试!");
        }
    }

    /**
     * Used for free packages. It makes the same order-creation call as a purchase, but counts as a
     * success only when the response code says the order was paid by coupon. Any other code,
     * including the -1 default for a missing code, shows a failure toast. A non-JSON result is
     * ignored.
     */
    protected void doSubscribeDirectly() {
        PaymentTask.createBuyVideoPkgOrderAsync(true, getVideoPkgId(), new DefaultTaskEndListener() {
            @Override
            public void onTaskEnd(Object data) {
                if(data instanceof  JSONObject) {
                    JSONObject resultJson = (JSONObject) data;
                    int code = JSONResultObject.getIntRecursive(resultJson, "code", -1);
                    if (code != PaymentRequest.CODE_ORDER_PAID_BY_COUPON)
                        T.showLong("订阅失败, 请稍后重试!");
                    else processWhenPayOk();
                }
            }
        });
    }

    /**
     * Calls processWhenPayOk whenever the task ends, whatever data it returns.
     */
    protected void doSubscribeByVipLevelDirectly() {
        UserVideoPkgTask.subscribeAsync(true, getVideoPkgId(), new DefaultTaskEndListener() {
            @Override
            public void onTaskEnd(Object data) {
                processWhenPayOk();
            }
        });
    }

    /**
     * Two steps: create the order, then fetch the account balance and open the pay dialog. An
     * order id of 0 or less, including the -1 default when "id" is missing, stops with a toast. A
     * balance result of any other type shows nothing.
     */
    private void createBuyVideoPkgOrderAndPay() {
        PaymentTask.createBuyVideoPkgOrderAsync(true, getVideoPkgId(), new DefaultTaskEndListener() {
            @Override
            public void onTaskEnd(Object data) {
                if(data instanceof  JSONObject) {
                    JSONObject resultJson = (JSONObject) data;
                    final int orderId = JSONResultObject.getIntRecursive(resultJson, "id", -1);
                    if (orderId <= 0) T.showLong("创建订单失败!");
                    else {
                        BankAccountTask.getAccountBalanceAsync(false, new DefaultTaskEndListener() {

                            @Override
                            public void onTaskEnd(Object data) {
                                if (data instanceof AccountBalanceBean) {
                                    showPayDialog((AccountBalanceBean) data, orderId);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * doModal returns the id of the chosen option, so the switch acts on the user's pick; any
     * other result, such as closing the dialog, pays nothing. The two external payers get an empty
     * password and 0 as the balance amount; the balance route asks for a password first.
     */
    private void showPayDialog(AccountBalanceBean accountBalanceBean, final int orderId) {
        OrderPayDialog orderPayDialog = OrderPayDialog_.build(getSafeActivity());
        orderPayDialog.setPayValue(getVideoPkgPrice());
        orderPayDialog.setAccountBalanceBean(accountBalanceBean);

        Context ctx = getSafeActivity();
        switch (orderPayDialog.doModal()) {
            case R.id.payViaAliPay: payOrder(orderId,  AlipayOrderPay.create(ctx, CommmonInternalResultHandler.create(ctx)), "", 0);
                break;
            case R.id.payViaWeChat: payOrder(orderId, WeChatOrderPay.create(ctx, CommmonInternalResultHandler.create(ctx)), "", 0);
                break;
            case R.id.payViaBalance: onPayByBalanceClicked(orderId);
                break;
        }
    }

    /**
     * A null or empty password ends the flow without paying. Otherwise the balance payer gets the
     * password and the package price as a float, e.g. 9.9 becomes 9.9f.
     */
    private void onPayByBalanceClicked(int orderId) {
        String passwd = PasswordDialogView_.build(Application.instance()).doModalAndGetPassword();
        if (!TextUtils.isEmpty(passwd)) {

            IOrderPay orderPay = BalanceOrderPay.create(getSafeActivity(), CommmonInternalResultHandler.create(getSafeActivity()));
            payOrder(orderId, orderPay, passwd, getVideoPkgPrice().floatValue());
        }
    }

    private void payOrder(int orderId, IOrderPay payRequest, String payPassword,
                          float jinbiPrice) {
        // Returns quietly on a negative order id or a missing payer.
        if (orderId < 0 || payRequest == null)
            return;

        PaymentTask.payOrder(payRequest, orderId, "", 0, payPassword, jinbiPrice, code -> {
            // Either a normal OK or the paid-by-coupon code counts as success; any other code does
            // nothing here.
            if(code == IOrderPay.OrderPayResult.PAY_RESULT_OK || code == PaymentRequest.CODE_ORDER_PAID_BY_COUPON) {
                processWhenPayOk();
            }
        });
    }

    /**
     * Success is announced as an event rather than applied directly, so this page and any other
     * subscriber update through onVideoPkgSubscribedEvent; the post runs on the UI thread after
     * 500 ms.
     */
    protected void processWhenPayOk() {
        ThreadUtility.postOnUiThreadDelayed(() -> EventBus.getDefault().post(new
                Events.OnVideoPkgSubscribedEvent(getVideoPkgId())), 500L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPkgSubscribedEvent(Events.OnVideoPkgSubscribedEvent onVideoPkgSubscribedEvent) {
        // Events for other package ids are ignored, so only the page showing this package reacts.
        // It shows the success dialog, then marks the local copy subscribed and accessible,
        // redraws the list, and updates the subscribe and edit buttons.
        if(onVideoPkgSubscribedEvent != null && onVideoPkgSubscribedEvent.getVideoPkgId() == this.getVideoPkgId()) {

            CommonSelectorDialog dialog = new CommonSelectorDialog.Builder(getSafeActivity()).
                    setTitleResID(R.string.subscribe_succeed_title).
                    setDesc("您可以在\"我的\" -> \"我的订阅\"里查看该系列").
                    setCancelWhenClickOutside(false).setPositiveButtonString("好的").
                    build();

            dialog.doModal();

            setVideoPkgInfoAsBooked();
            refreshAdapter();
            setupBookInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountLoginEvent(Events.OnAccountLoginEvent onAccountLoginEvent) {
        // After a login, asks the server whether this package is already subscribed. A non-null
        // "result" field counts as yes and applies the same local updates as a subscription, but
        // without the dialog.
        if(onAccountLoginEvent.isLogin()) {
            VideoPkgBookTask.hasSubscribed(getVideoPkgId(), new DefaultTaskEndListener() {
                @Override
                public void onTaskEnd(Object data) {
                    Object result = JSONResultObject.getRecursive((JSONObject) data, "result");
                    if(result != null) {
                        setVideoPkgInfoAsBooked();
                        refreshAdapter();
                        setupBookInfo();
                    }
                }
            });
        }
    }

    @Override
    public void onAddedToStack() {
        super.onAddedToStack();

        // Registration follows stack membership rather than visibility, so events still arrive
        // while another page covers this one.
        EventBusUtils.safeResister(this);
    }

    @Override
    public void onRemoveFromStack() {
        super.onRemoveFromStack();
        // Unregisters when the page leaves the stack, pairing with onAddedToStack so the bus does
        // not keep calling a removed page.
        EventBusUtils.safeUnresister(this);
    }

    private void refreshAdapter() {
        if(subscriberDetailedVidesListAdapter != null) {
            subscriberDetailedVidesListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A subscribed package hides the button. If it is not for sale, the label is the subscribe
     * word for qualifying VIP users and otherwise the VIP level name. If it is for sale,
     * qualifying users see the subscribe word, free packages the limited-time-free label, and
     * everyone else the price with two decimals; e.g. 9.9 shows as ¥9.90 followed by the subscribe
     * word.
     */
    private void setupBookInfo() {
        if(subscribeVideoInfo != null) {
            subscribeButton.setVisibility(subscribeVideoInfo.isSubscribed() ? View.GONE : View.VISIBLE);
            if(actionbarEditBtn != null) actionbarEditBtn.setVisibility(subscribeVideoInfo.isSubscribed() ? View.VISIBLE : View.GONE);
            if(isVideoPkgNotForSale()) subscribeButton.setText(isVideoPkgFreeForCurrentUser() ? "订阅" : getVideoPkgVipName());
            else subscribeButton.setText(isVideoPkgFreeForCurrentUser() ? "订阅" : (subscribeVideoInfo.isFree() ? "订阅:限时免费": String.format(Locale.getDefault(), "¥%.2f订阅", subscribeVideoInfo.getPrice()) ));
        }
    }

    /**
     * Sets both subscribed and accessible so the button, the edit button and the redrawn list all
     * reflect ownership without reloading from the server.
     */
    private void setVideoPkgInfoAsBooked() {
        if(subscribeVideoInfo != null) {
            subscribeVideoInfo.setSubscribed(true);
            subscribeVideoInfo.setAccessable(true);
        }
    }

    @Override
    public boolean supportImmersiveMode() {
        return true;
    }

    @Override
    public BarsColor getBarsColor() {
        return BarsColor.TRANSPARENT_BARS;
    }

    private boolean isVideoPkgFree() {
        // False without a package, so doSubscribeDirectly is never chosen when the argument is
        // missing.
        return subscribeVideoInfo != null && subscribeVideoInfo.isFree();
    }

    private boolean isVideoPkgNotForSale() {
        return subscribeVideoInfo != null && subscribeVideoInfo.isNotForSale();
    }

    /**
     * True only for a logged-in user whose VIP level is at least the package's. Example: package
     * level 2 with user level 3 qualifies, while user level 1 does not. A logged-out user never
     * qualifies.
     */
    private boolean isVideoPkgFreeForCurrentUser() {
        return subscribeVideoInfo != null &&
                AccountRequest.isLoggedIn() &&
                subscribeVideoInfo.getVipLevel() <= AccountRequest.getCurrentVipLevel();
    }

    /**
     * -1 without a package; refreshDownloadStatePeriodically skips ids that are not positive.
     */
    private int getVideoPkgId() {
        return subscribeVideoInfo != null ? subscribeVideoInfo.getId() : -1;
    }

    private String getVideoPkgBgUrl() {
        return subscribeVideoInfo == null ? "": subscribeVideoInfo.getVideoPkgBgUrl();
    }

    private String getVideoPkgDesc() {
        return subscribeVideoInfo == null ? "": subscribeVideoInfo.getDescription();
    }

    private String getVideoPkgTitle() {
        return subscribeVideoInfo == null ? "": subscribeVideoInfo.getTitle();
    }

    private String getVideoPkgName() { return subscribeVideoInfo == null ? "": subscribeVideoInfo.getName(); }

    private String getVideoPkgVipName() { return subscribeVideoInfo == null ? "": subscribeVideoInfo.getVipLevelName(); }

    private String getVideoPkgVipDef() { return subscribeVideoInfo == null ? "": subscribeVideoInfo.getVipLevelDef(); }

    /**
     * Returned boxed so it can feed both the pay dialog and the float amount for balance payment;
     * 0.0 without a package.
     */
    private Double getVideoPkgPrice() {
        return subscribeVideoInfo == null ? 0.0 : subscribeVideoInfo.getPrice().doubleValue();
    }

    /**
     * The author id serves as the page's user id; 0 when there is no package.
     */
    public int getUserId() {
        return subscribeVideoInfo == null ? 0 : subscribeVideoInfo.getAuthorId();
    }

    @Override
    public CollapsingLayoutParams getCollapsingLayoutParams() {
        // Builds collapsing-layout params with the light status bar style turned off.
        return CollapsingLayoutParams.with(getSafeActivity()).isLightStatusBar(false).build();
    }
}
