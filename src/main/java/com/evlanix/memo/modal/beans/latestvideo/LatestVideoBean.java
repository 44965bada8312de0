/*
 * Pairs a video package with a video entry and converts JSON objects or arrays into such pairs
 * with fastjson, using the string form of each org.json value.
 */
package com.evlanix.memo.modal.beans.latestvideo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.videopkg.VideoPkgBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LatestVideoBean {


    private VideoPkgBean videoPkgBean;
    private MemoVideoInfo memoVideoInfo;

    /**
     * Any failure, including a null argument, is printed and gives null rather than an exception.
     */
    public static LatestVideoBean parseJson(JSONObject data) {

        LatestVideoBean ret =null;
        try {
            String jsonStr = data.toString();
            ret = JSON.parseObject(jsonStr, LatestVideoBean.class, Feature.InitStringFieldAsEmpty);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Same failure handling as the single-object form: null input or bad JSON returns null, not an
     * empty list, so callers must check for null.
     */
    public static List<LatestVideoBean> parseJson(JSONArray data) {

        List<LatestVideoBean> rets = null;
        try {
            String jsonStr = data.toString();
            rets = JSON.parseArray(jsonStr, LatestVideoBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rets;
    }

    public VideoPkgBean getVideoPkgBean() {
        return videoPkgBean;
    }

    public void setVideoPkgBean(VideoPkgBean videoPkgBean) {
        this.videoPkgBean = videoPkgBean;
    }

    public MemoVideoInfo getMemoVideoInfo() {
        return memoVideoInfo;
    }

    public void setMemoVideoInfo(MemoVideoInfo memoVideoInfo) {
        this.memoVideoInfo = memoVideoInfo;
    }

}
