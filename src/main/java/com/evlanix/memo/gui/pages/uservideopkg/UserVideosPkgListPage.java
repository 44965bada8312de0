/*
 * Shows one user's profile header above two tabs of that user's videos. On first visibility with a
 * positive userId it builds the short-video and series child fragments and wires the radio group
 * to switch between them. It then loads the avatar into a round view and a blurred background, and
 * asynchronously fetches the name, fan count and follow state. A follow click sends a request and,
 * when a SubscribeStatus comes back, re-fetches the user info with the cache flushed so the button
 * shows the new state.
 */
package com.evlanix.memo.gui.pages.uservideopkg;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlanix.android.gui.CheckableImageViewRadioGroup;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.memo.R;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.gui.pages.base.toolbarpage.interfaces.BarsColor;
import com.evlanix.memo.gui.pages.base.toolbarpage.interfaces.CollapsingLayoutParams;
import com.evlanix.memo.gui.pages.uservideopkg.fragments.UserVideoPkgSeriesFragment;
import com.evlanix.memo.gui.pages.uservideopkg.fragments.UserVideoPkgSeriesFragment_;
import com.evlanix.memo.gui.pages.uservideopkg.fragments.UserVideoPkgShortVideosFragment;
import com.evlanix.memo.gui.pages.uservideopkg.fragments.UserVideoPkgShortVideosFragment_;
import com.evlanix.memo.modal.beans.subscribe.SubscribeStatus;
import com.evlanix.memo.modal.beans.subscribe.SubscriberMomentUserInfo;
import com.evlanix.memo.picassohelp.PicassoHelp;
import com.evlanix.memo.task.UserVideoPkgTask;
import com.evlanix.memo.utils.CommonUrlUtils;
import com.evlanix.memo.utils.ExceptionCatchRun;
import com.evlanix.memo.view.RoundFigureImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import jp.wasabeef.blurry.Blurry;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment
public class UserVideosPkgListPage extends ToolbarPage {

    @ViewById
    CheckableImageViewRadioGroup radioGroup;
    /**
     * Read from the fragment arguments under "userId"; if it is absent the field keeps the int
     * default 0, which every userId > 0 check here treats as no user.
     */
    @FragmentArg("userId")
    int userId;

    @ViewById
    TextView nameTextView;
    @ViewById
    TextView fansTextView;

    @ViewById
    CheckedTextView subscribeButton;

    @ViewById
    RoundFigureImageView figureImageView;
    @ViewById
    ImageView blurImageView;

    private UserVideoPkgSeriesFragment seriesFragment;
    private UserVideoPkgShortVideosFragment shortVideosFragment;
    /**
     * Picasso keeps targets only weakly, so this field holds a strong reference; without it the
     * anonymous Target could be collected before either callback runs.
     */
    private Target figureTarget;

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The white back-arrow drawable goes with the transparent bars and non-light status bar
        // configured at the end of this class.
        mLeftImageButtonResourceId = R.drawable.action_bar_left_image_white;
        return inflater.inflate(R.layout.fragment_subscriber_page, null);
    }

    @Override
    public void onResumePage(boolean firstVisibility) {
        // The parameter is the first visibility, so the child fragments, the avatar and the
        // follow status are set up once, when the page is first shown.
        if (firstVisibility && userId > 0) {
            // The fragments are set up before the header, so the tabs exist even while the avatar
            // and user info are still loading.
            setupChildFragments();
            setupFigure();
            setupSubscribeStatus(false);
        }
    }

    @Click(R.id.subscribeButton)
    protected void setSubscribeButton() {
        if (userId > 0)
            UserVideoPkgTask.followUserAsync(false, userId, new DefaultTaskEndListener() {
                @Override
                public void onTaskEnd(Object result) {
                    // Any other result leaves the button as it was; no local toggle is made.
                    if (result instanceof SubscribeStatus) {
                        // True forces a fresh fetch, so the button reflects the follow just made
                        // rather than the cached state loaded on resume.
                        setupSubscribeStatus(true);
                    }
                }
            });
    }

    private void setupFigure() {
        if (userId > 0) {
            PicassoHelp.load(CommonUrlUtils.getUserPhotoImageUrlById(userId))
                    .placeholder(R.drawable.icon_default_avatar)
                    .error(R.drawable.icon_default_avatar)
                    .into(figureTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            figureImageView.setImageBitmap(bitmap);
                            // The same bitmap feeds both views; the background is blurred with
                            // radius 6 after downsampling by 8 and fades in over 500 ms.
                            Blurry.with(getSafeActivity()).radius(6).sampling(8).animate(500).from(bitmap).into(blurImageView);
                        }

                        @Override
                        public void onBitmapFailed(Drawable error) {
                            // The drawable passed here is the icon_default_avatar set through
                            // error() above, and the background falls back to a fixed image.
                            figureImageView.setImageDrawable(error);
                            blurImageView.setImageResource(R.drawable.ic_personal_center_bg);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    });
        }
    }

    /**
     * flushCache is passed straight to the task: false on resume, true after a follow click.
     */
    private void setupSubscribeStatus(boolean flushCache) {
        if (userId > 0) {
            UserVideoPkgTask.getMomentsUserInfoAsync(true, flushCache, userId, new DefaultTaskEndListener() {
                @Override
                public void onTaskEnd(Object result) {
                    if (result instanceof SubscriberMomentUserInfo) {
                        ExceptionCatchRun.run(() -> {
                            nameTextView.setText(((SubscriberMomentUserInfo) result).getUserInfo().getNickname());
                            fansTextView.setText("粉丝 " + ((SubscriberMomentUserInfo) result).getFollowingCount());
                            updateSubscribeButton(((SubscriberMomentUserInfo) result).isFollowed());
                        });
                    }
                }
            });
        }
    }

    /**
     * The checked state and the label always change together: true shows the unfollow label, false
     * shows the follow label.
     */
    protected void updateSubscribeButton(boolean subscribed) {
        subscribeButton.setChecked(subscribed);
        subscribeButton.setText(subscribed ? "取消关注" : "关注");
    }

    protected void setupChildFragments() {
        // If the views are not bound yet nothing is built, and because onResumePage only calls
        // this on first visibility there is no later attempt.
        if (radioGroup != null) {
            shortVideosFragment = UserVideoPkgShortVideosFragment_.builder().userId(userId).build();
            seriesFragment = UserVideoPkgSeriesFragment_.builder().userId(userId).build();
            // Both children are added to the container at once, and index 0 makes
            // shortVideosFragment the one shown first while the series fragment stays hidden.
            loadMultipleRootFragment(R.id.container, 0, shortVideosFragment, seriesFragment);
            // Each selection shows the chosen child and hides the other; ids other than the two
            // tabs are ignored.
            radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                switch (checkedId) {
                    case R.id.seriesVideos:
                        showHideFragment(seriesFragment);
                        break;
                    case R.id.shortVideo:
                        showHideFragment(shortVideosFragment);
                        break;
                    default:
                        break;
                }
            });
            // Checking the short-video tab fires the listener above, so the checked button and the
            // visible fragment (index 0) agree from the start.
            radioGroup.check(R.id.shortVideo);
        }
    }


    public int getUserId() {
        return userId;
    }

    @Override
    public boolean supportImmersiveMode() {
        return true;
    }

    @Override
    public BarsColor getBarsColor() {
        return BarsColor.TRANSPARENT_BARS;
    }

    /**
     * Uses transparent bars in immersive mode with a dark status bar, so the blurred header can
     * extend behind the system bars.
     */
    @Override
    public CollapsingLayoutParams getCollapsingLayoutParams() {
        return CollapsingLayoutParams
                .with(getSafeActivity())
                .isLightStatusBar(false)
                .build();
    }
}
