/*
 * Runs a one-shot check against a fixed absolute URL. When the reply's code is non-zero, it shows
 * a long toast and forcibly exits the app two seconds later on the UI thread; check() schedules
 * that request through DataCacheManager.
 */
package com.evlanix.memo.modal;

import com.evlanix.android.app.Application;
import com.evlanix.android.gui.task.DataCacheManager;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.utils.T;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.net.HttpClient;
import com.evlanix.net.JSONResultObject;

import org.json.JSONObject;

public class KeepSafeRequest {
    public static int getCrhVal() throws Exception {
        int crhZ = 0;
        final String URI_CHECK_SAFE = "https://mock.eolinker.com/YOUR_PROJECT_KEY?uri=/api/csh";
        JSONObject response = HttpClient.instance().getJSONObject(URI_CHECK_SAFE, null, null);
        // 0 is passed as the fallback, so a reply that yields no code does not trigger the exit.
        // The method returns 0 whatever the outcome.
        int code = JSONResultObject.getIntRecursive(response,"code",0);
        if(code!=0){
             // show error message and exit app
             T.showLong("程序任性地退出了，错误报告已经提交，我们将尽快修复这一问题。");
             ThreadUtility.postOnUiThreadDelayed(Application::exitForcely, 2000);
        }
        return crhZ;
    }
    /**
     * 发起安全校验 任务
     */
    public static void check(){
        // The method is named here by the string getCrhVal, so renaming it means changing this
        // call too.
        DataCacheManager.sTheOne.syncCall(KeepSafeRequest.class,"getCrhVal",null,WebTaskListener.sDefault,"onProcessTaskMessage",Long.MIN_VALUE,false,false);
    }
}
