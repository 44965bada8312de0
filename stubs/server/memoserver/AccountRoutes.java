// Part of the replacement server (see ReplacementServer): the routes of the account jobs: log in, register, passwords, WeChat binding.
// SMS: no message leaves the machine; the server keeps the code it "sent" for each phone in SMS_CODES and prints it to its log.
// WeChat: no WeChat server is asked; an auth code stands for the WeChat account itself.
package memoserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import static memoserver.ReplacementServer.CODE_FAILED;
import static memoserver.ReplacementServer.CODE_NOT_LOGGED_IN;
import static memoserver.ReplacementServer.map;
import static memoserver.ReplacementServer.ok;
import static memoserver.ReplacementServer.reply;
import static memoserver.ReplacementServer.userBean;

public final class AccountRoutes {
    /** Phone to the last SMS code sent to it; tests read the code here. */
    public static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    /** Session to the phone its last SMS code went to: the second step sends only the code. */
    static final Map<String, String> smsPhones = new ConcurrentHashMap<>();
    /** Session to the WeChat account that logged in on it and is not yet bound. */
    static final Map<String, String> wxSessions = new ConcurrentHashMap<>();
    /** WeChat account to the user it is bound to. */
    static final Map<String, Integer> wxBindings = new ConcurrentHashMap<>();

    private AccountRoutes() {
    }

    static void register(ReplacementServer s) {
        s.resets.add(() -> {
            SMS_CODES.clear();
            smsPhones.clear();
            wxSessions.clear();
            wxBindings.clear();
        });
        s.routes.put("/user/auth", r -> {
            Map<String, Object> user = s.users.get(String.valueOf(r.param("login_name")));
            if (user == null) {
                return reply(2304, "登录名错误", null);
            }
            if (!user.get("password").equals(r.param("password"))) {
                return reply(PaymentRoutes.CODE_WRONG_PASSWORD, "登录密码错误", null);
            }
            if (((Number) user.get("disabled")).intValue() != 0) {
                return reply(101, "用户未激活", null);
            }
            s.logIn(r, user);
            return ok(userBean(user));
        });
        s.routes.put("/smsauth/codesend", r -> {
            String phone = r.param("sms_phone_number");
            boolean known = phone != null && byPhone(s, phone) != null;
            if ("Registration".equals(r.param("sms_auth_type")) && known) {
                return reply(2101, "手机号已经注册", null);
            }
            if ("Login".equals(r.param("sms_auth_type")) && !known) {
                return reply(2304, "手机号未注册", null);
            }
            return sendCode(r, phone);
        });
        s.routes.put("/user/submitregister", r -> {
            if (!legal(r.param("password"))) {
                return reply(PersonalRoutes.CODE_INVALID_CHARACTERS, "含有非法字符", null);
            }
            String phone = checkCode(r, r.param("sms_auth_code"));
            if (phone == null) {
                return reply(2460, "验证码不匹配", null);
            }
            if (byPhone(s, phone) != null) {
                return reply(2101, "手机号已经注册", null);
            }
            Map<String, Object> user = newUser(s, phone, r.param("password"));
            s.logIn(r, user);
            return ok(userBean(user));
        });
        s.routes.put("/user/reset_password_by_sms", r -> {
            if (!legal(r.param("password"))) {
                return reply(2302, "密码不合法", null);
            }
            String phone = checkCode(r, r.param("sms_auth_code"));
            if (phone == null || byPhone(s, phone) == null) {
                return reply(2460, "验证码不匹配", null);
            }
            byPhone(s, phone).put("password", r.param("password"));
            return ok(null);
        });
        s.routes.put("/user/resetpwd", r -> {
            if (r.user == null) {
                return reply(CODE_NOT_LOGGED_IN, "not logged in", null);
            }
            if (r.param("old_password") == null) {
                return reply(2303, "密码未收到", null);
            }
            if (!r.user.get("password").equals(r.param("old_password"))) {
                return reply(PaymentRoutes.CODE_WRONG_PASSWORD, "登录密码错误", null);
            }
            if (!legal(r.param("password"))) {
                return reply(2302, "密码不合法", null);
            }
            r.user.put("password", r.param("password"));
            return ok(null);
        });
        s.routes.put("/core/lp/weixin/user/loginByAuthCode", r -> {
            String account = r.param("code");
            if (account == null || account.isEmpty()) {
                return reply(CODE_FAILED, "授权码无效", null);
            }
            Integer userId = wxBindings.get(account);
            if (userId != null) {
                s.logIn(r, s.userById(userId));
            } else {
                wxSessions.put(anonymous(r), account);
            }
            return ok(map("nickname", "微信用户" + account, "userId", userId == null ? 0 : userId, "expiry", false));
        });
        s.routes.put("/core/lp/weixin/user/sendBindSmsCode", r -> r.session == null || !wxSessions.containsKey(r.session)
                ? reply(CODE_NOT_LOGGED_IN, "请先用微信登录", null) : sendCode(r, r.param("phone")));
        s.routes.put("/core/lp/weixin/user/bindBySmsCode", r -> {
            String account = r.session == null ? null : wxSessions.get(r.session);
            if (account == null) {
                return reply(CODE_NOT_LOGGED_IN, "请先用微信登录", null);
            }
            String phone = checkCode(r, r.param("smsCode"));
            if (phone == null) {
                return reply(2460, "验证码不匹配", null);
            }
            Map<String, Object> user = byPhone(s, phone);
            if (user == null && !legal(r.param("password"))) {
                return reply(2302, "密码不合法", null);
            }
            if (user != null && !user.get("password").equals(r.param("password"))) {
                return reply(PaymentRoutes.CODE_WRONG_PASSWORD, "登录密码错误", null);
            }
            if (user == null) {
                user = newUser(s, phone, r.param("password"));
            }
            wxSessions.remove(r.session);
            wxBindings.put(account, ((Number) user.get("id")).intValue());
            s.logIn(r, user);
            return ok(userBean(user));
        });
    }

    /** The session of this request, opened anonymously when it has none; the reply sets its cookie. */
    private static String anonymous(ReplacementServer.Request r) {
        if (r.session == null) {
            r.session = UUID.randomUUID().toString();
        }
        return r.session;
    }

    /** "Sends" a new code to the phone: kept for the phone, printed, and the phone kept in the session. */
    private static Map<String, Object> sendCode(ReplacementServer.Request r, String phone) {
        if (phone == null || !phone.matches("^1\\d{10}$")) {
            return reply(CODE_FAILED, "手机号不正确", null);
        }
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000));
        SMS_CODES.put(phone, code);
        smsPhones.put(anonymous(r), phone);
        System.out.println("[memoserver] SMS code for " + phone + ": " + code);
        return ok(null);
    }

    /** The phone of this session's code when the code matches it; the code is then used up. */
    private static String checkCode(ReplacementServer.Request r, String code) {
        String phone = r.session == null ? null : smsPhones.get(r.session);
        if (phone == null || code == null || !code.equals(SMS_CODES.get(phone))) {
            return null;
        }
        SMS_CODES.remove(phone);
        smsPhones.remove(r.session);
        return phone;
    }

    private static Map<String, Object> byPhone(ReplacementServer s, String phone) {
        for (Map<String, Object> u : s.users.values()) {
            if (phone.equals(u.get("loginName")) || phone.equals(u.get("mobilePhone"))) {
                return u;
            }
        }
        return null;
    }

    /** A password of 6 or more visible ASCII characters. */
    private static boolean legal(String password) {
        return password != null && password.matches("[\\x21-\\x7e]{6,}");
    }

    private static synchronized Map<String, Object> newUser(ReplacementServer s, String phone, String password) {
        int id = 0;
        for (Map<String, Object> u : s.users.values()) {
            id = Math.max(id, ((Number) u.get("id")).intValue());
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Map<String, Object> user = new ConcurrentHashMap<>(map("id", id + 1, "loginName", phone, "mobilePhone", phone,
                "password", password, "nickname", "用户" + phone.substring(phone.length() - 4), "type", 0, "isVerified", 1,
                "flag", 0, "isMale", 1, "birthDate", "", "regTime", now, "loginTime", now, "vipExpiryDate", "",
                "hasFigure", 0, "vipLevel", 0, "disabled", 0, "watchingTime", 0));
        s.users.put(phone, user);
        return user;
    }
}
