/*
 * Binds each MemoVideoInfo to a row of the collection-item layout. It tags the row view with its
 * item, shows the lock overlay when MemoVideoInfo.Utils.canPlay returns false, and loads the cover
 * image through PicassoHelp.
 */
package com.evlanix.memo;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.picassohelp.PicassoHelp;

import java.util.List;

public class SubscriberDetailedVidesListAdapter extends BaseQuickAdapter<MemoVideoInfo, BaseViewHolder>
{
    public SubscriberDetailedVidesListAdapter(Context context, @Nullable List<MemoVideoInfo> data)
    {
        super(R.layout.view_my_collections_item, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MemoVideoInfo item)
    {
        final boolean isfree = MemoVideoInfo.Utils.canPlay(item);
        // The tag lets any code holding the row view read back the MemoVideoInfo bound to it.
        helper.itemView.setTag(item);
        helper.getView(R.id.coverLock).setVisibility(isfree ? View.GONE : View.VISIBLE);
        final ImageView vcoverImageView = helper.getView(R.id.coverImageView);
        PicassoHelp.load(item.getCoverUrl()).into(vcoverImageView);

    }
}
