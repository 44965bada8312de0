/*
 * Lists the user's word categories and moves a category into or out of the user's word store when
 * an event asks for it. EventBus registration is added in onResume and dropped in onStop, so
 * handlers run only between those calls. The latest UserWordCategoryBean from a loaded event is
 * kept. A later move event compares its category id with that bean's selected id: a match removes
 * the category, otherwise it is imported, after a dialog if a category is already selected. A
 * success reply from either WordCategoryTask call reloads the list and posts a reciting-status
 * event carrying the last stored UserDictWord.
 */
package com.evlanix.memo.gui.pages.personal.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.gui.listview.RefreshableListView;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.evlanix.memo.adapter.HttpBaseAapter;
import com.evlanix.memo.adapter.WordCategoriesListAdapter;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.modal.beans.wordcategory.UserWordCategoryBean;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.task.ShareAppToTask;
import com.evlanix.memo.task.WordCategoryTask;
import com.evlanix.memo.view.dialogs.CommonSelectorDialog;
import com.evlanix.net.JSONResultObject;

import me.yokeyword.fragmentation.SupportFragment;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

@EFragment
public class WordCategoriesFragment extends SupportFragment {
    public final static String TAG = FamiliarUserDictWordFragment.class.getCanonicalName();
    @ViewById
    protected RefreshableListView listView;

    @ViewById
    protected View viewEmpty;

    /**
     * Null until the first onResume, so a non-null adapter also means the list has been set up.
     */
    HttpBaseAapter adapter;

    @ViewById
    View inviteFriendView;

    /**
     * Null until an OnUserWordCategoryLoadedEvent with a bean arrives; move events are ignored
     * while it is null.
     */
    UserWordCategoryBean userWordCategoryBean;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_dict_categories, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume can run again without onStop in between, and EventBus throws when a subscriber
        // registers twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Setup runs once; later resumes keep the adapter and do not reload it.
        if (adapter == null) {
            View headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_dict_category_header, null);
            adapter = new WordCategoriesListAdapter(getActivity());

            adapter.setShowProgressbar(false);
            // The header is added before setAdapter, the order older ListView versions require.
            listView.addHeaderView(headerView);
            listView.setAdapter(adapter);
            listView.setEmptyView(viewEmpty);

            refreshAdapter();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Non-sticky events posted while stopped are not delivered, so a category loaded in that
        // time is not cached.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserWordCategoryLoadedEvent(Events.OnUserWordCategoryLoadedEvent onUserWordCategoryLoadedEvent) {
        // A null event or null bean never overwrites a bean cached earlier.
        if (onUserWordCategoryLoadedEvent != null && onUserWordCategoryLoadedEvent.getUserWordCategoryBean() != null) {
            this.userWordCategoryBean = onUserWordCategoryLoadedEvent.getUserWordCategoryBean();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWordCategoryBoughtEvent(Events.OnWordCategoryBoughtEvent onWordCategoryBoughtEvent) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserMoveWordCategoryEvent(Events.OnUserMoveWordCategoryEvent onUserMoveWordCategoryEvent) {
        // Negative ids are ignored; zero passes this check.
        if (onUserMoveWordCategoryEvent != null && onUserMoveWordCategoryEvent.getCategoryId() >= 0) {
            if (this.userWordCategoryBean != null) {
                int oldCategoryId = this.userWordCategoryBean.getSelectedWordCategoryId();
                int movingWordCategoryId = onUserMoveWordCategoryEvent.getCategoryId();
                // Example: selected id 5 and event id 5 gives a removal; event id 7 gives an
                // import.
                boolean isRemoving = oldCategoryId == onUserMoveWordCategoryEvent.getCategoryId();
                if (isRemoving) {//INFO:请求服务器从用户词库移出词典
                    WordCategoryTask.removeWordCategoryAsync(true, movingWordCategoryId, new DefaultTaskEndListener() {
                        @Override
                        public void onTaskEnd(Object message) {
                            // A reply that is not a JSONObject ends the call with no message at
                            // all.
                            if (message instanceof JSONObject) {
                                // A missing "code" becomes -1, so only an explicit 0 counts as
                                // success; any other reply shows its "result" text or the
                                // fallback.
                                int code = JSONResultObject.getIntRecursive((JSONObject) message, "code", -1);
                                if (code == 0) {
                                    T.showLong("移出成功!");
                                    WordCategoriesFragment.this.onUserMovedWordCategory();
                                } else {
                                    String falseResultTip = JSONResultObject.getStringRecursive((JSONObject) message, "result", "移出失败!");
                                    T.showLong(falseResultTip);
                                }
                            }
                        }
                    });
                } else {//INFO:请求服务器移入该词典
                    // A selected id above 0 means another category is already in the store; with
                    // id 0 the import starts without asking.
                    boolean needNoticeUser = oldCategoryId > 0;
                    if (needNoticeUser) {
                        CommonSelectorDialog dialog = new CommonSelectorDialog.Builder(getActivity())
                                .setDesc("是否要将已经添加进生词库的其他词典移出?")
                                .setPositiveButtonString("立即移入")
                                .setNegativeButtonString("不了, 谢谢")
                                .build();
                        // The returned button id is used at once, so the import starts only after
                        // doModal returns; any result except the negative button, including a
                        // dismissal, goes ahead.
                        int id = dialog.doModal();
                        if (id != R.id.negativeButton) {
                            doImportWordCategory(oldCategoryId, movingWordCategoryId);
                        }
                    } else {
                        doImportWordCategory(oldCategoryId, movingWordCategoryId);
                    }
                }
            }
        }
    }

    @Click(R.id.inviteFriendView)
    protected void inviteFriendView() {
        ShareAppToTask.shareAppTo(getContext(), null);
    }

    /**
     * Sends both the current and the new category id; reply handling matches the removal path
     * except for its fallback text.
     */
    protected void doImportWordCategory(int oldCategoryId, int movingWordCategoryId) {
        WordCategoryTask.importWordCategoryAsync(true, oldCategoryId, movingWordCategoryId, new DefaultTaskEndListener() {
            @Override
            public void onTaskEnd(Object message) {
                if (message instanceof JSONObject) {
                    int code = JSONResultObject.getIntRecursive((JSONObject) message, "code", -1);
                    if (code == 0) {
                        T.showLong("移入成功!");
                        WordCategoriesFragment.this.onUserMovedWordCategory();
                    } else {
                        String falseResultTip = JSONResultObject.getStringRecursive((JSONObject) message, "result", "导入失败!");
                        T.showLong(falseResultTip);
                    }

                }
            }
        });


    }

    protected void onUserMovedWordCategory() {
        refreshAdapter();
        // findLast loads the newest stored UserDictWord eagerly; if the table is empty it yields
        // null, which the test page's status handler ignores.
        EventBus.getDefault().post(new Events.OnUserDictWordRecitingStatusUpdateEvent(DataSupport.findLast(UserDictWord.class, true)));

    }

    protected void refreshAdapter() {
        // Guards calls made before onResume has created the adapter.
        if (adapter != null) {
            adapter.load(true);
        }
    }
}
