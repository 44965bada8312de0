/*
 * Wraps the server's video, video package, subscription, favourite and play-statistics calls in
 * blocking static methods that build a parameter map, issue the request through the shared
 * HttpClient instance and turn the JSON reply into beans. Most calls share one reply check: no
 * reply or a non-zero "code" throws ConnectException carrying the path, and code 2305 throws
 * SessionExpiredException. getMySubscribedVideos is the exception to that check, and
 * postVideoPlayEnd and checkVideoAccessable do not use it at all. Several list calls attach the
 * owning package bean to each parsed video so callers can reach the package from a video.
 * getVideoBindedWords also merges each bound word with local dictionary rows, so it reads the
 * local database as well as the network.
 */
package com.evlanix.memo.modal;

import android.text.TextUtils;

import com.evlanix.app.SessionExpiredException;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.VideoInfoX;
import com.evlanix.memo.modal.beans.mycollections.VideoLikeBean;
import com.evlanix.memo.modal.beans.subscribe.UserVideoPkgInfo;
import com.evlanix.memo.modal.beans.videopkg.VideoPkgBean;
import com.evlanix.memo.modal.beans.videopkg.VideoPkgGroupBean;
import com.evlanix.memo.modal.beans.words.BaseDictWord;
import com.evlanix.memo.modal.beans.words.BaseDictWordUpdateInfo;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.modal.beans.words.VideoBoundWordInfo;
import com.evlanix.memo.task.BaseDictWordTask;
import com.evlanix.memo.utils.L;
import com.evlanix.net.HttpClient;
import com.evlanix.net.HttpResponse;
import com.evlanix.net.JSONResultObject;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Holds no state; every member is a constant or a static method, so calls from different threads
 * share only the HttpClient singleton.
 */
public class VideoRequest {
    /**
     * Each FUN_ constant spells the name of the static method of the same name below, one for each
     * of the twenty methods.
     */
    public static final String FUN_checkVideoAccessable = "checkVideoAccessable";
    public static final String FUN_getAllVideoInfos = "getAllVideoInfos";
    public static final String FUN_getMemoVideoInfoById = "getMemoVideoInfoById";
    public static final String FUN_getMyCollections = "getMyCollections";
    public static final String FUN_getMyCollectionsCount = "getMyCollectionsCount";
    public static final String FUN_getMySubscribedVideos = "getMySubscribedVideos";
    public static final String FUN_getVideoBindedWords = "getVideoBindedWords";
    public static final String FUN_getVideoInfoById = "getVideoInfoById";
    public static final String FUN_getVideoInfoX = "getVideoInfoX";
    public static final String FUN_getVideoPkgGroupList = "getVideoPkgGroupList";
    public static final String FUN_getVideoPkgInfoById = "getVideoPkgInfoById";
    public static final String FUN_getVideoPkgInfos = "getVideoPkgInfos";
    public static final String FUN_getVideoPkgVideoList = "getVideoPkgVideoList";
    public static final String FUN_hasSubscribed = "hasSubscribed";
    public static final String FUN_listBindingPackages = "listBindingPackages";
    public static final String FUN_listHotPackages = "listHotPackages";
    public static final String FUN_listLatestSubscribedVideos = "listLatestSubscribedVideos";
    public static final String FUN_postVideoPlayEnd = "postVideoPlayEnd";
    public static final String FUN_subscribedFreeVideos = "subscribedFreeVideos";
    public static final String FUN_toggleLikeStatus = "toggleLikeStatus";

    /**
     * Request paths passed to HttpClient as they stand; the URL_ and URI_ constants further down
     * play the same role.
     */
    public static final String URI_getAllVideoInfos = "/core/lp/words/video/user/list";
    public static final String URI_getMySubscribedVideos = "/core/lp/words/video/package/user/subscribedList";
    public static final String URI_getVideoPkgInfos = "/core/lp/words/video/package/user/list";
    public static final String URI_getVideoPkgVideoList = "/core/lp/words/video/package/user/listPackageVideos";
    public static final String URI_subscribedFreeVideos = "/pay/buyer/subscribeFreeWordsVideo";
    public static final String URI_hasSubscribed = "/core/lp/words_video/subscription/user/getSubscriptionInfo";
    public static final String URI_postVideoPlayEnd="/core/lp/videoStats/user/setPlayTime";

    /**
     * Fetches one page of the user's videos, offset items in and at most count long. Returns null
     * when the reply has no "result" array, so callers must handle null as well as an empty list.
     */
    public static List<MemoVideoInfo> getAllVideoInfos(int offset, int count) throws Exception{
        List<MemoVideoInfo> list = null;
        HashMap<String, Object> param = new HashMap<>();
        param.put("count",count);
        param.put("offset",offset);

        JSONObject result = HttpClient.instance().getJSONObject(URI_getAllVideoInfos, param, null);
        if(result == null){
            throw new ConnectException(URI_getAllVideoInfos);
        }
        // Code 2305 is checked before the general non-zero test so an expired session surfaces as
        // its own exception rather than as a connection failure.
        if(result.optInt("code") == 2305){
            throw new SessionExpiredException();
        }
        if(result.optInt("code") != 0){
            throw new ConnectException(URI_getAllVideoInfos);
        }

        JSONArray videoArray = result.optJSONArray("result");
        if(videoArray != null){
            list = MemoVideoInfo.parseJSONArray(videoArray);
        }
        return list;
    }
    /**
     * Same paging and reply rules as getAllVideoInfos, but parses the "result" array into package
     * beans; null again means the array was absent.
     */
    public static List<VideoPkgBean> getVideoPkgInfos(int offset, int count) throws Exception{
        List<VideoPkgBean> list = null;
        HashMap<String, Object> param = new HashMap<>();
        param.put("count",count);
        param.put("offset",offset);



        JSONObject result = HttpClient.instance().getJSONObject(URI_getVideoPkgInfos, param, null);
        if(result == null){
            throw new ConnectException(URI_getVideoPkgInfos);
        }
        if(result.optInt("code") == 2305){
            throw new SessionExpiredException();
        }
        if(result.optInt("code") != 0){
            throw new ConnectException(URI_getVideoPkgInfos);
        }

        JSONArray videoArray = result.optJSONArray("result");
        if(videoArray != null){
            list = VideoPkgBean.parseJSONArray(videoArray);

        }
        return list;
    }

    /**
     * pkgBean must not be null, since its id is read before any request is made.
     */
    public static List<MemoVideoInfo> getVideoPkgVideoList(VideoPkgBean pkgBean) throws Exception {

        HashMap<String, Object> param = new HashMap<>();
        param.put("id", pkgBean.getId());



        JSONObject result = HttpClient.instance().getJSONObject(URI_getVideoPkgVideoList, param, null);
        if (result == null) {
            throw new ConnectException(URI_getVideoPkgVideoList);
        }
        if (result.optInt("code") == 2305) {
            throw new SessionExpiredException();
        }
        if (result.optInt("code") != 0) {
            throw new ConnectException(URI_getVideoPkgVideoList);
        }

        // The parsed list may be null, so the package is attached only when a list came back;
        // every video then points to the same pkgBean instance passed in.
        List<MemoVideoInfo> videoInfos=  MemoVideoInfo.parseJSONArray(result.optJSONArray("result"));
        if(videoInfos!=null){
            for(MemoVideoInfo info:videoInfos){
                info.setLocalVideoPkgBean(pkgBean);
            }
        }
        return videoInfos;
    }
    /**
     * Returns null both when the session has expired and, depending on the parser, when "result"
     * is missing, so a null return does not tell the two apart.
     */
    public static List<UserVideoPkgInfo> getMySubscribedVideos(int offset, int count) throws Exception {
        List<UserVideoPkgInfo> videoBeans = null;
        HashMap<String, Object> param = new HashMap<>();
        param.put("count",count);
        param.put("offset",offset);



        JSONObject result = HttpClient.instance().getJSONObject(URI_getMySubscribedVideos, null, null);
        if (result == null) {
            throw new ConnectException(URI_getMySubscribedVideos);
        }
        // an expired session yields no list here
        if (result.optInt("code") == 2305) {
            return null;
        }
        if (result.optInt("code") != 0) {
            throw new ConnectException(URI_getMySubscribedVideos);
        }
        videoBeans = JSONResultObject.parseJSONArray(result.optJSONArray("result"), UserVideoPkgInfo.class);
        if (videoBeans != null) {


            // Each package's video list is walked so every video carries a reference to the
            // subscription entry it came from.
            for (UserVideoPkgInfo userVideoPkgInfo : videoBeans) {
                List<MemoVideoInfo> memoVideoInfos = userVideoPkgInfo.getVideos();
                for (MemoVideoInfo memoVideoInfo : memoVideoInfos) {
                    memoVideoInfo.setLocalVideoPkgBean(userVideoPkgInfo);
                }
            }
        }
        return videoBeans;
    }

    /**
     * 发送视频播放进度。
     * @return 返回 videoId对应的视频的当前累计时间
     * @throws Exception
     */
    public static int postVideoPlayEnd(String deviceId,int videoId,int position,boolean network) throws Exception{
        HashMap<String, Object> param = new HashMap<>();
        param.put("deviceId", deviceId);
        param.put("videoId", videoId);
        param.put("playTime", position);
        param.put("network", network?"WIFI":"4G");

        JSONObject result = HttpClient.instance().getJSONObject(URI_postVideoPlayEnd, param, null);
        int timeX=JSONResultObject.getIntRecursive(result,"timeX",-1);
        // A code of -1 is the fallback here, so only an explicit zero code leads to the VIP level
        // comparison.
        int code=JSONResultObject.getIntRecursive(result,"code",-1);
        if(code==0){
            // The server's level falls back to the local level, so a reply without "vipLevel"
            // compares equal and triggers no refresh. For example local level 1 and server level 2
            // differ, and the account info is refreshed.
            int vipLevel= AccountRequest.getCurrentVipLevel();
            int serverVipLevel=JSONResultObject.getIntRecursive(result,"vipLevel",vipLevel);
            if(serverVipLevel!=vipLevel){
                AccountRequest.refreshSelfInfoWhenLevelChanged();
            }
        }
        return timeX;
    }


    /**
     * Sends goodsId as "goods_id" and hands back the whole reply object, not just "result", once
     * it passed the shared code checks.
     */
    public static JSONObject subscribedFreeVideos(int goodsId) throws Exception{
        HashMap<String, Object> param = new HashMap<>();
        param.put("goods_id",goodsId);


        JSONObject result = HttpClient.instance().getJSONObject(URI_subscribedFreeVideos, param, null);
        if(result == null){
            throw new ConnectException(URI_subscribedFreeVideos);
        }
        if(result.optInt("code") == 2305){
            throw new SessionExpiredException();
        }
        if(result.optInt("code") != 0){
            throw new ConnectException(URI_subscribedFreeVideos);
        }

        return result;
    }
    /**
     * The argument is sent under the key "videoPackageId"; the full reply is returned, so callers
     * read the subscription details from it themselves.
     */
    public static JSONObject hasSubscribed(int goodsId) throws Exception{
        HashMap<String, Object> param = new HashMap<>();
        param.put("videoPackageId",goodsId);


        JSONObject result = HttpClient.instance().getJSONObject(URI_hasSubscribed, param, null);
        if(result == null){
            throw new ConnectException(URI_hasSubscribed);
        }
        if(result.optInt("code") == 2305){
            throw new SessionExpiredException();
        }
        if(result.optInt("code") != 0){
            throw new ConnectException(URI_hasSubscribed);
        }

        return result;
    }

    /**
     * A null info or an empty bind-word URL returns null without any request; the URL comes from
     * the video bean itself rather than from a constant here.
     */
    public static List<VideoBoundWordInfo> getVideoBindedWords(MemoVideoInfo info) throws Exception{
        String bindWordUrl = info==null?"":info.getVideoBindWordUrl();
        if(TextUtils.isEmpty(bindWordUrl)){
            return null;
        }


        // The start time feeds two debug log lines that report elapsed milliseconds after the
        // request and after the merge loop.
        long st=System.currentTimeMillis();
        JSONObject result = HttpClient.instance().getJSONObject(bindWordUrl, null, null);
        if(result == null){
            throw new ConnectException(bindWordUrl);
        }
        L.d("111","1@"+String.valueOf(System.currentTimeMillis()-st));
        // videoId and packageId are read once from the reply and stamped on every bound word
        // below.
        int videoId = JSONResultObject.getIntRecursive(result,"videoId");
        int packageId = JSONResultObject.getIntRecursive(result,"packageId");
        JSONArray bindWords = (JSONArray)JSONResultObject.getRecursive(result, "bindWords");

        List<VideoBoundWordInfo> retList = new ArrayList<>();
        // The null check sits in the loop condition, so a reply without "bindWords" yields an
        // empty list rather than null.
        for(int i = 0; bindWords != null&&i < bindWords.length(); ++i){
            JSONObject jobj = bindWords.optJSONObject(i);
            int wordId = JSONResultObject.getIntRecursive(jobj, "id");
            VideoBoundWordInfo boundWordInfo = VideoBoundWordInfo.parseJson(jobj);
            // Entries that VideoBoundWordInfo.parseJson rejects are skipped, so the result can be
            // shorter than the JSON array.
            if(boundWordInfo != null){

                boundWordInfo.setPackageId(packageId);
                boundWordInfo.setVideoId(videoId);


                ///尝试去查找本地的BasicDictWord
                BaseDictWord baseWord = BaseDictWordTask.findBaseWordByIdSync(wordId, true);
                BaseDictWordUpdateInfo updateInfo = null;
                if(!BaseDictWord.Utils.existInLocal(baseWord)){
                    baseWord = BaseDictWord.parseJson(jobj);
                    updateInfo = BaseDictWordUpdateInfo.parseJson(jobj);

                }
                boundWordInfo.setBaseDictWord(baseWord);
                boundWordInfo.setBaseDictWordUpdateInfo(updateInfo);


                // Looks up the user's own record for the word through LitePal, loading
                // associations as well; a word the user never studied leaves userWord null.
                UserDictWord userWord = DataSupport.where("wordid="+wordId).findFirst(UserDictWord.class, true);
                boundWordInfo.setUserDictWord(userWord);

                retList.add(boundWordInfo);
            }
        }
        L.d("111","2@"+String.valueOf(System.currentTimeMillis()-st));
        return retList;

    }
    public final static String URL_getVideoInfoX="/core/lp/words_video/page/user/getVideoInfo";
    public final static String URL_toggleLikeStatus="/core/lp/wordsvideo/favorite/like";
    public final static String URL_getMyCollectionsCount="/core/lp/wordsvideo/favorite/getCount";
    public final static String URL_listLatestSubscribedVideos="/core/lp/words/video/user/listLatestSubscribedVideos";
    /**
     * Several paths below contain a double slash and are used exactly as written.
     */
    public final static String URL_listHotPackages="/core/lp//words/video/packageCategory/user/listHotPackages";
    /**
     * URI_getVideoInfoById and URI_getMemoVideoInfoById hold the same path, so both lookup methods
     * hit one endpoint.
     */
    public final static String URI_getVideoInfoById="/core/lp/words/video/user/detail";
    public final static String URI_getVideoPkgGroupList="/core/lp//words/video/packageCategory/user/list";
    public final static String URI_listBindingPackages="/core/lp/words/video/packageCategory/user/listBindingPackages";
    public final static String URI_getMemoVideoInfoById="/core/lp/words/video/user/detail";
    public final static String URI_getMyCollections="/core/lp/wordsvideo/favorite/list";

    public final static String URI_getVideoPkgInfoById="/core/lp/words/video/package/user/detail";
    /**
     * Fetches the newest videos from the user's subscriptions, paged by offset and count, and
     * pairs each with the package object nested in its JSON entry.
     */
    public static List<MemoVideoInfo> listLatestSubscribedVideos(int offset,int count)throws Exception{
        HashMap<String, Object> param = new HashMap<>();
        param.put("offset",offset);
        param.put("count",count);

        JSONObject result = HttpClient.instance().getJSONObject(URL_listLatestSubscribedVideos, param, null);
        if(result == null){
            throw new ConnectException(URL_listLatestSubscribedVideos);
        }
        if(result.optInt("code") == 2305){
            throw new SessionExpiredException();
        }
        if(result.optInt("code") != 0){
            throw new ConnectException(URL_listLatestSubscribedVideos);
        }
        JSONArray resultArray = (JSONArray)JSONResultObject.getRecursive(result,"result");
        List<MemoVideoInfo> videoInfos=  MemoVideoInfo.parseJSONArray(resultArray);

        if(videoInfos!=null){
            // The package is taken from resultArray at the same index i, so this pairing holds
            // only while the parsed list keeps one entry per array element in order.
            for(int i=0;i<videoInfos.size();i++){
                MemoVideoInfo info=videoInfos.get(i);
                // A package that fails to parse is logged and skipped for that video alone; the
                // video is still returned, just without a package attached.
                try {
                    JSONObject jsonObject = (JSONObject) JSONResultObject.getRecursive(resultArray.optJSONObject(i), "package");
                    VideoPkgBean pkgBean = VideoPkgBean.parseJson(jsonObject);
                    info.setLocalVideoPkgBean(pkgBean);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return videoInfos;
    }

    /**
     * Takes no paging arguments and returns whatever list VideoPkgBean.parseJSONArray builds from
     * "result".
     */
    public static List<VideoPkgBean> listHotPackages() throws Exception{
        JSONObject result = HttpClient.instance().getJSONObject(URL_listHotPackages, null, null);
        if(result == null){
            throw new ConnectException(URL_listHotPackages);
        }
        if(result.optInt("code") == 2305){
            throw new SessionExpiredException();
        }
        if(result.optInt("code") != 0){
            throw new ConnectException(URL_listHotPackages);
        }
        // The cast assumes "result" is an array; a value of another type throws ClassCastException
        // instead of a ConnectException.
        JSONArray resultArray = (JSONArray)JSONResultObject.getRecursive(result,"result");
        return VideoPkgBean.parseJSONArray(resultArray);
    }
    /**
     * Parses the "result" object of a single-video detail reply into a MemoVideoInfo.
     */
    public static MemoVideoInfo getVideoInfoById(int videoId) throws Exception{
        HashMap<String, Object> params = new HashMap<>();
        params.put("id",videoId);

        JSONObject result = HttpClient.instance().getJSONObject(URI_getVideoInfoById, params, null);
        if(result == null){
            throw new ConnectException(URI_getVideoInfoById);
        }
        if(result.optInt("code") == 2305){
            throw new SessionExpiredException();
        }
        if(result.optInt("code") != 0){
            throw new ConnectException(URI_getVideoInfoById);
        }
        JSONObject resultObj = (JSONObject)JSONResultObject.getRecursive(result, "result");

        return MemoVideoInfo.parseJson(resultObj);
    }
    /**
     * Loads one package's details by id; the parsing is left entirely to VideoPkgBean.parseJson.
     */
    public static VideoPkgBean getVideoPkgInfoById(int pkgId)throws Exception{
        HashMap<String, Object> params=new HashMap<>();
        params.put("id",pkgId);
        JSONObject result = HttpClient.instance().getJSONObject(URI_getVideoPkgInfoById, params, null);
        if(result == null){
            throw new ConnectException(URI_getVideoPkgInfoById);
        }
        if(result.optInt("code") == 2305){
            throw new SessionExpiredException();
        }
        if(result.optInt("code") != 0){
            throw new ConnectException(URI_getVideoPkgInfoById);
        }
        JSONObject resultObj = (JSONObject)JSONResultObject.getRecursive(result, "result");

        return VideoPkgBean.parseJson(resultObj);
    }

    /**
     * Returns the package groups (categories) from the "result" array, with no paging arguments.
     */
    public static List<VideoPkgGroupBean> getVideoPkgGroupList()throws Exception{
        JSONObject result = HttpClient.instance().getJSONObject(URI_getVideoPkgGroupList, null, null);
        if(result == null){
            throw new ConnectException(URI_getVideoPkgGroupList);
        }
        if(result.optInt("code") == 2305){
            throw new SessionExpiredException();
        }
        if(result.optInt("code") != 0){
            throw new ConnectException(URI_getVideoPkgGroupList);
        }
        JSONArray resultArray = (JSONArray)JSONResultObject.getRecursive(result,"result");


        return VideoPkgGroupBean.parseJsonArray(resultArray);
    }
    /**
     * parentId is sent as "categoryId"; the returned packages are linked to their videos the same
     * way as in getMySubscribedVideos.
     */
    public static List<UserVideoPkgInfo> listBindingPackages(int parentId)throws Exception{
        HashMap<String, Object> params=new HashMap<>();
        params.put("categoryId",parentId);
        JSONObject result = HttpClient.instance().getJSONObject(URI_listBindingPackages, params, null);
        if(result == null){
            throw new ConnectException(URI_listBindingPackages);
        }
        if(result.optInt("code") == 2305){
            throw new SessionExpiredException();
        }
        if(result.optInt("code") != 0){
            throw new ConnectException(URI_listBindingPackages);
        }
        List<UserVideoPkgInfo> list = JSONResultObject.parseJSONArray(result.optJSONArray("result"), UserVideoPkgInfo.class);
        if (list != null) {
            for (UserVideoPkgInfo userVideoPkgInfo : list) {
                List<MemoVideoInfo> memoVideoInfos = userVideoPkgInfo.getVideos();
                for (MemoVideoInfo memoVideoInfo : memoVideoInfos) {
                    memoVideoInfo.setLocalVideoPkgBean(userVideoPkgInfo);
                }
            }
        }
        return list;
    }
    /**
     * Same request and parsing as getVideoInfoById, against the same path.
     */
    public static MemoVideoInfo getMemoVideoInfoById(int videoId)throws Exception{
        HashMap<String, Object> params=new HashMap<>();
        params.put("id",videoId);
        JSONObject result = HttpClient.instance().getJSONObject(URI_getMemoVideoInfoById, params, null);
        if(result == null){
            throw new ConnectException(URI_getMemoVideoInfoById);
        }
        if(result.optInt("code") == 2305){
            throw new SessionExpiredException();
        }
        if(result.optInt("code") != 0){
            throw new ConnectException(URI_getMemoVideoInfoById);
        }
        JSONObject jresult=(JSONObject)JSONResultObject.getRecursive(result,"result");
        return MemoVideoInfo.parseJson(jresult);
    }
    /**
     * Pages through the user's favourite videos and marks each one with the normal access type
     * before returning.
     */
    public static List<MemoVideoInfo> getMyCollections(int offset,int count)throws Exception{
        HashMap<String, Object> params=new HashMap<>();
        params.put("count",count);
        params.put("offset",offset);
        JSONObject result = HttpClient.instance().getJSONObject(URI_getMyCollections, params, null);
        if(result == null){
            throw new ConnectException(URI_getMyCollections);
        }
        if(result.optInt("code") == 2305){
            throw new SessionExpiredException();
        }
        if(result.optInt("code") != 0){
            throw new ConnectException(URI_getMyCollections);
        }
        List<MemoVideoInfo> list=JSONResultObject.parseJSONArray(result.optJSONArray("result"),MemoVideoInfo.class);
        // The empty check only avoids a useless loop; null and empty lists are both returned
        // unchanged.
        if(list!=null&&!list.isEmpty()){
            for(MemoVideoInfo info:list){
                info.setAccessType(MemoVideoInfo.ACCESS_TYPE_NORMAL);
            }
        }
        return list;
    }
    /**
     * Flips the like state of a video on the server and returns the new state parsed from
     * "result".
     */
    public static VideoLikeBean toggleLikeStatus(int videoId)throws Exception{
        HashMap<String, Object> params=new HashMap<>();
        params.put("videoId",videoId);
        JSONObject result = HttpClient.instance().getJSONObject(URL_toggleLikeStatus, params, null);
        if(result == null){
            throw new ConnectException(URL_toggleLikeStatus);
        }
        if(result.optInt("code") == 2305){
            throw new SessionExpiredException();
        }
        if(result.optInt("code") != 0){
            throw new ConnectException(URL_toggleLikeStatus);
        }
        return JSONResultObject.parseJSONObject(result,"result",VideoLikeBean.class);
    }
    /**
     * Returns the favourite count from "result", or 0 when that field is missing or not a number.
     */
    public static int getMyCollectionsCount()throws Exception{
        JSONObject result = HttpClient.instance().getJSONObject(URL_getMyCollectionsCount, null, null);
        if(result == null){
            throw new ConnectException(URL_getMyCollectionsCount);
        }
        if(result.optInt("code") == 2305){
            throw new SessionExpiredException();
        }
        if(result.optInt("code") != 0){
            throw new ConnectException(URL_getMyCollectionsCount);
        }
        return result.optInt("result",0);
    }
    /**
     * Fetches the video page data for a video with targetWordId as the word in focus, parsed from
     * the "result" object.
     */
    public static VideoInfoX getVideoInfoX(int videoId,int targetWordId)throws Exception{
        HashMap<String, Object> params=new HashMap<>();
        params.put("videoId",videoId);
        params.put("targetWordId",targetWordId);
        JSONObject result = HttpClient.instance().getJSONObject(URL_getVideoInfoX, params, null);
        if(result == null){
            throw new ConnectException(URL_getVideoInfoX);
        }
        if(result.optInt("code") == 2305){
            throw new SessionExpiredException();
        }
        if(result.optInt("code") != 0){
            throw new ConnectException(URL_getVideoInfoX);
        }
        JSONObject jsonObject=(JSONObject)JSONResultObject.getRecursive(result,"result");

        return VideoInfoX.parseJsonObject(jsonObject);
    }
    /**
     * Sends a HEAD request to the given full URL and counts only status 200 as reachable, so a
     * redirect or 206 reply also returns false. The log shows -1 when no response came back.
     */
    public static boolean checkVideoAccessable(String url) throws Exception{
        HttpResponse hr = HttpClient.instance().head(url, null, null);
        L.d("VideoRequest", "checkVideoAccessable:" + (hr != null ? hr.getStatusCode() : -1));
        return hr != null && hr.getStatusCode()==200;
    }
}
