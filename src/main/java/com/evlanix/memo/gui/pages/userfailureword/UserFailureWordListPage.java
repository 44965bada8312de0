/*
 * Lists the user's failure words. Each time the page becomes visible it makes sure an adapter
 * exists, attaches it with its empty view and reloads it, so changes made elsewhere, such as on
 * the test page, show up on return. Tapping the try-again view opens the failure-word test page.
 */
package com.evlanix.memo.gui.pages.userfailureword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.memo.R;
import com.evlanix.memo.adapter.UserFailureDictWordListAdapter;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class UserFailureWordListPage extends ToolbarPage {

    @ViewById
    ListView listView;

    @ViewById
    View viewEmpty;

    UserFailureDictWordListAdapter adapter;

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTitleResId = R.string.user_failure_words_list_page_title;
        return inflater.inflate(R.layout.fragment_user_failure_words_list_page, null);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Created once and reused on later visits.
        if (this.adapter == null) {
            adapter = new UserFailureDictWordListAdapter(this.getSafeActivity());
        }

        if(this.listView != null){
            this.listView.setAdapter(adapter);
            this.listView.setEmptyView(this.viewEmpty);
        }
        // Reloads on every visibility, not only the first.
        refreshAdapter();
    }

    protected void refreshAdapter(){
        if (adapter != null) {
            adapter.load(true);
        }
    }

    /**
     * With no id given, AndroidAnnotations binds this handler to the view whose id matches the
     * method name.
     */
    @Click
    protected void tryAgainTextView(){
        PageActivity.setPage(new UserFailureWordsTestPage_(), true, true);
    }


}
