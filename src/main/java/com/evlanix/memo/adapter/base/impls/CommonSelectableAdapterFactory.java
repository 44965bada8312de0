/*
 * Wraps a BaseQuickAdapter in the shared selection helper and returns it through its interface.
 * The raw adapter type is accepted, and a null adapter makes the constructor throw.
 */
package com.evlanix.memo.adapter.base.impls;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evlanix.memo.adapter.base.interfaces.ICommonSelectableAdapter;

public class CommonSelectableAdapterFactory {

    public static <T> ICommonSelectableAdapter<T> getCommonSelectableAdapter(BaseQuickAdapter baseQuickAdapter){
        return new CommonSelectableAdapterImpl<>(baseQuickAdapter);
    }
}
