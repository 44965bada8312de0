/*
 * Shows a refreshable list of the user's vocabulary words under a header that toggles description
 * display, selection mode and select-all, plus a delete bar. The adapter, header and list wiring
 * are built once on the first resume, through createAdapter, which subclasses override. While the
 * fragment is started it listens on EventBus and reloads the list on word events. Tapping a word
 * opens an operations dialog, and deleting selected words asks for confirmation, removes them by
 * word id asynchronously, then leaves selection mode and reloads.
 */
package com.evlanix.memo.gui.pages.personal.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.gui.listview.RefreshableListView;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.utils.T;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.R;
import com.evlanix.memo.adapter.UserDictWordListAdapter;
import com.evlanix.memo.db.DictDBUtils;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.task.VideoWordTask;
import com.evlanix.memo.utils.ExceptionCatchRun;
import com.evlanix.memo.view.dialogs.CommonSelectorDialog;
import com.evlanix.memo.view.dialogs.UserDictWordOpesDialog;
import com.evlanix.memo.view.dialogs.UserDictWordOpesDialog_;
import com.evlanix.memo.view.wordcard.ViewUserDictListViewHeader;
import com.evlanix.memo.view.wordcard.ViewUserDictListViewHeader_;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment
public class FamiliarUserDictWordFragment extends SupportFragment {

    public static final String TAG = FamiliarUserDictWordFragment.class.getCanonicalName();

    @ViewById
    protected RefreshableListView listView;

    @ViewById
    protected View viewEmpty;

    @ViewById
    View deleteView;

    /**
     * Stays null until the first onResume. Its being null is what triggers the one-time setup.
     */
    private UserDictWordListAdapter adapter;

    /**
     * Holds at most one open dialog. A new click ends the previous one first.
     */
    UserDictWordOpesDialog userDictWordOpesDialog;

    ViewUserDictListViewHeader viewUserDictListViewHeader;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_dict_word, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so events arrive only while started. EventBus
        // throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is added and the adapter set only once per fragment instance.
        if (adapter == null) {
            adapter = createAdapter();
            adapter.setShowProgressbar(false);
            // Keeps the header's select-all state in step with the adapter. It uses the header
            // field assigned just below.
            adapter.setOnSelectionChangedListener(() -> {
                viewUserDictListViewHeader.setSelectAll(adapter.isSelectedAll());
            });

            viewUserDictListViewHeader = ViewUserDictListViewHeader_.build(_mActivity);
            // The header's initial toggles are copied from the adapter's current state.
            viewUserDictListViewHeader.setShowDesc(adapter.isShowDesc());
            viewUserDictListViewHeader.setEnterSelectionMode(adapter.isSelectionMode());
            viewUserDictListViewHeader.setSelectAll(adapter.isSelectedAll());
            viewUserDictListViewHeader.setOnEnterSelectionModeListener((v, isChecked) -> {
                // The delete bar is shown only while selection mode is on.
                deleteView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                adapter.setSelectingMode(isChecked);
            });

            viewUserDictListViewHeader.setOnShowHideListener((v, isChecked) -> {
                adapter.setShowDesc(isChecked);
            });

            viewUserDictListViewHeader.setOnSelectAllListener((v, isChecked) -> {
                adapter.setSelectAll(isChecked);
            });

            // The header is added before setAdapter, which older ListView versions require.
            listView.addHeaderView(viewUserDictListViewHeader);

            listView.setAdapter(adapter);
            listView.setEmptyView(viewEmpty);

            adapter.setOnItemClickListener((childView, data) -> {
                // Click handling is posted to the UI thread rather than run inside the adapter
                // callback.
                ThreadUtility.postOnUiThreadNonReuse(() -> {
                    onUserDictItemClicked((UserDictWord) data);
                });
            });
            refreshAdapter();
        }
    }

    // 用户词典列表项点击 显示词项详情
    protected void onUserDictItemClicked(UserDictWord dictWord) {
        // 先关闭之前的窗口
        if (userDictWordOpesDialog != null) {
            ExceptionCatchRun.run(() -> {
                userDictWordOpesDialog.endModal(0);
                userDictWordOpesDialog = null;
            });
        }
        // A new dialog is built for every click, centred, and given the clicked word.
        userDictWordOpesDialog = UserDictWordOpesDialog_.build(_mActivity);
        userDictWordOpesDialog.setGravity(Gravity.CENTER);
        userDictWordOpesDialog.setUserDictWord(dictWord);
        userDictWordOpesDialog.doModal();

    }

    protected UserDictWordListAdapter createAdapter() {
        return new UserDictWordListAdapter(_mActivity, 2);
    }

    /**
     * A word's status change can make the open dialog stale, so the dialog is closed before the
     * list reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDictWordRecitingStatusUpdateEvent(Events.OnUserDictWordRecitingStatusUpdateEvent event) {
        closeUserDictWordOpesDialogIfNeed();
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserVocabLoadedEvent(Events.OnUserVocabLoadedEvent event) {
        refreshAdapter();
    }

    @Click(R.id.deleteView)
    protected void deleteView() {
        List<UserDictWord> toBeDeleded = adapter.getSelectedUserDictWords();
        if (toBeDeleded.size() > 0) {
            // Deletion goes ahead only if doModal returns the positive button's id. Any other
            // result does nothing.
            if (new CommonSelectorDialog.Builder(getActivity()).setDesc("是否确定要删除选中单词?")
                    .setPositiveButtonString("是").setNegativeButtonString("否").build().doModal() == R.id.positiveButton) {
                VideoWordTask.removeUserVocabByIdsAsync(true,
                        DictDBUtils.getIdsSetOfList(toBeDeleded, object -> {
                            return object.getWordId();
                        }),
                        new DefaultTaskEndListener() {
                            @Override
                            public void onTaskEnd(Object message) {
                                // Runs when the removal task ends. Selection mode is switched off
                                // through the header before the list reloads.
                                T.showLong("删除成功!");
                                setEnterSelectionMode(false);
                                refreshAdapter();
                            }
                        });
            }
        } else {
            T.showLong("没有选中要删除的单词!");
        }
    }

    private void setEnterSelectionMode(boolean b) {
        if (viewUserDictListViewHeader != null) {
            viewUserDictListViewHeader.setEnterSelectionMode(b);
        }

    }

    protected void refreshAdapter() {
        if (adapter != null) {
            adapter.load(true);
        }
    }

    protected void closeUserDictWordOpesDialogIfNeed() {
        // Ends the dialog but keeps the reference.
        if (userDictWordOpesDialog != null) {
            userDictWordOpesDialog.endModal(0);
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Hiding the fragment, for example by switching tabs on the parent page, closes any open
        // dialog.
        closeUserDictWordOpesDialogIfNeed();
    }
}
