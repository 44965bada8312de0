/*
 * Presents one filtered view of a word list held by a single adapter that every instance shares.
 * Each instance registers a DataSetObserver on the shared adapter and, on every change, rebuilds
 * its own list by filtering the shared list with its flag, then notifies its own observers.
 * Loading, refresh and request calls go to the shared adapter, while counts, items and cells come
 * from the filtered list. A static counter tracks registered instances so unRegister can drop the
 * shared adapter when the count reaches zero.
 */
package com.evlanix.memo.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.gui.listview.RefreshableListView;
import com.evlanix.android.gui.task.RequestInfo;
import com.evlanix.memo.interfaces.IUserDictLisOperator;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.view.wordcard.ViewWordListViewCell;
import com.evlanix.memo.view.wordcard.ViewWordListViewCell_;

import java.util.ArrayList;
import java.util.List;

public class UserDictWordListAdapterWrapper extends
        HttpBaseAapter implements RefreshableListView.RefreshableListViewListener{
    static UserDictWordListAdapter sAdapter = null;
    /**
     * Counts wrappers registered on the shared adapter; the constructor increments it and
     * unRegister decrements it.
     */
    static int sRegisteredCount = 0;
    int flag = 0;
    final List<UserDictWord> userDictWordList = new ArrayList<UserDictWord>();
    final DataSetObserver userDictWordsChangedObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            try{
                // The list is cleared before filtering, so if the filter call throws, the wrapper
                // is left showing an empty list until the next change.
                userDictWordList.clear();
                userDictWordList.addAll(
                        UserDictWordListAdapter.filterUserDictList(
                                sAdapter.getUserDictWordList(), flag));
                notifyDataSetChanged();
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onInvalidated() {
           notifyDataSetInvalidated();
        }
    };

    public UserDictWordListAdapterWrapper(Context context, int flags) {
        super(context);
        setupUserDictWordListAdapterIfNeed(context);
        // Registration alone does not fill the list, so the constructor calls onChanged itself
        // once the flag is set.
        sAdapter.registerDataSetObserver(userDictWordsChangedObserver);
        sRegisteredCount++;

        // Flags outside 0..2 fall back to 0; for example 5 becomes 0 and 2 stays 2.
        this.flag = (flags < 0 || flags >2 ) ? 0 : flags;
        userDictWordsChangedObserver.onChanged();

        userDictLisOperator = new IUserDictLisOperator() {
            private boolean showDesc = true;
            private boolean isSortOn = false;

            public boolean isSortOn() {
                return isSortOn;
            }


            @Override
            public boolean isShowDesc() {
                return showDesc;
            }

            @Override
            public void setShowDesc(boolean showDesc) {
                // Views are refreshed only when the value actually changes, so repeated calls with
                // the same value cost nothing.
                if(this.showDesc!=showDesc){
                    this.showDesc = showDesc;
                    notifyDataSetChanged();
                }
            }

            public void setSort(boolean onOff) {
                if(isSortOn!=onOff){
                    isSortOn = onOff;
                    notifyDataSetChanged();
                }
            }
            // selection is kept by the shared adapter; "all" means all the words this wrapper's filter shows
            @Override public boolean isSelectionMode() { return sAdapter.isSelectionMode(); }
            // An empty filtered list never counts as all selected, even though containsAll on an
            // empty list would be true.
            @Override public boolean isSelectedAll() { return !userDictWordList.isEmpty() && getSelectedUserDictWords().containsAll(userDictWordList); }
            @Override public void setSelectAll(boolean isSelectedAll) {
                sAdapter.setSelectAll(isSelectedAll);
                // The shared adapter selects across its whole list, so the selection is then cut
                // back to words this wrapper's filter shows.
                getSelectedUserDictWords().retainAll(userDictWordList);
            }
            @Override public void setSelectingMode(boolean isSelecting) { sAdapter.setSelectingMode(isSelecting); }
            @Override public List<UserDictWord> getSelectedUserDictWords() { return sAdapter.getSelectedUserDictWords(); }
            @Override public void setOnSelectionChangedListener(OnSelectionChangedListener l) { sAdapter.setOnSelectionChangedListener(l); }
        };
    }

    final IUserDictLisOperator userDictLisOperator;

    private static void setupUserDictWordListAdapterIfNeed(Context context) {
        if(sAdapter==null){
            // one adapter shared by all wrappers
            sAdapter = new UserDictWordListAdapter(context, 0);
        }
    }

    /**
     * Detaches this wrapper from the shared adapter and releases it.
     */
    public void unRegister() {
        try{
            sAdapter.unregisterDataSetObserver(userDictWordsChangedObserver);
            // The shared field is cleared only when the last registered wrapper detaches; the next
            // constructed wrapper then creates a new adapter.
            if(--sRegisteredCount <= 0){
                sRegisteredCount = 0;
                sAdapter = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void load(boolean refresh, OnDataLoadedListener listener) {
        try{
            // After the last unRegister the shared field is null; the resulting exception is
            // caught and printed, so the call does nothing.
            sAdapter.load(refresh, listener);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onRefreshOrMore(RefreshableListView refreshableListView,
                                   boolean isRefresh) {
        // Defaults to true, which is also what is returned when the delegated call throws.
        boolean ret = true;
        try{
            ret = sAdapter.onRefreshOrMore(refreshableListView, isRefresh);
        }catch(Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public boolean onQueryFinished(boolean isQueryOk) {
        // Returns false when no shared adapter exists.
        return sAdapter!=null && sAdapter.onQueryFinished(isQueryOk);
    }

    @Override
    public RequestInfo createRequestInfo() {
        // Returns null when no shared adapter exists.
        return sAdapter!=null ? sAdapter.createRequestInfo() : null;
    }

    @Override
    public int getLoadedCount() {
        // Count and items come from this wrapper's filtered copy, not the shared adapter's full
        // list.
        return userDictWordList.size();
    }

    @Override
    public Object getLoadedItem(int position) {
        return userDictWordList.get(position);
    }

    @Override
    public void onLoaded(Object data) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewWordListViewCell viewWordListViewCell = null;
        // Recycled rows are reused only if they are word cells; any other view type is replaced by
        // a newly built cell.
        if (convertView != null && convertView instanceof ViewWordListViewCell) {
            viewWordListViewCell = (ViewWordListViewCell) convertView;
        } else {
            viewWordListViewCell = ViewWordListViewCell_.build(mContext);
        }
        // Set on every bind because a recycled cell keeps the description setting from its
        // previous row.
        viewWordListViewCell.setShowDesc(userDictLisOperator.isShowDesc());
        viewWordListViewCell.setUserDictWord((UserDictWord)getLoadedItem(position));
        return viewWordListViewCell;
    }

    public IUserDictLisOperator getUserDictLisOperator() {
        return userDictLisOperator;
    }
}
