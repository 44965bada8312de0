/*
 * Displays generic video items through rows made by a view factory, and adds a select mode by
 * passing each selection method to a helper from CommonSelectableAdapterFactory. The constructor
 * installs one click handler on the base class. In select mode that handler toggles the clicked
 * item's selection; otherwise it hands the click to the listener given through
 * setOnItemClickListener. convert reads the helper's state to show each row as plain, selected or
 * unselected.
 */
package com.evlanix.memo.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evlanix.memo.adapter.base.impls.CommonBaseAdapter;
import com.evlanix.memo.adapter.base.impls.CommonSelectableAdapterFactory;
import com.evlanix.memo.adapter.base.interfaces.ICommonSelectableAdapter;
import com.evlanix.memo.view.video.IViewVideoInfoOperator;
import com.evlanix.memo.view.video.ViewVideoInfoFactory;

import java.util.List;

public class CommonVideoInfoAdapter<VIDEOINFO> extends CommonBaseAdapter<VIDEOINFO> implements ICommonSelectableAdapter<VIDEOINFO> {

    /**
     * Builds each row view. Only rows that implement IViewVideoInfoOperator are filled in convert;
     * other views are left as created.
     */
    private final ViewVideoInfoFactory<VIDEOINFO> viewThumbFactory;
    /**
     * Receives clicks outside select mode. It is kept apart from the base listener, which holds
     * the router set in the constructor.
     */
    private  OnItemClickListener delegateOnItemClickListener;
    private ICommonSelectableAdapter<VIDEOINFO>  commonSelectableAdapter;

    public CommonVideoInfoAdapter(Context context, @Nullable List<VIDEOINFO> data,ViewVideoInfoFactory<VIDEOINFO> viewThumbFactory) {
        super(context, data);
        this.viewThumbFactory = viewThumbFactory;
        // Created from this adapter. Every selection method below goes through it, and this class
        // keeps no selection state of its own.
        commonSelectableAdapter = CommonSelectableAdapterFactory.getCommonSelectableAdapter(this);
        // Calls super because this class overrides setOnItemClickListener to store the caller's
        // listener instead; going through the override would leave the router uninstalled.
        super.setOnItemClickListener((adapter, view, pos) -> {
            if(isInSelectMode()){
                updateSelected(pos);
            }else if(delegateOnItemClickListener!=null){
                delegateOnItemClickListener.onItemClick(adapter,view,pos);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, VIDEOINFO item) {
        // Outside select mode a row shows NONE; inside it, the row shows SELECTED or UNSELECTED
        // depending on the helper's state.
        if (helper.itemView instanceof IViewVideoInfoOperator) {
            ((IViewVideoInfoOperator)helper.itemView).setVideoInfo(item);
            ((IViewVideoInfoOperator)helper.itemView).setSelectMode(
                    !isInSelectMode()
                    ?IViewVideoInfoOperator.SelectedMode.NONE
                    :(isSelected(item)
                    ? IViewVideoInfoOperator.SelectedMode.SELECTED
                    : IViewVideoInfoOperator.SelectedMode.UNSELECTED));
        }
    }

    /**
     * Toggles one item: a selected item is removed, any other is added, both without a follow-up
     * task.
     */
    protected void updateSelected(int pos) {
        VIDEOINFO mediaInfo = getItem(pos);
        if(isSelected(mediaInfo))
            removeSelected(mediaInfo,pos,null);
        else
            addSelected(mediaInfo,pos,null);
    }

    @Override
    public void addSelected(VIDEOINFO mediaInfo, int pos, Runnable updateAfterTaskTask) {
        commonSelectableAdapter.addSelected(mediaInfo,pos,updateAfterTaskTask);
    }

    @Override
    public void addBatchSelected(List<VIDEOINFO> datas, Runnable updateAfterTaskTask) {
        commonSelectableAdapter.addBatchSelected(datas,updateAfterTaskTask);
    }

    @Override
    public void removeSelected(VIDEOINFO mediaInfo, int pos, Runnable updateAfterTaskTask) {
        commonSelectableAdapter.removeSelected( mediaInfo,  pos,  updateAfterTaskTask);
    }

    @Override
    public void removeBatchSelected(List<VIDEOINFO> datas, Runnable updateAfterTaskTask) {
        commonSelectableAdapter.removeBatchSelected(datas,updateAfterTaskTask);
    }

    @Override
    public List<VIDEOINFO> getSelectedDataList() {
        return commonSelectableAdapter.getSelectedDataList();
    }

    @Override
    public void setOnSelectionChangedListener(OnSelectionChangedListener<VIDEOINFO> onSelectionChangedListener) {
        commonSelectableAdapter.setOnSelectionChangedListener(onSelectionChangedListener);
    }

    @Override
    public OnSelectionChangedListener<VIDEOINFO> getOnSelectionChangedListener() {
        return commonSelectableAdapter.getOnSelectionChangedListener();
    }

    @Override
    public void setOnAddSelectInterceptor(OnSelectableInterceptor<VIDEOINFO> onAddSelectIntercept) {
        commonSelectableAdapter.setOnAddSelectInterceptor(onAddSelectIntercept);
    }

    @Override
    public OnSelectableInterceptor<VIDEOINFO> getOnAddSelectInterceptor() {
        return commonSelectableAdapter.getOnAddSelectInterceptor();
    }

    @Override
    public void setupDataList(List<VIDEOINFO> dataList) {
        commonSelectableAdapter.setupDataList(dataList);
    }

    @Override
    public void enterSelectMode(boolean includingAll) {
        // includingAll is passed on unchanged; the helper decides what it does.
        commonSelectableAdapter.enterSelectMode(includingAll);

    }

    @Override
    public void exitSelectMode() {
        commonSelectableAdapter.exitSelectMode();
    }

    @Override
    public boolean isInSelectMode() {
        return commonSelectableAdapter.isInSelectMode();
    }

    @Override
    public boolean isSelected(VIDEOINFO mediaInfo) {
        return commonSelectableAdapter.isSelected(mediaInfo);
    }

    @Override
    public boolean isAllSelected(List<VIDEOINFO> datas) {
        return commonSelectableAdapter.isAllSelected(datas);
    }

    /**
     * Stores the listener for normal clicks instead of replacing the base listener, so toggling in
     * select mode keeps working.
     */
    @Override
    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.delegateOnItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        // long clicks are not supported
    }

    @Override
    public View onCreateCustomItemView() {
        // Each new row comes from the factory and is turned into a plain View for the base
        // adapter.
        return viewThumbFactory.getViewThumbItem(context).asView();
    }


}
