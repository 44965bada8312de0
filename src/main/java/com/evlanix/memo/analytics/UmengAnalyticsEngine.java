/*
 * Implements the app's analytics interface on top of the Umeng MobclickAgent SDK. The constructor
 * configures the SDK once, onStart and onStop map to the SDK's resume and pause session calls, and
 * events and errors are forwarded directly. UmengEvents groups event-id constants with a static
 * map from short keys to Android package names, filled when that nested class is first
 * initialized.
 */
package com.evlanix.memo.analytics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.evlanix.android.analytics.IAnalytics;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UmengAnalyticsEngine implements IAnalytics {
    public static final class UmengEvents{
        public static final class E_PKG_CHECK_TYPE {
            /**
             * Raw, mutable map from each short key below to one package name, filled by the static
             * block. Any caller can still add or replace entries at runtime.
             */
            public static HashMap pkgNameMap = new HashMap();
            public static final String BCZ="bcz";
            public static final String SBDC="sbdc";
            public static final String MMBDC="mmbdc";
            public static final String LC="lc";
            public static final String HJKXCC="hjkxcc";
            public static final String BBDC="bbdc";
            public static final String YFYY="yfyy";
            public static final String HJWX="hjwx";
            public static final String LRYY="lryy";
            public static final String YYLLS="yylls";
            public static final String VIPABC="vipabc";
            public static final String ABC360="abc360";
            static{
                pkgNameMap.put(BCZ, "com.jiongji.andriod.card");
                pkgNameMap.put(SBDC, "com.shanbay.words");
                pkgNameMap.put(MMBDC, "com.maimemo.android.momo");
                pkgNameMap.put(LC, "com.xdf.recite");
                pkgNameMap.put(HJKXCC, "com.hjwordgames");
                pkgNameMap.put(BBDC, "cn.com.langeasy.LangEasyLexis");
                pkgNameMap.put(YFYY, "com.ef.english24_7");
                pkgNameMap.put(HJWX, "com.hujiang.hjclass");
                pkgNameMap.put(LRYY, "com.zhujiayi.lanrenenglish");
                pkgNameMap.put(YYLLS, "com.liulishuo.engzo");
                pkgNameMap.put(VIPABC, "com.vipabc.vipmobile");
                pkgNameMap.put(ABC360, "com.abc360.tool");
            }
        }
        /**
         * REGISTRE and E_PKG_CHECK are not final, unlike the other event ids, so they can be
         * reassigned at runtime.
         */
        public static String REGISTRE="e_register";
        public static String E_PKG_CHECK="e_check_installed_pkg";
        public static final String E_CLICK_VIDEO_ONCE="e_click_video_once";
        public static final String E_FINISH_VIDEO="e_finish_video";
        public static final String E_EXIT_VIDEO="e_exit_video";
        public static final String E_OPEN_VIDEO="e_open_video";
    }
    public UmengAnalyticsEngine(Application application) {
        init(application);
    }
    /**
     * Any exception from SDK setup is only logged, so constructing the engine never fails because
     * of analytics.
     */
    private void init(Application application) {
        try{
            MobclickAgent.setScenarioType(
                    application,
                    MobclickAgent.EScenarioType.E_UM_NORMAL
            );
            MobclickAgent.enableEncrypt(true);
            // The SDK does not capture uncaught exceptions itself, so errors reach it here through
            // reportError.
            MobclickAgent.setCatchUncaughtExceptions(false);
        }catch(Exception e){
            Log.d(
                    "UmengAnalyticsEngine",
                    "init failed:" + e.getMessage()
            );
            e.printStackTrace();
        }
    }

    @Override
    public boolean errReportEnabled() {
        return true;
    }

    @Override
    public void onStart(Context context) {
        // Session tracking uses the SDK's onResume and onPause pair, so callers should match each
        // onStart with an onStop for the same context.
        MobclickAgent.onResume(context);
    }

    @Override
    public void onStop(Context context) {
        MobclickAgent.onPause(context);
    }

    @Override
    public void setDebugMode(boolean debug) {
        MobclickAgent.setDebugMode(debug);
    }

    @Override
    public void reportError(Context context, Throwable error) {
        MobclickAgent.reportError(
                context, error
        );
        // After sending the error, onKillProcess is called so the SDK can save pending data before
        // the process ends.
        MobclickAgent.onKillProcess(context);
    }


    @Override
    public void onEvent(Context context, String eventId, HashMap map) {
        // A null context falls back to the app-wide Application instance, so events can be sent
        // from code that has no context.
        if(null==context) context = com.evlanix.android.app.Application.instance();
        // A null map sends a plain event; otherwise the map's entries go along as event
        // attributes.
        if(null==map) {
            MobclickAgent.onEvent(context, eventId);
        }else{
            MobclickAgent.onEvent(context, eventId, map);
        }
    }

}
