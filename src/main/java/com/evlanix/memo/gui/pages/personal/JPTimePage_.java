/*
 * Extends JPTimePage to bind its views and its privilege click through the AndroidAnnotations
 * notifier. During onCreate this fragment's own notifier is made current so init_ can register the
 * fragment on it. onCreateView keeps the inflated root, onViewCreated fires the notifier, and
 * onViewChanged then looks up each view in that root. onDestroyView drops the root and every bound
 * view. builder() returns a FragmentBuilder_ that creates this subclass and attaches its
 * arguments.
 */
package com.evlanix.memo.gui.pages.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlanix.memo.R;
import com.evlanix.memo.view.RoundFigureImageView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JPTimePage_ extends JPTimePage
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes onViewChangedNotifier_ current and returns the prior notifier, so
        // the registration in init_ goes to this fragment's notifier; putting the prior one back
        // afterwards leaves the outer context as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ must run before super.onCreate and while this fragment's notifier is still
        // current, or the listener would be registered elsewhere.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView stores a root, or after onDestroyView clears it, every lookup
        // returns null, so onViewChanged would leave all bound fields null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the root built by the parent so internalFindViewById can search it later.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and the bound views after the parent's teardown stops the fragment
        // from holding a destroyed view tree; the next onViewCreated binds them again.
        contentView_ = null;
        figureImageView = null;
        nameTv = null;
        jpTimeTv = null;
        jpTimeThresTv = null;
        checkPrivilegeTv = null;
        levelTv = null;
        bunusTv = null;
        expiredDateTv = null;
        bunusPreTv = null;
        bunusSuffixTv = null;
        buyOrRechargeDiamodImageView = null;
        progressBar = null;
        dailyTaskLayout = null;
        levelGoodsLayout = null;
        updateTipsTv = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the parent's onViewCreated, when contentView_ is already set, so each
        // lookup in onViewChanged can find its view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static com.evlanix.memo.gui.pages.personal.JPTimePage_.FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        figureImageView = ((RoundFigureImageView) hasViews.internalFindViewById(R.id.figureImageView));
        nameTv = ((TextView) hasViews.internalFindViewById(R.id.nameTv));
        jpTimeTv = ((TextView) hasViews.internalFindViewById(R.id.jpTimeTv));
        jpTimeThresTv = ((TextView) hasViews.internalFindViewById(R.id.jpTimeThresTv));
        checkPrivilegeTv = ((TextView) hasViews.internalFindViewById(R.id.checkPrivilegeTv));
        levelTv = ((TextView) hasViews.internalFindViewById(R.id.levelTv));
        bunusTv = ((TextView) hasViews.internalFindViewById(R.id.bunusTv));
        expiredDateTv = ((TextView) hasViews.internalFindViewById(R.id.expiredDateTv));
        // No cast is written here; the generic return type is inferred from the field's declared
        // type.
        bunusPreTv = hasViews.internalFindViewById(R.id.bunusPreTv);
        bunusSuffixTv = hasViews.internalFindViewById(R.id.bunusSuffixTv);
        buyOrRechargeDiamodImageView = ((ImageView) hasViews.internalFindViewById(R.id.buyOrRechargeDiamodImageView));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        dailyTaskLayout = ((ViewGroup) hasViews.internalFindViewById(R.id.dailyTaskLayout));
        levelGoodsLayout = ((ViewGroup) hasViews.internalFindViewById(R.id.levelGoodsLayout));
        updateTipsTv = hasViews.internalFindViewById(R.id.updateTipsTv);
        // The click listener is attached only when the layout has this view; a tap calls
        // onCheckPrivilegeTv on this fragment.
        if (checkPrivilegeTv!= null) {
            checkPrivilegeTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    JPTimePage_.this.onCheckPrivilegeTv();
                }

            }
            );
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder< FragmentBuilder_, JPTimePage >
    {


        @Override
        public JPTimePage build() {
            // Builds the subclass rather than JPTimePage so the view binding above takes effect,
            // and passes on the arguments the builder collected.
            JPTimePage_ fragment_ = new JPTimePage_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
