/*
 * Collects web document addresses as string constants with no logic. Most are host-relative paths
 * under /mobile/; the topic-card one takes courseTemplateId then lessonId, and the level-test path
 * ends in # so a fragment can follow directly. The sign-in, share and subscription formats are
 * absolute and take integer ids through %d.
 */
package com.evlanix.memo.utils;

/**
 * web文档页面地址
 */
public class WebDocUrls {

    /**
     * 培训说明
     */
    public static final String TEACHER_MANUAL_URL = "/mobile/docs/manual.html";

    /**
     * 注册协议地址
     */
    public static final String REGISTER_POLICY_URL = "/mobile/docs/registration.html";

    /**
     * 升级协议地址
     */
    public static final String TEACHER_UPGRADING_POLICY_URL = "/mobile/docs/upgrading.html";

    /**
     * 申请讲师协议地址
     */
    public static final String APPLY_AS_TEACHER_POLICY_URL = "/mobile/docs/seller.html";

    /**
     * 技术支持文档
     */
    public static final String HELP_DOCS_URL = "/mobile/help/index";

    /**
     * 购买须知地址
     */
    public static final String PAY_NOTICE_URL = "/mobile/docs/course_lesson_sale_policy.html";

    /**
     * 课程包购买须知地址
     */
    public static final String COURSE_PKG_PAY_NOTICE_URL = "/mobile/docs/course_package_sale_policy.html";

    /**
     * 提交教材帮助文档
     */
    public static final String SUBMIT_MATERIAL_DESC_URL = "/mobile/docs/submit_request.html";

    /**
     * 微课主题卡介绍文档
     */
    public static final String LESSON_SCHEDULE_CHOOSE_TOPIC_CARD_URL = "/mobile/buyertopiccard/index.html?courseTemplateId=%d&lessonId=%d";

    /**
     * 讲解教材
     */
    public static final String CLASS_MATERIALS_URL = "/mobile/topic_card/index.html";

    /**
     * 定级测试地址
     */
    public static final String LEVEL_TEST_URL = "/mobile/exam/app/index.html#";

    /**
     * 签到地址
     */
    public static final String SIGN_IN_URL_FORMAT = "https://public1.cdn.example/mobile/share_pages/share_at_mobile/words_review/%d";

    /**
     * 视频分享地址格式
     */
    public static final String VIDEO_SHARE_URL_FORMAT = "https://public1.cdn.example/mobile/share_pages/share_at_mobile/words_review/%d";

    /**
     * Takes two ids in order, goods id first, then user id.
     */
    public static final String VIDEO_PKG_SHARE_URL_FORMAT = "https://public1.cdn.example/words_video/mobile/share_video_group/index.htm?goodsId=%d&userId=%d";

    /**
     * Its single id fills a path segment before the document name, not a query parameter.
     */
    public static final String VIDEO_PKG_SUBSCRIBE_NOTICE_URL_FORMAT = "http://private1.cdn.example/public/words_video/mobile/docs/%d/subscription_agreement.html";
}
