/*
 * Lists the sign-in recharge log. createRequestInfo asks SignRequest's getrechargelog with the
 * argument 1, onLoaded replaces the stored records with the returned list, and getView turns each
 * record into an item view. A placeholder record, matched by identity, gets the today-unsigned
 * item instead of a regular record view and is not bound to any data.
 */
package com.evlanix.memo.adapter.sign;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.gui.dateselector.Utils;
import com.evlanix.android.gui.task.RequestInfo;
import com.evlanix.memo.adapter.HttpBaseAapter;
import com.evlanix.memo.modal.SignRequest;
import com.evlanix.memo.modal.beans.sign.SignRechargeInfo;
import com.evlanix.memo.view.sign.ViewSignRechargeInfoItem;
import com.evlanix.memo.view.sign.ViewSignRechargeInfoItem_;
import com.evlanix.memo.view.sign.ViewTodayUnsignedInfoItem;
import com.evlanix.memo.view.sign.ViewTodayUnsignedInfoItem_;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SignRechargeInfoList extends HttpBaseAapter {

	final List<SignRechargeInfo> signRechargeInfos = new ArrayList<SignRechargeInfo>();
	/**
	 * Compared only with ==, so it stands apart from every loaded record; its fields are never
	 * read.
	 */
	final SignRechargeInfo TODAY_UNSIGN_RECHARGE_INFO_PLACEHOLDER = new SignRechargeInfo();

	public SignRechargeInfoList(Context context) {
		super(context);
	}

	@Override
	public RequestInfo createRequestInfo() {
		final RequestInfo requestInfo = new RequestInfo();
		requestInfo.mLoader = SignRequest.class;
		requestInfo.mLoadFunName = "getrechargelog";
		requestInfo.mParams = new Object[] { 1 };
		return requestInfo;
	}

	@Override
	public int getLoadedCount() {
		return signRechargeInfos.size();
	}

	@Override
	public Object getLoadedItem(int index) {
		return signRechargeInfos.get(index);
	}

	@Override
	public void onLoaded(Object data) {
		signRechargeInfos.clear();
		// data must be a List; anything else throws ClassCastException here, after the old records
		// are already cleared.
		signRechargeInfos.addAll((List<SignRechargeInfo>) data);
	}

	private boolean isTodaySigned() {
		final Calendar NOW = Calendar.getInstance();
		boolean ret = false;
		for (final SignRechargeInfo signRechargeInfo : signRechargeInfos) {
			// Stops at the first record whose recharge time falls on the current day; an empty log
			// gives false.
			if (Utils.isSameDay(NOW, signRechargeInfo.getRecharge_time())) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		final ViewSignRechargeInfoItem viewSignRechargeInfoItem;
		final SignRechargeInfo signRechargeInfo = (SignRechargeInfo) getLoadedItem(index);
		if (signRechargeInfo == TODAY_UNSIGN_RECHARGE_INFO_PLACEHOLDER) {
			viewSignRechargeInfoItem = ViewTodayUnsignedInfoItem_
					.build(mContext);
		} else {

			// The today-unsigned view is built as a ViewSignRechargeInfoItem too, so it is
			// excluded by its own type. Without this check, a recycled unsigned row would be
			// rebound as an ordinary record.
			if (convertView == null
					|| !(convertView instanceof ViewSignRechargeInfoItem)
					|| (convertView instanceof ViewTodayUnsignedInfoItem)) {
				viewSignRechargeInfoItem = ViewSignRechargeInfoItem_
						.build(mContext);
			} else {
				viewSignRechargeInfoItem = (ViewSignRechargeInfoItem) convertView;
			}
			viewSignRechargeInfoItem.setSignRechargeInfo(signRechargeInfo);
		}
		return viewSignRechargeInfoItem;
	}
}
