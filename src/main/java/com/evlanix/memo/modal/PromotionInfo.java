/*
 * Holds one promotion: the ids array and the content link and title are fixed at construction and
 * only read afterwards, while the three share fields start null and are filled through setters.
 */
package com.evlanix.memo.modal;

public class PromotionInfo {
	int[] ids;
	String contentUrl;
	String contentTitle;
	String pmShareUrl;
	String pmShareTitle;
	String pmShareImageUrl;

	/**
	 * Stores the array reference as given, so later changes made by the caller show through
	 * getIds.
	 */
	public PromotionInfo(int[] ids, String contentUrl, String contentTitle) {
		this.ids = ids;
		this.contentUrl = contentUrl;
		this.contentTitle = contentTitle;
	}

	public String getPmShareUrl() {
		return pmShareUrl;
	}

	public void setPmShareUrl(String pmShareUrl) {
		this.pmShareUrl = pmShareUrl;
	}

	public String getPmShareTitle() {
		return pmShareTitle;
	}

	public void setPmShareTitle(String pmShareTitle) {
		this.pmShareTitle = pmShareTitle;
	}

	public String getPmShareImageUrl() {
		return pmShareImageUrl;
	}

	public void setPmShareImageUrl(String pmShareImageUrl) {
		this.pmShareImageUrl = pmShareImageUrl;
	}

	public int[] getIds() {
		return ids;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public String getContentTitle() {
		return contentTitle;
	}
}
