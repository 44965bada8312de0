/*
 * Binds a flat list of MemoVideoInfo into the v2 video row layout using BaseQuickAdapter. Each row
 * shows a lock when canPlay is false, and a free badge for a free-try video the user has not
 * subscribed to. It also shows the favorite count, duration, title and a cover image.
 */
package com.evlanix.memo.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.picassohelp.PicassoHelp;

import java.util.List;

public class ViewVideoInfosListAdapterV2 extends BaseQuickAdapter<MemoVideoInfo, BaseViewHolder> {

	public ViewVideoInfosListAdapterV2(@Nullable List<MemoVideoInfo> data) {
		super(R.layout.view_video_infos_v2, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, MemoVideoInfo item) {

		boolean canPlay = MemoVideoInfo.Utils.canPlay(item);
		helper.getView(R.id.coverLock).setVisibility(canPlay ? View.GONE : View.VISIBLE);
		helper.getView(R.id.freeTv).setVisibility((item.isFreeTry() && !item.isSubscribed()) ? View.VISIBLE : View.GONE);
		// The row is tagged with its video, overwriting whatever tag a recycled row held.
		helper.itemView.setTag(item);

		helper.setText(R.id.favoriteTv, item.getFavoriteTimesStr());
		helper.setText(R.id.durationTv, item.getVideoDurationStr());
		helper.setText(R.id.nameTv, item.getTitle());

		// The cover URL is used unless it is null or empty, in which case the video icon URL is
		// loaded instead.
		PicassoHelp.load(TextUtils.isEmpty(item.getCoverUrl()) ? item.getVideoIconUrl() : item.getCoverUrl())
				.into((ImageView) helper.getView(R.id.coverImageView));
	}
}
