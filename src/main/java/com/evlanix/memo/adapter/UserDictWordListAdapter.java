/*
 * Loads the user's word list through a RequestInfo naming WordRequest and getUserDictWordList,
 * keeps only new or familiar words according to flag, and shows each word in a
 * ViewWordListViewCell. isLoading is set when a load starts and cleared in onLoaded, so loads
 * never overlap. In selection mode a click on a cell toggles that word in selectedWordList and
 * notifies the OnSelectionChangedListener. Outside selection mode a click is passed on as an item
 * click. Switching the description or selection mode redraws every row.
 */
package com.evlanix.memo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.gui.listview.RefreshableListView;
import com.evlanix.android.gui.task.RequestInfo;
import com.evlanix.android.utils.ListUtils;
import com.evlanix.memo.interfaces.IUserDictLisOperator;
import com.evlanix.memo.modal.WordRequest;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.view.wordcard.ViewWordListViewCell;
import com.evlanix.memo.view.wordcard.ViewWordListViewCell_;

import java.util.ArrayList;
import java.util.List;

public class UserDictWordListAdapter extends HttpBaseAapter implements RefreshableListView.RefreshableListViewListener, IUserDictLisOperator {


    public static final int FLAG_ALL = 0; //所有

    public static final int FLAG_NEW_WORDS_ONLY = 1; //新词
    public static final int FLAG_FAMILIAR_WORDS_ONLY = 2; //熟悉


    /**
     * Holds the filtered words that are shown; each load replaces its whole contents, and
     * getUserDictWordList returns this same list.
     */
    private final List<UserDictWord> userDictWordList = new ArrayList<>();
    /**
     * Membership is tested with contains and remove, so selection depends on how UserDictWord
     * defines equality.
     */
    private final List<UserDictWord> selectedWordList = new ArrayList<>();

    private int flag = FLAG_ALL;
    /**
     * While this is true, further load calls are ignored.
     */
    private boolean isLoading = false;


    private boolean showDesc = true;
    private boolean selectionMode = false;


    private IUserDictLisOperator.OnSelectionChangedListener onSelectionChangedListener;


    public UserDictWordListAdapter(Context context, int userDictFlag) {
        super(context);
        // Any flag outside 0..2 falls back to FLAG_ALL; for example, 5 or -1 becomes 0.
        this.flag = (userDictFlag < FLAG_ALL || userDictFlag > FLAG_FAMILIAR_WORDS_ONLY) ? FLAG_ALL : userDictFlag;
    }


    public void load(boolean toRefresh, final HttpBaseAapter.OnDataLoadedListener onDataLoadedListener) {
        // A call made while a load is pending is dropped along with its listener, and that
        // listener is never called.
        if(!isLoading) {
            isLoading = true;
            super.load(toRefresh, onDataLoadedListener);
        }
    }


    @Override
    public boolean onRefreshOrMore(RefreshableListView listView, boolean toRefresh) {
        // Only a refresh request starts a load here, and the method then returns false. Load-more
        // requests, and refreshes made during a load, return true.
        if(toRefresh && !isLoading) {
            load(true);
            isLoading = true;
            return false;
        }

        return true;
    }



    @Override
    public boolean onQueryFinished(boolean success) {
        // Completion is reported only after onLoaded has cleared isLoading.
        return !isLoading;
    }


    @Override
    public RequestInfo createRequestInfo() {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.mLoader = WordRequest.class;
        requestInfo.mLoadFunName = "getUserDictWordList";
        requestInfo.mParams = new Object[]{true};
        return requestInfo;
    }



    @Override
    public int getLoadedCount() {
        return userDictWordList.size();
    }



    @Override
    public Object getLoadedItem(int index) {
        // A position past the end of the filtered list throws IndexOutOfBoundsException.
        return userDictWordList.get(index);
    }


    public List<UserDictWord> getUserDictWordList() {
        return this.userDictWordList;
    }


    @Override
    public void onLoaded(Object res) {
        // A result that is not a List leaves the shown words unchanged but still clears isLoading,
        // so a later load can start.
        if(res instanceof List) {
            @SuppressWarnings("unchecked")
            List<UserDictWord> resAsUserDictWord = (List<UserDictWord>) res;
            List<UserDictWord> cadidates = filterUserDictList(resAsUserDictWord, flag);
            // The list is cleared before the new words are added, so each load is a full refresh,
            // not an append.
            userDictWordList.clear();
            userDictWordList.addAll(cadidates);
        }

        isLoading = false;
    }


    // words with level 9 or higher count as familiar
    public static List<UserDictWord> filterUserDictList(List<UserDictWord> list, int flag) {
        // FLAG_ALL returns the input list itself; the other flags return the list from
        // ListUtils.searchItems. For levels 3, 9 and 12, the new-words flag keeps [3] and the
        // familiar flag keeps [9, 12].
        if(flag == FLAG_NEW_WORDS_ONLY) {
            list = ListUtils.searchItems(list, object -> object.getLevel() < 9);
        } else if(flag == FLAG_FAMILIAR_WORDS_ONLY) {
            list = ListUtils.searchItems(list, object -> object.getLevel() >= 9);
        }
        return list;
    }


    // select mode: 0 = no selection, 1 = unselected, 2 = selected
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cell's select mode is 0 when selection mode is off. When it is on, the mode is 2 if
        // the word is selected and 1 otherwise.
        ViewWordListViewCell viewWordCell = null;
        if(convertView != null && convertView instanceof ViewWordListViewCell) {
            viewWordCell = (ViewWordListViewCell) convertView;
        } else {
            viewWordCell = ViewWordListViewCell_.build(mContext);
        }

        UserDictWord word = (UserDictWord) getLoadedItem(position);
        viewWordCell.setSelectMode(selectionMode ? (isSelected(word) ? 2 : 1) : 0);
        // Every cell sends its clicks to one shared delegate, which reads the word back from the
        // cell, so a recycled cell always acts on the word it currently shows.
        viewWordCell.setOnClickListener(delegateOnClickListener);
        viewWordCell.setShowDesc(showDesc);
        viewWordCell.setUserDictWord(word);
        return viewWordCell;
    }

    @Override
    public void setShowDesc(boolean showDesc) {
        this.showDesc = showDesc;
        // Redraws every visible row so the new setting takes effect at once.
        notifyDataSetChanged();
    }


    private boolean isSelected(UserDictWord word) {
        return selectedWordList.contains(word);
    }


    @Override
    public void setSelectingMode(boolean mode) {
        this.selectionMode = mode;
        notifyDataSetChanged();
    }

    @Override
    public void setSelectAll(boolean selectAll) {
        // Selecting all copies every loaded word, and deselecting empties the list; the listener
        // is notified in both cases.
        selectedWordList.clear();
        if(selectAll) {
            selectedWordList.addAll(userDictWordList);
        }

        notifyDataSetChanged();
        notifyOnSelectionChanged();
    }

    @Override
    public boolean isShowDesc() {
        return showDesc;
    }

    @Override
    public boolean isSelectionMode() {
        return selectionMode;
    }

    @Override
    public boolean isSelectedAll() {
        // An empty selection never counts as all selected. Equal sizes count as all selected only
        // because selections are made from the loaded words.
        return (selectedWordList.size() > 0) && selectedWordList.size() == userDictWordList.size();
    }

    @Override
    public List<UserDictWord> getSelectedUserDictWords() {
        // Returns the live list, so changes made by the caller change the adapter's selection.
        return this.selectedWordList;
    }

    @Override
    public void setOnSelectionChangedListener(IUserDictLisOperator.OnSelectionChangedListener listener) {
        onSelectionChangedListener = listener;
    }


    /**
     * One listener shared by all cells; it ignores any view that is not a ViewWordListViewCell.
     */
    private final View.OnClickListener delegateOnClickListener = (View view) -> {
        if(view instanceof ViewWordListViewCell) {
            UserDictWord uw = (((ViewWordListViewCell) view).getUserDictWord());
            if(selectionMode) {
                // A click adds the word if it is missing and removes it if present. Only the
                // clicked cell is redrawn, with no full notifyDataSetChanged.
                if(!selectedWordList.contains(uw)) {
                    selectedWordList.add(uw);
                } else {
                    selectedWordList.remove(uw);
                }

                ((ViewWordListViewCell) view).setSelectMode(selectedWordList.contains(uw) ? 2 : 1);
                notifyOnSelectionChanged();
            } else {
                // Outside selection mode, the click is passed on as an item click along with the
                // cell's word.
                notifyOnItemClicked(view, uw);
            }

        }
    };

    private void notifyOnSelectionChanged() {
        // The listener is optional; when it is null, notification is skipped.
        if(onSelectionChangedListener != null) {
            onSelectionChangedListener.onSelectionChanged();
        }
    }


}
