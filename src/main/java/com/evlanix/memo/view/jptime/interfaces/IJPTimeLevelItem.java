package com.evlanix.memo.view.jptime.interfaces;

import com.evlanix.memo.modal.beans.jinpao.JPItemBean;
import com.evlanix.memo.view.IViewOperator;

/**
 * Item view that receives one level goods bean together with an isRecommended flag.
 */
public interface IJPTimeLevelItem extends IViewOperator {
    void setLevelGoodsItemsBean(JPItemBean.LevelGoodsItemsBean bean, boolean isRecommended);
}
