// Part of the replacement server (see ReplacementServer): the routes of balance, JP time, orders and payment, daily sign-in.
// Billing is not rebuilt: an order is never paid here. Alipay and WeChat get the request their SDK stand-ins take
// (and leave unpaid); a balance payment checks the password and answers unpaid.
package memoserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static memoserver.ReplacementServer.CODE_FAILED;
import static memoserver.ReplacementServer.CODE_NOT_LOGGED_IN;
import static memoserver.ReplacementServer.list;
import static memoserver.ReplacementServer.map;
import static memoserver.ReplacementServer.ok;
import static memoserver.ReplacementServer.reply;
import static memoserver.ReplacementServer.userBean;

final class PaymentRoutes {
    static final int GOODS_RECHARGE = 101, GOODS_VIP = 102, GOODS_VIDEO_PKG = 220;
    static final int CODE_PAID_BY_COUPON = 5100, CODE_WRONG_PASSWORD = 2402;
    static final int PAY_ALIPAY = 2, PAY_WECHAT = 3, PAY_BALANCE = 6;
    static final int SIGN_LOG_TYPE = 1;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Recharge items (goods type 101): a description may hold "{phone}". */
    static final List<Map<String, Object>> RECHARGE_GOODS = List.of(
            map("id", 1001, "name", "30元", "title", "充值30元", "price", 30.0, "description", "充值到账号{phone}，可用于购买视频包和会员"),
            map("id", 1002, "name", "50元", "title", "充值50元", "price", 50.0, "description", "充值到账号{phone}，可用于购买视频包和会员"),
            map("id", 1003, "name", "100元", "title", "充值100元", "price", 100.0, "description", "充值到账号{phone}，可用于购买视频包和会员"));
    /** Diamond membership (goods type 102), bought by the month. */
    static final List<Map<String, Object>> VIP_GOODS = List.of(
            map("id", 2001, "title", "钻石会员 1个月 ¥18", "price", 18.0),
            map("id", 2002, "title", "钻石会员 3个月 ¥45", "price", 45.0),
            map("id", 2003, "title", "钻石会员 12个月 ¥168", "price", 168.0));
    static final int RECOMMENDED_VIP_GOODS = 2002;
    /** Levels by watching time in seconds: vipLevel, name, from, to (0: no upper bound). */
    static final Object[][] LEVELS = {
            {0, "青铜会员", 0, 600}, {1, "白银会员", 600, 3600}, {2, "黄金会员", 3600, 36000}, {3, "铂金会员", 36000, 0}};
    /** Daily tasks: id, title, minutes of watching required, reward seconds. */
    static final Object[][] TASKS = {{1, "浸泡5分钟", 5, 60}, {2, "浸泡30分钟", 30, 300}};

    private PaymentRoutes() {
    }

    static void register(ReplacementServer s) {
        Map<Integer, Map<String, Object>> orders = new ConcurrentHashMap<>();
        AtomicInteger orderIds = new AtomicInteger(9000);
        // user id to the "date/task id" keys of the rewards taken
        Map<Integer, Set<String>> rewards = new ConcurrentHashMap<>();
        s.resets.add(() -> {
            orders.clear();
            orderIds.set(9000);
            rewards.clear();
        });

        s.routes.put("/payment/account/get_balance", r -> r.user == null ? notLoggedIn() : ok(map("amount", balance(r.user))));
        s.routes.put("/core/lp/payment/goodsItem/list", r -> {
            String type = r.param("goodsType");
            return ok(String.valueOf(GOODS_VIP).equals(type) ? VIP_GOODS
                    : String.valueOf(GOODS_RECHARGE).equals(type) ? RECHARGE_GOODS : List.of());
        });
        s.routes.put("/payment/account/getrechargelog", r -> {
            if (r.user == null) {
                return notLoggedIn();
            }
            List<Object> log = new ArrayList<>();
            for (Map<String, Object> e : log(r.user)) {
                if (r.param("type") == null || r.param("type").equals(String.valueOf(e.get("type")))) {
                    log.add(e);
                }
            }
            return ok(log);
        });

        s.routes.put("/payment/order/create", r -> {
            if (r.user == null) {
                return notLoggedIn();
            }
            int type = Integer.parseInt(r.param("goods_type")), goodsId = Integer.parseInt(r.param("goods_id"));
            Number price = null;
            for (Map<String, Object> g : type == GOODS_RECHARGE ? RECHARGE_GOODS : type == GOODS_VIP ? VIP_GOODS
                    : type == GOODS_VIDEO_PKG ? list(s.catalog, "packages") : List.<Map<String, Object>>of()) {
                if (((Number) g.get("id")).intValue() == goodsId) {
                    price = (Number) g.get("price");
                }
            }
            if (price == null && (type == GOODS_RECHARGE || type == GOODS_VIP || type == GOODS_VIDEO_PKG)) {
                return reply(CODE_FAILED, "商品不存在", null);
            }
            if (type == GOODS_VIDEO_PKG && price.doubleValue() <= 0) {
                // a free package needs no payment: the order is settled at once and the package subscribed
                ReplacementServer.of(s.subscriptions, r.user).add(goodsId);
                return reply(CODE_PAID_BY_COUPON, "ok", map("id", orderIds.incrementAndGet()));
            }
            int id = orderIds.incrementAndGet();
            Map<String, Object> order = map("id", id, "userId", r.user.get("id"), "goods_type", type, "goods_id", goodsId,
                    "price", price, "status", 0, "create_time", LocalDateTime.now().format(TIME));
            orders.put(id, order);
            return ok(order);
        });

        s.routes.put("/payment/order/pay", r -> {
            if (r.user == null) {
                return notLoggedIn();
            }
            Map<String, Object> order = orders.get(Integer.parseInt(r.param("id")));
            if (order == null || !order.get("userId").equals(r.user.get("id"))) {
                return reply(CODE_FAILED, "订单不存在", null);
            }
            int method = Integer.parseInt(r.param("pay_method"));
            order.put("pay_method", method);
            // a goods type without a price here (a word category) is priced by its own area: 0 for this check
            double price = order.get("price") == null ? 0 : ((Number) order.get("price")).doubleValue();
            String amount = String.format("%.2f", price);
            // The string ends in sign=unsigned, where Alipay's app payment string carries an RSA2
            // signature over its other parameters, made with the merchant's private key.
            if (method == PAY_ALIPAY) {
                // the order string Alipay's SDK takes; its stand-in leaves the order unpaid
                return ok("out_trade_no=" + order.get("id") + "&total_amount=" + amount + "&subject=words_video&sign_type=RSA2&sign=unsigned");
            }
            if (method == PAY_WECHAT) {
                // The sign field is fixed text, where WeChat Pay's app payment request carries a
                // signature computed over the other fields with the merchant's key.
                return ok(map("appid", "wx_words_video", "partnerid", "1000000001", "prepayid", "wx" + order.get("id"),
                        "package", "Sign=WXPay", "noncestr", "n" + order.get("id"), "timestamp",
                        String.valueOf(System.currentTimeMillis() / 1000), "sign", "unsigned"));
            }
            if (method == PAY_BALANCE) {
                if (!r.user.get("password").equals(r.param("password"))) {
                    return reply(CODE_WRONG_PASSWORD, "支付密码错误", null);
                }
                if (balance(r.user) < price) {
                    return reply(CODE_FAILED, "余额不足", null);
                }
                return reply(CODE_FAILED, "余额支付暂不可用，订单未支付", null);
            }
            return reply(CODE_FAILED, "不支持的支付方式", null);
        });

        s.routes.put("/core/lp/words_video/page/user/getMembershipPageInfos", r -> {
            if (r.user == null) {
                return notLoggedIn();
            }
            int watching = ((Number) r.user.getOrDefault("watchingTime", 0)).intValue();
            Object[] level = LEVELS[0];
            List<Object> defs = new ArrayList<>();
            for (Object[] l : LEVELS) {
                if (watching >= (Integer) l[2]) {
                    level = l;
                }
                defs.add(map("vipName", l[1], "vipDesc", "浸泡" + l[2] + "秒升级" + l[1], "vipGateMin", l[2], "vipGateMax", l[3],
                        "thresholdUnlimited", (Integer) l[3] == 0, "vip", false));
            }
            defs.add(map("vipName", "钻石会员", "vipDesc", "购买即享全部视频包", "vipGateMin", 0, "vipGateMax", 0,
                    "thresholdUnlimited", true, "vip", true));
            if (((Number) r.user.get("vipLevel")).intValue() < 20) {
                r.user.put("vipLevel", level[0]);
            }
            int from = (Integer) level[2], to = (Integer) level[3];
            List<Object> tasks = new ArrayList<>();
            int bonus = 0;
            for (Object[] t : TASKS) {
                boolean rewarded = rewarded(rewards, r.user).contains(LocalDate.now() + "/" + t[0]);
                bonus += rewarded ? (Integer) t[3] : 0;
                tasks.add(map("taskTypeId", t[0], "taskTitle", t[1], "rewardSeconds", t[3], "requiredUnit", t[2],
                        "completedUnit", Math.min((Integer) t[2], watching / 60), "rewarded", rewarded));
            }
            return ok(map("selfInfo", userBean(r.user), "watchingTime", watching, "currentLevelGate", new int[]{from, to},
                    "currentLevelProgress", to == 0 ? 1.0 : (watching - from) / (double) (to - from), "bonusPoints", bonus,
                    "goodsItems", VIP_GOODS, "recommendGoodsItemId", RECOMMENDED_VIP_GOODS, "dailyTasks", tasks,
                    "membershipDefs", defs));
        });
        s.routes.put("/core/lp/promotion/dailytask/user/getReward", r -> {
            if (r.user == null) {
                return notLoggedIn();
            }
            int watching = ((Number) r.user.getOrDefault("watchingTime", 0)).intValue();
            for (Object[] t : TASKS) {
                if (String.valueOf(t[0]).equals(r.param("taskTypeId"))) {
                    if (watching / 60 < (Integer) t[2]) {
                        return reply(CODE_FAILED, "任务未完成", null);
                    }
                    if (!rewarded(rewards, r.user).add(LocalDate.now() + "/" + t[0])) {
                        return reply(CODE_FAILED, "奖励已领取", null);
                    }
                    r.user.put("watchingTime", watching + (Integer) t[3]);
                    return ok(null);
                }
            }
            return reply(CODE_FAILED, "任务不存在", null);
        });

        s.routes.put("/dailysign/user/get_sign_info", r -> r.user == null ? notLoggedIn() : ok(signInfo(r.user)));
        s.routes.put("/dailysign/user/sign", r -> {
            if (r.user == null) {
                return notLoggedIn();
            }
            Map<String, Object> info = signInfo(r.user);
            if (!(Boolean) info.get("todaySigned")) {
                // a red envelope a day, in whole yuan: 1, one more for each day in a row, up to 5
                int amount = Math.min(5, 1 + (Integer) info.get("day"));
                log(r.user).add(0, map("type", SIGN_LOG_TYPE, "type_name", "打卡红包", "amount", amount,
                        "recharge_time", LocalDateTime.now().format(TIME)));
                r.user.put("balance", balance(r.user) + amount);
                info = signInfo(r.user);
            }
            return ok(map("daily_sign", info));
        });
        s.routes.put("/core/lp/weixin/user/getCurrentUserInfo", r -> {
            if (r.user == null) {
                return notLoggedIn();
            }
            // the WeChat account the user authorized, kept in the user map; none yet: no nickname, expired
            @SuppressWarnings("unchecked")
            Map<String, Object> weixin = (Map<String, Object>) r.user.get("weixin");
            return ok(weixin != null ? weixin : map("nickname", "", "userId", 0, "expiry", true));
        });
    }

    private static Map<String, Object> notLoggedIn() {
        return reply(CODE_NOT_LOGGED_IN, "not logged in", null);
    }

    static double balance(Map<String, Object> user) {
        return ((Number) user.getOrDefault("balance", 0)).doubleValue();
    }

    /** The user's recharge log, newest first (seed field "rechargeLog"). */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> log(Map<String, Object> user) {
        return (List<Map<String, Object>>) user.computeIfAbsent("rechargeLog", k -> new ArrayList<>());
    }

    private static Set<String> rewarded(Map<Integer, Set<String>> rewards, Map<String, Object> user) {
        return rewards.computeIfAbsent(((Number) user.get("id")).intValue(), k -> ConcurrentHashMap.newKeySet());
    }

    /** The days in a row signed, up to today or yesterday, from the sign entries of the recharge log. */
    static Map<String, Object> signInfo(Map<String, Object> user) {
        Set<LocalDate> days = ConcurrentHashMap.newKeySet();
        for (Map<String, Object> e : log(user)) {
            if (((Number) e.get("type")).intValue() == SIGN_LOG_TYPE) {
                days.add(LocalDateTime.parse((String) e.get("recharge_time"), TIME).toLocalDate());
            }
        }
        boolean today = days.contains(LocalDate.now());
        int day = 0;
        for (LocalDate d = today ? LocalDate.now() : LocalDate.now().minusDays(1); days.contains(d); d = d.minusDays(1)) {
            day++;
        }
        return map("day", day, "todaySigned", today);
    }
}
