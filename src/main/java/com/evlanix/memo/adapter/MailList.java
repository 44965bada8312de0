/*
 * Shows paged mail items from a MailPageLoader, one ViewMailListItem per row. A timestamp is shown
 * on the first row and on any row whose mail falls on a different day from the row above it.
 */
package com.evlanix.memo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.gui.listview.RefreshableAdapter;
import com.evlanix.memo.adapter.loader.MailPageLoader;
import com.evlanix.memo.modal.beans.MailInfo;
import com.evlanix.memo.view.mail.ViewMailListItem;
import com.evlanix.memo.view.mail.ViewMailListItem_;
import com.evlanix.net.Utility;

import java.util.Calendar;
import java.util.Locale;

@SuppressWarnings("rawtypes")
public class MailList extends RefreshableAdapter {
	private Context mContext;


	public MailList(Context context) {
		super(new MailPageLoader());
		mContext = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewMailListItem vie  = null;
		
		if(convertView != null && convertView instanceof  ViewMailListItem) {
			vie = (ViewMailListItem) convertView;
		} else {
			vie = ViewMailListItem_.build(mContext);
		}

		// The cast always holds because the constructor installs a MailPageLoader.
		vie.setMailInfo(((MailPageLoader) mPageLoader).getLoadedItem(position));
		vie.setShowTimeStamp(isNeedShowTimeStamp(position));
		return vie;
	}

	private boolean isNeedShowTimeStamp(int position) {
		// The position == 0 check short-circuits, so getTimeStamp is never called with -1.
		return position == 0 || ! Utility.isSameDay(getTimeStamp(position), getTimeStamp(position - 1));
	}

	private Calendar getTimeStamp(int position) {
		MailInfo mi = ((MailPageLoader) mPageLoader).getLoadedItem(position);
		// A missing item falls back to the current time, so it is treated as today when days are
		// compared.
		return mi != null ? mi.getMailTimeStamp() : Calendar.getInstance(Locale.CHINA);
	}
}
