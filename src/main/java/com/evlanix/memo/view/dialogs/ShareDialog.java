/*
 * Shows share targets for a ShareInfo and hands the chosen one to ShareTask. setShareInfo stores
 * the info and hides each target layout whose type the info lacks. A click on any of the three
 * buttons reaches share with that button's id. share then picks Weixin or Weibo sharing, rechecks
 * the type, and closes the dialog with result 0.
 */
package com.evlanix.memo.view.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.evlanix.android.app.Application;
import com.evlanix.android.gui.dialogview.BaseDialogView;
import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.share.ShareInfo;
import com.evlanix.memo.task.ShareTask;
import com.evlanix.net.HttpClient;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dialog_share_part)
public class ShareDialog extends BaseDialogView {
	private Context context;
	protected ShareInfo shareInfo;

	@ViewById
	View shareWithFriendCircleLayout;
	@ViewById
	View shareWithWeixinFriendLayout;
	@ViewById
	View shareWithWeiboFriendLayout;

	public ShareDialog(Context context) {
		super(context);
	}

	@Click({ R.id.shareWithFriendCircle, R.id.shareWithWeiboFriend,
			R.id.shareWithWeixinFriend })
	protected void shareFrientCircle(View v) {
		share(v.getId());
	}

	protected void share(int type) {
		// The activity is fetched on each share, so the one current at click time is used. With no
		// activity or no share info, the method returns early and the dialog stays open.
		context = Application.getCurrentActivity();
		if (context == null || shareInfo == null)
			return;
		String title = shareInfo.getTitle();
		String contentString = shareInfo.getContent();
		Bitmap icon = shareInfo.getIcon();
		String iconUrl = shareInfo.getIconUrl();
		String url = shareInfo.getUrl();
		String shareWeiboLinkTitle = shareInfo.getShareWeiboLinkTitle();

		switch (type) {
		case R.id.shareWithFriendCircle:
			// Friend circle and Weixin friend both use doShareWithWeixin. Only the boolean
			// argument differs: true here and false in the Weixin friend branch.
			if (shareInfo.hasType("pyq")) {
				ShareTask.doShareWithWeixin(context, "", title, contentString,
						true, icon, HttpClient.createUrl(url), iconUrl);
			}
			break;
		case R.id.shareWithWeiboFriend:
			if (shareInfo.hasType("weibo")) {
				ShareTask.doShareWithWeibo(context, title, contentString,
						HttpClient.createUrl(url), shareWeiboLinkTitle, icon,
						iconUrl);
			}
			break;
		case R.id.shareWithWeixinFriend:
			if (shareInfo.hasType("weixin")) {
				ShareTask.doShareWithWeixin(context, "", title, contentString,
						false, icon, HttpClient.createUrl(url), iconUrl);
			}
			break;
		default:
			break;
		}
		// Reached for any id once context and shareInfo exist, even when the type check blocked
		// sharing. For example, info typed only "weixin" plus a Weibo click shares nothing but
		// still closes with 0.
		endModal(0);
	}

	public void setShareInfo(ShareInfo shareInfo) {
		this.shareInfo = shareInfo;
		updateButtonVisibility();
	}

	protected void updateButtonVisibility() {
		// The friend-circle layout stands in for all three layouts. If views are not bound yet,
		// nothing changes and visibility stays as the layout declares it.
		if (shareInfo != null && shareWithFriendCircleLayout != null) {
			shareWithFriendCircleLayout.setVisibility(shareInfo
					.hasType("pyq") ? View.VISIBLE : View.GONE);
			shareWithWeixinFriendLayout.setVisibility(shareInfo
					.hasType("weixin") ? View.VISIBLE : View.GONE);
			shareWithWeiboFriendLayout.setVisibility(shareInfo
					.hasType("weibo") ? View.VISIBLE : View.GONE);
		}
	}
}
