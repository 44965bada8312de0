/*
 * Interface whose implementations return an IViewVideoInfoOperator<T> built for a given Context.
 */
package com.evlanix.memo.view.video;

import android.content.Context;

public interface ViewVideoInfoFactory<T> {
    IViewVideoInfoOperator<T> getViewThumbItem(Context context);
}
