// Stand-in for the app's backend (not served anywhere; see StandInServer): the web pages behind
// ApiService.Base_WEB_URL_* (served under /web/), plain HTML built from the store. A page knows
// the user by the `token` query parameter (or a `token` cookie); links and forms carry it on.
// Opened without one inside the app's web view, a page asks the JS object "android" (the
// interface Fragment4H5Point registers) for the token and reloads itself with it. The points
// page offers every action of that interface as links calling window.android.<method>(...).
// The address actions are forms posted back to the page.
package server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import server.StandInServer.ApiError;
import server.StandInServer.Reply;
import server.StandInServer.Request;
import server.Store.Event;
import server.Store.Spot;
import server.Store.User;

/**
 * register maps each page path to a builder, and two POST routes to the address actions. Every
 * builder that needs a user first resolves one through user() and returns needLogin's polling page
 * when there is none. The article, news, classroom and text pages are built without a user, and
 * news raises readNum on every view. Values go into HTML through esc, and into JavaScript calls
 * through jsStr and then esc. act turns an ApiError from a POST action into the note shown above
 * the address list.
 */
final class Pages {

    private Pages() {
    }

    static void register(StandInServer s) {
        s.page("point", Pages::point);
        s.page("signin", Pages::signin);
        s.page("address", r -> addresses(r, ""));
        s.post("web/address", r -> Reply.html(addresses(r, act(() -> addressAction(r)))));
        s.page("address/new", r -> newAddress(r, ""));
        s.post("web/address/new", r -> Reply.html(addAddress(r)));
        s.page("agreement", r -> text(r, "用户协议", "agreement"));
        s.page("business/cooperateAgreement", r -> text(r, "合作协议", "cooperateAgreement"));
        s.page("article", Pages::article);
        s.page("articleDetails", Pages::news);
        s.page("bill", Pages::bill);
        s.page("business/scoreLog", Pages::scoreLog);
        s.page("collection", Pages::collection);
        s.page("classroom", Pages::classroom);
        s.page("message", Pages::messages);
        BusinessPages.register(s);
    }

    // ---- page frame, links, the user ----

    /** Runs a page's action; a refusal (ApiError) becomes the note shown on the page. */
    static String act(Supplier<String> action) {
        try {
            return action.get();
        } catch (ApiError e) {
            return e.getMessage();
        }
    }

    /** The user of the `token` parameter or cookie, or null. */
    static User user(Request r) {
        String token = r.param("token");
        if (token == null) {
            for (String c : r.header("Cookie").split(";")) {
                if (c.trim().startsWith("token=")) token = c.trim().substring(6);
            }
        }
        return token == null ? null : r.store().userByToken(token.trim());
    }

    static String token(Request r) {
        User u = user(r);
        return u == null ? "" : r.store().tokenOf(u.id);
    }

    /** A link to another page, carrying the token (extra = more query text, e.g. "id=3"). */
    static String link(Request r, String page, String extra) {
        String t = token(r);
        String q = t == null || t.isEmpty() ? extra : extra.isEmpty() ? "token=" + t : "token=" + t + "&" + extra;
        return "/web/" + page + (q.isEmpty() ? "" : "?" + q);
    }

    static String frame(Request r, String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:12px;color:#222}"
                + "h1{font-size:20px}h2{font-size:16px;margin-top:18px}li{margin:6px 0}.muted{color:#777}"
                + ".note{background:#e8f5e9;padding:8px}a.btn,button{display:inline-block;padding:6px 12px;background:#1e88e5;"
                + "color:#fff;border:0;border-radius:4px;text-decoration:none;margin:2px}</style>"
                + "<script>(function(){if(location.search.indexOf('token=')<0&&window.android&&android.getToken){"
                + "var t=android.getToken();if(t){location.replace(location.pathname+(location.search?location.search+'&':'?')"
                + "+'token='+encodeURIComponent(t));}}})();</script></head><body><h1>" + esc(title) + "</h1>"
                + body + "</body></html>";
    }

    /**
     * Asks the user to log in. The page stays open in a tab's web view while the user logs in
     * elsewhere in the app, so it asks the JS object for the token every second and reloads
     * itself with a new one.
     */
    static String needLogin(Request r, String title) {
        return frame(r, title, "<p>请先登录后查看。</p><p>" + js("去登录", "refreshToken", "") + "</p>"
                + "<script>setInterval(function(){var t=window.android&&android.getToken&&android.getToken();"
                + "var q=new URLSearchParams(location.search);if(t&&q.get('token')!==t){q.set('token',t);"
                + "location.replace(location.pathname+'?'+q);}},1000);</script>");
    }

    static String form(Request r, String page, String hidden, String button) {
        return "<form method=\"post\" action=\"" + link(r, page, "") + "\" style=\"display:inline\">" + hidden
                + "<button type=\"submit\">" + esc(button) + "</button></form>";
    }

    static String hidden(String name, Object value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + esc(String.valueOf(value)) + "\">";
    }

    /** A link calling window.android.method(args) (args already JS literals). */
    static String js(String label, String method, String args) {
        return "<a class=\"btn\" href=\"javascript:window.android&&android." + method + "(" + esc(args) + ")\">"
                + esc(label) + "</a>";
    }

    static String jsStr(Object s) {
        return "'" + String.valueOf(s).replace("\\", "\\\\").replace("'", "\\'") + "'";
    }

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String time(long ms) {
        return ms == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(ms));
    }

    static String note(String note) {
        return note.isEmpty() ? "" : "<p class=\"note\">" + esc(note) + "</p>";
    }

    static int intParam(Request r, String name) {
        try {
            return Integer.parseInt(Views.opt(r, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- points tab (Fragment4H5Point) and the sign-in series ----

    static String point(Request r) {
        User u = user(r);
        if (u == null) return needLogin(r, "积分");
        Store st = r.store();
        String areaId = Views.opt(r, "areaId");
        StringBuilder b = new StringBuilder();
        b.append("<p>我的积分: <b id=\"points\">").append(u.points).append("</b>　连续签到 ").append(st.signSeries(u)).append(" 天</p>");
        b.append("<p><a class=\"btn\" href=\"").append(link(r, "signin", "")).append("\">每日签到</a>");
        b.append("<a class=\"btn\" href=\"").append(link(r, "business/scoreLog", "")).append("\">积分明细</a>");
        b.append(js("积分商城", "gotoPointMarketFromTab", "")).append(js("赛事报名", "goToEventListFromTab", ""));
        b.append(js("钓鱼课堂", "goToH5", jsStr(r.url("web/classroom")))).append("</p>");

        b.append("<h2>近期活动与赛事</h2><ul>");
        List<Event> events = st.events();
        events.sort(HomeEndpoints.upcomingFirst());
        int n = 0;
        for (Event e : events) {
            Spot sp = st.spot(e.spotId);
            if (e.status != 2 || Store.isPast(e) == 1 || sp == null || !Views.inArea(sp, areaId) || n++ >= 5) continue;
            b.append("<li>").append(esc(e.name)).append(" <span class=\"muted\">").append(time(e.startTime)).append(" ")
                    .append(esc(sp.name)).append("</span> ").append(js("查看", "lookFromTab", jsStr(e.id) + "," + e.type)).append("</li>");
        }
        String here = link(r, "point", "");
        b.append("</ul><h2>推荐钓场</h2><p><a class=\"btn\" href=\"javascript:window.android&&(location.href='")
                .append(here).append(here.contains("?") ? "&" : "?").append("areaId='+android.getAreaID())\">只看当前城市</a></p><ul>");
        for (Spot sp : st.spots()) {
            if (sp.status != 2 || !Views.inArea(sp, areaId)) continue;
            b.append("<li>").append(esc(sp.name)).append(" <span class=\"muted\">").append(esc(sp.address)).append("</span> ")
                    .append(js("进入钓场", "jumpToSpotDetailFromTab", jsStr(sp.id))).append("</li>");
        }
        b.append("</ul><h2>热门兑换</h2><ul>");
        for (Store.Goods g : st.goodsList()) {
            b.append("<li>").append(esc(g.name)).append(" <span class=\"muted\">").append(PointsEndpoints.price(g)).append(" 积分</span> ")
                    .append(js("兑换", "jumpToGoodsDetailFromTab", jsStr(g.id))).append("</li>");
        }
        b.append("</ul><h2>更多</h2><p>");
        Event first = events.isEmpty() ? null : events.get(0);
        if (first != null) b.append(js("活动详情", "look", jsStr(first.id) + "," + first.type));
        Spot firstSpot = st.spots().isEmpty() ? null : st.spots().get(0);
        if (firstSpot != null) b.append(js("钓场详情", "jumpToSpotDetail", jsStr(firstSpot.id)));
        if (!st.goodsList().isEmpty()) b.append(js("商品详情", "jumpToGoodsDetail", jsStr(st.goodsList().get(0).id)));
        b.append(js("积分商城", "gotoPointMarket", "")).append(js("赛事列表", "goToEventList", ""));
        b.append("<a class=\"btn\" href=\"").append(link(r, "address", "")).append("\">收货地址</a>");
        b.append(js("分享给好友", "startToShare", jsStr(r.url("web/point")) + "," + jsStr("钓鱼积分") + ","
                + jsStr("签到领积分，积分兑好礼") + "," + jsStr(r.url("img/share-point.png"))));
        b.append(js("提示", "callAndroid", jsStr("当前积分 " + u.points) + "," + jsStr("point")));
        b.append(js("重新登录", "refreshToken", "")).append(js("关闭", "closePage", "")).append("</p>");
        return frame(r, "积分", b.toString());
    }

    static String signin(Request r) {
        User u = user(r);
        if (u == null) return needLogin(r, "签到");
        boolean today = Store.date(System.currentTimeMillis()).equals(u.lastSignDate);
        String body = "<p>当前积分 " + u.points + "，已连续签到 " + r.store().signSeries(u) + " 天。</p>"
                + (today ? "<p>今天已签到。</p>" : "");
        return frame(r, "签到", body);
    }

    static String scoreLog(Request r) {
        User u = user(r);
        if (u == null) return needLogin(r, "积分明细");
        StringBuilder b = new StringBuilder("<p>当前积分 " + u.points + "</p><ul>");
        for (Store.PointEntry p : r.store().pointEntriesOf(u.id)) {
            b.append("<li>").append(esc(p.title)).append(" <b>").append(p.amount > 0 ? "+" : "").append(p.amount)
                    .append("</b> <span class=\"muted\">").append(time(p.time)).append(" 余 ").append(p.balance).append("</span></li>");
        }
        return frame(r, "积分明细", b.append("</ul>").toString());
    }

    // ---- addresses ----

    static String addresses(Request r, String note) {
        User u = user(r);
        if (u == null) return needLogin(r, "收货地址");
        StringBuilder b = new StringBuilder(note(note)).append("<ul>");
        for (Store.Address a : r.store().addressesOf(u.id)) {
            String text = a.name + " " + a.phone + " " + a.address;
            b.append("<li>").append(esc(text)).append(a.acquiesce == 1 ? " <b>[默认]</b> " : " ")
                    .append("<a class=\"btn\" href=\"javascript:window.android&&(android.selectAddressDetail(")
                    .append(esc(jsStr(a.id) + "," + jsStr(text))).append("),android.closePage())\">选择</a>");
            if (a.acquiesce != 1) b.append(form(r, "address", hidden("action", "default") + hidden("id", a.id), "设为默认"));
            b.append(form(r, "address", hidden("action", "delete") + hidden("id", a.id), "删除")).append("</li>");
        }
        b.append("</ul><p><a class=\"btn\" href=\"").append(link(r, "address/new", "")).append("\">新增地址</a></p>");
        return frame(r, "收货地址", b.toString());
    }

    static String addressAction(Request r) {
        User u = user(r);
        if (u == null) return "";
        Store.Address a = r.store().address(intParam(r, "id"));
        if (a == null || a.userId != u.id) return "地址不存在";
        if ("default".equals(r.param("action"))) {
            r.store().setDefaultAddress(u.id, a.id);
            return "已设为默认地址";
        }
        r.store().removeAddress(a.id);
        return "已删除";
    }

    static String newAddress(Request r, String note) {
        if (user(r) == null) return needLogin(r, "新增地址");
        String body = note(note) + "<form method=\"post\" action=\"" + link(r, "address/new", "") + "\">"
                + "<p>收货人 <input name=\"name\"></p><p>手机号 <input name=\"phone\"></p>"
                + "<p>详细地址 <input name=\"address\" size=\"30\"></p>"
                + "<p><label><input type=\"checkbox\" name=\"acquiesce\" value=\"1\"> 设为默认</label></p>"
                + "<button type=\"submit\">保存</button></form>";
        return frame(r, "新增地址", body);
    }

    static String addAddress(Request r) {
        User u = user(r);
        if (u == null) return needLogin(r, "新增地址");
        Store.Address a = new Store.Address();
        a.userId = u.id;
        a.name = Views.opt(r, "name");
        a.phone = Views.opt(r, "phone");
        a.address = Views.opt(r, "address");
        if (a.name.isEmpty() || a.address.isEmpty()) return newAddress(r, "请填写收货人和地址");
        if (!a.phone.matches("1\\d{10}")) return newAddress(r, "请输入正确的手机号码");
        a.acquiesce = "1".equals(r.param("acquiesce")) ? 1 : 0;
        r.store().addAddress(a);
        return addresses(r, "地址已保存");
    }

    // ---- texts, articles, news, classroom ----

    static String text(Request r, String title, String key) {
        StringBuilder b = new StringBuilder();
        for (String para : r.store().text(key).split("\n")) b.append("<p>").append(esc(para)).append("</p>");
        return frame(r, title, b.toString());
    }

    static String article(Request r) {
        Store.Catch c = r.store().catchById(intParam(r, "id"));
        if (c == null) return frame(r, "鱼获", "<p>鱼获不存在。</p>");
        User author = r.store().user(c.userId);
        Spot sp = r.store().spot(c.spotId);
        StringBuilder b = new StringBuilder();
        b.append("<p class=\"muted\">").append(esc(author == null ? "" : author.nickName)).append(" · ").append(time(c.createTime))
                .append(sp == null ? "" : " · " + esc(sp.name)).append(" · ").append(esc(c.address)).append("</p>");
        if (!c.coverImage.isEmpty()) b.append(image(r, c.coverImage));
        b.append("<p>").append(esc(c.content)).append("</p><p>").append(c.likedBy.size()).append(" 人点赞</p>");
        return frame(r, c.title, b.toString());
    }

    static String image(Request r, String path) {
        return "<p><img src=\"" + esc(Views.img(r, path)) + "\" style=\"max-width:100%\"></p>";
    }

    static String news(Request r) {
        Store.News n = r.store().news(intParam(r, "id"));
        if (n == null) return frame(r, "资讯", "<p>资讯不存在。</p>");
        n.readNum++;
        StringBuilder b = new StringBuilder("<p class=\"muted\">" + time(n.createTime) + " · 阅读 " + n.readNum + "</p>");
        for (String i : n.images) b.append(image(r, i));
        for (String para : n.content.split("\n")) b.append("<p>").append(esc(para)).append("</p>");
        return frame(r, n.title, b.toString());
    }

    static String classroom(Request r) {
        StringBuilder b = new StringBuilder("<ul>");
        for (Store.News n : HomeEndpoints.newsOfKind(r.store(), "classroom")) {
            b.append("<li><a href=\"").append(link(r, "articleDetails", "id=" + n.id)).append("\">").append(esc(n.title))
                    .append("</a> <span class=\"muted\">阅读 ").append(n.readNum).append("</span></li>");
        }
        return frame(r, "钓鱼课堂", b.append("</ul>").toString());
    }

    // ---- wallet bill, favourites, messages ----

    static String bill(Request r) {
        User u = user(r);
        if (u == null) return needLogin(r, "账单");
        StringBuilder b = new StringBuilder("<p>余额 <b>" + Views.money(u.money) + "</b> 元</p><ul>");
        for (Store.WalletEntry w : r.store().walletEntriesOf(u.id)) {
            b.append("<li>").append(esc(w.title)).append(" <b>").append(w.amount.signum() > 0 ? "+" : "").append(Views.money(w.amount))
                    .append("</b> <span class=\"muted\">").append(time(w.time)).append(" 余额 ").append(Views.money(w.balance))
                    .append("</span></li>");
        }
        return frame(r, "账单明细", b.append("</ul>").toString());
    }

    static String collection(Request r) {
        User u = user(r);
        if (u == null) return needLogin(r, "我的收藏");
        Store st = r.store();
        StringBuilder b = new StringBuilder("<ul>");
        for (Store.Collect c : st.collectsOf(u.id)) {
            String name, action;
            if ("spot".equals(c.kind) && st.spot(c.targetId) != null) {
                name = "钓场 · " + st.spot(c.targetId).name;
                action = js("查看", "jumpToSpotDetail", jsStr(c.targetId));
            } else if ("event".equals(c.kind) && st.event(c.targetId) != null) {
                Event e = st.event(c.targetId);
                name = Store.typeName(e.type) + " · " + e.name;
                action = js("查看", "look", jsStr(e.id) + "," + e.type);
            } else if ("goods".equals(c.kind) && st.goods(c.targetId) != null) {
                name = "商品 · " + st.goods(c.targetId).name;
                action = js("查看", "jumpToGoodsDetail", jsStr(c.targetId));
            } else {
                continue;
            }
            b.append("<li>").append(esc(name)).append(" ").append(action).append("</li>");
        }
        return frame(r, "我的收藏", b.append("</ul>").toString());
    }

    static String messages(Request r) {
        User u = user(r);
        if (u == null) return needLogin(r, "消息");
        StringBuilder b = new StringBuilder("<ul>");
        for (Store.Message m : r.store().messagesOf(u.id)) {
            b.append("<li><b>").append(esc(m.title)).append("</b> <span class=\"muted\">").append(time(m.time))
                    .append("</span><br>").append(esc(m.content)).append("</li>");
        }
        return frame(r, "消息", b.append("</ul>").toString());
    }
}
