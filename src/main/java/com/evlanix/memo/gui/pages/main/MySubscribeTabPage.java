/*
 * Shows the user's subscriptions in a ListView backed by a MySubscribeList adapter, with an empty
 * view and a login prompt area shown only to logged-out users. The list is built on first
 * visibility, when pending video-subscribe notifications are also cleared. It is refreshed on
 * subscription and login events received while the page is on the stack.
 */
package com.evlanix.memo.gui.pages.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evlanix.memo.R;
import com.evlanix.memo.adapter.MySubscribeList;
import com.evlanix.memo.adapter.loader.NotificationLoader;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.modal.AccountRequest;
import com.evlanix.memo.modal.beans.Notification;
import com.evlanix.memo.task.CheckLoginTask;
import com.evlanix.memo.task.CustomerServicesNotificationHandler;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment
public class MySubscribeTabPage extends ToolbarPage {
    /**
     * Null until the page first becomes visible; refreshAdapter checks for this because events can
     * arrive earlier.
     */
    MySubscribeList mySubscribeList;

    @ViewById
    ListView listView;
    @ViewById
    View viewEmpty;
    @ViewById
    View unLoginArea;



    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        mTitleResId = R.string.my_subscribe_page_title;
        return inflater.inflate(R.layout.fragment_my_subscribe, null);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        updateLoginAreaVisibility();
    }

    @Override
    public void onResumePage(boolean firstVisibility) {
        super.onResumePage(firstVisibility);
        // The adapter is built once; later visits only re-check the login area in
        // onSupportVisible.
        if(firstVisibility) {
            updateLoginAreaVisibility();
            setupListView();
            NotificationLoader.sTheOne.clearByType(Notification.T_VIDEO_SUBSCRIBE);
        }
    }

    /**
     * Registration spans the page's time on the stack, not its visibility, so a page covered by
     * another one still refreshes on events.
     */
    @Override
    public void onAddedToStack(){
        EventBus.getDefault().register(this);
    }

    @Override
    public void onRemoveFromStack(){
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Events.OnVideoPkgSubscribedEvent onVideoPkgSubscribedEvent){
            refreshAdapter();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusChangedEvent(Events.OnAccountLoginEvent accountLoginEvent)
    {
        refreshAdapter();
        // The login prompt is hidden or shown again as soon as the login state changes.
        updateLoginAreaVisibility();
    }

    private void refreshAdapter(){
        if(mySubscribeList != null) {
            mySubscribeList.refresh(false);
        }
    }


    @Click(R.id.vg_login_area)
    protected void onLoginClicked(){
        CheckLoginTask.checkAndJumpToLoginPage(true, false);
    }

    @Click(R.id.txt_subscribe)
    protected void onSubcribeClicked(){
        CustomerServicesNotificationHandler.doTask(1, 2);
    }


    private void setupListView(){
        mySubscribeList = new MySubscribeList(getSafeActivity());
        mySubscribeList.refresh(false);
        // The ListView shows viewEmpty whenever the adapter has no items.
        listView.setEmptyView(viewEmpty);
        listView.setAdapter(mySubscribeList);
    }

    private void updateLoginAreaVisibility(){
        unLoginArea.setVisibility(!AccountRequest.isLoggedIn() ? View.VISIBLE : View.GONE);
    }


}
