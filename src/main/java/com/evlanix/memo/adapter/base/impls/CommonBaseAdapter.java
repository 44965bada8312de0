/*
 * A BaseQuickAdapter base class that keeps a context. When the layout id is not positive, it
 * builds each item view with onCreateCustomItemView instead of inflating a layout.
 */
package com.evlanix.memo.adapter.base.impls;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlanix.memo.adapter.base.interfaces.ICommonBaseAdapter;

import java.util.List;

public  abstract class CommonBaseAdapter<T>  extends BaseQuickAdapter<T, BaseViewHolder> implements ICommonBaseAdapter {

    protected Context context;

    public CommonBaseAdapter(Context context, @Nullable List<T> data) {
        super(data);
        this.context = context;
    }

    @Override
    protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        // A layout id of 0 or less means there is nothing to inflate, so the subclass supplies the
        // view.
        return  layoutResId > 0?super.getItemView( layoutResId,parent):onCreateCustomItemView();
    }
}
