/*
 * Builds the level-description dialog view by inflating its layout into itself and then wiring the
 * inflated children. The constructor resolves the green color and registers this object as its own
 * view-changed listener. build() then calls onFinishInflate, which inflates once and notifies that
 * listener. onViewChanged finds the goods container, attaches the confirm click handler and
 * refreshes the content through updateUis.
 */
package com.evlanix.memo.view.dialogs;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.memo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JPLevelDescDialog_
  extends JPLevelDescDialog
  implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so that a repeated call does not add the layout's children
     * a second time; the superclass call below still runs every time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public JPLevelDescDialog_(Context context) {
        super(context);
        init_();
    }

    public static JPLevelDescDialog build(Context context) {
        JPLevelDescDialog_ instance = new JPLevelDescDialog_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dialog_jptime_level_desc, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the registration below lands on it, then restores
        // the previous notifier so other views being set up keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        greenColor = ContextCompat.getColor(getContext(), R.color.green_color);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        levelGoodsLayout = ((ViewGroup) hasViews.internalFindViewById(R.id.levelGoodsLayout));
        View view_confirmTv = hasViews.internalFindViewById(R.id.confirmTv);
        if (view_confirmTv!= null) {
            view_confirmTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JPLevelDescDialog_.this.onConfirmTvClicked();
                }
            });
        }
        // Runs after both bindings, so updateUis already sees levelGoodsLayout assigned.
        updateUis();
    }

}
