/*
 * Generated AndroidAnnotations subclass that inflates the form layout, binds its views, wires the
 * retrieve-code click and injects the hint strings. Each constructor runs init_, which registers
 * this instance with a temporary notifier. onFinishInflate then inflates the layout once and fires
 * that notifier, which calls onViewChanged to look up each view and refresh the content. The
 * static build methods construct the view and call onFinishInflate directly, so instances created
 * in code are fully set up.
 */
package com.evlanix.memo.view.login;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evlanix.memo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewLoginOrRegisterInputs_ extends ViewLoginOrRegisterInputs implements HasViews, OnViewChangedListener {

    /**
     * Makes inflation happen at most once even if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewLoginOrRegisterInputs_(Context context) {
        super(context);
        init_();
    }

    public ViewLoginOrRegisterInputs_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewLoginOrRegisterInputs_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Used when creating the view in code rather than from XML; calling onFinishInflate inflates
     * and binds the children.
     */
    public static ViewLoginOrRegisterInputs build(Context context) {
        ViewLoginOrRegisterInputs_ instance = new ViewLoginOrRegisterInputs_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_login_or_register_common_inputs_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier so registration attaches to it, then restores the previous
        // one at the end so other views' setup is unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Hint fields are set from string resources here, after the base constructor has run.
        userEditTextHint = resources_.getString(R.string.phone);
        smsCodeEditTextHint = resources_.getString(R.string.sms_code);
        passwordEditTextHint = resources_.getString(R.string.passwd);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ViewLoginOrRegisterInputs build(Context context, AttributeSet attrs) {
        ViewLoginOrRegisterInputs_ instance = new ViewLoginOrRegisterInputs_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewLoginOrRegisterInputs build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewLoginOrRegisterInputs_ instance = new ViewLoginOrRegisterInputs_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Views are looked up by id; a missing retrieve button simply gets no click handler.
     * updateContent runs last so the bound fields are filled right away.
     */
    public void onViewChanged(HasViews hasViews) {
        bgLayout = hasViews.internalFindViewById(R.id.bgLayout);
        smsCodeArea = hasViews.internalFindViewById(R.id.smsCodeArea);
        userEditText = (EditText) hasViews.internalFindViewById(R.id.userEditText);
        smsCodeEditText = (EditText) hasViews.internalFindViewById(R.id.smsCodeEditText);
        passwordEditText = (EditText) hasViews.internalFindViewById(R.id.passwordEditText);
        retrieveSmsCode = (Button) hasViews.internalFindViewById(R.id.retrieveSmsCode);
        if (retrieveSmsCode != null) {
            retrieveSmsCode.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ViewLoginOrRegisterInputs_.this.onRetrieveSmsCodeClicked();
                }
            });
        }
        updateContent();
    }
}
