/*
 * Fragment page that shows the user's daily check-in state and a record list under a collapsing
 * toolbar header. When the page becomes visible and the login check passes, refreshSignStatus
 * fetches a SignInfo asynchronously, and setupSignInfo stores it and calls updateContent, which
 * rebuilds the list headers. The sign button on the latest-videos header fetches that video's
 * bound words, then hands the count to signManager.doSignInTask. An OnMySignResultEvent from
 * EventBus triggers another refresh. Both signManager and the EventBus subscription are registered
 * in onAddedToStack and released in onRemoveFromStack.
 */
package com.evlanix.memo.gui.pages.personal;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evlanix.android.gui.CheckableImageView;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.memo.R;
import com.evlanix.memo.adapter.sign.SignRechargeInfoList;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.gui.pages.base.toolbarpage.interfaces.BarsColor;
import com.evlanix.memo.gui.pages.base.toolbarpage.interfaces.CollapsingLayoutParams;
import com.evlanix.memo.gui.pages.base.toolbarpage.interfaces.ICollapsingToolBarPage;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.sign.SignInfo;
import com.evlanix.memo.sign.SignManager;
import com.evlanix.memo.task.CheckLoginTask;
import com.evlanix.memo.task.LatestVideosRetrieveTask;
import com.evlanix.memo.task.SignTask;
import com.evlanix.memo.task.VideoWordTask;
import com.evlanix.memo.view.dialogs.wordcard.DialogSignRule_;
import com.evlanix.memo.view.mainpage.latestvideos.IViewLatestVideoWithSignButtonLayout;
import com.evlanix.memo.view.mainpage.latestvideos.ViewLatestVideosWithSignButtonLayout_;
import com.evlanix.memo.view.sign.ViewTodayUnsignedInfoItem;
import com.evlanix.memo.view.sign.ViewTodayUnsignedInfoItem_;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment
public class MySignRecordPage extends ToolbarPage {
    @ViewById
    CheckableImageView signStatusImageView;
    @ViewById
    ListView signRechargeInfoListView;

    /**
     * Null until the first status fetch returns, so updateContent does nothing before then.
     */
    SignInfo signInfo;//签到信息

    /**
     * This and the next field hold the header views currently in the list, so updateContent can
     * remove them before adding new ones; otherwise each refresh would stack duplicate headers.
     */
    IViewLatestVideoWithSignButtonLayout viewLatestVideosLayout;
    ViewTodayUnsignedInfoItem viewTodayUnsignedInfoItem;

    /**
     * Created once, on the first updateContent call that gets past its null checks.
     */
    SignRechargeInfoList signRechargeInfoList;//签到信息列表

    final SignManager signManager = new SignManager();

    View signRecordHeader;
    View collapsedActionBar;

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActionBarLayoutId = R.layout.action_bar_my_sign_record;
        // Inflated with a null root, so the layout's own root layout params are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_sign_record, null);
    }

    @Override
    public boolean supportCollapsingView() {
        return true;
    }

    @Override
    public void onSetuptActionBar(ViewGroup actionBarHost) {
        super.onSetuptActionBar(actionBarHost);
        // Until this lookup runs, onCollapsingToolBarStatusChanging skips its alpha updates
        // because the view is null.
        collapsedActionBar = actionBarHost.findViewById(R.id.collapsedActionBar);
        // 打卡赚红包
        updatePageTitle("打卡赚红包");
    }

    @Override
    public View getCollapsingView() {
        // Inflated lazily on the first call and reused on later calls, so the click listener is
        // attached only once.
        if(this.signRecordHeader == null){
            signRecordHeader = LayoutInflater.from(getSafeActivity()).inflate(R.layout.view_sign_record_page_header,null);
            //点击状态背景
            signRecordHeader.setOnClickListener(v -> onSignBannerClicked());
        }
        return signRecordHeader;
    }

    @Override
    public BarsColor getBarsColor() {
        // 状态栏和 toolbar 为透明色 !
        return new BarsColor(Color.TRANSPARENT,Color.TRANSPARENT);
    }

    @Override
    public CollapsingLayoutParams getCollapsingLayoutParams() {
        return CollapsingLayoutParams.with(getSafeActivity())
                .setContentScrimColor(Color.WHITE)
                .setStatusBarScrimColor(Color.WHITE).build();
    }

    @Override
    public void onCollapsingToolBarStatusChanging(ICollapsingToolBarPage.State state, float percentage, float oldPercentage){
        if(collapsedActionBar != null){
            if(state == ICollapsingToolBarPage.State.CHANGING){
                // Fades the collapsed bar as percentage grows: 0 gives alpha 0.6, 0.5 gives 0.3,
                // and 1 gives 0. When the state settles, EXPANDED hides the bar and any other
                // state shows it fully.
                final float alpha = (1f - percentage)*.6f;
                collapsedActionBar.setAlpha(alpha);
            }else{
                collapsedActionBar.setAlpha(state == ICollapsingToolBarPage.State.EXPANDED ? 0 : 1);
            }
        }
    }

    @AfterViews
    protected void updateContent(){
        // Also runs after view injection, before any SignInfo has arrived, and returns early then;
        // the real build happens when setupSignInfo calls it.
        if (signInfo == null || signStatusImageView == null){
            return ;
        }

        // Picks the image level: if signed today it is the day count, otherwise the next day. For
        // example, day 3 unsigned shows level 4.
        final boolean isTodaySigned = signInfo.isTodaySigned();

        // 设置签到签到截图对应的 level
        signStatusImageView.setImageLevel(isTodaySigned ? signInfo.getDay() : (signInfo.getDay()+ 1));
        signStatusImageView.setChecked(isTodaySigned);

        // 移除以前添加的 header (如果它存在 )
        if (viewTodayUnsignedInfoItem != null){
            // Removal comes before the headers are re-added, so a refresh replaces the headers
            // rather than appending more.
            signRechargeInfoListView.removeHeaderView(viewTodayUnsignedInfoItem);
            viewTodayUnsignedInfoItem = null;
        }

        if (viewLatestVideosLayout != null){
            signRechargeInfoListView.removeHeaderView(viewLatestVideosLayout.asView());
            viewLatestVideosLayout = null;
        }

        //今天未签到时添加未签到的条目信息

        if(!isTodaySigned){
            // Added before the videos header, so it sits at the top of the list when today is
            // unsigned.
            viewTodayUnsignedInfoItem = ViewTodayUnsignedInfoItem_.build(getSafeActivity());
            signRechargeInfoListView.addHeaderView(viewTodayUnsignedInfoItem);
        }

        // Nested scrolling lets the list drive the collapsing toolbar; it is only enabled on
        // Lollipop and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            signRechargeInfoListView.setNestedScrollingEnabled(true);
        }

        viewLatestVideosLayout = ViewLatestVideosWithSignButtonLayout_.build(getSafeActivity());
        // Each video's sign button starts the check-in flow for that video.
        viewLatestVideosLayout.setOnViewVideoSignButtonClickedListener((v, videoInfo) -> {
            doSignTask(videoInfo);
        });

        signRechargeInfoListView.addHeaderView(viewLatestVideosLayout.asView());

        // The adapter is set and loaded only on the first pass; later refreshes reload it through
        // refreshSignStatus.
        if (signRechargeInfoList == null){
            signRechargeInfoList = new SignRechargeInfoList(getSafeActivity());
            signRechargeInfoListView.setAdapter(signRechargeInfoList);
            signRechargeInfoList.setShowProgressbar(false);
            signRechargeInfoList.load(true);
        }

        // Asks for 5 latest videos from offset 0. The callback writes to whatever header the field
        // holds when it finishes, and any result that is not a List is ignored.
        LatestVideosRetrieveTask.retrieveLatestVideosAsync(false,0,5
                ,new DefaultTaskEndListener(){
                    @Override
                    public void onTaskEnd(Object result) {
                        if(result instanceof List){
                            List<MemoVideoInfo> videoInfos = (List<MemoVideoInfo>)result;
                            viewLatestVideosLayout.setupLatestVideoInfos(videoInfos);
                        }
                    }
                });

    }

    private void doSignTask(MemoVideoInfo videoInfo){
        // A null video leaves the check-in flow without a request or a message.
        if (signManager == null || videoInfo == null){
            return ;
        }
        VideoWordTask.getVideoBindWords(videoInfo
                , true,new DefaultTaskEndListener(){

                    @Override
                    public void onTaskEnd(Object result) {
                        try{
                            // Passes the number of words bound to the video. A null or non-List
                            // result throws inside the try and ends in the failure toast instead
                            // of a check-in.
                            signManager.doSignInTask(signInfo
                                    ,videoInfo
                                    , ((List)result).size());
                        }catch (Exception ex){
                            ex.printStackTrace();
                            com.evlanix.android.utils.T.showLong("打卡失败, 请稍后再试!");
                        }
                    }
                });
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // 这里需要先检查用户登录, 即: 必须先登录 !
        if (CheckLoginTask.checkAndJumpToLoginPage(false,false)){
            refreshSignStatus();
        }
    }

    protected void refreshSignStatus() {
        // The callback feeds setupSignInfo, which re-runs updateContent with the new state.
        SignTask.getSignStatusAsync(false,new DefaultTaskEndListener(){
            @Override
            public void onTaskEnd(Object result) {
                if (result instanceof SignInfo){
                    setupSignInfo((SignInfo) result);
                }
            }
        });

        // Reloads the record list alongside the status fetch; it is skipped until updateContent
        // has created the adapter.
        if (signRechargeInfoList != null){
            signRechargeInfoList.load(true);
        }
    }

    /**
     * 显示打卡规则对话框
     */
    protected void onSignBannerClicked() {
        DialogSignRule_.build(getSafeActivity()).doModal();
    }

    protected void setupSignInfo(SignInfo signInfo) {
        this.signInfo = signInfo;
        updateContent();
    }

    @Override
    public void onAddedToStack() {
        super.onAddedToStack();
        // Paired with the unregister calls in onRemoveFromStack, so sign results are delivered
        // only while the page is on the stack.
        signManager.register(getSafeActivity());
        EventBus.getDefault().register(this);
    }

    @Override
    public void onRemoveFromStack() {
        super.onRemoveFromStack();
        signManager.unregister();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 打卡后刷新状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMySignResultEvent(Events.OnMySignResultEvent event){
        // Delivered on the main thread because the refresh ends in updateContent, which changes
        // views.
        refreshSignStatus();
    }
}
