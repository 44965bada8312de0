// Part of the replacement server (see ReplacementServer): the routes of the account jobs: log in, register, passwords, WeChat binding (issue 9).
package memoserver;

import java.util.Map;

import static memoserver.ReplacementServer.ok;
import static memoserver.ReplacementServer.reply;
import static memoserver.ReplacementServer.userBean;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(ReplacementServer s) {
        s.routes.put("/user/auth", r -> {
            Map<String, Object> user = s.users.get(String.valueOf(r.param("login_name")));
            if (user == null) {
                return reply(2304, "登录名错误", null);
            }
            if (!user.get("password").equals(r.param("password"))) {
                return reply(2402, "登录密码错误", null);
            }
            if (((Number) user.get("disabled")).intValue() != 0) {
                return reply(101, "用户未激活", null);
            }
            s.logIn(r, user);
            return ok(userBean(user));
        });
    }
}
