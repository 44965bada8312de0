/*
 * Captures a list's scroll position as the first visible item's adapter index plus that item's top
 * pixel offset. setupListView restores it through setSelectionFromTop. As a Parcelable it can
 * travel in a Bundle or Intent.
 */
package com.evlanix.android.gui.listview;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class ListViewPositionRecoder implements Parcelable {
	
	
	int index;
	public int getIndex() {
		return index;
	}

	public int getOffsetFromTop() {
		return offsetFromTop;
	}

	int offsetFromTop;
	
	public ListViewPositionRecoder(int index, int offsetFromTop){
		this.index  = index;
		this.offsetFromTop = offsetFromTop;
	}
	
	public boolean setupListView(final ListView listView){
		boolean setOk = false;
		try{
			listView.setSelectionFromTop(index,offsetFromTop);
			setOk = true;
		}catch(final Exception e) { }
		return setOk;
	}
	 
	public static ListViewPositionRecoder parseListView(final AbsListView listView){
		ListViewPositionRecoder recoder = null;
		// A null list gives a null result rather than a position.
		if ( null != listView ){
			 final View v = listView.getChildAt(0);
			 final int index = listView.getFirstVisiblePosition();
			 // The first child is the first visible row; its top is zero or negative when it is
			 // partly scrolled off, for example -30 means 30 pixels are hidden. An empty list
			 // gives 0.
			 final int offset = v == null ? 0 : v.getTop();
			 recoder = new ListViewPositionRecoder(index,offset);
		}
        return recoder;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the reads in the Parcel constructor.
		dest.writeInt(index);
		dest.writeInt(offsetFromTop);
	}
	 
	protected ListViewPositionRecoder(Parcel in){
		index = in.readInt();
		offsetFromTop = in.readInt();
	}
	
	public static final Parcelable.Creator<ListViewPositionRecoder> CREATOR = new Parcelable.Creator<ListViewPositionRecoder>() {

		@Override
		public ListViewPositionRecoder createFromParcel(Parcel source) {
			return new ListViewPositionRecoder(source);
		}

		@Override
		public ListViewPositionRecoder[] newArray(int size) {
			return new ListViewPositionRecoder[size];
		} 
	};
}
