/*
 * Reuses FamiliarUserDictWordFragment's list, header, dialog and delete behaviour. Only the
 * adapter changes, built with 1 instead of 2 as its second argument.
 */
package com.evlanix.memo.gui.pages.personal.fragments;

import com.evlanix.memo.adapter.UserDictWordListAdapter;

import org.androidannotations.annotations.EFragment;

@EFragment
public class NewUserDictWordFragment extends FamiliarUserDictWordFragment {

    public static final String TAG = FamiliarUserDictWordFragment.class.getCanonicalName();

    public static NewUserDictWordFragment newInstance() {
        return new NewUserDictWordFragment();
    }

    @Override
    protected UserDictWordListAdapter createAdapter() {
        return new UserDictWordListAdapter(_mActivity, 1);
    }

}
