/*
 * Shows the personal center tab as a grid of six fixed entries, each opening its own page. The
 * grid's adapter and click listener are rebuilt every time the tab becomes visible. A click uses
 * the entry's item id, which the adapter sets to the entry type's value, and performClickItem maps
 * that id to a page. Except for feedback, a click while logged out first opens the login page,
 * carrying a task that opens the chosen page.
 */
package com.evlanix.memo.gui.pages.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.evlanix.android.app.Application;
import com.evlanix.android.gui.page.ActionBarPage;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.memo.R;
import com.evlanix.memo.gui.pages.LoginPage;
import com.evlanix.memo.gui.pages.LoginPage_;
import com.evlanix.memo.gui.pages.SuggestionPage_;
import com.evlanix.memo.gui.pages.personal.MailBoxPage_;
import com.evlanix.memo.gui.pages.personal.MyBankAccountPage_;
import com.evlanix.memo.gui.pages.personal.MySignRecordPage_;
import com.evlanix.memo.gui.pages.personal.PersonalConfigPage_;
import com.evlanix.memo.gui.pages.personal.UserDictPage_;
import com.evlanix.memo.modal.AccountRequest;
import com.evlanix.memo.modal.beans.personalcenter.PersonalCenterItemBean;
import com.evlanix.memo.view.personalcenter.ViewPersonalCenterItem;
import com.evlanix.memo.view.personalcenter.ViewPersonalCenterItem_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class PersonalCenterTabPage extends ActionBarPage {


    /**
     * These static entries are created once and reused on every rebuild of the grid; each pairs a
     * type with an icon and a label resource.
     */
    final static PersonalCenterItemBean PERSON_INFO = PersonalCenterItemBean.create(PersonalCenterItemBean.ItemType.ID_PERSON_INFO, R.drawable.ic_person_info, R.string.person_config, false);
    final static PersonalCenterItemBean MAIL_BOX = PersonalCenterItemBean.create(PersonalCenterItemBean.ItemType.ID_MAIL_BOX, R.drawable.ic_mail_box, R.string.person_my_mailbox, false);
    final static PersonalCenterItemBean MY_USER_DICT = PersonalCenterItemBean.create(PersonalCenterItemBean.ItemType.ID_MY_USER_DICT, R.drawable.ic_my_user_dict, R.string.person_my_user_dict, false);
    final static PersonalCenterItemBean FEEDBACK = PersonalCenterItemBean.create(PersonalCenterItemBean.ItemType.ID_FEEDBACK, R.drawable.ic_feedback, R.string.person_feedback, false);
    final static PersonalCenterItemBean MY_ACCOUNT = PersonalCenterItemBean.create(PersonalCenterItemBean.ItemType.ID_MY_ACCOUNT, R.drawable.ic_my_account, R.string.person_my_account, false);
    final static PersonalCenterItemBean SIGN_RECORD = PersonalCenterItemBean.create(PersonalCenterItemBean.ItemType.ID_SIGN, R.drawable.ic_sign_record, R.string.person_sign_record, false);


    /**
     * AndroidAnnotations injects this after the view is created, so it can be null before then,
     * which is why setupPersonalItemsGridView checks it.
     */
    @ViewById
    GridView personConterItemsGridView;

    PresonalConterItemAdapter adapter;


    @SuppressLint("InflateParams")
    @Override
    public View onCreatePageView(final LayoutInflater inflater, ViewGroup container, final Bundle b) {
        mTitleResId = R.string.person_center_page_title;
        // The view is inflated without a parent, so the layout root's params are not resolved
        // against the container; the lint warning for this is suppressed above.
        return inflater.inflate(R.layout.fragment_personal_center_v2, null);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // This runs on every visibility change to shown, so returning to the tab replaces the
        // adapter and the click listener with new ones.
        setupPersonalItemsGridView();
    }

    private void setupPersonalItemsGridView() {
        if (personConterItemsGridView != null) {
            // The order of these adds sets the grid order: account, user dictionary, sign record,
            // person info, feedback, then mail box.
            List<PersonalCenterItemBean> lst = new ArrayList<>();
            lst.add(MY_ACCOUNT);
            lst.add(MY_USER_DICT);
            lst.add(SIGN_RECORD);
            lst.add(PERSON_INFO);
            lst.add(FEEDBACK);
            lst.add(MAIL_BOX);
            adapter = new PresonalConterItemAdapter(lst);
            personConterItemsGridView.setAdapter(adapter);
            // The id passed here comes from the adapter's getItemId, so it equals the tapped
            // entry's type value.
            personConterItemsGridView.setOnItemClickListener((parent, view, position, id) -> {
                if (view != null && view instanceof ViewPersonalCenterItem) {
                    ViewPersonalCenterItem item = (ViewPersonalCenterItem) view;
                    // everything except feedback requires login first
                    if (!AccountRequest.isLoggedIn() && id != PersonalCenterItemBean.ItemType.ID_FEEDBACK.toValue()) {
                        LoginPage loginPage = new LoginPage_();
                        // The login page receives a task that calls performClickItem with the same
                        // id, so the chosen entry's page can be opened afterwards.
                        loginPage.setTaskAfterLogin(() -> performClickItem(id));
                        PageActivity.setPage(loginPage, true, true);
                    } else {
                        performClickItem(id);
                    }
                }
            });
        }
    }

    /**
     * Compares the id with each type value in turn; an id that matches none does nothing. Mail box
     * uses the two-argument setPage, and the others use the three-argument form.
     */
    private void performClickItem(long id) {
        if (id == PersonalCenterItemBean.ItemType.ID_MAIL_BOX.toValue()) {
            PageActivity.setPage(new MailBoxPage_(), true);
        } else if (id == PersonalCenterItemBean.ItemType.ID_PERSON_INFO.toValue()) {
            PageActivity.setPage(new PersonalConfigPage_(), true, true);
        } else if (id == PersonalCenterItemBean.ItemType.ID_MY_USER_DICT.toValue()) {
            PageActivity.setPage(new UserDictPage_(), true, true);
        } else if (id == PersonalCenterItemBean.ItemType.ID_FEEDBACK.toValue()) {
            PageActivity.setPage(new SuggestionPage_(), true, true);
        } else if (id == PersonalCenterItemBean.ItemType.ID_MY_ACCOUNT.toValue()) {
            PageActivity.setPage(new MyBankAccountPage_(), true, true);
        } else if (id == PersonalCenterItemBean.ItemType.ID_SIGN.toValue()) {
            PageActivity.setPage(new MySignRecordPage_(), true, true);
        }
    }


    /**
     * Keeps its own copy of the entry list, so later changes to the caller's list do not reach the
     * grid. A null list gives an empty grid.
     */
    static class PresonalConterItemAdapter extends BaseAdapter {

        final List<PersonalCenterItemBean> itemBeanList = new ArrayList<>();

        public PresonalConterItemAdapter(List<PersonalCenterItemBean> itemBeanList) {
            if (itemBeanList != null) {
                this.itemBeanList.addAll(itemBeanList);
            }
        }

        /**
         * Returns the internal list itself, so changes made through it alter the grid's data
         * without notifying the grid.
         */
        public List<PersonalCenterItemBean> getItemBeanList() {
            return itemBeanList;
        }

        @Override
        public int getCount() {
            return itemBeanList.size();
        }

        @Override
        public Object getItem(int i) {
            return itemBeanList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is the entry type's value, which the click listener compares to choose
            // the target page.
            return ((PersonalCenterItemBean) getItem(i)).getType().toValue();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final ViewPersonalCenterItem vitem;
            // A recycled view is reused only when it is a ViewPersonalCenterItem. New views are
            // built with Application.instance() rather than the page's context.
            if (view != null && view instanceof ViewPersonalCenterItem) {
                vitem = (ViewPersonalCenterItem) view;
            } else {
                vitem = ViewPersonalCenterItem_.build(Application.instance());
            }
            vitem.setPersonalCenterItemBean((PersonalCenterItemBean) getItem(i));
            return vitem;
        }
    }
}
