/*
 * Application entry point that sets up app-wide services and supplies configuration through an
 * inner resource context. onCreate builds the AppContext and registers URI handlers. It then
 * initializes the database, the video cache and its server, MobSDK and the play-time calculator.
 * onTerminate stops the video cache server. AppContext fills a resource map with the host, URLs,
 * page and activity classes, locale and analytics objects, and it builds a new HTTP client
 * whenever one is requested.
 */
package com.evlanix.memo;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.evlanix.android.app.Application;
import com.evlanix.android.app.EvlanixWebApplicationContext;
import com.evlanix.android.languageconfig.LanguageConfig;
import com.evlanix.android.net.HttpClientWithResultHandler;
import com.evlanix.memo.analytics.UmengAnalyticsEngine;
import com.evlanix.memo.gui.pages.LoginPage_;
import com.evlanix.memo.httpclient.ValtevoHttpReqResultHandler;
import com.evlanix.memo.httpclient.MemoHttpClientUrlCreator;
import com.evlanix.memo.modal.jptime.JPTimeVideoPlayCalculator;
import com.evlanix.memo.uri.UriHandlerRegisterHelper;
import com.evlanix.memo.videocaches.VideoCacheManager;
import com.mob.MobSDK;

import org.litepal.LitePal;

public class MemoApplication extends Application {
	AppContext mApp;
	
	@Override
	public void onCreate() {
		super.onCreate();
		mApp = new AppContext();
		UriHandlerRegisterHelper.sInstance.doRegisterTask();
		//数据库
		LitePal.initialize(this);
		//video
		VideoCacheManager.init(this);
		// The cache server starts only after init and is stopped again in onTerminate.
		VideoCacheManager.singleton.startServer(MemoApplication.this);
		MobSDK.init(this);
		JPTimeVideoPlayCalculator.singleton.start(15000);
	}
	
    @Override
    public void onTerminate() {
        super.onTerminate();
        VideoCacheManager.singleton.stopServer();
    }
	
	
	public AppContext getAppContext(){
		return mApp;
	}


	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed in attachBaseContext so the extra dex files are loaded before onCreate runs.
		MultiDex.install(this);
	}

	/**
	 * Inner rather than static, so it can pass the enclosing application to the analytics engine.
	 */
	class AppContext extends EvlanixWebApplicationContext{

		public AppContext(){
			mResourceMap.put("com.evlanix.net.hostaddr", "mobile.service.example");
			mResourceMap.put("com.evlanix.net.bugreporturl","/contactus/suggestion/submit");
			mResourceMap.put("com.evlanix.net.versionurl","http://cdn.service.example/public/client/info/android/version.json");
			mResourceMap.put("com.evlanix.net.upgradeurl","http://cdn.service.example/public/downloads/android/wordsvideo.apk");
			
			mResourceMap.put("com.evlanix.net.loginpage", LoginPage_.class);
		    mResourceMap.put("com.evlanix.net.cookie.keyheader", "MESESSID");
		    
		    mResourceMap.put("com.evlanix.net.locale", new LanguageConfig(LanguageConfig.Languages.LANG_ZN));
		    mResourceMap.put("com.evlanix.net.HttpClientUrlCreator", new MemoHttpClientUrlCreator());
		    mResourceMap.put("com.evlanix.app.mainactivity.classname", MainActivity.class);
		    //umeng 
		    mResourceMap.put("com.evlanix.app.3rd.anylyticsengine",new UmengAnalyticsEngine(MemoApplication.this));
			 mResourceMap.put("com.evlanix.app.3rd.trustalldomain", false);
		}
		
		protected void setResource(String key,Object resource){
			mResourceMap.put(key, resource);
		}
		
        @Override
        public Object getResource(String name) {
            if (name.equals("com.evlanix.net.HttpClient")) {
                // A fresh client is created and stored on every request for this key, replacing
                // the previous entry before the superclass lookup returns it.
                HttpClientWithResultHandler ret = new HttpClientWithResultHandler(new ValtevoHttpReqResultHandler());
                mResourceMap.put("com.evlanix.net.HttpClient", ret);
            }
            return super.getResource(name);
        }
	}
}
