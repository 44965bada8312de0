/*
 * Builds request URLs from relative path templates: each helper formats its template with
 * Locale.ENGLISH and integer ids, then hands the path to HttpClient.createUrl for the final
 * string. getFilePathWithScheme differs, prefixing local paths with the file scheme without going
 * through HttpClient. Templates without a helper here can be filled through getCommonUrlString.
 */
package com.evlanix.memo.utils;

import android.text.TextUtils;

import com.evlanix.net.HttpClient;

import java.util.Locale;

/**
 * URL生成工具类
 */
public class CommonUrlUtils {

    public static String getCommonUrlString(String originAddress,  Object... params){
        // Arguments must match the template's specifiers in number and type; a %d given a String,
        // or a missing argument, makes String.format throw.
        String url = String.format(Locale.ENGLISH, originAddress, params);
        return HttpClient.createUrl(url);
    }

    /**
     * 获取用户头像URL 格式
     */
    public static final String USER_PHOTO_URL_FORMAT = "/core/lp/user/getFigure?userId=%d";

    public static String getUserPhotoImageUrlById(int userId) {
        // Locale.ENGLISH keeps %d as ASCII digits even when the device locale uses other numerals.
        String photoUrl = String.format(Locale.ENGLISH, USER_PHOTO_URL_FORMAT, userId);
        return HttpClient.createUrl(photoUrl);
    }

    /**
     * 获取老师推广链接图片的格式
     */
    public static final String USER_PROMOTION_URL_FORMAT = "/userinfo/get_promotion_figure?user_id=%d&course_id=%d";

    public static String getUserPromotionFigureUrl(int userId, int courseID) {
        // Arguments fill the two %d in order, user id first, then course id.
        String photoUrl = String.format(Locale.ENGLISH, USER_PROMOTION_URL_FORMAT, userId, courseID);
        return HttpClient.createUrl(photoUrl);
    }

    /**
     * 获取课程类别图标URL 格式
     */
    public static final String CATEGORY_ITEM_ICON_URL_FORMAT = "/img/course_category/%d.png";

    public static String getCategoryIconUrlById(int categoryId) {
        String photoUrl = String.format(Locale.ENGLISH, CATEGORY_ITEM_ICON_URL_FORMAT,
                categoryId);
        return HttpClient.createUrl(photoUrl);
    }

    /**
     * 获取学习地点图标
     */
    public static final String DISTRICT_PHOTO_UTL_FORMAT = "/district/site/get_photo_by_id?id=%d";

    public static String getDistrictIconUrlById(int siteId) {
        String photoUrl = String.format(Locale.ENGLISH, DISTRICT_PHOTO_UTL_FORMAT,
                siteId);
        return HttpClient.createUrl(photoUrl);
    }

    public static final String FILE_SCHEME = "file://";

    public static String getFilePathWithScheme(String filePath) {

        // Null or empty input yields an empty string rather than a bare scheme; a path starting
        // with a slash gains the prefix, giving three slashes in a row, and the prefix check is
        // case-sensitive.
        if (TextUtils.isEmpty(filePath)) {
            filePath = "";
        } else if (!filePath.startsWith(FILE_SCHEME)) {
            filePath = FILE_SCHEME + filePath;
        }
        return filePath;
    }

    /**
     * 课程介绍视频缩略图 	获取课程试听视频的图片
     */
    public static final String TRAINNING_VIDEO_THUMB_URL_FORMAT = "/course/getter/get_training_thumb?course_template_id=%d&video_id=%d";

    public static String getTrainningVideoUrl(int course_template_id, int videoId) {
        // The template id comes first and the video id second, matching the order of the two %d in
        // the template.
        String videoUrl = String.format(Locale.ENGLISH, TRAINNING_VIDEO_THUMB_URL_FORMAT, course_template_id, videoId);
        return HttpClient.createUrl(videoUrl);
    }

    /**
     * 老师相册图片url
     */
    public static final String TEACHER_GALLERY_URL_FORMAT = "/userinfo/get_photo?user_id=%d&photo_index=%d&m=1";

    public static String getTeacherGalleryUrl(int teacherId, int index) {
        // The index is passed through unchecked, and the fixed m=1 parameter stays in the path as
        // given.
        String photoUrl = String.format(Locale.ENGLISH, TEACHER_GALLERY_URL_FORMAT, teacherId, index);
        return HttpClient.createUrl(photoUrl);
    }

    /**
     * 老师视频
     */
    public static final String TEACHER_VIDEO_URL_FORMAT = "/userinfo/get_video?user_id=%d&video_index=%d&video_codec=0&force_http=1";

    public static String getTeacherVideoUrl(int teacherId, int index) {
        String videoCoverUrl = String.format(Locale.ENGLISH, TEACHER_VIDEO_URL_FORMAT, teacherId, index);
        return HttpClient.createUrl(videoCoverUrl);
    }
    /**
     * 课程模板图标格式
     */
    public static final String COURSE_TEMPLATE_ICON_URL_FORMAT = "/mc_pub/course_template_ico/%d.png";

    /**
     * 课程模板图片地址
     */
    public static final String COURSE_TEMPLATE_PHOTO_URL_FORMAT = "/course/getter/show_template_photo?course_template_id=%d";


    /**
     * 课程包封面图片地址
     */
    public static final String COURSE_PACKAEG_LIST_COVER_PIC_URL = "/core/lp/vfs/public/goodsItem/%d/icon";


    /**
     * For goodsItemId 42 the id becomes a path segment, giving goodsItem/42/icon before createUrl.
     */
    public static String getCoursePackageCoverPicUrl(int goodsItemId) {
        return HttpClient.createUrl(String.format(Locale.ENGLISH, COURSE_PACKAEG_LIST_COVER_PIC_URL,
                goodsItemId));
    }

    /**
     * 课程视频推广页地址
     */
    public static final String LESSON_COURSE_URL = "/mobile/promotion/lesson_video/index.html";

}
