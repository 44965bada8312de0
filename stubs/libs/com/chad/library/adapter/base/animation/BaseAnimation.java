// Replacement for BaseRecyclerViewAdapterHelper's BaseAnimation: gives the animators BaseQuickAdapter runs on a
// row view as it appears.
package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.view.View;

public interface BaseAnimation {
    Animator[] getAnimators(View view);
}
