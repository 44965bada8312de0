/*
 * Shows one daily task as a row with a title, reward seconds, progress and a status button, and
 * claims the reward when the task is done. The bean set through the interface drives every label;
 * updateUis redraws from it both after the views are bound and after each new bean. A successful
 * claim marks the bean rewarded locally, redraws the row, and posts an event on the default
 * EventBus.
 */
package com.evlanix.memo.view.jptime.impls;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.modal.beans.jinpao.JPItemBean;
import com.evlanix.memo.task.JPTimeTask;
import com.evlanix.memo.view.jptime.interfaces.IJPTimeDailyTaskItem;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EViewGroup(R.layout.layout_dailytask_item)
public class ViewJPTimeDailyTaskItem extends FrameLayout implements IJPTimeDailyTaskItem {
    static final String JP_TIME_BONUS_FORMAT = "+%ds";
    static final String JP_TIME_PROGRESS_FORMAT = "进度%d/%d";

    @ViewById
    TextView titleTv;

    @ViewById
    CheckedTextView statusTv;

    @ViewById
    TextView bonusTv;

    @ViewById
    TextView progressTv;

    /**
     * Null until setDailyTasksBean is called; every helper below treats null as no task, not
     * complete and not rewarded.
     */
    JPItemBean.DailyTasksBean dailyTasksBean;


    public ViewJPTimeDailyTaskItem(@NonNull Context context) {
        super(context);
    }

    public ViewJPTimeDailyTaskItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewJPTimeDailyTaskItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Runs once from view binding, when the bean may still be null, and again on each bean change;
     * with no bean the views keep their layout defaults. Example: reward 30, 3 of 5 units done and
     * not rewarded gives '+30s', '进度3/5', the unfinished label and an unchecked status.
     */
    @AfterViews
    protected void updateUis() {
        if (dailyTasksBean != null) {
            titleTv.setText(dailyTasksBean.getTaskTitle());
            bonusTv.setText(String.format(Locale.getDefault(), JP_TIME_BONUS_FORMAT, dailyTasksBean.getRewardSeconds()));
            progressTv.setText(String.format(Locale.getDefault(), JP_TIME_PROGRESS_FORMAT, dailyTasksBean.getCompletedUnit(), dailyTasksBean.getRequiredUnit()));

            boolean isRewarded = isRewarded();
            boolean isComplete = isTaskComplete();
            // Rewarded takes priority over complete, so a claimed task shows the claimed label
            // even though it is also complete.
            statusTv.setText(isRewarded ? "已领取" : isComplete ? "领取" : "未完成");
            statusTv.setChecked(isComplete);

            // A claimed row is greyed out and its status button disabled, so it can no longer be
            // tapped.
            statusTv.setEnabled(!isRewarded);
            titleTv.setEnabled(!isRewarded);
            bonusTv.setEnabled(!isRewarded);
            progressTv.setEnabled(!isRewarded);
        }
    }


    @Click(R.id.statusTv)
    protected void onStatusTvClicked() {
        // Claims only a completed, unclaimed task; the async result counts as success only when it
        // is the Integer 0, and any other result leaves the row unchanged.
        if (isTaskComplete() && !isRewarded()) {
            JPTimeTask.getRewardAsync(true, getTaskTypeId(), new DefaultTaskEndListener() {
                @Override
                public void onTaskEnd(Object message) {
                    if (message instanceof Integer){
                        if ((int)message == 0){
                            dailyTasksBean.setRewarded(true);
                            updateUis();
                            EventBus.getDefault().post(new Events.OnJPTimerGetTaskRewardEvent());
                            T.showShort("领取奖励成功!");
                        }
                    }
                }
            });
        }
    }

    protected int getTaskTypeId(){
        // Falls back to -1 when no bean is set.
        return dailyTasksBean!=null? dailyTasksBean.getTaskTypeId(): -1;
    }

    protected boolean isRewarded() {
        return dailyTasksBean != null && dailyTasksBean.isRewarded();
    }

    protected boolean isTaskComplete() {
        // Complete means exactly equal unit counts, e.g. 5 of 5 counts as complete but 4 of 5 does
        // not.
        return dailyTasksBean!= null && (dailyTasksBean.getCompletedUnit() == dailyTasksBean.getRequiredUnit());
    }



    //============================ interface implements ============================
    @Override
    public View asView() {
        return this;
    }


    @Override
    public void setDailyTasksBean(JPItemBean.DailyTasksBean dailyTasksBean) {
        this.dailyTasksBean = dailyTasksBean;
        updateUis();
    }

    //============================ interface implements ============================
}
