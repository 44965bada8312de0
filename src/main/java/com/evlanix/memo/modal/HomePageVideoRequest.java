/*
 * Fetches video lists for the home page, the review page and a given set of video ids, and turns
 * each reply's result array into VideoInfoX beans. Every method sends its request through
 * HttpClient.instance().getJSONObject and then reads the envelope's code. A null reply or a
 * non-zero code becomes a ConnectException, and the two page methods first turn code 2305 into
 * SessionExpiredException. parseFromJsonArray is the shared last step, so a reply without a result
 * array yields an empty list rather than null.
 */
package com.evlanix.memo.modal;

import com.evlanix.android.utils.ListUtils;
import com.evlanix.app.SessionExpiredException;
import com.evlanix.memo.modal.beans.VideoInfoX;
import com.evlanix.memo.utils.DeviceUtils;
import com.evlanix.net.HttpClient;
import com.evlanix.net.JSONResultObject;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageVideoRequest {

    //获取接口功能代码
    public final static String FUN_getHomePageVideoInfos = "getHomePageVideoInfos";
    public final static String URI_getHomePageVideoInfos = "/core/lp/words_video/page/user/getHomePageVideoInfos";

    /**
     * Each FUN_ string spells the name of a method in this class, so it has to change with that
     * method wherever the method is called by name.
     */
    public final static String FUN_getReviewPageVideoInfos = "getReviewPageVideoInfos";
    public final static String URI_getReviewPageVideoInfos = "/core/lp/words_video/page/user/getReviewPageVideoInfos";


    //按ID获取视频列表接口功能代码
    public final static String FUN_getVideoInfosByIds = "getVideoInfosByIds";
    public final static String URI_getVideoInfosByIds = "/core/lp/words_video/page/user/getVideoInfos";

    /**
     * 批量操作任务单次处理数量
     */
    private static final int BATCH_JOB_PORTION_SIZE = 50;

    /**
     * 获取主页视频
     * @return
     * @throws Exception
     */
    public static List<VideoInfoX> getHomePageVideoInfos() throws Exception {
        // Only a device id that includes the platform is sent; there is no paging or word
        // parameter on this request.
        HashMap< String, Object> params = new HashMap < > ();
        params.put("device_id", DeviceUtils.getUniqueDeviceIdWithPlatform());
        JSONObject result =  HttpClient.instance().getJSONObject(URI_getHomePageVideoInfos,params, null);
        if( result == null ) {
            throw new ConnectException(URI_getHomePageVideoInfos);
        }
        // This is checked before code 0, so a session-expired reply surfaces as
        // SessionExpiredException instead of the generic ConnectException at the end.
        if( result.optInt("code") == 2305 ){
            throw new SessionExpiredException();
        }
        if( result.optInt("code") == 0 ) {
            // optJSONArray gives null when result is missing or not an array, and
            // parseFromJsonArray maps that to an empty list.
            return parseFromJsonArray(result.optJSONArray("result"));
        }
        throw new ConnectException( URI_getHomePageVideoInfos );
    }



    public static List<VideoInfoX> getReviewPageVideoInfos(Set<Long> wordIds) throws Exception {
        List<VideoInfoX> res = null;
        // A null or empty set returns a new empty list without any network call.
        if( null != wordIds && wordIds.size() > 0 ){
            HashMap< String, Object> params = new HashMap < > ();
            // The whole set is passed as one value; how it is spread into wordIds[] entries is
            // left to HttpClient.
            params.put("wordIds[]", wordIds);
            JSONObject result =  HttpClient.instance().getJSONObject(URI_getReviewPageVideoInfos,params, null);
            if( result == null ) {
                throw new ConnectException(URI_getReviewPageVideoInfos);
            }
            if( result.optInt("code") == 2305 ){
                throw new SessionExpiredException();
            }
            if( result.optInt("code") == 0 ) {
                res = parseFromJsonArray(result.optJSONArray("result"));
            }else{
                throw new ConnectException( URI_getReviewPageVideoInfos );
            }
        }else{
            res = new ArrayList<>();
        }
        return res;
    }

    /**
     * A null array gives a fresh mutable ArrayList, so callers can append to it. Otherwise
     * parsing, and any JSONException, is left to VideoInfoX.parseJsonArray.
     */
    static List<VideoInfoX> parseFromJsonArray(final JSONArray videoInfoArray) throws JSONException {
        return  ( videoInfoArray!=null) ?VideoInfoX.parseJsonArray( videoInfoArray ) : new ArrayList<>() ;
    }

    public static List<VideoInfoX>     getVideoInfosByIds(Set<Long> ids) throws Exception {
        List<VideoInfoX> videoInfoXES = new ArrayList<>();
        if( ids != null && ids.size() > 0 ){
            // Above 50 ids, the set is cut into portions of at most BATCH_JOB_PORTION_SIZE, in the
            // caller's iteration order. Each portion is fetched by a recursive call whose size
            // check then takes the single-request branch, and results are appended in portion
            // order. With 120 ids, that is three requests of 50, 50 and 20. A failing portion
            // throws out of the loop, and the results already gathered are dropped.
            if ( ids.size() > BATCH_JOB_PORTION_SIZE ){
                List<List<Long>> idsSetArray = ListUtils.splitList(new ArrayList<>( ids ), BATCH_JOB_PORTION_SIZE);
                for( List<Long> idsSet : idsSetArray ){
                    // LinkedHashSet keeps each portion in the order splitList produced it.
                    videoInfoXES.addAll( getVideoInfosByIds(new LinkedHashSet<>(idsSet)) );
                }
            }
            else
            {
                HashMap< String, Object> params = new HashMap < > ();
                params.put("videoIds[]", ids );
                JSONObject result = HttpClient.instance().getJSONObject(URI_getVideoInfosByIds,params, null);
                // Unlike the page methods, this reads the code with a fallback of -1 and has no
                // 2305 branch. A missing code and a session-expired reply therefore both end in
                // ConnectException.
                int spRetCode= JSONResultObject.getIntRecursive(result,"code", -1);
                if(spRetCode!=0 ) {
                    throw new ConnectException( URI_getVideoInfosByIds );
                }
                videoInfoXES.addAll(  parseFromJsonArray( result.optJSONArray("result" )) );
            }
        }
        return videoInfoXES;
    }
}
