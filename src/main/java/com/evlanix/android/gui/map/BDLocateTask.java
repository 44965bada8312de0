/*
 * Looks up the location in the background and gives the result to the listener passed to execute.
 * doInBackground makes up to three requests through Utility.startLocationService. It checks one
 * second after each request and waits another 3.5 seconds before the next. onPostExecute or
 * onCancelled then calls the caller's listener, with null on cancellation or when nothing arrived.
 */
package com.evlanix.android.gui.map;

import android.os.AsyncTask;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class BDLocateTask extends AsyncTask<BDLocationListener,Integer,BDLocation> {
	BDLocationListener listener;

	private class BDLocationListenerImpl implements BDLocationListener {
		
		/**
		 * Set by the callback and read by the retry loop in doInBackground.
		 */
		BDLocation location = null;
		
		@Override
		public void onReceiveLocation(BDLocation receivedLocation) {
			location = receivedLocation;
		}
		
	}
	
	@Override
	protected BDLocation doInBackground(BDLocationListener... params) {
		BDLocation location = null;
		if ( params != null && params.length > 0){
			listener = params[0];
			int tryTime = 0;
			BDLocationListenerImpl myListener = new BDLocationListenerImpl();
			do{
				try{
					Utility.startLocationService(myListener);
					Thread.sleep(1000);
					if( null != myListener.location ){
						return myListener.location;
					}
					tryTime++;
					Thread.sleep(3500);
				}catch(Exception e) { break; }
			}while( null == myListener.location && tryTime < 3 );
			return myListener.location;
		} 
		return location;
	}
 
	@Override
	protected void onCancelled() {
		if ( null != listener ){
			listener.onReceiveLocation(null);
		}
	}
	
	@Override
	protected void onPostExecute(BDLocation result) {
		if ( null != listener ){
			listener.onReceiveLocation(result);
		}
	}
}
