/*
 * Shows the signed-in user's immersion-time membership page: avatar, name, watched seconds, level,
 * progress toward the next level, bonus points, level goods and daily tasks. It refetches a
 * JPItemBean and rebuilds the whole page from it each time the page becomes visible and the login
 * check passes. A task-reward or level-changed event triggers the same refetch. Each fetch also
 * posts the total watching time as an event and rebuilds the level description dialog opened by
 * the privilege link.
 */
package com.evlanix.memo.gui.pages.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.memo.R;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.modal.beans.jinpao.JPItemBean;
import com.evlanix.memo.task.CheckLoginTask;
import com.evlanix.memo.task.JPTimeTask;
import com.evlanix.memo.utils.EventBusUtils;
import com.evlanix.memo.view.RoundFigureImageView;
import com.evlanix.memo.view.dialogs.JPLevelDescDialog;
import com.evlanix.memo.view.dialogs.JPLevelDescDialog_;
import com.evlanix.memo.view.jptime.impls.ViewJPTimeDailyTaskItem_;
import com.evlanix.memo.view.jptime.impls.ViewJPTimeLevelItem_;
import com.evlanix.memo.view.jptime.interfaces.IJPTimeDailyTaskItem;
import com.evlanix.memo.view.jptime.interfaces.IJPTimeLevelItem;

import java.util.Locale;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment
public class JPTimePage extends ToolbarPage {

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        return inflater.inflate(R.layout.fragment_jptime, null);
    }

    @Override
    public String onSetupPageTitle() {
        return "浸泡时间";
    }



    /**
     * A watching time of 125 gives "已浸泡125s", a level gate of 600 gives "600s", and the expiry
     * date string is placed before "到期".
     */
    static final String JP_TIME_FORMAT = "已浸泡%ds";
    static final String JP_THRESHOLD_FORMAT = "%ds";
    static final String EXPIRED_DATETIME_FORMAT = "%s到期";

    @ViewById
    RoundFigureImageView figureImageView;
    @ViewById
    TextView nameTv;
    @ViewById
    TextView jpTimeTv;
    @ViewById
    TextView levelTv;
    @ViewById
    TextView jpTimeThresTv;
    @ViewById
    TextView bunusTv;
    @ViewById
    View bunusPreTv;
    @ViewById
    View bunusSuffixTv;
    @ViewById
    TextView checkPrivilegeTv;
    @ViewById
    ProgressBar progressBar;
    @ViewById
    TextView expiredDateTv;

    @ViewById
    ViewGroup levelGoodsLayout;
    @ViewById
    ViewGroup dailyTaskLayout;

    @ViewById
    View updateTipsTv;

    @ViewById
    ImageView buyOrRechargeDiamodImageView;

    @Override
    public void onAddedToStack() {
        super.onAddedToStack();
        // Registered while on the page stack, not only while visible, so events still trigger a
        // refetch when another page covers this one.
        EventBusUtils.safeResister(this);
    }

    @Override
    public void onRemoveFromStack() {
        super.onRemoveFromStack();
        EventBusUtils.safeUnresister(this);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        // Refetches on every visibility, but only when the login check returns true.
        if(CheckLoginTask.checkAndJumpToLoginPage(false, false)){
            startRetrieveJPTimeInfo();
        }
    }

    private void startRetrieveJPTimeInfo(){
        JPTimeTask.getMembershipPageInfosAsync(true, true, new DefaultTaskEndListener() {
            @Override
            public void onTaskEnd(Object t) {
                // Results that are not a JPItemBean, null included, are ignored, so a failed fetch
                // leaves the previous content in place.
                if(t instanceof JPItemBean){
                    setupJPItemBean((JPItemBean)t);
                    // Rebroadcasts the fetched watching time so other subscribers see the same
                    // total.
                    EventBus.getDefault().post(new Events.OnJPTimerTotalTimedEvent( ((JPItemBean) t).getWatchingTime() ));
                }
            }
        });
    }


/**
 * Null until the first successful load; rebuilt on each load so it holds the latest membership
 * definitions.
 */
JPLevelDescDialog jpLevelDescDialog;
    private void setupJPItemBean(JPItemBean jpItemBean){
        // The figureImageView check skips the update when the views are not injected.
        if(jpItemBean!=null && figureImageView!=null){
            figureImageView.loadFigure(jpItemBean.getSelfInfo().getId());
            nameTv.setText(jpItemBean.getSelfInfo().getNickname());
            jpTimeTv.setText(String.format(Locale.getDefault(), JP_TIME_FORMAT,  jpItemBean.getWatchingTime()));
            levelTv.setText(jpItemBean.getSelfInfo().getVipLevelName());
            // Index 1 of the current level gate is the threshold shown, so the array must hold at
            // least two entries; a value of 0 or below hides both the threshold and the update
            // tip.
            jpTimeThresTv.setText(String.format(Locale.getDefault(), JP_THRESHOLD_FORMAT,  jpItemBean.getCurrentLevelGate()[1]));
            // Level 20 is treated as diamond: it shows the expiry date and swaps the buy icon for
            // the recharge icon.
            boolean isDiamond = jpItemBean.getSelfInfo().getVipLevel()==20;
            boolean showUpgradInfo = jpItemBean.getCurrentLevelGate()[1]>0;
            jpTimeThresTv.setVisibility(showUpgradInfo?View.VISIBLE: View.GONE);
            updateTipsTv.setVisibility(showUpgradInfo?View.VISIBLE: View.GONE);
            expiredDateTv.setVisibility(isDiamond?View.VISIBLE: View.GONE);
            expiredDateTv.setText(String.format(EXPIRED_DATETIME_FORMAT,  jpItemBean.getSelfInfo().getVipExpiryDate()));
            buyOrRechargeDiamodImageView.setImageResource(isDiamond?R.drawable.ic_jptime_recharge_diamod:R.drawable.ic_jptime_buy_diamod);
            // The progress fraction is scaled by 100 and truncated, so 0.456 becomes 45.
            int progress = (int)(jpItemBean.getCurrentLevelProgress()*100);
            progressBar.setProgress(progress);
            // The bonus count and its two surrounding labels are shown together, and only when the
            // points are positive.
            boolean hasBunus = jpItemBean.getBonusPoints()>0;
            bunusTv.setVisibility(hasBunus?View.VISIBLE:View.GONE);
            bunusPreTv.setVisibility(hasBunus?View.VISIBLE:View.GONE);
            bunusSuffixTv.setVisibility(hasBunus?View.VISIBLE:View.GONE);

            bunusTv.setText(""+jpItemBean.getBonusPoints());
            // Cleared before refilling so repeated loads do not stack duplicate rows; a goods item
            // is flagged as recommended when its id matches the recommended id.
            levelGoodsLayout.removeAllViews();
            for(JPItemBean.LevelGoodsItemsBean levelGoodsItemsBean:jpItemBean.getGoodsItems()){
                IJPTimeLevelItem jpTimeLevelItem = ViewJPTimeLevelItem_.build(getSafeActivity());
                jpTimeLevelItem.setLevelGoodsItemsBean(levelGoodsItemsBean, levelGoodsItemsBean.getId()==jpItemBean.getRecommendGoodsItemId());
                levelGoodsLayout.addView(jpTimeLevelItem.asView(), getDefaultLayoutParams());
            }
            dailyTaskLayout.removeAllViews();
            for(JPItemBean.DailyTasksBean dailyTasksBean:jpItemBean.getDailyTasks()){
                IJPTimeDailyTaskItem ijpTimeDailyTaskItem = ViewJPTimeDailyTaskItem_.build(getSafeActivity());
                ijpTimeDailyTaskItem.setDailyTasksBean(dailyTasksBean);
                dailyTaskLayout.addView(ijpTimeDailyTaskItem.asView(), getDefaultLayoutParams());
            }

            jpLevelDescDialog = JPLevelDescDialog_.build(getSafeActivity());
            jpLevelDescDialog.setMembershipDefs(jpItemBean.getMembershipDefs());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJPTimerGetTaskRewardEvent(Events.OnJPTimerGetTaskRewardEvent event){
        startRetrieveJPTimeInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJPTimerLevelChangedEvent(Events.OnJPTimerLevelChangedEvent event){
        startRetrieveJPTimeInfo();
    }

    @Click(R.id.checkPrivilegeTv)
    protected void onCheckPrivilegeTv(){
        // Ignored until a load has built the dialog.
        if(jpLevelDescDialog!=null){
            jpLevelDescDialog.doModal();
        }
    }

    /**
     * Rows span the container's width and take their own height.
     */
    private static ViewGroup.LayoutParams getDefaultLayoutParams(){
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
