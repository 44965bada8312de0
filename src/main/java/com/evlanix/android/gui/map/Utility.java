/*
 * Launches turn-by-turn navigation in an installed Baidu or Gaode map app, or in Baidu's web page,
 * and manages one shared Baidu location client by reference count. startNavi picks the target.
 * Baidu needs the current position, so startBaiduNavi starts the location service, polls the
 * cached fix in a background task and only then sends the route intent. The location helpers share
 * static state: the last fix and its time, a count of active users and a list of one-shot
 * listeners. Every startLocationService call must be balanced by one stopLocationService call, or
 * the client keeps running.
 */
package com.evlanix.android.gui.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.evlanix.android.R;
import com.evlanix.android.gui.BlockMessageDialog;
import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.TaskManager;
import com.evlanix.android.utils.PhoneUtil;
import com.evlanix.app.Application;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class Utility{
	static final String TAG = Utility.class.getCanonicalName();
	public static final String PACKAGE_BAIDU = "com.baidu.BaiduMap";
	public static final String PACKAGE_GAODE = "com.autonavi.minimap";
	
	/**
	 * Filled by String.format in startNavi: the two %f take latitude and longitude with six
	 * decimals each, and title, content and src are inserted as given.
	 */
	public static final String BAIDU_WEB_NAV_API= "http://api.map.baidu.com/marker?location=%f,%f&title=%s&content=%s&output=html&src=%s";
	
	protected Utility(){}
	
	/**
	 * 启动第三方导航软件进行导航
	 * @param activity
	 * @param locationPoint 目的位置
	 * @param locationType 定位坐标类型
	 * @return
	 */
	public static boolean startNavi(Activity activity,LatLng locationPoint,int locationType){
		// Passes no web fallback, so with neither app installed the user only gets the install
		// dialog and the result is false.
		return startNavi(activity, locationPoint, locationType, false, null, null, null); 
	}
	
	public static boolean startNavi(Activity activity,LatLng locationPoint,int locationType,boolean webNavigateIfNotInstall,String title,String content,String src){
		// Scans every installed package. Baidu wins as soon as it is seen, even if Gaode appeared
		// earlier in the list, while Gaode is only remembered.
		List<PackageInfo> packages = activity.getApplicationContext().getPackageManager().getInstalledPackages(0);
		boolean hasGaodeMap = false;
    	for(PackageInfo p : packages){
    		if(PACKAGE_BAIDU.equals(p.packageName)){
    			return startBaiduNavi(activity, locationPoint, locationType,"");
			}
    		if(!hasGaodeMap && PACKAGE_GAODE.equals(p.packageName)){
    			hasGaodeMap =true;
    		}
    	}
    	
    	if(hasGaodeMap) {
    		// Gaode takes GCJ02 coordinates, so any type other than GCJ02 is treated as BD09ll and
    		// converted.
    		LatLng point= (locationType != GCJ02 ? Bd09llToGcj02(locationPoint) : locationPoint);
    		return startGaodeNavi(activity, point,"");
    	}else if(webNavigateIfNotInstall){
    		 // The web page gets the coordinates exactly as passed, with no conversion.
    		 String bdUrl = String.format(BAIDU_WEB_NAV_API,locationPoint.latitude,locationPoint.longitude, title,content,src);
    		 Log.d(TAG, "startNavi:"+bdUrl);
    		 PhoneUtil.openUrlByDefault(activity, bdUrl);
    		 return true;
    	}else{
			// With neither app and no web fallback, a modal dialog asks the user to install a map
			// app and the method reports false.
			BlockMessageDialog dlg = new BlockMessageDialog(activity, R.string.install_map_app, false);
    		dlg.doModal();
    	}
    	return false;
	}
	
	/**
	 * Returns true at once; the route intent is sent later from the task callback once a current
	 * position exists. While sBaiduNaviTask is set, further calls start nothing, so only the first
	 * destination of a burst is used.
	 */
	public static boolean startBaiduNavi(Activity activity,LatLng destLocation,int locationType,String addressName){
		if(sBaiduNaviTask == null){
			// Takes one reference on the location service; the task end handler releases it with
			// stopLocationService.
			startLocationService();
			sBaiduNaviTask = new Object(){
				Activity mActivity = activity;
				public Object run()throws Exception{
					int counter = 0;
					BDLocation loc = null;
					do{
						// Accepts a cached fix up to 240000 ms (four minutes) old; otherwise it
						// sleeps one second and retries. Because of counter++ < 30 the body runs
						// up to 31 times, so the wait lasts about 31 seconds before null is
						// returned, or less when the activity is finishing.
						loc = getLocatoin(240000);
						if(loc != null){
							return loc;
						}else{
							Thread.sleep(1000);
							if(mActivity.isFinishing()){
								return loc;
							}
						}
					}while(counter++ < 30);
					return loc;
				}
				public void onProcessTaskMessage(TaskListener.TaskMessage message){
					// 2: 定位任务已结束
					if(message.getMessageType() == TaskListener.TaskMessage.MSG_TASK_END){
						// Clears the guard first so a later call can start a new task, then
						// releases the service reference. With a null fix nothing is launched and
						// the caller is not told.
						sBaiduNaviTask =null;
						stopLocationService();
						final BDLocation loc = (BDLocation) message.getMessage();
						if(loc != null){
							// The origin is the fix's own latitude and longitude, and locationType
							// is passed on as the coordinate type.
							startBaiduNavi(activity, new LatLng(loc.getLatitude(), loc.getLongitude()),destLocation,locationType,addressName);
						}
					}
				}
			};
			// The methods are given by name because the anonymous class is typed Object, so
			// renaming run or onProcessTaskMessage needs the same change here.
			TaskManager.sTheOne.startTask(sBaiduNaviTask, "run", sBaiduNaviTask, "onProcessTaskMessage");
		}
		return true;
	}
	
	public static boolean startBaiduNavi(Context context,LatLng locationPoint,LatLng destLocation,int locationType,String addressName){
    	boolean result = false;
		try {
        	// Only BD09ll is sent as bd09ll; every other value, including GCJ02, is labelled
        	// gcj02.
        	String type = (locationType == BD09ll ? "bd09ll" : "gcj02");
			// The #Intent;...;end suffix makes parseUri build an intent with scheme bdapp pinned
			// to the Baidu package. The origin name is left empty.
			Intent intent = Intent.parseUri("intent://map/direction?" +
			        "origin=latlng:" + locationPoint.latitude + "," + locationPoint.longitude + "|name:"+"&" +  //起点
					"destination=latlng:"+destLocation.latitude+","+destLocation.longitude+"|name:"+addressName+   //终点
			        "&mode=driving&" +          //导航路线方式
			        "coord_type="+type+ "&" +   //坐标类型
					"src=ExampleApp|"+context.getApplicationInfo().name +
					"#Intent;scheme=bdapp;package="+PACKAGE_BAIDU+";end", 0);
			context.startActivity(intent);// 启动调用
			result = true;
		} catch (Exception e) {
			// A malformed URI or a missing Baidu app ends here, and false is returned.
			e.printStackTrace();
		}
		return result;
	}
    public static boolean startGaodeNavi(Context context,LatLng locationPoint,String adrressName) {
		boolean result = false;
        try {

        	// Expects GCJ02 coordinates. The address name goes into the URI as given, and dev and
        	// style are fixed values.
        	Intent intent = new Intent("android.intent.action.VIEW",Uri.parse("androidamap://navi?sourceApplication="+
            		context.getApplicationInfo().name+"&poiname="+adrressName+
            		"&lat="+ locationPoint.latitude +
            		"&lon="+ locationPoint.longitude + "&dev=0"+
            		"&style=2"));
            // Pinning the package keeps other apps that handle the scheme from receiving it. If
            // Gaode is absent, startActivity throws and false is returned.
            intent.setPackage(PACKAGE_GAODE);
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 百度经纬度坐标(BD09ll)转换为火星坐标(GCJ02)
     * @param latlng 百度坐标系坐标
     * @return 火星坐标系坐标
     */
    public static LatLng Bd09llToGcj02(LatLng latlng){
    	// Subtracts a fixed offset from longitude and latitude, turns the result into a radius z
    	// and an angle theta with small sine and cosine corrections, then converts back to
    	// latitude and longitude.
    	double x_pi = (Math.PI * 3000.0) / 180.0,x = latlng.longitude - 0.0065,y = latlng.latitude - 0.006;
    	double z = Math.sqrt(x*x + y*y) - 0.00002 * Math.sin(y * x_pi),rlon,rlat;
    	double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
    	rlon = z * Math.cos(theta);
    	rlat = z * Math.sin(theta);
    	return new LatLng(rlat, rlon);
    }
	/**
	 * Codes for locationType. startNavi treats anything but GCJ02 as BD09ll, while startBaiduNavi
	 * treats anything but BD09ll as GCJ02.
	 */
	public static final int BD09ll = 1;
	public static final int GCJ02  = 2;
    
    /**
     * Non-null while a Baidu navigation task waits for a fix; it blocks a second task from
     * starting.
     */
    protected static Object sBaiduNaviTask = null;
	/**
	 * Last fix from the client and its wall-clock time in milliseconds. Both are kept after the
	 * service stops, so getLocatoin and getDistance can still use them.
	 */
	protected static BDLocation sLocation = null;
	protected static long sLoactionTime = 0;
	protected static BDLocationListener sLocationListener = null;
	/**
	 * Count of outstanding startLocationService calls; the client is stopped only when it is zero
	 * or less.
	 */
	protected static int sServiceCounter = 0;
	/**
	 * One-shot listeners: each is notified of the next fix only and then removed.
	 */
	protected static ArrayList<BDLocationListener> sListeners = new ArrayList<BDLocationListener>();
	
	/**
	 * 异步定位
	 * @param listener
	 */
	public static void startLocationService(BDLocationListener listener){
		// A listener already waiting is not added twice and takes no second reference.
		if(!sListeners.contains(listener)){
			sListeners.add(listener);
			startLocationService();
		}
	}
	public static void startLocationServiceOnce(){
		// Acts only when no one holds the service. It registers a no-op listener, so one fix is
		// fetched and the reference is released automatically when that fix arrives.
		if(sServiceCounter <= 0){
			startLocationService(new BDLocationListener(){

				@Override
				public void onReceiveLocation(BDLocation location) {
				}
				
			});
		}
	}
	public static void stopLocationService(BDLocationListener listener){
		// Unregistered listeners are ignored, so the count is not decremented for them.
		if(sListeners.contains(listener)){
			stopLocationService();
			sListeners.remove(listener);
		}
	}
	
	public static BDLocation getLocatoin(long cacheTime){
		// A cacheTime of 0 accepts a fix of any age; otherwise the fix must be younger than
		// cacheTime ms. Example: for a fix taken at time t with cacheTime 240000, a call at
		// t+239999 returns it and a call at t+240000 returns null.
		if(sLocation !=null && (cacheTime == 0 || (Calendar.getInstance().getTimeInMillis() - sLoactionTime) < cacheTime)  ){
			return sLocation;
		}
		return null;
	}
	public static void startLocationService(){
		// Every call counts, but the listener is created and registered with the client only once.
		sServiceCounter++;
		if(sLocationListener == null){
			sLocationListener = new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					sLocation = location;
					sLoactionTime = Calendar.getInstance().getTimeInMillis();
					// The list is copied and emptied before notification, so each listener is
					// one-shot. A listener that calls startLocationService again from its callback
					// is added afresh and not lost.
					ArrayList<BDLocationListener> listeners = (ArrayList<BDLocationListener>) sListeners.clone();
					sListeners.clear();
					Iterator<BDLocationListener> iter = listeners.iterator();
					while(iter.hasNext()){
						iter.next().onReceiveLocation(location);
					}
					// Each notified listener took one reference when it was added, so one stop per
					// listener releases them. With three listeners the count falls by three.
					for(int i = 0; i < listeners.size(); i++){
						stopLocationService();
					}
				}
			};
			// The client is a shared application resource; starting it is skipped when it already
			// runs.
			LocationClient lc = (LocationClient) Application.getApplication().getResource("LocationClient");
			lc.registerLocationListener(sLocationListener);
			if(!lc.isStarted()){
				lc.start();
			}

		}
	}
	public static void stopLocationService(){
		sServiceCounter--;
		if(sServiceCounter <= 0){
			try {
				// The client is stopped 2 s later on a separate thread, unless a new user has
				// arrived by then.
				new Thread(new Runnable(){

					@Override
					public void run() {
						try {
							Thread.sleep(2000);
							stopLocationServiceTask();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}}).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private static void stopLocationServiceTask(){
		// Rechecks the count after the delay. A start within those 2 s raised it above zero, so
		// the client keeps running and its listener stays registered.
		if(sServiceCounter > 0){
			return;
		}
		LocationClient lc = (LocationClient) Application.getApplication().getResource("LocationClient");
		lc.stop();
		if(sLocationListener != null){
			lc.unRegisterLocationListener(sLocationListener);
			sLocationListener = null;
		}
	}
	
	/**
	 * 获取两点距离，单位 米
	 * @param latlng1
	 * @param latlng2
	 */
	public static double getDistance(LatLng latlng1, LatLng latlng2){
		return DistanceUtil.getDistance(latlng1, latlng2);
	}
	public static double getDistance(LatLng latlng){
		// Returns -1 before any fix has arrived; otherwise the distance in meters from the last
		// cached fix, however old.
		return (sLocation == null ? -1 : getDistance(new LatLng(sLocation.getLatitude(), sLocation.getLongitude()),latlng));
	}
}
