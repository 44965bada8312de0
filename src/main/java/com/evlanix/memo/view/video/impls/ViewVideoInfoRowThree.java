/*
 * Shows the first three videos of a list in a three-column grid with dividers. A count label
 * appears only when the list has more than three entries. updateUis redraws everything and runs
 * both after the layout's views are bound and from setMemoVideoInfos, so the data may arrive
 * before or after binding. A tap on an item reports its position and video to
 * onVideoThreeClickListener, and a tap on the count label passes the whole list to
 * onVideoCountTagClickedListener.
 */
package com.evlanix.memo.view.video.impls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlanix.memo.R;
import com.evlanix.memo.adapter.ViewVideoInfosListAdapterV2;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.view.video.interfaces.IViewVideoInfoRowThree;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_three_video_row)
public class ViewVideoInfoRowThree extends FrameLayout implements IViewVideoInfoRowThree {



    @ViewById
    RecyclerView recyclerView;
    @ViewById
    TextView videosCountTv;

    /**
     * Full list from setMemoVideoInfos; only its first three entries are shown, but the
     * count-label click passes on all of it.
     */
    List<MemoVideoInfo> memoVideoInfos;

    String formatter  = "共%d个";

    OnVideoThreeClickListener onVideoThreeClickListener;
    OnVideoCountTagClickedListener onVideoCountTagClickedListener;

    /**
     * Set once both dividers are on recyclerView; updateUis runs on every refresh and would
     * otherwise add another pair each time.
     */
    boolean decorationsAdded;

    public ViewVideoInfoRowThree(@NonNull Context context) {
        super(context);
    }

    public ViewVideoInfoRowThree(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewVideoInfoRowThree(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @AfterViews
    protected void updateUis(){

        // Either piece may be missing: the views are unbound when data comes first, and the data
        // is unset when binding finishes first, so the later of the two does the work.
        if (recyclerView ==null || memoVideoInfos ==null){
            return;
        }

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));

        // 5 videos give a size of 3, 2 videos give 2, and an empty list gives 0.
        int size = Math.min(memoVideoInfos.size(), 3);

        // subList is a view over memoVideoInfos rather than a copy, and a new adapter wraps it on
        // every refresh.
        List<MemoVideoInfo> subList = memoVideoInfos.subList(0, size);
        ViewVideoInfosListAdapterV2 adapterV2  =new ViewVideoInfosListAdapterV2(subList);


        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(),LinearLayout.VERTICAL);
        Drawable  drawableV= getContext().getResources().getDrawable(R.drawable.divider_0dot1dp_vertical);
        itemDecoration.setDrawable(drawableV);

        DividerItemDecoration itemDecoration2 = new DividerItemDecoration(getContext(),LinearLayout.HORIZONTAL);
        Drawable  drawableH = getContext().getResources().getDrawable(R.drawable.divider_0dot1dp);
        itemDecoration2.setDrawable(drawableH);


        if (!decorationsAdded) {
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration2);
            decorationsAdded = true;
        }

        adapterV2.bindToRecyclerView(recyclerView);

        adapterV2.setEmptyView(R.layout.layout_list_empty);

        // position indexes the adapter's data, which is the sub list, so position 2 is the third
        // video of the full list.
        adapterV2.setOnItemClickListener(( adapter,  view,  position)->{

            if ( onVideoThreeClickListener !=null){
                onVideoThreeClickListener.onVideoThreeClick(position,(MemoVideoInfo)adapter.getData().get(position));
            }

        });

        // With 3 or fewer videos the label is INVISIBLE, so it still takes up its space in the
        // layout; with 4 or more it is VISIBLE.
        videosCountTv.setVisibility( memoVideoInfos.size() <= 3 ? INVISIBLE : VISIBLE );

    }


    @Click(R.id.videosCountTv)
    protected void onVideosCountTv(){

        if ( onVideoCountTagClickedListener!=null){

            onVideoCountTagClickedListener.OnVideoCountTagClicked(memoVideoInfos);

        }


    }

    @Override
    public void setVideoCountStrFormatter(String formatter) {
        this.formatter = formatter;
    }

    @Override
    public void setOnVideoThreeClickListener(OnVideoThreeClickListener onVideoThreeClickListener) {
        this.onVideoThreeClickListener = onVideoThreeClickListener;

    }

    @Override
    public void setOnVideoCountTagClickedListener(OnVideoCountTagClickedListener onVideoCountTagClickedListener) {
        this.onVideoCountTagClickedListener = onVideoCountTagClickedListener;
    }

    @Override
    public void setMemoVideoInfos(List<MemoVideoInfo> memoVideoInfos) {
        this.memoVideoInfos = memoVideoInfos;
        updateUis();
    }


    @Override
    public View asView() {

        return this;

    }
}
