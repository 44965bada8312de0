/*
 * Loads a JavaScript schedule script from a copy in the app cache directory, or else from a
 * bundled asset that is then written into the cache. It keeps both the script text and the parsed
 * interval array in static fields. getTimeToRememberArray runs the script's getTimeIntervalArray
 * function through JsExecutor and parses the comma-separated output into longs.
 * updateCalculateRecitingScheduleScript rewrites only the cached file, so the in-memory copies
 * change only after a reload or a forced call.
 */
package com.evlanix.memo.js;

import android.content.Context;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evlanix.android.app.Application;
import com.evlanix.android.utils.FileUtils;
import com.evlanix.memo.js.base.impl.JsExecutor;

import java.io.File;
import java.io.InputStream;

public class CalculateJsUtils {
    public final static String DEFAULT_CHARSET = "utf-8";
    private final static String FOLDER_SCRIPTS = "scripts";
    private final static String CALCULATE_RECITING_SCHEDULE_SCRIPT_NAME = "reciting_schedule";
    public static final String CALCULATE_JS_FILE_NAME_IN_ASSETS = "calculate_reciting_schedule.js";
    private static final String GET_TIME_INTERVAL_ARRARY_FUN_NAME = "getTimeIntervalArray";
    /**
     * Any exception, such as a missing asset or an unreadable file, is swallowed and yields an
     * empty string instead of propagating.
     */
    public static String getCalculateRecitingScheduleScript(Context context){
            String scriptStr = "";
        
        try {
            String scriptPath = getCalculateRecitingScheduleScriptPath(context);
            if (FileUtils.isFileExist(scriptPath)) {
                StringBuilder fileStr = FileUtils.readFile(scriptPath, DEFAULT_CHARSET);
                scriptStr = fileStr.toString();
            }else{
              //find in assets
                InputStream inJsFilePathInAssets = context.getAssets().open(CALCULATE_JS_FILE_NAME_IN_ASSETS);
                StringBuilder fileStr = FileUtils.readFile(inJsFilePathInAssets, DEFAULT_CHARSET);
                scriptStr = fileStr.toString();
                //写到文件中缓存
                FileUtils.writeFile(scriptPath,scriptStr);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            scriptStr = "";
        }
        return scriptStr;
    }
    
    /**
     * In-memory script cache. A failed load leaves it empty, so the next call retries the load.
     */
    static String sCalculateJsStr = "";
    public static String getCalculateRecitingScheduleScriptInLine(Context context,boolean reload){
        if(TextUtils.isEmpty(sCalculateJsStr) || reload){
            sCalculateJsStr = getCalculateRecitingScheduleScript(context);
        }

        return sCalculateJsStr;
    }
    
    /**
     * Last successfully parsed intervals; stays null until the first parse succeeds.
     */
    static long[] timeToRememberArray = null;
    public static long[] getTimeToRememberArray(boolean force){
        // A null or empty array also triggers a reload. force additionally rereads the script from
        // disk, so a newly written script takes effect; otherwise the cached array is returned as
        // is.
        if(timeToRememberArray == null || timeToRememberArray.length == 0 || force) {
            String calScript = CalculateJsUtils.getCalculateRecitingScheduleScriptInLine(Application.instance(),force);

            try {
                String timesArrayStr = JsExecutor.getInstance().callJsFunction(calScript, GET_TIME_INTERVAL_ARRARY_FUN_NAME);
                
                //时间间隔值，中间用逗号分隔
                String[] timesArray = timesArrayStr.split(",");
                long[] parsedArray = new long[timesArray.length];
                
                for(int i=0;i<timesArray.length;i++){
                    parsedArray[i] = Long.parseLong(timesArray[i]);
                }
                // Assigned only after every element has parsed, so a partial parse never replaces
                // the earlier array.
                timeToRememberArray = parsedArray;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        
        return timeToRememberArray;
    }

    /***
     * 更新脚本
     * @param context
     * @param newScript
     */
    public static void updateCalculateRecitingScheduleScript(Context context,String newScript){
        String path = getCalculateRecitingScheduleScriptPath(context);
        FileUtils.writeFile(path,newScript);
    }

    /**
     * A null context falls back to the application instance; if that is also null, the path is an
     * empty string.
     */
    static String getCalculateRecitingScheduleScriptPath(Context context){
        String scriptPath = "";
        if(context == null)
            context = Application.instance();

        if (context != null)
            scriptPath = context.getCacheDir().getAbsolutePath() + File.separator
                    + FOLDER_SCRIPTS + File.separator + CALCULATE_RECITING_SCHEDULE_SCRIPT_NAME;
        return scriptPath;
    }
}
