/*
 * Hosts the app's bottom tab bar and switches between the tab fragments it owns. Four tab
 * fragments are loaded once into one container and are shown or hidden as the tab bar's checked
 * index changes, with curIndex recording which one is visible; the search tab instead opens a
 * separate page. The learn and me tabs require a login: a login page is opened first, with a
 * callback that reselects the tab afterwards. Badges on those two tabs come from event-bus events
 * received while the page is resumed and from the shared notification loader's state.
 */
package com.evlanix.memo.gui.pages.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.analytics.AnalyticsUtils;
import com.evlanix.android.gui.page.IFragmentMultiChildController;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.gui.page.PageFragmentation;
import com.evlanix.android.preference.PreferenceUtil;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.R;
import com.evlanix.memo.adapter.loader.NotificationLoader;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.gui.pages.HomePageShortVideoTagPage_;
import com.evlanix.memo.gui.pages.LoginPage;
import com.evlanix.memo.gui.pages.LoginPage_;
import com.evlanix.memo.gui.pages.search.WordSearchPage_;
import com.evlanix.memo.modal.AccountRequest;
import com.evlanix.memo.modal.beans.Notification;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.task.PushServiceTask;
import com.evlanix.memo.task.StartupNotifyTask;
import com.evlanix.memo.utils.EventBusUtils;
import com.evlanix.memo.utils.L;
import com.evlanix.memo.view.tabitem.CommonTabItemContainer;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment
public class MainPage extends PageFragmentation {

    private static final String TAG = MainPage.class.getCanonicalName();

    public static final int MAIN_TAB = 0;
    public static final int CATEGORY_TAB = 1;

    public static final int LEARN_TAB = 2;
    public static final int SEARCH_TAB = 3;
    public static final int ME_TAB = 4;
    private static final String IS_LIKE_SHOWN_IN_ME_TAB = "is_like_shown_in_me_tab";
    /**
     * Indexed by the tab constants; the SEARCH_TAB slot is never filled because that tab opens its
     * own page instead of a child fragment.
     */
    SupportFragment[] mFragments = new SupportFragment[5];
    /**
     * Index of the tab whose fragment is currently shown; the listener uses it to ignore re-checks
     * and to restore the checked tab when a switch is refused.
     */
    int curIndex = MAIN_TAB;

    @ViewById
    CommonTabItemContainer checkableImageViewRadioGroup;


    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        // On a fresh start the four tab fragments are created and added together, with the main
        // tab visible; on recreation the fragment manager has already restored them, so they are
        // looked up by class instead of being added a second time.
        if (savedInstanceState == null) {
            mFragments[MAIN_TAB] = new HomePageShortVideoTagPage_();
            mFragments[CATEGORY_TAB] = new VideoPkgTabPage_();
            mFragments[LEARN_TAB] = new WordLearningTabPageV2_();
            mFragments[ME_TAB] = new PersonalCenterTabPageV3_();
            loadMultipleRootFragment(R.id.fm_mainpage_container, MAIN_TAB,
                    mFragments[MAIN_TAB],
                    mFragments[CATEGORY_TAB],
                    mFragments[LEARN_TAB],
                    mFragments[ME_TAB]);

            // restoreCheck does nothing while the tab bar field is null, and it also runs as the
            // @AfterViews callback once views are bound.
            restoreCheck();
        } else {
            mFragments[MAIN_TAB] = findChildFragment(HomePageShortVideoTagPage_.class);
            mFragments[CATEGORY_TAB] = findChildFragment(VideoPkgTabPage_.class);
            mFragments[LEARN_TAB] = findChildFragment(WordLearningTabPageV2_.class);
            mFragments[ME_TAB] = findChildFragment(PersonalCenterTabPageV3_.class);
        }

        return view;
    }

    @AfterViews
    protected void restoreCheck(){
        int defaultIndex = 0;
        if (checkableImageViewRadioGroup != null) {

            // Tabs are added in the same order as the index constants, so tab position n maps to
            // mFragments[n].
            checkableImageViewRadioGroup.getTabContainerAddItemHelper().addTabItem(R.drawable.ic_tab_main_selector,R.string.main_page_tab_main,R.color.selector_checked_green_unchecked_text_color_light,false);
            checkableImageViewRadioGroup.getTabContainerAddItemHelper().addTabItem(R.drawable.ic_tab_category_selector,R.string.main_page_tab_category,R.color.selector_checked_green_unchecked_text_color_light,false);
            checkableImageViewRadioGroup.getTabContainerAddItemHelper().addTabItem(R.drawable.ic_tab_learn_selector,R.string.main_page_tab_learn,R.color.selector_checked_green_unchecked_text_color_light,false);
            checkableImageViewRadioGroup.getTabContainerAddItemHelper().addTabItem(R.drawable.ic_tab_search_selector,R.string.main_page_tab_search,R.color.selector_checked_green_unchecked_text_color_light,false);
            checkableImageViewRadioGroup.getTabContainerAddItemHelper().addTabItem(R.drawable.ic_tab_me_selector,R.string.main_page_tab_me,R.color.selector_checked_green_unchecked_text_color_light,false);


            checkableImageViewRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {

                int position = checkableImageViewRadioGroup.getCheckedIndex();

                // Ignores a re-check of the visible tab and any index outside the fragment array.
                if (position != curIndex && position >= MAIN_TAB && position < mFragments.length) {
                    // For a logged-out user the check is reverted to the current tab and the login
                    // page is opened; its after-login task calls selectNavTab, which checks the
                    // wanted tab again once this login test can pass.
                    if ((position == ME_TAB || position == LEARN_TAB) && !AccountRequest.isLoggedIn()) {
                        // If re-checking fires this listener again, position equals curIndex and
                        // the guard above ignores it.
                        checkableImageViewRadioGroup.checkByIndex(curIndex);
                        LoginPage loginPage = new LoginPage_();
                        loginPage.setTaskAfterLogin(()->{
                            selectNavTab(position,0);
                        });
                        PageActivity.setPage(loginPage, true, true);
                    }else if(SEARCH_TAB == position){
                        // The search tab opens its own page and keeps the current tab checked
                        PageActivity.setPage(new WordSearchPage_(), true);
                        checkableImageViewRadioGroup.checkByIndex(curIndex);
                    } else{
                        showHideFragment(mFragments[position]);
                        curIndex = position;

                        // Opening the learn or me tab clears its badge.
                        clearBadgeIfNeed(position);
                    }
                }

            });
            // Logged-in users start on the learn tab; otherwise index 0 is checked, which equals
            // the initial curIndex, so the main fragment already shown by loadMultipleRootFragment
            // stays in place.
            int checkIndex = defaultIndex;
            if(AccountRequest.isLoggedIn()){
                checkIndex = LEARN_TAB;
            }
            checkableImageViewRadioGroup.checkByIndex(checkIndex);


        }



    }

    @Override
    public void onSetuptActionBar(ViewGroup actionBar) {
        if (actionBar != null) {
            actionBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResumePage(boolean firstVisibility) {
        super.onResumePage(firstVisibility);
        // Startup work runs only the first time the page becomes visible.
        if (firstVisibility) {
            PushServiceTask.startPushService(MainPage.this.getSafeActivity());

            // The startup notify dialog is opened 1500 ms after that first visibility.
            ThreadUtility.postOnUiThreadDelayed(() -> {
                StartupNotifyTask.openNotifyDialogIfNeed();
            }, 1500);



            AnalyticsUtils.getInstance().onEvent(getSafeActivity(), "e_click_video_once", null);
            if(AccountRequest.isLoggedIn()){
                AnalyticsUtils.getInstance().onEvent(getSafeActivity(), "e_click_video_once", null);
            }
            // Sets the me badge from whatever notifications the loader already holds, then starts
            // the loader's scheduled refresh.
            updateBadgeByEvent();
            schedulelyUpdateNotifications();

        }

    }

    private void schedulelyUpdateNotifications(){
        // 300000 ms is five minutes.
        NotificationLoader.sTheOne.loadNotificationsSchedulely(true, 300000L);
        L.d(TAG, "schedulelyUpdateNotifications!@" + System.currentTimeMillis());
    }

    /**
     * item is a tab index checked on the tab bar; childPageIndex is passed to that tab's fragment
     * through IFragmentMultiChildController. Any exception, such as a failed cast or an index
     * outside the array, is printed and swallowed.
     */
    public void selectNavTab(int item,int childPageIndex) {
        try {
            checkableImageViewRadioGroup.checkByIndex(item);
            ((IFragmentMultiChildController)mFragments[item]).setPreCheckedIndex(childPageIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the learn and me tabs carry badges, so other indices are ignored.
     */
    private void clearBadgeIfNeed(int tabIndex){
        if(tabIndex == LEARN_TAB || tabIndex == ME_TAB){
            checkableImageViewRadioGroup.getiTabItemContainerController().setBadgeByInde(tabIndex,false);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Recomputed on each return to visibility, since event-bus updates are not received while
        // the page is paused.
        updateBadgeByEvent();

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registered only between onResume and onPause, so the badge handlers below receive
        // nothing while the page is paused.
        EventBusUtils.safeResister(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        EventBusUtils.safeUnresister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationUpdatedEvent(NotificationLoader.NotificationsEvent event)
    {
        updateBadgeByEvent();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseWordAddedToUserDictEvent(Events.OnBaseWordAddedToUserDictEvent event)
    {
        // A word added with level LEVEL_NONE badges the learn tab; the badge stays until that tab
        // is opened.
        if(event.getUserDictWord() != null && event.getUserDictWord().getLevel() == UserDictWord.UserWordLevel.LEVEL_NONE){
            checkableImageViewRadioGroup.getiTabItemContainerController().setBadgeByInde(LEARN_TAB, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoLikeOrUnLikeEvent(Events.OnVideoLikeOrUnLikeEvent event)
    {
        // The preference acts as a one-time flag: only a like arriving while the stored value is
        // still 0 badges the me tab, and writing 1 keeps later likes from doing so.
        if(event.isLike() && PreferenceUtil.getLongByKey(IS_LIKE_SHOWN_IN_ME_TAB,0) == 0){
            PreferenceUtil.putLong(IS_LIKE_SHOWN_IN_ME_TAB,1);
            checkableImageViewRadioGroup.getiTabItemContainerController().setBadgeByInde(ME_TAB, true);
        }
    }

    private void updateBadgeByEvent(){
        if(checkableImageViewRadioGroup != null) {
            // The me badge is on only when the user is logged in and the loader holds a user
            // message or a comment reply; otherwise it is set off, which also removes a badge set
            // by the like handler.
            boolean hasMeEvent = NotificationLoader.sTheOne.hasEventType(Notification.T_USER_MESSAGE)
                                    || NotificationLoader.sTheOne.hasEventType(Notification.T_COMMENT_REPLY);

            checkableImageViewRadioGroup.getiTabItemContainerController().setBadgeByInde(ME_TAB, AccountRequest.isLoggedIn() && hasMeEvent);

        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Zero animation resources give tab and page transitions no animation.
        return new FragmentAnimator(0, 0, 0, 0);
    }

}
