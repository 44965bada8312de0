/*
 * Contract for the main page's hottest-package view: callers hand it a list of VideoPkgBean and a
 * listener for item clicks.
 */
package com.evlanix.memo.view.mainpage.hotestvideopkgs;

import android.view.View;

import com.evlanix.memo.modal.beans.videopkg.VideoPkgBean;
import com.evlanix.memo.view.IViewOperator;

import java.util.List;

/**
 * 主页的最热课程合集的视图
 */
public interface IViewHotestVideoPkgs extends IViewOperator {


    void setupHotestVideoPkgs(List<VideoPkgBean> hotestVideoPkgs);

    /**
     * @param onHotestVideoPkgsItemClickedListener 点击最热合集对象的监听
     */
    void setOnHotestVideoPkgsItemClickedListener(OnHotestVideoPkgsItemClickedListener onHotestVideoPkgsItemClickedListener);


    /**
     * Receives the clicked view together with the package bean that view displays.
     */
    interface OnHotestVideoPkgsItemClickedListener {
        void onHotestVideoPkgsItemClicked(View view, VideoPkgBean clickedHotestVideoPkg);
    }
}
