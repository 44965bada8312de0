package com.evlanix.memo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.memo.modal.beans.VideoInfoX;
import com.evlanix.memo.view.video.IViewFullScreenVideoPlayer;
import com.evlanix.memo.view.video.videox.VideoXPlayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Pages of home page videos, with a new player built for each page. The primary page's player is
 * started automatically.
 */
public class HomePageVideosPagerAdapter extends PagerAdapter {



    protected final List<VideoInfoX> homePageVideoInfos = new ArrayList<VideoInfoX>();
    protected final Context context;
    public HomePageVideosPagerAdapter(Context context){
        this.context = context;
    }
    /**
     * Appends to the current list, and the pager is notified.
     */
    public void addNewDatas(Collection< ? extends VideoInfoX> homePageVideoInfos) {
        this.homePageVideoInfos.addAll(homePageVideoInfos);
        notifyDataSetChanged();
    }
    public void setNewDatas(Collection< ? extends VideoInfoX> homePageVideoInfos) {
        this.homePageVideoInfos.clear();
        this.homePageVideoInfos.addAll(homePageVideoInfos);
        notifyDataSetChanged();
    }
    public Object getDataAt(int position) {
        return  this.homePageVideoInfos.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Players are never cached, so every instantiate builds a new one.
        VideoXPlayer videoPlayer = new VideoXPlayer(context);
        videoPlayer.setHomePageVideoInfo((VideoInfoX) getDataAt(position));
        videoPlayer.setLayoutParams(new ViewGroup.LayoutParams(-1, - 1));
        container.addView(videoPlayer);
        return videoPlayer;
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
    public int getCount() {
        return this.homePageVideoInfos.size();
    }

    protected static final String TAG = HomePageVideosPagerAdapter.class.getCanonicalName();

    protected IViewFullScreenVideoPlayer fullScreenVideoPlayer;

    /**
     * Called to inform the adapter of which item is currently considered to be the
     * "primary", that is the one show to the user as the current page.
     *
     * @param container The containing View which is displaying this adapter's page views.
     * @param position  The page position that is now the primary.
     * @param object    The object that was returned by instantiateItem for this page.
     */
    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        // Both overloads forward here. The identity check in setCurrentItem makes a repeated call
        // for the same page do nothing.
        super.setPrimaryItem(container, position, object);
        setCurrentItem(position,object);
    }
    /**
     * Called to inform the adapter of which item is currently considered to be the
     * "primary", that is the one show to the user as the current page.
     *
     * @param container The containing View which is displaying this adapter's page views.
     * @param position  The page position that is now the primary.
     * @param object    The object that was returned by instantiateItem for this page.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        setCurrentItem(position,object);
    }
    private void setCurrentItem(int position,Object object){
        try {
            // Acts only when the primary page changes, because the pager reports the primary item
            // again on every layout pass. Without this, the video would restart each time.
            if ((fullScreenVideoPlayer != object) && (object != null)) {
                // A failed cast throws before this assignment, so the current player stays as it
                // was.
                fullScreenVideoPlayer = (IViewFullScreenVideoPlayer) object;
                startPlayCurrent();
                // If getDataAt throws here, the new player has already been started but the
                // listener is not told.
                notifyHomePageVideoItemSelected((VideoInfoX) getDataAt(position),position);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void startPlayCurrent(){
        if(fullScreenVideoPlayer != null)
            fullScreenVideoPlayer.startVideo();
    }

    public void pauseCurrent(){
        if(fullScreenVideoPlayer != null)
            fullScreenVideoPlayer.pause();
    }


    public void resumeCurrent(){
        if(fullScreenVideoPlayer != null) {
            // Falls back to startVideo when resume reports it could not continue.
            if(!fullScreenVideoPlayer.resume())
                fullScreenVideoPlayer.startVideo();
        }
    }

    public interface  OnHomePageVideoItemSelectedListener{
        void onPageItemSelectedListener(VideoInfoX curentSelectedVideoInfo,int position);
    }
    protected OnHomePageVideoItemSelectedListener onHomePageVideoItemSelectedListener;
    private void notifyHomePageVideoItemSelected(VideoInfoX curentSelectedVideoInfo,int position){
        if(onHomePageVideoItemSelectedListener !=null){
            onHomePageVideoItemSelectedListener.onPageItemSelectedListener(curentSelectedVideoInfo,position);
        }
    }

    public void setOnHomePageVideoItemSelectedListener(OnHomePageVideoItemSelectedListener onHomePageVideoItemSelectedListener) {
        this.onHomePageVideoItemSelectedListener = onHomePageVideoItemSelectedListener;
    }
}
