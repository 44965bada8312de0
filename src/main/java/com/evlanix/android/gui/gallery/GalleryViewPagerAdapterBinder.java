/*
 * Owns the gallery's Uri list. Whenever the list is set or an item is removed, it installs a fresh
 * GalleryViewPagerAdapter on the pager and then picks the page to show.
 */
package com.evlanix.android.gui.gallery;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class GalleryViewPagerAdapterBinder {
    protected List<Uri> mPhotoUris;
    protected Context mContext;
    protected GalleryViewPager mViewPager;

    public GalleryViewPagerAdapterBinder(@NonNull Context context,@NonNull GalleryViewPager viewPager) {
        mContext = context;
        mViewPager = viewPager;
    }

    public List<Uri> getPhotoUris() {
        return mPhotoUris;
    }

    public void setPhotoUris(List<Uri> photoUris){
        setPhotoUris(photoUris,0);
    }

    /**
     * 设置图片的资源地址，并放置于GalleryViewPager上
     * @param photoUris 可供本窗口查看的图片用Uri
     * @param startPos 初始显示第几个图片，如果坐标在用Uri 集合之外，或者为负数，则不切换当前页
     */
    public void setPhotoUris(List<Uri> photoUris,int startPos) {
        // The list is copied, with each Uri re-parsed from its string, so later changes to the
        // caller's list do not reach the adapter; removeCurrentView edits this copy.
        mPhotoUris = new ArrayList<>();
        for (Uri uri : photoUris) {
            mPhotoUris.add(Uri.parse(uri.toString()));
        }
        GalleryViewPagerAdapter adapter = new GalleryViewPagerAdapter(mContext,mPhotoUris);
        mViewPager.setAdapter(adapter);
        if (startPos < 0  || startPos >= photoUris.size())
            return;
        mViewPager.setCurrentItem(startPos);
    }

    //移除当前photoview，并将适配器更换重新绘制,并维持当前图片的相对下标顺序
    public void removeCurrentView(){
        int curIndex = mViewPager.getCurrentItem();
        int newItem =curIndex;
        if (curIndex < 0 || curIndex > mPhotoUris.size() - 1) {
            return;
        }
        // With 5 photos, removing index 2 keeps index 2, which now shows the former fourth photo,
        // and removing the last photo at index 4 moves to 3. The clamp below keeps newItem within
        // the shorter list.
        if (curIndex == 0 )
            newItem = 0;
        else if (curIndex == mPhotoUris.size() -1)
            newItem = curIndex - 1;

        mPhotoUris.remove(curIndex);
        GalleryViewPagerAdapter adapter = new GalleryViewPagerAdapter(mContext, mPhotoUris);
        mViewPager.setAdapter(adapter);
        newItem =  newItem>mPhotoUris.size() - 1 ? mPhotoUris.size() - 1: newItem;
        mViewPager.setCurrentItem(newItem);
    }

}
