/*
 * Shows one filtered view of a single UserDictWordListAdapter that every wrapper shares. Each
 * wrapper registers an observer on the shared adapter. On every change, the observer copies the
 * filtered words into this wrapper's own list and redraws. Load and refresh calls are forwarded to
 * the shared adapter, while counts, items and row views come from the local copy. Display options
 * live in the operator object, and each wrapper must call unRegister so that the shared adapter is
 * dropped after the last one.
 */
package com.evlanix.memo;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.gui.listview.RefreshableListView;
import com.evlanix.android.gui.task.RequestInfo;
import com.evlanix.memo.adapter.HttpBaseAapter;
import com.evlanix.memo.adapter.UserDictWordListAdapter;
import com.evlanix.memo.interfaces.IUserDictLisOperator;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.view.wordcard.ViewWordListViewCell;
import com.evlanix.memo.view.wordcard.ViewWordListViewCell_;

import java.util.ArrayList;
import java.util.List;

public class UserDictWordListAdapterWrapper extends HttpBaseAapter implements RefreshableListView.RefreshableListViewListener{
	/**
	 * Shared by all wrappers: the first constructor creates it, and the last unRegister call sets it
	 * to null.
	 */
	static UserDictWordListAdapter sAdapter =null;
	/**
	 * Counts live registrations on sAdapter; unRegister clamps it at zero when it drops to zero or
	 * below.
	 */
	static int sRegisteredCount = 0;
	
	/**
	 * Filter mode passed to filterUserDictList on every change.
	 */
	int flag =0;
	/**
	 * Backs getLoadedCount, getLoadedItem and getView, and stays empty until the shared adapter
	 * first reports a change.
	 */
	final List<UserDictWord> userDictWordList = new ArrayList<UserDictWord>();
	final DataSetObserver userDictWordsChangedObserver = new DataSetObserver() {
		 
		@Override
		public void onChanged() {
			try{
				userDictWordList.clear();
				// The whole list is rebuilt on each change; if sAdapter is already null, the
				// exception is caught after the clear, so the list stays empty and no redraw is
				// sent.
				userDictWordList.addAll(UserDictWordListAdapter.filterUserDictList(sAdapter.getUserDictWordList(),flag));
				notifyDataSetChanged();
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void onInvalidated() {
			UserDictWordListAdapterWrapper.this.notifyDataSetInvalidated();
		}

	};
	
	final IUserDictLisOperator userDictLisOperator ;
 
	
	public UserDictWordListAdapterWrapper(Context context,int flag) {
		super(context);
		// This must come before registerDataSetObserver, because the first wrapper is the one that
		// creates the shared adapter.
		setupUserDictWordListAdapterIfNeed(context);
		sAdapter.registerDataSetObserver(userDictWordsChangedObserver);
		sRegisteredCount++;
		
		// Values outside 0..2 fall back to 0; for example, 3 or -1 becomes 0.
		this.flag = flag < 0 || flag >2  ?0:flag;
		// Display state belongs to each wrapper, and both setters redraw only when the value
		// actually changes.
		userDictLisOperator  = new IUserDictLisOperator() {
			private boolean showDesc = true;
			private boolean isSortOn = false;


			@Override
			public boolean isSortOn() {
				return isSortOn;
			}

			@Override
			public boolean isShowDesc() {
				return showDesc;
			}

			@Override
			public void setShowDesc(boolean showDesc) {
				if(this.showDesc != showDesc){
					this.showDesc = showDesc;
					UserDictWordListAdapterWrapper.this.notifyDataSetChanged();

				}
			}

			@Override
			public void setSort(boolean onOff) {
				if(isSortOn != onOff){
					isSortOn = onOff;
					UserDictWordListAdapterWrapper.this.notifyDataSetChanged();
				}
			}
		};
	}


	private static void setupUserDictWordListAdapterIfNeed(Context context) {
		if(sAdapter == null){
			sAdapter = new UserDictWordListAdapter(context, 0);
		}
		
	}


	/**
	 * Pair each construction with one call, since every call lowers the shared count.
	 */
	public void unRegister(){
		try{
			sAdapter.unregisterDataSetObserver(userDictWordsChangedObserver);
			// After the last wrapper unregisters, the next constructor builds a new shared adapter.
			sRegisteredCount--;
			if(sRegisteredCount <= 0){
				sRegisteredCount = 0;
				sAdapter = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}


 

	@Override
	public void load(boolean isMore, OnDataLoadedListener onDataLoadedListener) {
		try{
			// Loading runs on the shared adapter, and this wrapper's list is refilled through the
			// observer.
			sAdapter.load(isMore, onDataLoadedListener);
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	@Override
	public boolean onRefreshOrMore(RefreshableListView RefreshableListView, boolean isMore) {
		try{
			return sAdapter.onRefreshOrMore(RefreshableListView, isMore);
		}catch(Exception e){
			e.printStackTrace();
			// If forwarding fails, for example after sAdapter was released, the method reports
			// true.
			return true;
		}
	}

	@Override
	public boolean onQueryFinished(boolean isMore) {
		if(sAdapter!=null)
		return sAdapter.onQueryFinished(isMore);
		return false;
	}

	@Override
	public RequestInfo createRequestInfo() {
		return sAdapter!=null?sAdapter.createRequestInfo():null;
	}

	@Override
	public int getLoadedCount() {
		return userDictWordList.size();
	}

	@Override
	public Object getLoadedItem(int index) {
		return userDictWordList.get(index);
	}

	@Override
	public void onLoaded(Object result) {
		
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewWordListViewCell v;
		// A recycled view is reused only if it is already a word cell.
		if(convertView!=null && convertView instanceof ViewWordListViewCell)
			v = (ViewWordListViewCell) convertView;
		else{
			 v = ViewWordListViewCell_.build(mContext);
		}
		// Visibility is read at each bind, so the notify in setShowDesc updates every visible row.
		v.setShowDesc(userDictLisOperator.isShowDesc());
		v.setUserDictWord((UserDictWord) getLoadedItem(position));
		return v;
	}


	public IUserDictLisOperator getUserDictLisOperator() {
		return userDictLisOperator;
	}


	
}
