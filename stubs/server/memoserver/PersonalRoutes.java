// Part of the replacement server (see ReplacementServer): the routes of the Me tab, profile, mailbox, suggestion, notices.
package memoserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static memoserver.ReplacementServer.CODE_NOT_LOGGED_IN;
import static memoserver.ReplacementServer.map;
import static memoserver.ReplacementServer.ok;
import static memoserver.ReplacementServer.reply;

public final class PersonalRoutes {
    static final int CODE_INVALID_CHARACTERS = 1780, CODE_NAME_DUPLICATED = 3002, CODE_NO_SUCH_MAIL = 2404;

    /** Each user's mailbox, newest first: user id to its mails as getmessage answers them. */
    static final Map<Integer, List<Map<String, Object>>> MAILS = new ConcurrentHashMap<>();
    /** The newest mail's id, and each user's newest mail id when they last cleared event 99. */
    static final AtomicInteger LAST_MAIL_ID = new AtomicInteger();
    static final Map<Integer, Integer> MAILS_CLEARED = new ConcurrentHashMap<>();
    /** The suggestions sent, oldest first: {content, contact, user_id}. */
    public static final List<Map<String, Object>> SUGGESTIONS = new CopyOnWriteArrayList<>();
    /** The push channels bound: user id to the Baidu channel id the app sent. */
    public static final Map<Integer, String> PUSH_CHANNELS = new ConcurrentHashMap<>();
    /** The avatars uploaded: user id to the image's bytes. */
    public static final Map<Integer, byte[]> FIGURES = new ConcurrentHashMap<>();

    private PersonalRoutes() {
    }

    /** The seed mailbox of user 1: two unread mails and a read one. */
    static void seedMails() {
        MAILS.clear();
        List<Map<String, Object>> box = new CopyOnWriteArrayList<>();
        box.add(mail(3, "2026-12-10 09:30:00", "欢迎加入$(node_data)", "每天看几段短视频，点字幕里的单词就能查到释义，加进生词本后按记忆曲线复习。", 0, "单词视频"));
        box.add(mail(2, "2026-12-09 20:00:00", "复习提醒", "你有 12 个单词今天需要复习，别忘了到学习页看看。", 0, null));
        box.add(mail(1, "2026-12-01 08:00:00", "注册成功", "你的账号已经注册成功。", 1, null));
        MAILS.put(1, box);
        LAST_MAIL_ID.set(3);
        MAILS_CLEARED.clear();
    }

    /** Sends the user a new unread mail, as the service does; its id. */
    public static int send(int userId, String title, String message) {
        int id = LAST_MAIL_ID.incrementAndGet();
        mails(userId).add(0, mail(id, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), title, message, 0, null));
        return id;
    }

    private static Map<String, Object> mail(int id, String time, String title, String message, int read, String node) {
        return new ConcurrentHashMap<>(map("id", id, "sender_id", 0, "send_time", time, "title", title, "message", message,
                "is_read", read, "flag", 0, "node_data", node == null ? Collections.emptyMap() : map("name", node)));
    }

    /** The user's mails; the test reads them too. */
    public static List<Map<String, Object>> mails(int userId) {
        return MAILS.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>());
    }

    private static Map<String, Object> mail(Map<String, Object> user, String mid) {
        for (Map<String, Object> m : mails(id(user))) {
            if (String.valueOf(m.get("id")).equals(mid)) {
                return m;
            }
        }
        return null;
    }

    private static int id(Map<String, Object> user) {
        return ((Number) user.get("id")).intValue();
    }

    private static Map<String, Object> notLoggedIn() {
        return reply(CODE_NOT_LOGGED_IN, "请先登录", null);
    }

    static void register(ReplacementServer s) {
        seedMails();
        s.resets.add(() -> {
            seedMails();
            SUGGESTIONS.clear();
            FIGURES.clear();
            PUSH_CHANNELS.clear();
        });

        // the profile: nickname, birthday and sex, or the avatar as base64 JPEG
        s.routes.put("/user/updateself", r -> {
            if (r.user == null) {
                return notLoggedIn();
            }
            String data = r.param("figure_data");
            if (data != null) {
                FIGURES.put(id(r.user), Base64.getMimeDecoder().decode(data));
                r.user.put("hasFigure", 1);
                return ok(null);
            }
            String nickname = r.param("nickname") == null ? null : r.param("nickname").trim();
            if (nickname != null) {
                if (nickname.isEmpty() || !nickname.matches("[\\p{L}\\p{N}_\\-·. ]+")) {
                    return reply(CODE_INVALID_CHARACTERS, "昵称含有非法字符", null);
                }
                for (Map<String, Object> other : s.users.values()) {
                    if (other != r.user && nickname.equals(other.get("nickname"))) {
                        return reply(CODE_NAME_DUPLICATED, "昵称已被使用", null);
                    }
                }
                r.user.put("nickname", nickname);
            }
            if (r.param("birth_date") != null) {
                r.user.put("birthDate", r.param("birth_date"));
            }
            if (r.param("is_male") != null) {
                r.user.put("isMale", Integer.parseInt(r.param("is_male")));
            }
            return ok(null);
        });
        s.routes.put("/core/lp/user/getFigure", r -> {
            byte[] figure = r.param("userId") == null ? null : FIGURES.get(Integer.parseInt(r.param("userId")));
            return new ReplacementServer.Raw("image/jpeg", figure != null ? figure : ReplacementServer.placeholderPng(0x9E, 0x9E, 0x9E));
        });

        // the mailbox
        s.routes.put("/comm/usrmessage/getnewmessagecount", r -> {
            if (r.user == null) {
                return notLoggedIn();
            }
            int unread = 0;
            for (Map<String, Object> m : mails(id(r.user))) {
                unread += ((Number) m.get("is_read")).intValue() == 0 ? 1 : 0;
            }
            return ok(Collections.singletonList(map("new_message", unread)));
        });
        s.routes.put("/comm/usrmessage/getmessage", r -> {
            if (r.user == null) {
                return notLoggedIn();
            }
            List<Map<String, Object>> box = new ArrayList<>(mails(id(r.user)));
            int offset = Math.min(Integer.parseInt(r.param("offset")), box.size());
            int count = Integer.parseInt(r.param("count"));
            return ok(box.subList(offset, Math.min(box.size(), offset + count)));
        });
        s.routes.put("/comm/usrmessage/getmessagebyid", r -> {
            if (r.user == null) {
                return notLoggedIn();
            }
            Map<String, Object> m = mail(r.user, r.param("mid"));
            if (m == null) {
                return reply(CODE_NO_SUCH_MAIL, "没有这封信", null);
            }
            m.put("is_read", 1);
            return ok(m);
        });
        s.routes.put("/comm/usrmessage/delmessage", r -> {
            if (r.user == null) {
                return notLoggedIn();
            }
            Map<String, Object> m = mail(r.user, r.param("mid"));
            if (m == null) {
                return reply(CODE_NO_SUCH_MAIL, "没有这封信", null);
            }
            mails(id(r.user)).remove(m);
            return ok(null);
        });
        // event 99: the mails newer than the user's last clear
        s.events.add(user -> {
            int cleared = MAILS_CLEARED.getOrDefault(id(user), 0), newer = 0;
            for (Map<String, Object> m : mails(id(user))) {
                newer += ((Number) m.get("id")).intValue() > cleared ? 1 : 0;
            }
            return ReplacementServer.event(99, newer);
        });
        s.eventClears.put(99, user -> MAILS_CLEARED.put(id(user), LAST_MAIL_ID.get()));

        // push: the channel the Baidu push service gave this device, for the logged-in user
        s.routes.put("/pushmessage/account/bind", r -> {
            if (r.user == null) {
                return notLoggedIn();
            }
            if (r.param("channel_id") == null || r.param("channel_id").isEmpty()) {
                return reply(ReplacementServer.CODE_FAILED, "channel_id 为空", null);
            }
            PUSH_CHANNELS.put(id(r.user), r.param("channel_id"));
            return ok(null);
        });
        s.routes.put("/pushmessage/account/unbind", r -> {
            if (r.user == null) {
                return notLoggedIn();
            }
            PUSH_CHANNELS.remove(id(r.user));
            return ok(null);
        });

        // suggestions (and the crash reports, which the app sends to the same path)
        s.routes.put("/contactus/suggestion/submit", r -> {
            String content = r.param("content");
            if (content == null || content.trim().isEmpty()) {
                return reply(ReplacementServer.CODE_FAILED, "内容不能为空", null);
            }
            SUGGESTIONS.add(map("content", content, "contact", r.param("contact"), "user_id", r.user == null ? 0 : id(r.user)));
            return ok(null);
        });

        // the collections count on the Me tab: the videos the user likes (the video routes fill s.favorites)
        s.routes.put("/core/lp/wordsvideo/favorite/getCount", r -> r.user == null ? notLoggedIn()
                : ok(ReplacementServer.of(s.favorites, r.user).size()));

        // the web pages the app opens
        s.prefixRoutes.put("/mobile/docs/", r -> page(r.path.endsWith("registration.html") ? "注册协议"
                : "说明", "<p>本页说明单词视频的使用条款：账号只供本人使用，学习记录保存在服务器上。</p>"));
        s.prefixRoutes.put("/mobile/help/", r -> page("帮助", "<p id=\"state\"></p>"
                + "<button onclick=\"nativeInterfaces.login('/mobile/help/index', '', true)\">登录</button>"
                + "<script>"
                + "var logged = window.nativeInterfaces && nativeInterfaces.isLogin();"
                + "document.getElementById('state').textContent = logged ? '已登录' : '未登录';"
                + "if (window.nativeShareInterface) nativeShareInterface.postShare(JSON.stringify({sr_url: location.href,"
                + " sr_title: '单词视频帮助', sr_img_url: '', sr_taskObj: {shareTypes: ['weixin', 'pyq'],"
                + " callBackAfterShare: 'afterShare'}}));"
                + "function afterShare(platform, failed) { document.getElementById('state').textContent = platform + ':' + failed; }"
                + "</script>"));
    }

    private static ReplacementServer.Raw page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        return new ReplacementServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
