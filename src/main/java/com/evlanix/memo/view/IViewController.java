package com.evlanix.memo.view;

/**
 * Implemented by components that can rebuild their UI on request.
 */
public interface IViewController {
	/** 刷新页面, 一般于 notifyDataSetChanged 或者其他需要更新页面的时候调用 */
	void updateUis();
}
