/*
 * Loads coupon items through the HTTP-backed base adapter and shows each one in a coupon item
 * view. createRequestInfo names the loader class and load method, with no parameters. onLoaded
 * turns a JSONArray result into CouponItemBean objects held in dataSets. getLoadedCount and
 * getLoadedItem expose that list to the base class, and getView binds each item to a recycled or
 * newly built ViewCouponItem.
 */
package com.evlanix.memo.adapter.bankaccount;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.gui.task.RequestInfo;
import com.evlanix.memo.adapter.HttpBaseAapter;
import com.evlanix.memo.modal.BankAccoutRequest;
import com.evlanix.memo.modal.beans.bankaccount.CouponItemBean;
import com.evlanix.memo.view.bankaccount.ViewCouponItem;
import com.evlanix.memo.view.bankaccount.ViewCouponItem_;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CouponItemsAdapter extends HttpBaseAapter {
    final List<CouponItemBean> dataSets = new ArrayList<>();

    public CouponItemsAdapter(Context context) {
        super(context);
    }

    @Override
    public RequestInfo createRequestInfo() {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.mLoader = BankAccoutRequest.class;
        // The load method is named by a string, so renaming it in BankAccoutRequest is not caught
        // at compile time.
        requestInfo.mLoadFunName = "loadCouponItems";
        requestInfo.mParams = null;
        return requestInfo;
    }

    @Override
    public int getLoadedCount() {
        return dataSets.size();
    }

    @Override
    public Object getLoadedItem(int position) {
        return dataSets.get(position);
    }

    @Override
    public void onLoaded(Object onLoadResult) {
        // The list is cleared first, so a null result, a non-array result or a parse failure
        // leaves no items rather than the previous ones.
        dataSets.clear();
        if (onLoadResult != null && onLoadResult instanceof JSONArray) {
            try {
                dataSets.addAll(CouponItemBean.parseJsonArray(onLoadResult.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewCouponItem viewCouponItem;
        // A recycled view is reused only if it is a ViewCouponItem; any other view, or none, gets
        // a freshly built one.
        if (convertView != null && convertView instanceof ViewCouponItem) {
            viewCouponItem = (ViewCouponItem) convertView;
        } else {
            viewCouponItem = ViewCouponItem_.build(mContext);
        }

        viewCouponItem.setCouponItemBean((CouponItemBean) getItem(position));
        return viewCouponItem;
    }

}
