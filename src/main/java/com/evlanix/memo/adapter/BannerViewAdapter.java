/*
 * Feeds a ViewPager with banner pages whose data come from an HTTP loader built on the given
 * request. The inner loader parses each response in onLoaded, replaces its banner list and calls
 * onBannerInfoUpdated. That call clears the view cache, refreshes the pager and tells the
 * listener. Once two or more banners are loaded, the pager reports an endless count, and
 * instantiateItem folds each page position onto a cache that holds two views per banner. Until the
 * first response arrives, the loaded count is zero and the pager has no pages.
 */
package com.evlanix.memo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.app.Application;
import com.evlanix.android.gui.task.RequestInfo;
import com.evlanix.android.preference.PreferenceUtil;
import com.evlanix.memo.modal.beans.BannerInfor;
import com.evlanix.memo.view.banner.BannerChildView;
import com.evlanix.net.JSONResultObject;
import com.evlanix.net.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerViewAdapter extends PagerAdapter {
    final Context context;
    /**
     * Views keyed by folded page position, from 0 to twice the banner count minus one; emptied
     * whenever new banner data arrive.
     */
    final HashMap<Integer, BannerChildView> cacheHashMap = new HashMap<>();
    SimpleBannerLoader bannerLoader;
    public  interface OnBannerInfoUpdatedListener {
        /**
         * 当被命令加载轮播分页图结束后被调用
         * */
        void onBannerInfoLoaded();
    }
    OnBannerInfoUpdatedListener onBannerInfoUpdatedListener;

    public BannerViewAdapter(Context c,final RequestInfo requestInfo) {
        this.context = c;
        // The loader is built on the application context, not on c; only the banner views use c.
        bannerLoader = new SimpleBannerLoader(Application.instance(),requestInfo);
    }
    public int getActualCount() {
        return bannerLoader.getLoadedCount();

    }
    @Override
    public int getCount() {
        int cnt = getActualCount();
        // With two or more banners the count becomes Integer.MAX_VALUE, so paging runs on without
        // a last page; zero or one banner gives that many pages and no wrapping.
        if(cnt >1){
            cnt = Integer.MAX_VALUE;
        }
        return  cnt;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)  {
        try {
            container.removeView((View) object);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Folds the page onto 2n cache slots, n being the banner count, so pages n apart still get
        // distinct views. With 2 banners, pages 4, 5 and 6 become slots 0, 1 and 2, showing
        // banners 0, 1 and 0 in three separate views.
        position %= (getActualCount()>0?getActualCount()*2:1);
        final BannerChildView  imgView = getOrCreateBannerView( position);

        container.addView(imgView);

        return imgView;
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-instantiate every page on
        // notifyDataSetChanged, so after onBannerInfoUpdated each page is rebuilt from the emptied
        // cache.
        return super.POSITION_NONE;
    }


    private BannerChildView getOrCreateBannerView(int position) {
        BannerChildView imgView = getBannerViewFromCache(position);
        if(imgView ==null) {
            imgView = new BannerChildView(context);
            imgView.setLayoutParams(new ViewGroup.LayoutParams(-1, - 1));
            putBannerViewInCache(imgView,position);
        }else{
            // A cached view may still sit in a container. It is detached first because addView in
            // instantiateItem fails for a view that already has a parent.
            ViewGroup parent = (ViewGroup) imgView.getParent();
            if(parent !=null)
                parent.removeView(imgView);
        }
        // Folds the cache slot once more onto the banner index, so slot 3 with 2 banners shows
        // banner 1. The data are set on every call, so a reused view always shows the current
        // banner.
        imgView.setInfor( (BannerInfor)bannerLoader.getLoadedItem(position % getActualCount()) );
        return imgView;
    }

    private BannerChildView getBannerViewFromCache(int position) {
        return cacheHashMap.get(position);
    }

    private void putBannerViewInCache(BannerChildView bannerChildView,int position) {
        cacheHashMap.put(position,bannerChildView);
    }
    
    private void clearBannerViewCache() {
        cacheHashMap.clear();
    }
    public void reloadData(boolean force) {
        if (bannerLoader!=null) {
            bannerLoader.load(force);
        }
    }


    private void notifyOnBannerInfoUpdated() {
        if (onBannerInfoUpdatedListener!=null) {
            onBannerInfoUpdatedListener.onBannerInfoLoaded();
        }
    }
    /**
     * 设置当命令加载轮播分页图的数据结束后被调用
     * */
    public void setOnBannerInfoUpdatedListener(OnBannerInfoUpdatedListener l) {
        this.onBannerInfoUpdatedListener = l;
    }
    /**
     * The cache is cleared before the pager rebuilds its pages, so the rebuilt pages are new
     * views. The listener runs last, when the pager already reports the new count.
     */
    private void onBannerInfoUpdated() {
        clearBannerViewCache();
        notifyDataSetChanged();
        notifyOnBannerInfoUpdated();
    }


    private class  SimpleBannerLoader extends HttpBaseAapter{
        private final List<BannerInfor> mBannerInfors = new ArrayList<>();
        private final RequestInfo requestInfo;
        public SimpleBannerLoader(Context c,RequestInfo requestInfo){
            super(c);
            showProgressbar = false;
            this.requestInfo = requestInfo;
        }
        @Override
        public RequestInfo createRequestInfo() {
            return requestInfo;
        }

        @Override
        public int getLoadedCount() {
            return mBannerInfors.size();
        }

        @Override
        public Object getLoadedItem(int position) {
            return mBannerInfors.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Pages are built by the outer adapter, so no row views are made here.
            return null;
        }



        /**
         * Preference key for the stored last-modified time, one key per loader object and function
         * name.
         */
        private String getRequestInfoKey(){
            return ""+requestInfo.mLoader.toString() +requestInfo.mLoadFunName;
        }
        private long getLastModifiedDateTimeString(){
            return PreferenceUtil.getLongByKey(getRequestInfoKey(), -1l);
        }
        private void saveLastModifiedDateTimeString(long  timeInMiliSeconds){
            PreferenceUtil.putLong(getRequestInfoKey(), timeInMiliSeconds);

        }
        @Override
        public void onLoaded(Object data) {
            if(data !=null){
                JSONObject jo = (JSONObject)data;
                String lastModifiedDateTimeString = JSONResultObject.getStringRecursive(jo,"last_modified","");
                Calendar lastModifiedDate = Utility.parseTimeFromServerFormat(lastModifiedDateTimeString);
                // The stored time defaults to -1, so on the very first response nothing counts as
                // changed.
                long oldLastModifiedDateTimeMS = getLastModifiedDateTimeString();
                boolean isLastModifiedDateChanged = false;
                // Banners are marked out of date only when an earlier time was stored and it
                // differs from the new one. A stored 1000 and a received 2000 marks them all; a
                // stored -1 marks none.
                if(oldLastModifiedDateTimeMS>0&&oldLastModifiedDateTimeMS !=lastModifiedDate.getTimeInMillis()){
                    isLastModifiedDateChanged = true;
                }
                // The new time is saved before the testing check, so a testing response still
                // moves the stored time along.
                saveLastModifiedDateTimeString(lastModifiedDate.getTimeInMillis());
                // A response flagged as testing leaves the current banners, the pager and the
                // listener untouched.
                if(JSONResultObject.getIntRecursive(jo,"is_testing",-1)==1)
                    return;// is testing data not display!!!!
                List<BannerInfor> infors = new ArrayList<>();
                JSONArray banners = (JSONArray) JSONResultObject.getRecursive(jo,"banners");
                int cnt  =0;
                if(banners !=null)
                cnt = banners.length();
                // A missing banners array gives zero items, which empties the list below; single
                // banners flagged as testing are dropped.
                for(int i=0;i<cnt ;i++){
                    BannerInfor bannerInfor = BannerInfor.JSONObject2BannerInfor(banners.optJSONObject(i));
                    if(bannerInfor.isTesting())
                        continue;
                    bannerInfor.setOutOfDate(isLastModifiedDateChanged);
                    infors.add(bannerInfor);
                }
                // The old list is replaced only after every item is parsed, so an exception while
                // parsing leaves the previous banners in place.
                mBannerInfors.clear();
                mBannerInfors.addAll(infors);
                onBannerInfoUpdated();
            }

        }
    }
}
