/*
 * Full-screen search overlay with a query field, a result list and a tappable background. The
 * search button or the keyboard's search key pushes the query into a hidden text view, which the
 * list adapter is given through textChangesOn. A background tap, cancel() or
 * Utils.detachFromCurrentParent hides the keyboard and notifies a cancel listener. Utils keeps one
 * shared bar in a static field and moves it into the requested parent. On cancel, Utils removes
 * the bar and clears the field.
 */
package com.evlanix.memo.view.dialogs;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evlanix.android.phone.SoftInputMethodHelper;
import com.evlanix.memo.R;
import com.evlanix.memo.adapter.search.impl.FurtherFuzzySearchBaseDictAdapterInSearchBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_search_word_bar)
public class ViewSearchWordBar extends FrameLayout {
    /**
     * Created on the first updateContent call only; the null check stops a later call from
     * replacing the adapter the list already uses.
     */
    FurtherFuzzySearchBaseDictAdapterInSearchBar adapter;

    @ViewById
    TextView invisibleSearchContentTextView;

    @ViewById
    EditText searchEditText;

    @ViewById
    ListView listView;
    @ViewById
    View bgLayout;

    public ViewSearchWordBar(@NonNull Context context) {
        super(context);
    }

    public ViewSearchWordBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewSearchWordBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    protected void updateContent() {
        if (adapter == null) {
            adapter = new FurtherFuzzySearchBaseDictAdapterInSearchBar(getContext());
            adapter.setShowProgressbar(false);
            adapter.textChangesOn(invisibleSearchContentTextView);
            listView.setAdapter(adapter);
        }

        if (searchEditText != null) {
            // The keyboard's search key submits like the search button. Returning true only for
            // that action leaves other editor actions to their default handling.
            searchEditText.setOnEditorActionListener((v, actionId, event) -> {
                boolean done = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onStartSearchTextViewClicked();
                    done = true;
                }
                return done;
            });
        }
    }

    /**
     * On every layout pass, a field without focus takes it back and shows the keyboard, so typing
     * stays ready while the bar is attached.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(!searchEditText.hasFocus()){
            searchEditText.requestFocus();
            SoftInputMethodHelper.showSoftInputMethod(searchEditText);
        }
    }

    /**
     * Focus and keyboard are dropped before the listener runs, because the listener installed by
     * Utils removes this bar from its parent.
     */
    @Click(R.id.bgLayout)
    protected void onBglayoutClicked() {
        searchEditText.clearFocus();
        SoftInputMethodHelper.hideCurrentSoftInputMethod(searchEditText);
        if(onClickToCancelListener != null){
            onClickToCancelListener.onClick(this);
        }
    }

    @Click(R.id.startSearchTextView)
    protected void onStartSearchTextViewClicked() {
        String text = getTextToSearch();
        // Blank input is ignored: "   " trims to empty and returns, so the hidden view keeps the
        // last query.
        if(TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())){
            return;
        }
        invisibleSearchContentTextView.setText(text);
    }

    @Click(R.id.viewEmpty)
    protected void onViewEmptyClicked() {
    }

    protected String getTextToSearch() {
        return (searchEditText != null)? searchEditText.getText().toString() : "";
    }

    /**
     * Goes through the background's click listener wired in ViewSearchWordBar_, so it acts like a
     * user tap. Before the views are bound, bgLayout is null and nothing happens.
     */
    public void cancel() {
        if(bgLayout != null){
            bgLayout.performClick();
        }
    }

    View.OnClickListener onClickToCancelListener;

    public void setOnClickToCancelListener(View.OnClickListener listener){
        onClickToCancelListener = listener;
    }

    public static class Utils {
        /**
         * One bar is shared by all attach calls. It is rebuilt on the next attach after a cancel
         * has cleared it, or when attached with another context.
         */
        static ViewSearchWordBar sViewSearchWordBar;
        
        
        public static void attachToParant(Context context, ViewGroup parentViewGroup, @Nullable View.OnClickListener onCancelClickedListener){
            
            if(parentViewGroup == null){
                return;
            }

            // Rebuilt when the caller's context is a different object, since the bar stays tied to
            // the context it was built with.
            if(sViewSearchWordBar == null || sViewSearchWordBar.getContext() != context){
                sViewSearchWordBar = ViewSearchWordBar_.build(context);
            }
            
            try {
                // A view that already has a parent cannot be added to another, so it is taken out
                // first.
                if(sViewSearchWordBar.getParent() != null){
                    ViewGroup parent = (ViewGroup)sViewSearchWordBar.getParent();
                    if(parent != null){
                        parent.removeView(sViewSearchWordBar);
                    }
                }

                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                parentViewGroup.addView(sViewSearchWordBar, lp);

                // Replaces any earlier listener, so only the latest parent and callback are used.
                // The callback sees the bar before the static field is cleared, and the next
                // attach then builds a new bar.
                sViewSearchWordBar.setOnClickToCancelListener((v)->{
                    parentViewGroup.removeView(sViewSearchWordBar);

                    if(onCancelClickedListener != null){
                        onCancelClickedListener.onClick(sViewSearchWordBar);
                    }

                    sViewSearchWordBar = null;
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void detachFromCurrentParent(){
            try {
                // Runs the background-tap path. If no bar has been built, the call fails and the
                // exception is printed instead of thrown.
                sViewSearchWordBar.onBglayoutClicked();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
