/*
 * Shows the user's mail in a refreshable list, marks opened mail as read and deletes mail on a
 * long press. Each resume clears pending user-message notifications. It then builds the MailList
 * adapter once, reattaches the listeners and the adapter, and restores the list state saved in
 * onPause. A tap on unread mail marks the row read locally and sends a server request on a serial
 * background thread. A long press opens a delete dialog, and confirming it starts a background
 * delete. The delete result is handled on the UI thread, and a success refreshes by position.
 */
package com.evlanix.memo.gui.pages.personal;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evlanix.android.gui.BlockSelectorDialog;
import com.evlanix.android.gui.listview.RefreshableAdapter;
import com.evlanix.android.gui.listview.RefreshableListView;
import com.evlanix.android.gui.task.TaskManager;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.utils.ProgressWindowHelper;
import com.evlanix.android.utils.T;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.R;
import com.evlanix.memo.adapter.MailList;
import com.evlanix.memo.adapter.loader.NotificationLoader;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.modal.MailRequest;
import com.evlanix.memo.modal.beans.MailInfo;
import com.evlanix.memo.modal.beans.Notification;
import com.evlanix.memo.view.mail.ViewMailListItem;
import com.evlanix.net.JSONResultObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment
public class MailBoxPage extends ToolbarPage implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	@ViewById
	View noMailView;
	@ViewById
	RefreshableListView personalMailBoxListview;
	/**
	 * Created on the first updateContent call and kept afterwards, so later resumes reuse the
	 * loaded data instead of refreshing again.
	 */
	RefreshableAdapter mAdapter;
	/**
	 * Null until the first pause; it holds the list state so that returning to the page keeps the
	 * scroll position.
	 */
	Parcelable lastPostionParcelabe = null;
	
	@Override
	@SuppressLint("InflateParams")
	public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle b) {
		mTitleResId = R.string.personal_mail_box_title;
		return inflater.inflate(R.layout.fragment_personal_mail_box, null);
	}
	
	@Override
	public void onResumePage(boolean firstVisibility) {
		clearEvent();
		updateContent();
	}
	
	protected void updateContent() {
		// refresh is only requested when the adapter is first built; later calls just rebind it to
		// the list.
		if (mAdapter == null) {
			mAdapter = new MailList(getSafeActivity());
			mAdapter.refresh();
		}
		// If the list view has not been bound yet, nothing is attached on this pass.
		if(personalMailBoxListview != null){
			personalMailBoxListview.setEmptyView(noMailView);
			personalMailBoxListview.setOnItemClickListener(this);
			personalMailBoxListview.setOnItemLongClickListener(this);
			personalMailBoxListview.setAdapter(mAdapter);
			// Restored after setAdapter, so the saved state applies to data that is already
			// attached.
			if(lastPostionParcelabe != null) 
				personalMailBoxListview.onRestoreInstanceState(lastPostionParcelabe);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(personalMailBoxListview != null){
			lastPostionParcelabe = personalMailBoxListview.onSaveInstanceState();
		}
	}
	
	private void clearEvent() {
		NotificationLoader.sTheOne.clearByType(Notification.T_USER_MESSAGE);
	}
	
	private void refreshByPosition(int position) {
		mAdapter.refreshPageByPos(position, true);
	}
	
	private static final int TYPE_LESSON_TO_JOIN = 104;
	private static final int TYPE_LESSON_CANCELED_BY_JOINER = 105;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only mail rows react. toggle runs on every tap, but the read update runs only for mail
		// that is still unread.
		if (view != null && view instanceof ViewMailListItem) {
			ViewMailListItem item = (ViewMailListItem) view;
			item.toggle();
			MailInfo info = item.getMailInfo();
			if (info != null) {
				if (!info.isRead()) {
					// The row is marked read locally before the server call, so the list changes
					// without waiting for the reply.
					item.setAsReadForcely();
					updateMailStateAsRead(info); // to update mail state to
													// 'read' in backgroud.
				}
			}
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (view != null && view instanceof ViewMailListItem) {
			ViewMailListItem item = (ViewMailListItem) view;
			MailInfo info = item.getMailInfo();
			if (info != null) {
				if(info.getMailId() > 0) {
					final int mailId = info.getMailId();
					// The list position is reduced by one before it is handed on to
					// refreshPageByPos; for example, a long press at position 3 refreshes by
					// position 2.
					final int pos = position - 1;
					// The modal dialog is posted with a 5 ms delay rather than opened inside this
					// callback, so doModal runs after the handler has returned true.
					ThreadUtility.postOnUiThreadDelayed(new Runnable() {
						@Override
						public void run() {
							int viewId= new BlockSelectorDialog(R.layout.dialog_delete_or_cancel).doModal();
							if(viewId == R.id.delete) {
								doDeleteMailInBackgroudTask(pos, mailId);
							}
						}
					}, 5);
					// Returning true consumes the long press so it is not also treated as a click;
					// mail with an id of 0 or less returns false instead.
					return true;
				}
			}
		}
		return false;
	}
	
	protected void updateMailStateAsRead(MailInfo info) {
		doSetMailReadInBackgourndTask(info.getMailId());
	}
	
	/**
	 * The serial key makes repeated calls run one after another on a background thread instead of
	 * at the same time.
	 */
	@Background(serial = "doSetMailReadInBackgourndTask")
	protected void doSetMailReadInBackgourndTask(int mailId) {
		ProgressWindowHelper.showProgressWindow();
		// The request runs synchronously on this background thread, between showing and hiding the
		// progress window.
		Object response = TaskManager.sTheOne.startSyncTask(MailRequest.class, "getMailByID", new Object[] { mailId }, WebTaskListener.sDefault, "onProcessTaskMessage", false, true);
		ProgressWindowHelper.hideProgressWindow();
		// A null reply, a reply that is not a JSON object, or a code other than 0 (a missing code
		// counts as -1) shows the failure toast; the read state already shown on the row is kept.
		if (response == null || !(response instanceof JSONObject) || JSONResultObject.getIntRecursive((JSONObject) response, "code", -1) != 0) {
			T.showLong(R.string.personal_mail_box_set_as_read_failed);
		}
	}
	
	@Background(serial = "doDeleteMailInBackgroudTask")
	protected void doDeleteMailInBackgroudTask(int pos, int mailID) {
		ProgressWindowHelper.showProgressWindow();
		Object response = TaskManager.sTheOne.startSyncTask(MailRequest.class, "deleteMailByID", new Object[] { mailID }, WebTaskListener.sDefault, "onProcessTaskMessage", false, true);
		ProgressWindowHelper.hideProgressWindow();
		// Uses the same success rule, code 0 in a JSON reply; both outcomes are handed to
		// UI-thread methods.
		if (response != null && (response instanceof JSONObject) && JSONResultObject.getIntRecursive((JSONObject) response, "code", -1) == 0) {
			doWhenDeleteMailOK(pos);
		} else {
			doWhenDeleteMailFailed();
		}
	}
	
	/**
	 * REUSE runs the body directly when the caller is already on the UI thread and posts it there
	 * otherwise.
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	protected void doWhenDeleteMailOK(int pos) {
		T.showLong(R.string.personal_mail_box_delete_succeed);
		refreshByPosition(pos);
	}
	
	@UiThread(propagation = UiThread.Propagation.REUSE)
	protected void doWhenDeleteMailFailed() {
		T.showLong(R.string.personal_mail_box_delete_failed);
	}
}
