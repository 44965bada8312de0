/*
 * Contract for an item view that is handed one daily tasks bean to display.
 */
package com.evlanix.memo.view.jptime.interfaces;

import com.evlanix.memo.modal.beans.jinpao.JPItemBean;
import com.evlanix.memo.view.IViewOperator;

public interface IJPTimeDailyTaskItem extends IViewOperator {
    void setDailyTasksBean(JPItemBean.DailyTasksBean bean);
}
