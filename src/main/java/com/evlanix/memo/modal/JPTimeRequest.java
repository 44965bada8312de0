/*
 * Wraps two server calls: loading the membership page data as a JPItemBean, and claiming a daily
 * task reward. Both treat a null reply or any code other than 0 as ConnectException, and code 2305
 * as SessionExpiredException. Loading the page also compares the VIP level it returns with
 * AccountRequest's current level. When the two differ, it asks AccountRequest to refresh its own
 * info.
 */
package com.evlanix.memo.modal;

import com.evlanix.app.SessionExpiredException;
import com.evlanix.memo.modal.beans.jinpao.JPItemBean;
import com.evlanix.net.HttpClient;
import com.evlanix.net.JSONResultObject;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JPTimeRequest {
    //获取接口功能代码
    public final static String FUN_getMembershipPageInfos= "getMembershipPageInfos";
    public final static String URI_getMembershipPageInfos = "/core/lp/words_video/page/user/getMembershipPageInfos";

    //获取每日任务奖励
    public final static String FUN_getReward= "getReward";
    public final static String URI_getReward = "/core/lp/promotion/dailytask/user/getReward";

    /**
     * 获取金啪页面信息
     * @return
     * @throws Exception
     */
    public static JPItemBean getMembershipPageInfos() throws Exception{
        // No parameters are sent; both maps passed to getJSONObject are null.
        JSONObject result =  HttpClient.instance().getJSONObject(URI_getMembershipPageInfos,null, null);
        if( result == null ) {
            throw new ConnectException(URI_getMembershipPageInfos);
        }
        if( result.optInt("code") == 2305 ){
            throw new SessionExpiredException();
        }

        if( result.optInt("code") == 0 ) {
            JPItemBean jpItemBean = JSONResultObject.parseJSONObject(result, "result", JPItemBean.class);
            // This keeps AccountRequest in step when the level has changed on the server. The
            // parsed bean is expected to carry self info, since getSelfInfo() is read without a
            // check.
            if (jpItemBean != null && jpItemBean.getSelfInfo().getVipLevel() != AccountRequest.getCurrentVipLevel()) {
                AccountRequest.refreshSelfInfoWhenLevelChanged();
            }
            return jpItemBean;
        }else{
            throw new ConnectException( URI_getMembershipPageInfos );
        }
    }


    /**
     * 领取每日任务奖励
     * @param taskTypeId 任务类型ID
     * @return 返回码
     * @throws Exception
     */
    public static int getReward(int taskTypeId) throws Exception{
        Map< String, Object> parm = new HashMap<String, Object>();
        parm.put("taskTypeId", taskTypeId);
        JSONObject result =  HttpClient.instance().getJSONObject(URI_getReward,parm, null);
        if( result == null ) {
            throw new ConnectException(URI_getReward);
        }

        int resultCode = result.optInt("code");
        if ( resultCode == 2305 ){
            throw new SessionExpiredException();
        }

        if( resultCode == 0 ) {
            // Only 0 can be returned, because every other code throws; callers learn of failure
            // through the exception.
            return resultCode;
        }else{
            throw new ConnectException( URI_getReward );
        }
    }
}
