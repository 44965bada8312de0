/*
 * Hosts a Baidu MapView inside a page. The map is inflated hidden until a subclass calls
 * showMapView, and an optional locate button recenters it on the last cached fix. The zoom level
 * is tracked from map status callbacks and saved to preferences on pause. The next instance reads
 * it back, with 14 as the default. Lifecycle calls are forwarded to the MapView, which is
 * destroyed with the page view.
 */
package com.evlanix.android.gui.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.evlanix.android.R;
import com.evlanix.android.gui.page.ActionBarPage;
import com.evlanix.android.preference.PreferenceUtil;

public class ViewPage extends ActionBarPage implements BaiduMap.OnMapStatusChangeListener{
	protected static final String PREFERENCE_KEY_ZOOM_LEVEL = "ViewPage_zoom_level";
	protected int mResId = R.layout.fragment_mapview;
	protected View mRootView = null;
	protected MapView mMapView;
	protected BaiduMap mBaiduMap;
	protected LatLng mCenterPoint = null;
	/**
	 * Read when the page object is created, so a saved zoom from an earlier page applies here; 14
	 * is used when nothing is saved.
	 */
	protected float mZoomLevel = PreferenceUtil.getFloatByKey(PREFERENCE_KEY_ZOOM_LEVEL, 14);
	protected FrameLayout.LayoutParams mLocateButtonLayoutParams;
	protected boolean hasLocateButton = true;
	@Override
	public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle b) {
		mRootView = inflater.inflate(mResId, container, false);
		mMapView = (MapView) mRootView.findViewById(R.id.baidu_map_view);
		// The map starts invisible; subclasses reveal it with showMapView when ready.
		mMapView.setVisibility(View.INVISIBLE);
		// 去掉缩放图标
		mMapView.showZoomControls(false);
		// The locate button is optional; layouts without R.id.locateButton simply get no button.
		mLocateImageButton =(ImageView) mRootView.findViewById(R.id.locateButton);
		if(mLocateImageButton != null){
			mLocateImageButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					centerByGps();
				}
			});
		}
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapStatusChangeListener(this);//状态改变
		return mRootView;
	}
	protected ImageView mLocateImageButton = null;
	public void centerByGps(){
		// A cacheTime of 0 accepts a cached fix of any age. With no fix yet, the click does
		// nothing.
		BDLocation bl = Utility.getLocatoin(0);
		if(bl != null){
			setCenter(new LatLng(bl.getLatitude(), bl.getLongitude()));
		}
	}
	public void setCenter(LatLng locationPoint){
		// The point is stored and the animation is posted to the UI thread, so callers may be on
		// any thread. It uses whatever zoom level is current when the runnable executes.
		mCenterPoint = locationPoint;
		getActivity().runOnUiThread(new Runnable() {
			public void run() {// 设置地图中心点
				 MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(mCenterPoint, mZoomLevel);
				mBaiduMap.animateMapStatus(u);
			}
		});
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// activity 暂停时同时暂停地图控件
		mMapView.onPause();
		// Saving on pause lets the next page instance start at the zoom the user left.
		PreferenceUtil.putFloat(PREFERENCE_KEY_ZOOM_LEVEL, mZoomLevel);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// activity 恢复时地图控件也跟着恢复
		mMapView.onResume();
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		// activity摧毁时需要销毁对应的地图控件
		mMapView.onDestroy();
		// Cleared after destroy; showMapView and hideMapView check for null because of this.
		mMapView = null;
		mBaiduMap = null;
	}
	protected void showMapView(){
		if(mMapView != null){
			mMapView.setVisibility(View.VISIBLE);
		}
	}
	protected void hideMapView(){
		if(mMapView != null){
			mMapView.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onMapStatusChange(MapStatus status) {
		// Updated during gestures as well as at their end, so the saved zoom always follows the
		// user.
		mZoomLevel = status.zoom;
	}
	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		mZoomLevel = status.zoom;
	}
	@Override
	public void onMapStatusChangeStart(MapStatus status) {}
	
}
