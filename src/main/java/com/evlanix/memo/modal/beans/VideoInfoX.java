/*
 * Builds video entries from server JSON and enriches each entry's bound words with local database
 * data. parseJsonObject and parseJsonArray both pass every parsed entry to attachLocalDBInfo. That
 * method stamps the subtitle's video and package ids onto each bound word, adds update info for
 * words not found in the local base dictionary, and attaches the user's own dictionary record.
 * SubtitleBeanX can later spread those bound words over its subtitle lines by time, using
 * SubtitleBean.isBingo.
 */
package com.evlanix.memo.modal.beans;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.evlanix.memo.modal.beans.words.BaseDictWord;
import com.evlanix.memo.modal.beans.words.BaseDictWordUpdateInfo;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.modal.beans.words.VideoBoundWordInfo;
import com.evlanix.memo.task.BaseDictWordTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class VideoInfoX{

    private SubtitleBeanX subtitle;
    private MemoVideoInfo videoInfo;

    private int videoStartTime;


    /**
     * A null object is parsed as "{}", giving an empty entry rather than null. Malformed JSON is
     * not caught here, so the exception reaches the caller.
     */
    public static VideoInfoX parseJsonObject(JSONObject data) {

        VideoInfoX vi=null;
        String jsonStr=data==null?"{}":data.toString();
        vi = JSON.parseObject(jsonStr,VideoInfoX.class,Feature.InitStringFieldAsEmpty);
        attachLocalDBInfo(vi);
        return vi;
    }

    /**
     * A null array becomes "[]" and so an empty list. Each element then goes through
     * attachLocalDBInfo in list order.
     */
    public static List<VideoInfoX> parseJsonArray(JSONArray data) {

        List<VideoInfoX> rets=null;

        String jsonStr=data==null?"[]":data.toString();
        rets = JSON.parseArray(jsonStr,VideoInfoX.class);
        for(VideoInfoX x:rets){
            attachLocalDBInfo(x);
        }
        return rets;
    }

    /**
     * Any exception is printed and ends the loop, so bound words after the failing one keep no ids
     * or local data. If the subtitle or its bind-word list is null, the resulting exception is
     * caught here as well and no word is touched.
     */
    static void attachLocalDBInfo(VideoInfoX x) {

        try {
            int viId = 0;
            if (x.getSubtitle() != null) {
                viId = x.getSubtitle().getVideoId();
            }

            int pid = 0;
            if (x.getSubtitle() != null) {
                pid = x.getSubtitle().getPackageId();
            }

            for (VideoBoundWordInfo vwi : x.getSubtitle().getBindWords()) {
                vwi.setVideoId(viId);
                vwi.setPackageId(pid);

                int wid = vwi.getWordId();
                // When existInLocal reports the base word as absent, update info copied from the
                // bound-word record is attached instead.
                BaseDictWord baseDictWord = BaseDictWordTask.findBaseWordByIdSync(wid,true);

                if(!BaseDictWord.Utils.existInLocal(baseDictWord)) {
                    vwi.setBaseDictWordUpdateInfo(BaseDictWordUpdateInfo.copyFromBaseWordDict(vwi) );
                }


                // Queries UserDictWord by word id with associations loaded eagerly. When the user
                // has no record the result is null, and that null is stored as it is.
                UserDictWord userDictWord =DataSupport.where("wordid="+wid)
                        .findFirst(UserDictWord.class,true);

                vwi.setUserDictWord(userDictWord);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    public SubtitleBeanX getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(SubtitleBeanX subtitle) {
        this.subtitle = subtitle;
    }



    public MemoVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(MemoVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public int getVideoStartTime() {
        return videoStartTime;
    }

    public void setVideoStartTime(int videoStartTime) {
        this.videoStartTime = videoStartTime;
    }

    public static class SubtitleBeanX {

        private int packageId;
        private int videoId;
        private List<VideoBoundWordInfo> bindWords;
        private List<SubtitleBean> subtitle;

        public int getPackageId() {
            return packageId;
        }

        public void setPackageId(int packageId) {
            this.packageId = packageId;
        }

        public int getVideoId() {
            return videoId;
        }

        public void setVideoId(int videoId) {
            this.videoId = videoId;
        }

        public List<VideoBoundWordInfo> getBindWords() {
            return bindWords;
        }

        public void setBindWords(List<VideoBoundWordInfo> bindWords) {
            this.bindWords = bindWords;
        }

        public List<SubtitleBean> getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(List<SubtitleBean> subtitle) {
            this.subtitle = subtitle;
        }

        /**
         * Clears every subtitle's bound-word list first, so repeated calls do not add duplicates.
         * It then places each bound word into the first subtitle whose time range contains its
         * bind time and stops at that match, so a word whose time falls in no range is attached
         * nowhere. A null list raises an exception that is printed, which can leave the lists
         * partly filled.
         */
        public void findBoundsWordInfosAndAttachToSubtitleBean() {

            try {
                for (SubtitleBean sb : subtitle) {
                    sb.getBoundWordInfos().clear();
                }
                for (VideoBoundWordInfo boundWordInfo : bindWords) {
                    for (SubtitleBean sb : subtitle) {
                        if (sb.isBingo(boundWordInfo.getBindTime())) {
                            sb.getBoundWordInfos().add(boundWordInfo);
                            break;
                        }
                    }
                }
            }catch (Exception t){
                t.printStackTrace();
            }
        }

        public static class SubtitleBean {

            /**
             * Filled only by findBoundsWordInfosAndAttachToSubtitleBean. The getter returns this
             * same list, so callers edit it directly.
             */
            private final List<VideoBoundWordInfo> boundWordInfos=new ArrayList<>();
            private int indexNo;
            private int startTime;
            private int endTime;
            private int videoId;
            private String subtitleCn;
            private String subtitleEn;

            public int getVideoId() {
                return videoId;
            }

            public void setVideoId(int videoId) {
                this.videoId = videoId;
            }

            public int getIndexNo() {
                return indexNo;
            }

            public void setIndexNo(int indexNo) {
                this.indexNo = indexNo;
            }

            public int getStartTime() {
                return startTime;
            }

            public int getEndTime() {
                return endTime;
            }

            public void setStartTime(int startTime) {
                this.startTime = startTime;
            }

            public void setEndTime(int endTime) {
                this.endTime = endTime;
            }

            public String getSubtitleCn() {
                return subtitleCn;
            }

            public void setSubtitleCn(String subtitleCn) {
                this.subtitleCn = subtitleCn;
            }

            public String getSubtitleEn() {
                return subtitleEn;
            }

            public void setSubtitleEn(String subtitleEn) {
                this.subtitleEn = subtitleEn;
            }

            /**
             * Half-open range: with start 1000 and end 2500, time 1000 matches and 2500 does not,
             * so a subtitle ending where the next one starts never claims the shared instant.
             */
            public boolean isBingo(int currentTime) {
                return currentTime >= startTime && currentTime < endTime;
            }

            public List<VideoBoundWordInfo> getBoundWordInfos() {
                return boundWordInfos;
            }
        }
    }
}
