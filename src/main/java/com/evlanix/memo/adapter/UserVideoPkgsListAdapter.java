/*
 * Binds a sectioned list of subscribed video packages, where each row wraps one video together
 * with the package it belongs to. Header rows show the package's name, title, video count and a
 * price label. Item rows show one video's cover, lock, free-trial badge and counters.
 * getHeaderObjByData gives the parent CommonBaseSectionAdapter the package object for a row, and
 * convertHead reads the header object back as headerObj. The two layout ids passed to the
 * superclass are used for the two kinds of row.
 */
package com.evlanix.memo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evlanix.memo.R;
import com.evlanix.memo.adapter.base.impls.CommonBaseSectionAdapter;
import com.evlanix.memo.adapter.base.interfaces.ICommonBaseSectionAdapter;
import com.evlanix.memo.modal.AccountRequest;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.subscribe.UserVideoPkgInfo;
import com.evlanix.memo.picassohelp.PicassoHelp;

import java.util.List;

public class UserVideoPkgsListAdapter extends CommonBaseSectionAdapter<UserVideoPkgInfo.SubscribeMemoVideoInfoWrapper> {

	public UserVideoPkgsListAdapter(Context context, @Nullable List<UserVideoPkgInfo.SubscribeMemoVideoInfoWrapper> data) {
		super(context, R.layout.view_video_infos_v2, R.layout.layout_subscribe_list_header,data);
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void convertHead(BaseViewHolder helper, ICommonBaseSectionAdapter.SectionWrapper<UserVideoPkgInfo.SubscribeMemoVideoInfoWrapper> item) {
		// Only headers whose headerObj is a UserVideoPkgInfo are filled in; any other header
		// object leaves the recycled views untouched.
		if (item.headerObj instanceof UserVideoPkgInfo) {
			UserVideoPkgInfo subscribeVideoInfo = (UserVideoPkgInfo) item.headerObj;

			helper.setText(R.id.titleTv, subscribeVideoInfo.getName());
			helper.setText(R.id.descTv, subscribeVideoInfo.getTitle());

			boolean isNotForSale = subscribeVideoInfo.isNotForSale();

			boolean higerLevel = AccountRequest.getCurrentVipLevel() >= subscribeVideoInfo.getVipLevel();
			// The price label is chosen in this order: subscribed shows the subscribed text; then
			// not-for-sale shows the VIP level name; then a user whose VIP level is at least the
			// package's gets an empty string; then a free package shows the limited-time-free
			// text; otherwise the price is formatted to two decimals, so 12.5 becomes ¥12.50.
			String priceStr = subscribeVideoInfo.isSubscribed() ? "已订阅" : ((isNotForSale) ? subscribeVideoInfo.getVipLevelName() :
						((higerLevel ) ? "" :
								((subscribeVideoInfo.isFree()) ? "限时免费" :
										String.format("¥%.2f", subscribeVideoInfo.getPrice()))));

			helper.setText(R.id.priceTv, priceStr);
			// Checked follows not-for-sale, and enabled is turned off once subscribed. An empty
			// label, which comes from the VIP-level case, is hidden with GONE rather than shown
			// blank.
			helper.setChecked(R.id.priceTv, isNotForSale);
            helper.getView(R.id.priceTv).setEnabled(!subscribeVideoInfo.isSubscribed());
			helper.getView(R.id.priceTv).setVisibility(TextUtils.isEmpty(priceStr) ? View.GONE : View.VISIBLE);

			helper.setText(R.id.videoCountTv, String.format("共%d个视频", subscribeVideoInfo.getVideoCount()));
		}
	}


	@Override
	protected void convert(BaseViewHolder helper, ICommonBaseSectionAdapter.SectionWrapper<UserVideoPkgInfo.SubscribeMemoVideoInfoWrapper> item) {

		// The lock shows whenever canPlay is false. The free badge needs a free-try video that the
		// user has not subscribed to.
		MemoVideoInfo info = item.t.memoVideoInfo;
		boolean canPlay = MemoVideoInfo.Utils.canPlay(info);
		helper.getView(R.id.coverLock).setVisibility(canPlay ? View.GONE : View.VISIBLE);
		helper.getView(R.id.freeTv).setVisibility((info.isFreeTry() && !info.isSubscribed()) ? View.VISIBLE : View.GONE);
		// The row view carries its video as a tag, replacing any tag left from a previous binding.
		helper.itemView.setTag(info);

		helper.setText(R.id.favoriteTv, info.getFavoriteTimesStr());
		helper.setText(R.id.durationTv, info.getVideoDurationStr());
		helper.setText(R.id.nameTv, info.getTitle());

		// The video icon URL is loaded instead when the cover URL is null or empty.
		PicassoHelp.load(TextUtils.isEmpty(info.getCoverUrl()) ? info.getVideoIconUrl() : info.getCoverUrl())
				.into((ImageView) helper.getView(R.id.coverImageView));
	}

	@Override
	public View onCreateCustomItemView() {
		return null;
	}

    /**
     * Returns the wrapper's subscribeInfo as the header object for the section that this row falls
     * under.
     */
    @Override
    public Object getHeaderObjByData(UserVideoPkgInfo.SubscribeMemoVideoInfoWrapper data) {
        return data.subscribeInfo;
    }
}
