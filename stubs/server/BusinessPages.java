// Stand-in for the app's backend (not served anywhere; see StandInServer): the merchant's and
// the agent's web pages (Base_WEB_URL_business_*, chouhao, more), built like those in Pages:
// an event's sign-up list, the seat numbers of my spot's events, all events of my spot, the
// comparison with the other spots of the city, and the agent's spot data.
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer.Request;
import server.Store.Event;
import server.Store.Spot;
import server.Store.User;

import static server.Pages.esc;
import static server.Pages.frame;
import static server.Pages.intParam;
import static server.Pages.link;
import static server.Pages.needLogin;
import static server.Pages.time;
import static server.Pages.user;

final class BusinessPages {

    private BusinessPages() {
    }

    static void register(StandInServer s) {
        s.page("business/activeDetails", BusinessPages::activeDetails);
        s.page("business/spotData", BusinessPages::spotData);
        s.page("business/peerAnalysis", BusinessPages::peerAnalysis);
        s.page("business/draw", BusinessPages::draw);
        s.page("business/more", BusinessPages::moreEvents);
    }

    static String activeDetails(Request r) {
        User u = user(r);
        if (u == null) return needLogin(r, "活动详情");
        Event e = r.store().event(intParam(r, "eventId"));
        Spot sp = e == null ? null : r.store().spot(e.spotId);
        if (e == null || sp == null || sp.userId != u.id) return frame(r, "活动详情", "<p>不是您钓场的活动。</p>");
        StringBuilder b = new StringBuilder("<p>" + Store.typeName(e.type) + " · " + statusName(e.status) + " · "
                + time(e.startTime) + " 至 " + time(e.endTime) + "</p><p>费用 " + e.money + " 元，报名 "
                + r.store().enrolled(e.id) + "/" + e.peopleNumber + " 人，阅读 " + e.readNum + "</p><h2>报名名单</h2><ul>");
        BigDecimal income = BigDecimal.ZERO;
        for (Store.EventOrder o : r.store().eventOrders()) {
            if (o.eventId != e.id || o.status != 2) continue;
            User buyer = r.store().user(o.userId);
            income = income.add(o.amount);
            b.append("<li>").append(esc(buyer.nickName)).append(" ").append(esc(buyer.phone)).append(" ×").append(o.count)
                    .append(" 钓位 ").append(esc(o.seatNumber)).append(" <span class=\"muted\">").append(time(o.payTime)).append("</span></li>");
        }
        b.append("</ul><p>报名收入 ").append(Views.money(income)).append(" 元</p>");
        b.append("<p><a class=\"btn\" href=\"").append(link(r, "business/draw", "eventId=" + e.id)).append("\">抽号</a></p>");
        return frame(r, e.name, b.toString());
    }

    static String statusName(int status) {
        return status == 1 ? "待审批" : status == 2 ? "已通过" : "已驳回";
    }

    static String draw(Request r) {
        User u = user(r);
        if (u == null) return needLogin(r, "抽号");
        Spot sp = r.store().spotOf(u.id);
        if (sp == null) return frame(r, "抽号", "<p>您还没有钓场。</p>");
        StringBuilder b = new StringBuilder("<ul>");
        for (Event e : r.store().events()) {
            if (e.spotId != sp.id || e.status != 2) continue;
            b.append("<li>").append(esc(e.name)).append(" <span class=\"muted\">").append(time(e.startTime)).append(" 已报名 ")
                    .append(r.store().enrolled(e.id)).append(" 人</span><ul>");
            for (Store.EventOrder o : r.store().eventOrders()) {
                if (o.eventId == e.id && o.status == 2) {
                    b.append("<li>").append(esc(r.store().user(o.userId).nickName)).append(" 钓位 ").append(esc(o.seatNumber)).append("</li>");
                }
            }
            b.append("</ul></li>");
        }
        return frame(r, "抽号", b.append("</ul>").toString());
    }

    static String moreEvents(Request r) {
        User u = user(r);
        if (u == null) return needLogin(r, "全部活动");
        Spot sp = r.store().spotOf(u.id);
        if (sp == null) return frame(r, "全部活动", "<p>您还没有钓场。</p>");
        StringBuilder b = new StringBuilder("<ul>");
        List<Event> events = r.store().events();
        events.sort((a, c) -> Long.compare(c.startTime, a.startTime));
        for (Event e : events) {
            if (e.spotId != sp.id) continue;
            b.append("<li><a href=\"").append(link(r, "business/activeDetails", "eventId=" + e.id)).append("\">")
                    .append(esc(e.name)).append("</a> <span class=\"muted\">").append(Store.typeName(e.type)).append(" · ")
                    .append(statusName(e.status)).append(" · ").append(time(e.startTime))
                    .append(Store.isPast(e) == 1 ? " · 已结束" : "").append("</span></li>");
        }
        return frame(r, "全部活动", b.append("</ul>").toString());
    }

    /** Numbers of one spot: approved events, people signed up, favourites, reads. */
    static int[] spotNumbers(Store st, Spot sp) {
        int events = 0, people = 0;
        for (Event e : st.events()) {
            if (e.spotId != sp.id || e.status != 2) continue;
            events++;
            people += st.enrolled(e.id);
        }
        return new int[]{events, people, st.collectCount("spot", sp.id), sp.readNum};
    }

    static String row(String name, int[] n, float star) {
        return "<tr><td>" + esc(name) + "</td><td>" + n[0] + "</td><td>" + n[1] + "</td><td>" + n[2] + "</td><td>" + n[3]
                + "</td><td>" + star + "</td></tr>";
    }

    static final String TABLE_HEAD = "<table border=\"1\" cellpadding=\"4\" style=\"border-collapse:collapse\"><tr><th>钓场</th>"
            + "<th>活动</th><th>报名</th><th>收藏</th><th>阅读</th><th>评分</th></tr>";

    static String peerAnalysis(Request r) {
        User u = user(r);
        if (u == null) return needLogin(r, "同行分析");
        Spot own = r.store().spotOf(u.id);
        if (own == null) return frame(r, "同行分析", "<p>您还没有钓场。</p>");
        String city = r.store().regionPath(own.areaId / 100 * 100);
        StringBuilder b = new StringBuilder("<p>与同城钓场对比（" + esc(city) + "）</p>" + TABLE_HEAD);
        b.append(row(own.name + "（本钓场）", spotNumbers(r.store(), own), own.star));
        List<int[]> peers = new ArrayList<>();
        for (Spot sp : r.store().spots()) {
            if (sp.id == own.id || sp.status != 2 || !Views.inArea(sp, String.valueOf(own.areaId))) continue;
            int[] n = spotNumbers(r.store(), sp);
            peers.add(n);
            b.append(row(sp.name, n, sp.star));
        }
        b.append("</table>");
        if (!peers.isEmpty()) {
            int[] sum = new int[4];
            for (int[] n : peers) for (int i = 0; i < 4; i++) sum[i] += n[i];
            b.append("<p>同行平均：活动 ").append(sum[0] / peers.size()).append("，报名 ").append(sum[1] / peers.size())
                    .append("，收藏 ").append(sum[2] / peers.size()).append("</p>");
        } else {
            b.append("<p class=\"muted\">同城暂无其他钓场。</p>");
        }
        return frame(r, "同行分析", b.toString());
    }

    static String spotData(Request r) {
        User u = user(r);
        if (u == null) return needLogin(r, "钓场数据");
        Store.Commissioner c = r.store().commissioner(u.id);
        if (c == null || c.status != 2) return frame(r, "钓场数据", "<p>您还不是赛事推广经理。</p>");
        StringBuilder b = new StringBuilder("<p>邀请码 <b>" + esc(c.inviteCode) + "</b></p>" + TABLE_HEAD);
        for (Spot sp : r.store().spotsOfCommissioner(u.id)) {
            b.append(row(sp.name + (sp.status == 1 ? "（审核中）" : ""), spotNumbers(r.store(), sp), sp.star));
        }
        return frame(r, "钓场数据", b.append("</table>").toString());
    }
}
