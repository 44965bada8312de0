/*
 * Wires PersonalCenterTabPageV3 to its layout and resources: it loads the format strings and
 * colors before the parent's onCreate, binds the view fields and click listeners once the view
 * exists, and clears those fields when the view is destroyed. Binding follows a set order:
 * onCreate registers this instance with its own OnViewChangedNotifier, onCreateView keeps the
 * content view for lookups, and onViewCreated triggers onViewChanged, which finds each view by id.
 * Because onDestroyView nulls the fields, the null checks in the parent's setters skip updates
 * from tasks that finish after the view is gone. FragmentBuilder_ creates instances of this
 * subclass with arguments attached.
 */
package com.evlanix.memo.gui.pages.main;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlanix.memo.R;
import com.evlanix.memo.view.CommonRectBarView;
import com.evlanix.memo.view.RoundFigureImageView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonalCenterTabPageV3_
        extends PersonalCenterTabPageV3
        implements HasViews, OnViewChangedListener {

    /**
     * Each instance has its own notifier, so only this fragment's onViewChanged runs when its view
     * is created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();
    /**
     * Holds the view from onCreateView; it is null before that call and after onDestroyView, and
     * internalFindViewById depends on it.
     */
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped before init_ so that registerOnViewChangedListener in init_
        // attaches this instance to its own notifier rather than to whichever notifier was
        // current.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier afterwards leaves the global notifier as it was for any
        // other object set up at the same time.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of throwing when there is no view, which is why onViewChanged
        // checks each lookup before attaching a listener.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeps whatever view the parent creates, so that lookups search only this fragment's own
        // hierarchy.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling every bound view here makes the parent's null checks skip task results that
        // arrive after the view is gone.
        contentView_ = null;
        figureImageView = null;
        userNameTextView = null;
        blurImageView = null;
        jpTimeBar = null;
        mailBoxBar = null;
        repliedToMeBar = null;
        shareAppToBar = null;
        myAccountBar = null;
        myColletions = null;
        videoCachedBar = null;
        vipLevelTv = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Needs an attached activity, which a fragment has by onCreate; the strings and colors are
        // loaded once per onCreate, not per view.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myAccountAmountTipsFormat =
                resources_.getString(R.string.person_my_account_amount_tips);
        myCollectionsTipsFormat =
                resources_.getString(R.string.person_my_collections_tips);
        jpTimeTipsFormat = resources_.getString(R.string.person_jp_time_tips);
        unreadMsgTipsFormat = resources_.getString(R.string.unread_msg_tips);
        // ContextCompat.getColor resolves the color resource the same way on old and new platform
        // versions.
        greenColor = ContextCompat.getColor(getActivity(), R.color.green_color);
        redColor = ContextCompat.getColor(getActivity(), R.color.red_color);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to wait until the parent's onViewCreated has run and the view exists,
        // because onViewChanged looks up every id in it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the layout uses the matching view class; a view of another class under
        // that id would throw ClassCastException here.
        figureImageView = (RoundFigureImageView) hasViews.internalFindViewById(
                R.id.figureImageView);
        userNameTextView = (TextView) hasViews.internalFindViewById(
                R.id.userNameTextView);
        blurImageView = (ImageView) hasViews.internalFindViewById(
                R.id.blurImageView);
        jpTimeBar = (CommonRectBarView) hasViews.internalFindViewById(
                R.id.jpTimeBar);
        mailBoxBar = (CommonRectBarView) hasViews.internalFindViewById(
                R.id.mailBoxBar);
        repliedToMeBar = (CommonRectBarView) hasViews.internalFindViewById(
                R.id.repliedToMeBar);
        shareAppToBar = (CommonRectBarView) hasViews.internalFindViewById(
                R.id.shareAppToBar);
        myAccountBar = (CommonRectBarView) hasViews.internalFindViewById(
                R.id.myAccountBar);
        myColletions = (CommonRectBarView) hasViews.internalFindViewById(
                R.id.myColletions);
        videoCachedBar = (CommonRectBarView) hasViews.internalFindViewById(
                R.id.videoCachedBar);
        vipLevelTv = (CheckedTextView) hasViews.internalFindViewById(
                R.id.vipLevelTv);
        // These four clickable views have no field, so they are looked up only long enough to
        // attach listeners.
        View view_personalInfosBar = hasViews.internalFindViewById(
                R.id.personalInfosBar);
        View view_myDictBar = hasViews.internalFindViewById(R.id.myDictBar);
        View view_feedbackBar = hasViews.internalFindViewById(R.id.feedbackBar);
        View view_mySubscribes = hasViews.internalFindViewById(R.id.mySubscribes);
        // Every listener forwards the clicked view to onBarsClicked, where its id picks the
        // action; vipLevelTv and blurImageView get no listener here.
        if (figureImageView != null) {
            figureImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view_) {
                    onBarsClicked(view_);
                }
            });
        }
        if (userNameTextView != null) {
            userNameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view_) {
                    onBarsClicked(view_);
                }
            });
        }
        if (view_personalInfosBar != null) {
            view_personalInfosBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view_) {
                    onBarsClicked(view_);
                }
            });
        }
        if (view_myDictBar != null) {
            view_myDictBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view_) {
                    onBarsClicked(view_);
                }
            });
        }
        if (jpTimeBar != null) {
            jpTimeBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view_) {
                    onBarsClicked(view_);
                }
            });
        }
        if (myAccountBar != null) {
            myAccountBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view_) {
                    onBarsClicked(view_);
                }
            });
        }
        if (mailBoxBar != null) {
            mailBoxBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view_) {
                    onBarsClicked(view_);
                }
            });
        }
        if (view_feedbackBar != null) {
            view_feedbackBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view_) {
                    onBarsClicked(view_);
                }
            });
        }
        if (repliedToMeBar != null) {
            repliedToMeBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view_) {
                    onBarsClicked(view_);
                }
            });
        }
        if (myColletions != null) {
            myColletions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view_) {
                    onBarsClicked(view_);
                }
            });
        }
        if (view_mySubscribes != null) {
            view_mySubscribes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view_) {
                    onBarsClicked(view_);
                }
            });
        }
        if (videoCachedBar != null) {
            videoCachedBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view_) {
                    onBarsClicked(view_);
                }
            });
        }
        if (shareAppToBar != null) {
            shareAppToBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view_) {
                    onBarsClicked(view_);
                }
            });
        }
    }

    /**
     * Builds the subclass, not the parent, so that the injected fields and bindings are in place.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_,
            PersonalCenterTabPageV3> {

        @Override
        public PersonalCenterTabPageV3 build() {
            PersonalCenterTabPageV3_ fragment_ =
                    new PersonalCenterTabPageV3_();
            // args are the arguments collected by the builder, so the fragment can read them back
            // after it is recreated.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
