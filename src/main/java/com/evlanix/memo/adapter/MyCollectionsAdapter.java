/*
 * Binds each MemoVideoInfo to the collection-item layout by tagging the row view with its item and
 * loading the cover image through PicassoHelp. It never changes the lock overlay's visibility.
 */
package com.evlanix.memo.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.picassohelp.PicassoHelp;

import java.util.List;

public class MyCollectionsAdapter extends BaseQuickAdapter<MemoVideoInfo, BaseViewHolder>
{
    public MyCollectionsAdapter(@Nullable List<MemoVideoInfo> data)
    {
        super(R.layout.view_my_collections_item, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MemoVideoInfo item)
    {
        // Tagging the row lets code that holds only the view recover the bound item.
        helper.itemView.setTag(item);
        final ImageView vcoverImageView = helper.getView(R.id.coverImageView);
        PicassoHelp.load(item.getCoverUrl()).into(vcoverImageView);
    }
}
