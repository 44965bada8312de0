/*
 * Shows the signed-in user's personal center: an avatar over a blurred backdrop, the nickname, the
 * VIP state, and description text on the bars for balance, collection count, downloaded video
 * count, unread mail and replies. Each time the page becomes visible and the login check passes,
 * updateContent refills these views. Some values are read at once, and others arrive later through
 * task callbacks that write into the view fields. Every tap on the listed views goes through
 * onBarsClicked to performClickItem, which first sends a logged-out user to the login page and
 * replays the same tap afterwards. The PersonalCenterTabPageV3_ subclass binds and clears the view
 * fields, which is why most of the methods that fill them check for null first.
 */
package com.evlanix.memo.gui.pages.main;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.utils.SpanStringUtils;
import com.evlanix.memo.R;
import com.evlanix.memo.gui.pages.LoginPage;
import com.evlanix.memo.gui.pages.LoginPage_;
import com.evlanix.memo.gui.pages.SuggestionPage_;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.gui.pages.base.toolbarpage.interfaces.BarsColor;
import com.evlanix.memo.gui.pages.base.toolbarpage.interfaces.CollapsingLayoutParams;
import com.evlanix.memo.gui.pages.personal.DownloadedVideosPage_;
import com.evlanix.memo.gui.pages.personal.JPTimePage_;
import com.evlanix.memo.gui.pages.personal.MailBoxPage_;
import com.evlanix.memo.gui.pages.personal.MyBankAccountPage_;
import com.evlanix.memo.gui.pages.personal.MyCollectionsPage_;
import com.evlanix.memo.gui.pages.personal.PersonalConfigPage_;
import com.evlanix.memo.gui.pages.personal.RepliedToMeMsgListPage_;
import com.evlanix.memo.gui.pages.personal.UserDictPage_;
import com.evlanix.memo.modal.AccountRequest;
import com.evlanix.memo.modal.beans.bankaccount.AccountBalanceBean;
import com.evlanix.memo.modal.beans.sign.SignInfo;
import com.evlanix.memo.modal.beans.user.UserBean;
import com.evlanix.memo.modal.jptime.JPTimeVideoPlayCalculator;
import com.evlanix.memo.picassohelp.PicassoHelp;
import com.evlanix.memo.task.BankAccountTask;
import com.evlanix.memo.task.CheckLoginTask;
import com.evlanix.memo.task.CustomerServicesNotificationHandler;
import com.evlanix.memo.task.MailBoxTask;
import com.evlanix.memo.task.MyCollectionTask;
import com.evlanix.memo.task.ShareAppToTask;
import com.evlanix.memo.task.SignTask;
import com.evlanix.memo.task.VideoCommentTask;
import com.evlanix.memo.utils.CommonUrlUtils;
import com.evlanix.memo.utils.ExceptionCatchRun;
import com.evlanix.memo.videodownloads.impls.VideoDownloader;
import com.evlanix.memo.view.CommonRectBarView;
import com.evlanix.memo.view.RoundFigureImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Locale;

import jp.wasabeef.blurry.Blurry;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.StringRes;

@EFragment
public class PersonalCenterTabPageV3 extends ToolbarPage {

    /**
     * Round avatar that setupFigure fills with the current user's photo; tapping it opens
     * PersonalConfigPage_.
     */
    @ViewById
    RoundFigureImageView figureImageView;

    @ViewById
    TextView userNameTextView;

    /**
     * Backdrop behind the avatar: a blurred copy of the photo when the load succeeds, or a fixed
     * drawable when it fails.
     */
    @ViewById
    ImageView blurImageView;

    /**
     * Its description shows the seconds from JPTimeVideoPlayCalculator, and it is set only after a
     * SignInfo result arrives.
     */
    @ViewById
    CommonRectBarView jpTimeBar;

    @ViewById
    CommonRectBarView mailBoxBar;

    @ViewById
    CommonRectBarView repliedToMeBar;

    @ViewById
    CommonRectBarView shareAppToBar;

    @ViewById
    CommonRectBarView myAccountBar;

    @ViewById
    CommonRectBarView myColletions;

    @ViewById
    CommonRectBarView videoCachedBar;

    /**
     * Its checked state follows UserBean.isDiamond(). Its click listener is attached in
     * setupVipLevel rather than through onBarsClicked.
     */
    @ViewById
    CheckedTextView vipLevelTv;

    /**
     * Each format string is filled by String.format with one string argument, the number text, and
     * that same substring is then passed to SpanStringUtils for styling.
     */
    @StringRes(R.string.person_my_account_amount_tips)
    String myAccountAmountTipsFormat;

    @StringRes(R.string.person_my_collections_tips)
    String myCollectionsTipsFormat;

    @StringRes(R.string.person_jp_time_tips)
    String jpTimeTipsFormat;

    @StringRes(R.string.unread_msg_tips)
    String unreadMsgTipsFormat;

    /**
     * greenColor styles the balance and count numbers; redColor is used only for the unread mail
     * and reply counts.
     */
    @ColorRes(R.color.green_color)
    int greenColor;

    @ColorRes(R.color.red_color)
    int redColor;

    /**
     * Picasso holds a Target only weakly, so this field keeps the listener alive until the load
     * ends. Each setupFigure call replaces it.
     */
    private Target figureTarget;

    public PersonalCenterTabPageV3() {
    }

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_center_v3, null);
    }

    @Override
    public void onSetuptActionBar(ViewGroup actionBarView) {
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        // A false result from the login check takes the doTask branch and skips updateContent, so
        // the content is refreshed only when the check passes.
        if (!CheckLoginTask.checkAndJumpToLoginPage(true, true)) {  //如果不登录就先去登录
            CustomerServicesNotificationHandler.doTask(1, 1);
        } else {
            updateContent();
        }
    }

    /**
     * Runs in full on every visible event. The name, VIP level and download count are read
     * synchronously; the figure, sign, balance, collection, mail and reply values arrive later, in
     * any order, each written to a different view.
     */
    protected void updateContent() {
        setupFigure();
        setupUserName();
        setupSignRecordInfo();
        setupAccountAmount();
        setupMyCollectionsCount();
        setupMyDownloadVideosCount();
        setupMailBox();
        setupRepliedToMe();
        setupVipLevel();
    }

    @Override
    public boolean supportImmersiveMode() {
        return true;
    }

    @Override
    public BarsColor getBarsColor() {
        return BarsColor.TRANSPARENT_BARS;
    }

    @Override
    public CollapsingLayoutParams getCollapsingLayoutParams() {
        return CollapsingLayoutParams.with(getSafeActivity()).isLightStatusBar(false).build();
    }

    /**
     * Thirteen ids share this handler, and each has a matching case in performClickItem. An id
     * added here without a case does nothing once the user is logged in. The listeners themselves
     * are attached in PersonalCenterTabPageV3_.onViewChanged.
     */
    @Click({
            R.id.figureImageView,

            R.id.personalInfosBar,

            R.id.myColletions,

            R.id.shareAppToBar,

            R.id.myAccountBar,

            R.id.jpTimeBar,

            R.id.videoCachedBar,

            R.id.repliedToMeBar,

            R.id.feedbackBar,

            R.id.mailBoxBar,

            R.id.myDictBar,

            R.id.userNameTextView,

            R.id.mySubscribes
    })
    protected void onBarsClicked(View view) {
        int id = view.getId();

        performClickItem(id);
    }

    /**
     * Takes an id rather than a View so that the login page can replay the tap after sign-in with
     * nothing but the captured id.
     */
    void performClickItem(int id) {
        {
            boolean isLoggedIn = AccountRequest.isLoggedIn();

            // Every id except feedbackBar needs a login. For example, a logged-out tap on
            // myAccountBar opens the login page and returns, and MyBankAccountPage_ opens only
            // when the after-login task calls back in.
            if (!isLoggedIn) {
                if (id != R.id.feedbackBar) {   //反馈建议许可以登录
                    {
                        LoginPage loginPage = new LoginPage_();
                        // The lambda re-enters this method with the same id, so the login check
                        // runs again before the switch is reached.
                        loginPage.setTaskAfterLogin(() -> {
                            performClickItem(id);
                        });
                        PageActivity.setPage(loginPage, true, true);
                    }
                    return;
                }
            }
        }

        // Unknown ids fall through every case and do nothing.
        switch (id) {
            case R.id.mySubscribes: {
                PageActivity.setPage(new MySubscribeTabPageV2_(), true, true);
                break;
            }
            // figureImageView, personalInfosBar and userNameTextView all lead to the same
            // PersonalConfigPage_.
            case R.id.figureImageView: {
                PageActivity.setPage(new PersonalConfigPage_(), true, true);
                break;
            }
            case R.id.personalInfosBar: {
                PageActivity.setPage(new PersonalConfigPage_(), true, true);
                break;
            }
            case R.id.shareAppToBar: {
                // The only case that opens no page; it hands the activity to ShareAppToTask
                // instead.
                ShareAppToTask.shareAppTo(getSafeActivity(), null);
                break;
            }

            case R.id.myColletions: {
                PageActivity.setPage(new MyCollectionsPage_(), true,true);
                break;
            }
            case R.id.jpTimeBar: {
                PageActivity.setPage(new JPTimePage_(), true, true);
                break;
            }

            case R.id.videoCachedBar: {
                PageActivity.setPage(new DownloadedVideosPage_(), true, true);
                break;
            }

            case R.id.repliedToMeBar: {
                // repliedToMeBar and mailBoxBar call the two-argument setPage; the other page
                // cases pass a third true.
                PageActivity.setPage(new RepliedToMeMsgListPage_(), true);
                break;
            }

            case R.id.feedbackBar: {
                PageActivity.setPage(new SuggestionPage_(), true, true);
                break;
            }

            case R.id.myAccountBar: {
                PageActivity.setPage(new MyBankAccountPage_(), true, true);
                break;
            }

            case R.id.mailBoxBar: {
                PageActivity.setPage(new MailBoxPage_(), true);
                break;
            }

            case R.id.myDictBar: {
                PageActivity.setPage(new UserDictPage_(), true, true);
                break;
            }

            case R.id.userNameTextView: {
                PageActivity.setPage(new PersonalConfigPage_(), true, true);
                break;
            }
        }

    }

    protected void setupFigure() {
        if (figureImageView != null) {
            // The URL comes from the current user ID. Both placeholder and error use the default
            // avatar, and skipMemoryCache makes Picasso bypass its memory cache, so an updated
            // photo is fetched again on each visit.
            String url = CommonUrlUtils.getUserPhotoImageUrlById(AccountRequest.getCurrentUserID());

            //noinspection deprecation
            PicassoHelp.
                    load(url).
                    placeholder(R.drawable.icon_default_avatar).
                    error(R.drawable.icon_default_avatar).skipMemoryCache().
                    into(figureTarget = new Target() {

                        // Runs on success and sets two views from the one bitmap: the sharp
                        // avatar, and a blurred copy made by Blurry for the backdrop.
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            ExceptionCatchRun.run(() -> {
                                figureImageView.setImageBitmap(bitmap);
                                // radius 6 sets the blur strength and sampling 8 downscales the
                                // bitmap before blurring; animate(500) fades the result in over
                                // 500 ms.
                                Blurry.with(getSafeActivity()).radius(6).sampling(8).animate(500).from(bitmap).into(blurImageView);
                            });
                        }

                        // errorDrawable is the default avatar given to error() above; the backdrop
                        // falls back to a fixed resource.
                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            ExceptionCatchRun.run(() -> {
                                figureImageView.setImageDrawable(errorDrawable);
                                blurImageView.setImageResource(R.drawable.ic_personal_center_bg);
                            });
                        }

                        // With a Target, Picasso delivers the placeholder only through this
                        // callback, so ignoring it leaves the previous images in place while the
                        // load runs.
                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                            //ignore
                        }
                    });

        }
    }

    protected void setupUserName() {
        if (userNameTextView != null) {
            // Reads the nickname from AccountRequest.getCurrentSelfInfo() at call time, so it
            // changes only when updateContent runs again.
            userNameTextView.setText(AccountRequest.getCurrentSelfInfo().getNickname());
        }
    }

    protected void setupSignRecordInfo() {
        // The callback acts only on a SignInfo result; any other message leaves jpTimeBar
        // unchanged.
        SignTask.getSignStatusAsync(false, new DefaultTaskEndListener() {
            @Override
            public void onTaskEnd(Object message) {
                if (message instanceof SignInfo) {
                    setSignInfo((SignInfo) message);
                }
            }
        });
    }

    private void setSignInfo(SignInfo signInfo) {
        if (jpTimeBar != null && signInfo != null) {
            // The SignInfo contents are not read here; it only gates the update. For example, 75
            // seconds gives time "75", which is formatted into jpTimeTipsFormat and then styled
            // green as the substring "75".
            String time = "" + JPTimeVideoPlayCalculator.singleton.getJPTimerInSeconds();
            CharSequence tips = String.format(jpTimeTipsFormat, time);
            tips = SpanStringUtils.foregroundColorSpan(tips,
                    time, greenColor, true);
            jpTimeBar.setDesc(tips);
        }
    }

    protected void setupAccountAmount() {
        BankAccountTask.getAccountBalanceAsync(false, new DefaultTaskEndListener() {
            @Override
            public void onTaskEnd(Object message) {
                if (message instanceof AccountBalanceBean) {
                    setAccoutBalanceTextView((AccountBalanceBean) message);
                }
            }
        });
    }

    private void setAccoutBalanceTextView(AccountBalanceBean balanceBean) {
        if (myAccountBar != null && balanceBean != null) {
            // Locale.ENGLISH keeps '.' as the decimal separator on every device. For example, 12.5
            // becomes "12.50" and 3.456 rounds half-up to "3.46".
            String balanceString = String.format(Locale.ENGLISH, "%.2f", balanceBean.getAmount());//带两位小数

            CharSequence tips = String.format(myAccountAmountTipsFormat, balanceString);

            tips = SpanStringUtils.foregroundColorSpan(tips,
                    balanceString, greenColor, true);

            myAccountBar.setDesc(tips);
        }
    }

    protected void setupMyCollectionsCount() {
        // Only an Integer result updates myColletions; other messages are ignored.
        MyCollectionTask.getMyCollectionsCountAsync(false, new DefaultTaskEndListener() {
            @Override
            public void onTaskEnd(Object message) {
                if (message instanceof Integer) {
                    setMyColletionsTextView((Integer) message);
                }
            }
        });
    }

    protected void setupMyDownloadVideosCount() {
        if (videoCachedBar != null) {
            // The count is the size of VideoDownloader's task list at call time, so it is read
            // synchronously and is not refreshed while the page stays visible.
            String countString = String.valueOf(VideoDownloader.getSingleton(getSafeActivity()).getTaskList().size());

            CharSequence tips = String.format(myCollectionsTipsFormat, countString);

            tips = SpanStringUtils.foregroundColorSpan(tips,
                    countString, greenColor, true);

            videoCachedBar.setDesc(tips);
        }
    }

    /**
     * For example, a count of 7 yields "7", which is formatted into myCollectionsTipsFormat and
     * styled green.
     */
    private void setMyColletionsTextView(int count) {
        if (myColletions != null) {
            String countString = String.valueOf(count);

            CharSequence tips = String.format(myCollectionsTipsFormat, countString);

            tips = SpanStringUtils.foregroundColorSpan(tips,
                    countString, greenColor, true);

            myColletions.setDesc(tips);
        }
    }

    private void setupMailBox() {
        MailBoxTask.getNewMsgCountAsync(false, new DefaultTaskEndListener() {
            @Override
            public void onTaskEnd(Object message) {
                // Any non-null result is cast to Integer and treated as the unread count.
                if (message != null) {
                    setNewMailMsgTextView((Integer) message);
                }
            }
        });
    }

    private void setNewMailMsgTextView(int msgCount) {
        if (mailBoxBar != null) {
            // A positive count shows red tips text; zero or a negative count clears the
            // description to "".
            if (msgCount > 0) {
                // Locale.ENGLISH keeps ASCII digits, so the formatted number matches the substring
                // passed to SpanStringUtils.
                String countString = String.format(Locale.ENGLISH, "%d", msgCount);

                CharSequence tips = String.format(unreadMsgTipsFormat, countString);

                tips = SpanStringUtils.foregroundColorSpan(tips,
                        countString, redColor, true);

                mailBoxBar.setDesc(tips);
            } else {
                mailBoxBar.setDesc("");
            }
        }
    }

    private void setupRepliedToMe() {
        VideoCommentTask.getRepliedToMeMsgCountAsync(false, new DefaultTaskEndListener() {
            @Override
            public void onTaskEnd(Object message) {
                // Any non-null result is cast to Integer and treated as the reply count.
                if (message != null) {
                    setRepliedMsgTextView((Integer) message);
                }
            }
        });
    }

    private void setupVipLevel(){
        UserBean userBean =  AccountRequest.getCurrentSelfInfo();
        if(vipLevelTv != null && userBean != null) {
           // Does nothing while logged out, so the view keeps whatever text and checked state it
           // had before.
           if(AccountRequest.isLoggedIn()) {
               boolean isChecked = userBean.isDiamond();
               vipLevelTv.setChecked(isChecked);
               // For a diamond user, the level name is followed by ": ", the expiry date and a "
               // 到期" suffix; for any other user, only the level name is shown.
               String text = userBean.getVipLevelName() + ((isChecked ? ": " +
                       userBean.getVipExpiryDate()+ " 到期" : ""));
               vipLevelTv.setText(text);
               // The listener is replaced on every call and always opens JPTimePage_, whatever the
               // level.
               vipLevelTv.setOnClickListener(v -> {
                   PageActivity.setPage(new JPTimePage_(), true,true);
               });
           }
        }
    }

    private void setRepliedMsgTextView(int msgCount) {
        if (repliedToMeBar != null) {
            // Same rule as the mail bar: a positive count gives red tips text, and zero or less
            // clears the description.
            if (msgCount > 0) {
                String countString = String.format(Locale.ENGLISH, "%d", msgCount);

                CharSequence tips = String.format(unreadMsgTipsFormat, countString);

                tips = SpanStringUtils.foregroundColorSpan(tips,
                        countString, redColor, true);

                repliedToMeBar.setDesc(tips);
            } else {
                repliedToMeBar.setDesc("");
            }
        }
    }

}
