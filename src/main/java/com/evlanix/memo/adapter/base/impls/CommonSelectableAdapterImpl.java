/*
 * Adds a selection mode to a BaseQuickAdapter by keeping the selected items in a list and
 * refreshing the adapter after each change. enterSelectMode and exitSelectMode toggle the mode,
 * and exiting clears the selection. Every add and remove is posted to the UI thread. Each one then
 * refreshes the row or list, tells the selection listener and finally runs the caller's follow-up
 * task. An optional interceptor can filter items before they are added, and entering with
 * animation makes rows wobble as they rebind.
 */
package com.evlanix.memo.adapter.base.impls;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.adapter.base.interfaces.ICommonSelectableAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CommonSelectableAdapterImpl<T> implements ICommonSelectableAdapter<T> {

    private BaseQuickAdapter<T, BaseViewHolder> baseQuickAdapter;
    /**
     * This is a list, not a set. Adding the same item twice stores it twice, and a single remove
     * takes out one copy.
     */
    private final List<T> selectedInfos = new ArrayList<>();
    private boolean isInSelectMode = false;
    private OnSelectionChangedListener<T> onSelectionChangedListener;
    private OnSelectableInterceptor<T> onAddSelectInterceptor;
    private boolean enterAnimOn = false;

    public CommonSelectableAdapterImpl(BaseQuickAdapter baseQuickAdapter){
        this.baseQuickAdapter=baseQuickAdapter;
        // The field is assigned before the check, but a null adapter still throws before the
        // object can be used.
        if(null==baseQuickAdapter){
            throw new RuntimeException("baseQuickAdapter can't be null!");
        }
    }

    @Override
    public void setupDataList(List<T> dataList) {
        baseQuickAdapter.replaceData(dataList);
    }

    @Override
    public void enterSelectMode(boolean anim) {
        enterAnimOn = anim;
        isInSelectMode = true;
        if (enterAnimOn) {
            // Turning off first-only lets the load animation play again on rows already shown. The
            // delayed reset below turns it back on, so later scrolling does not animate.
            baseQuickAdapter.isFirstOnly(false);
            baseQuickAdapter.openLoadAnimation(this::getDefaultAnim);
        }
        baseQuickAdapter.notifyDataSetChanged();

        if (enterAnimOn) {
            ThreadUtility.postOnUiThreadDelayed(() -> baseQuickAdapter.isFirstOnly(true), 100);
        }
    }

    @Override
    public void exitSelectMode() {
        isInSelectMode = false;
        // The selection is dropped here without calling the selection listener.
        selectedInfos.clear();
        baseQuickAdapter.notifyDataSetChanged();

        if (enterAnimOn) {
            baseQuickAdapter.isFirstOnly(true);
        }
    }

    @Override
    public boolean isInSelectMode() {
        return isInSelectMode;
    }

    @Override
    public boolean isSelected(T data) {
        return selectedInfos.contains(data);
    }

    @Override
    public boolean isAllSelected(List<T> datas) {
        return selectedInfos.containsAll(datas);
    }

    @Override
    public void addSelected(T data, int position, Runnable updateAfterTask) {
        // The change happens later on the UI thread, not before this method returns. Callers
        // should depend on updateAfterTask, not on the state right after the call.
        ThreadUtility.postOnUiThreadNonReuse(() -> {
            // If the interceptor rejects the item, nothing is added, but the row is still
            // refreshed and the listener is still told.
            if (onAddSelectIntercept(data)) {
                selectedInfos.add(data);
            }

            baseQuickAdapter.notifyItemChanged(position);

            notifySelectionChanged();

            if (null != updateAfterTask) {
                updateAfterTask.run();
            }
        });
    }

    @Override
    public void addBatchSelected(List<T> datas, Runnable updateAfterTask) {
        ThreadUtility.postOnUiThreadNonReuse(() -> {
            // The interceptor may return a filtered list, and only that list is added.
            selectedInfos.addAll(onAddSelectIntercept(datas));

            baseQuickAdapter.notifyDataSetChanged();

            notifySelectionChanged();

            if (null != updateAfterTask) {
                updateAfterTask.run();
            }
        });
    }

    private boolean onAddSelectIntercept(T data) {
        // With no interceptor, every item may be selected.
        return null == onAddSelectInterceptor || onAddSelectInterceptor.onSelectable(data);
    }

    private List<T> onAddSelectIntercept(List<T> data) {
        return null == onAddSelectInterceptor ? data : onAddSelectInterceptor.onSelectable(data);
    }

    @Override
    public void removeSelected(T data, int position, Runnable updateAfterTask) {
        ThreadUtility.postOnUiThreadNonReuse(() -> {
            selectedInfos.remove(data);
            baseQuickAdapter.notifyItemChanged(position);

            notifySelectionChanged();

            if (null != updateAfterTask) {
                updateAfterTask.run();
            }
        });
    }

    @Override
    public void removeBatchSelected(List<T> datas, Runnable updateAfterTask) {
        ThreadUtility.postOnUiThreadNonReuse(() -> {
            selectedInfos.removeAll(datas);

            baseQuickAdapter.notifyDataSetChanged();

            notifySelectionChanged();

            if (null != updateAfterTask) {
                updateAfterTask.run();
            }
        });
    }

    @Override
    public List<T> getSelectedDataList() {
        // Returns the live internal list, so callers see later changes, and any change they make
        // alters the selection.
        return selectedInfos;
    }

    @Override
    public void setOnSelectionChangedListener(OnSelectionChangedListener<T> onSelectionChangedListener) {
        this.onSelectionChangedListener = onSelectionChangedListener;
    }

    @Override
    public OnSelectionChangedListener<T> getOnSelectionChangedListener() {
        return onSelectionChangedListener;
    }

    @Override
    public void setOnAddSelectInterceptor(OnSelectableInterceptor<T> onAddSelectInterceptor) {
        this.onAddSelectInterceptor = onAddSelectInterceptor;
    }


    @Override
    public OnSelectableInterceptor<T> getOnAddSelectInterceptor() {
        return onAddSelectInterceptor;
    }

    protected Animator[] getDefaultAnim(View view) {
        int offset = 3;
        // nextInt(2) gives 0 or 1, so the direction is picked with even odds. With offset 3, the
        // view rotates 0, -3, 3, -3, 3, 0 degrees.
        if ((new Random()).nextInt(2) != 1) {
            offset = -offset;
        }
        Animator xAnimator = ObjectAnimator.ofFloat(view, "rotation", 0.0f, -offset, offset, -offset, offset, 0f);
        return new Animator[]{xAnimator};
    }

    private void notifySelectionChanged() {
        if (null != onSelectionChangedListener) {
            // The listener receives the live list, not a snapshot.
            onSelectionChangedListener.onSelectionChanged(selectedInfos);
        }
    }
}
