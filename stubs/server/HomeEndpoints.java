// Stand-in for the app's backend (not served anywhere; see StandInServer): the home module's
// endpoints (com.pelratra.sports.home.data.api.MonoApi): home page data, spot and event
// details, favourites, event sign-up orders and their payment, buying fish, rankings.
package server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import server.StandInServer.ApiError;
import server.StandInServer.Request;
import server.Store.Event;
import server.Store.EventOrder;
import server.Store.Spot;
import server.Store.User;

import static server.StandInServer.ok;
import static server.Views.obj;

final class HomeEndpoints {

    private HomeEndpoints() {
    }

    static void register(StandInServer s) {
        homePage(s);
        details(s);
        orders(s);
    }

    // ---- the home page ----

    static void homePage(StandInServer s) {
        // getSubjectsData {type hot|time, pageNo}: Entity4HomeNews, data {list:[{id,title,images,createTime}], page}.
        s.get("fishing/info/homepage/getSubjects", r -> {
            boolean hot = "hot".equals(Views.opt(r, "type"));
            List<Map<String, Object>> list = new ArrayList<>();
            List<Store.News> all = newsOfKind(r.store(), "news");
            all.sort(hot ? (a, b) -> b.readNum - a.readNum : (a, b) -> Long.compare(b.createTime, a.createTime));
            for (Store.News n : all) list.add(newsItem(r, n));
            Map<String, Object> page = Views.page(r, list);
            // Entity4HomeNews reads its page as an object (DataBean.PageBean).
            page.put("page", obj("pageNo", page.get("pageNo"), "pageSize", page.get("pageSize"),
                    "totalCount", page.get("totalCount"), "totalPage", page.get("totalPage")));
            return ok(page);
        });

        // getBanner {bannerType 1 home, 2 spots tab, 4 points}: data [{id,icon,title,type,targetId}]
        // (Entity4HomeBanner, BannerEntity, Entity4Banner).
        s.get("fishing/info/homepage/getBanner", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Banner b : r.store().banners(r.intParam("bannerType"))) {
                list.add(obj("id", b.id, "icon", Views.img(r, b.icon), "title", b.title, "type", b.type, "targetId", b.targetId));
            }
            return ok(list);
        });

        // getNews {userType}: EntityNews, data [{id,title,content,createTime}] for everyone ("0") or that type.
        s.get("fishing/info/homepage/getNews", r -> {
            String userType = Views.opt(r, "userType");
            List<Map<String, Object>> list = new ArrayList<>();
            List<Store.News> all = newsOfKind(r.store(), "news");
            all.sort((a, b) -> Long.compare(b.createTime, a.createTime));
            for (Store.News n : all) {
                if ("0".equals(n.userType) || n.userType.equals(userType)) {
                    list.add(obj("id", n.id, "title", n.title, "content", n.content, "createTime", n.createTime));
                }
            }
            return ok(list);
        });

        // getWeather {lat,lng}: EntityWeather, data {address,temperature,weather,wind,pM25} of the nearest city.
        s.get("fishing/info/homepage/getWeather", r -> {
            Store.Weather w = r.store().weatherNear(Views.optDouble(r.param("lat"), 0), Views.optDouble(r.param("lng"), 0));
            if (w == null) throw new ApiError(400, "没有天气数据");
            return ok(obj("address", w.name, "temperature", w.temperature, "weather", w.weather, "wind", w.wind,
                    "pM25", w.pm25, "PM25", w.pm25, "pm25", w.pm25));
        });

        // getSpotList {areaId, pageSize, pageNo[, lat, lng]}: BaseListBean<SpotListEntity>, the best rated
        // approved spots of the city.
        s.get("fishing/info/homepage/listSpot", r -> {
            String areaId = Views.opt(r, "areaId");
            double lat = Views.optDouble(r.param("lat"), 0), lng = Views.optDouble(r.param("lng"), 0);
            List<Spot> spots = new ArrayList<>();
            for (Spot sp : r.store().spots()) if (sp.status == 2 && Views.inArea(sp, areaId)) spots.add(sp);
            spots.sort(Comparator.comparingDouble((Spot sp) -> -sp.star).thenComparingInt(sp -> -sp.readNum));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Spot sp : spots) list.add(Views.spotItem(r, sp, lat, lng));
            return ok(Views.page(r, list));
        });

        // getBaseInfo: Entity4BaseInfo, data {currency (points), userLevel in the app's codes as
        // points grow: 1 no badge, 4 白银, 2 白金, 3 皇冠; 0 when logged out}.
        s.get("fishing/user/userInfo/getBaseInfo", r -> {
            User u = r.user();
            if (u == null) return ok(obj("currency", 0, "userLevel", 0));
            int level = u.points < 100 ? 1 : u.points < 500 ? 4 : u.points < 2000 ? 2 : 3;
            return ok(obj("currency", u.points, "userLevel", level, "nickName", u.nickName, "headImg", Views.img(r, u.headImg)));
        });
    }

    static List<Store.News> newsOfKind(Store store, String kind) {
        List<Store.News> list = new ArrayList<>();
        for (Store.News n : store.news()) if (n.kind.equals(kind)) list.add(n);
        return list;
    }

    static Map<String, Object> newsItem(Request r, Store.News n) {
        List<String> images = new ArrayList<>();
        for (String i : n.images) images.add(Views.img(r, i));
        return obj("id", n.id, "title", n.title, "images", images, "createTime", n.createTime, "readNum", n.readNum);
    }

    // ---- spot and event details, favourites, rankings ----

    static void details(StandInServer s) {
        // getEventDetail {eventId}: Entity4Event (see eventDetail). Counts a read.
        s.get("fishing/event/searchEvent/detail", r -> {
            Event e = visibleEvent(r, r.intParam("eventId"));
            e.readNum++;
            return ok(eventDetail(r, e, r.user()));
        });

        // startThisEvent / unStartThisEvent {eventId}: Entity4Base.
        s.get("fishing/event/collect/add", r -> collect(r, "event", visibleEvent(r, r.intParam("eventId")).id, true));
        s.get("fishing/event/collect/delete", r -> collect(r, "event", visibleEvent(r, r.intParam("eventId")).id, false));

        // getAnglingDetail {spotId}: Entity4AnglingDetail (see spotDetail). Counts a read.
        s.get("fishing/spot/detail/byId", r -> {
            Spot sp = visibleSpot(r, r.intParam("spotId"));
            sp.readNum++;
            return ok(spotDetail(r, sp, r.user()));
        });

        // startThisSport / unStartThisSport {spotId}: Entity4Base.
        s.get("fishing/spot/collect/add", r -> collect(r, "spot", visibleSpot(r, r.intParam("spotId")).id, true));
        s.get("fishing/spot/collect/delete", r -> collect(r, "spot", visibleSpot(r, r.intParam("spotId")).id, false));

        // getAnglingActiveList {spotId, pageNo, pageSize}: Entity4SpotActiveList, data {list:[event rows]},
        // the spot's approved events, upcoming first.
        s.get("fishing/event/searchEvent/bySpot", r -> {
            Spot sp = visibleSpot(r, r.intParam("spotId"));
            List<Event> events = new ArrayList<>();
            for (Event e : r.store().events()) if (e.spotId == sp.id && e.status == 2) events.add(e);
            events.sort(upcomingFirst());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Event e : events) list.add(Views.eventItem(r, e));
            return ok(Views.page(r, list));
        });

        // getRankingData {eventId}: CoreResponse<BeanRankingValue>, data {value:[{rank,userId,nickName,headImg,currencyCount}]}.
        s.get("fishing/event/ranking/list", r -> {
            Event e = visibleEvent(r, r.intParam("eventId"));
            return ok(obj("value", ranking(r, e)));
        });
    }

    static Comparator<Event> upcomingFirst() {
        return Comparator.comparingInt(Store::isPast).thenComparingLong(e -> Store.isPast(e) == 0 ? e.startTime : -e.startTime);
    }

    static List<Map<String, Object>> ranking(Request r, Event e) {
        List<Map<String, Object>> list = new ArrayList<>();
        int rank = 0;
        for (Store.Ranking k : r.store().ranking(e.id)) {
            User u = r.store().user(k.userId);
            list.add(obj("rank", ++rank, "userId", k.userId, "nickName", u == null ? "" : u.nickName,
                    "headImg", u == null ? "" : Views.img(r, u.headImg), "currencyCount", k.currencyCount));
        }
        return list;
    }

    /** An approved event, or a pending/rejected one to its publisher or the spot's agent; else 400. */
    static Event visibleEvent(Request r, int id) {
        Event e = r.store().event(id);
        User u = r.user();
        if (e != null && e.status != 2) {
            Spot sp = r.store().spot(e.spotId);
            boolean mine = u != null && (u.id == e.userId || sp != null && sp.commissionerId == u.id);
            if (!mine) e = null;
        }
        if (e == null) throw new ApiError(400, "活动不存在: " + id);
        return e;
    }

    /** An approved spot, or a pending one to its owner or agent; else 400. */
    static Spot visibleSpot(Request r, int id) {
        Spot sp = r.store().spot(id);
        User u = r.user();
        if (sp != null && sp.status != 2 && !(u != null && (u.id == sp.userId || u.id == sp.commissionerId))) sp = null;
        if (sp == null) throw new ApiError(400, "钓场不存在: " + id);
        return sp;
    }

    static Map<String, Object> collect(Request r, String kind, int id, boolean on) {
        User u = r.requireUser();
        r.store().setCollected(u.id, kind, id, on);
        return ok(on ? "收藏成功" : "已取消收藏", null);
    }

    /** Entity4Event.DataBean: the list row plus the detail fields. */
    static Map<String, Object> eventDetail(Request r, Event e, User viewer) {
        Store st = r.store();
        Spot sp = st.spot(e.spotId);
        Map<String, Object> m = Views.eventItem(r, e);
        boolean paid = false;
        if (viewer != null) {
            for (EventOrder o : st.eventOrders()) if (o.eventId == e.id && o.userId == viewer.id && o.status == 2) paid = true;
        }
        StringBuilder avatars = new StringBuilder();
        List<Store.Ranking> rank = st.ranking(e.id);
        for (int i = 0; i < rank.size() && i < 5; i++) {
            User u = st.user(rank.get(i).userId);
            if (u != null) avatars.append(avatars.length() > 0 ? "," : "").append(Views.img(r, u.headImg));
        }
        Store.Pond pond = st.pond(e.fishpondId);
        m.put("content", e.content);
        m.put("posters", Views.imgs(r, e.posters.isEmpty() ? e.coverImage : e.posters));
        m.put("address", sp == null ? "" : sp.address);
        m.put("latitude", sp == null ? "" : String.valueOf(sp.lat));
        m.put("longitude", sp == null ? "" : String.valueOf(sp.lng));
        m.put("phone", sp == null ? "" : sp.phone);
        m.put("leaderName", sp == null ? "" : sp.leaderName);
        m.put("isCollect", viewer != null && st.collected(viewer.id, "event", e.id) ? 1 : 0);
        m.put("isPay", paid ? 1 : 0);
        m.put("readNum", e.readNum);
        m.put("prepay", e.prepay);
        m.put("prepayMoney", e.prepayMoney);
        m.put("repurchase", e.repurchase);
        m.put("fishpondId", e.fishpondId);
        m.put("fishpondName", pond == null ? "" : pond.name);
        m.put("rankAvatars", avatars.toString());
        m.put("miniShare", Views.img(r, "img/qr-event-" + e.id + ".png"));
        m.put("lotNumber", e.lotNumber);
        return m;
    }

    /** Entity4AnglingDetail.DataBean. */
    static Map<String, Object> spotDetail(Request r, Spot sp, User viewer) {
        Store st = r.store();
        int activities = 0, enrolled = 0;
        for (Event e : st.events()) {
            if (e.spotId != sp.id || e.status != 2) continue;
            activities++;
            enrolled += st.enrolled(e.id);
        }
        List<Map<String, Object>> ponds = new ArrayList<>();
        for (Store.Pond p : st.pondsOf(sp.id)) ponds.add(Views.pond(p));
        return obj("id", sp.id, "name", sp.name, "icon", Views.img(r, sp.icon), "address", sp.address, "phone", sp.phone,
                "star", sp.star, "activityCount", activities, "enrollCount", enrolled,
                "collectCount", st.collectCount("spot", sp.id),
                "collectHave", viewer != null && st.collected(viewer.id, "spot", sp.id),
                "posters", Views.imgs(r, sp.posters.isEmpty() ? sp.icon : sp.posters), "spotType", sp.spotType,
                "fishes", sp.fishes, "content", sp.content, "lat", String.valueOf(sp.lat), "lng", String.valueOf(sp.lng),
                "waterCount", sp.waterCount, "waterDepth", Views.optDouble(sp.waterDepth, 0),
                "waterSquare", Views.optDouble(sp.waterSquare, 0), "spotFishponds", ponds,
                "miniShare", Views.img(r, "img/qr-spot-" + sp.id + ".png"), "readNum", sp.readNum,
                "attestation", sp.attestation, "userId", sp.userId);
    }

    // ---- sign-up orders, payments, buying fish ----

    static void orders(StandInServer s) {
        // getUnPayOrderListByTab {status 1}: Entity4UNPayOrder, data [Entity4OrderInfo] (all, unpaged);
        // getOrderListByTab {status 2, pageNo}: Entity4PayedOrder, data {list:[Entity4OrderInfo], page}.
        s.get("fishing/order/event/list", r -> {
            User u = r.requireUser();
            int status = r.intParam("status");
            if (status != 1 && status != 2) throw new ApiError(400, "订单状态无效: " + status);
            List<Map<String, Object>> list = new ArrayList<>();
            List<EventOrder> orders = r.store().eventOrders();
            orders.sort((a, b) -> Long.compare(b.createTime, a.createTime));
            for (EventOrder o : orders) if (o.userId == u.id && o.status == status) list.add(Views.eventOrder(r, o));
            return ok(status == 1 ? list : Views.page(r, list));
        });

        // makeOrder, body Entity4MakeOrder {eventId, count, tranAmount}: Entity4MakeOrderResponse, data
        // Entity4OrderInfo (status 1). tranAmount must be count × (price + prepay).
        s.post("fishing/order/event/make", r -> {
            User u = r.requireUser();
            JsonObject body = r.json();
            Event e = visibleEvent(r, Views.intOf(body, "eventId", 0));
            if (e.status != 2 || Store.isPast(e) == 1) throw new ApiError(400, "该" + Store.typeName(e.type) + "已结束报名");
            int count = Views.intOf(body, "count", 0);
            if (count < 1 || count > 6) throw new ApiError(400, "报名人数须为 1-6 人");
            if (r.store().enrolled(e.id) + count > e.peopleNumber) throw new ApiError(400, "报名人数已满");
            BigDecimal amount = BigDecimal.valueOf(e.money + e.prepayMoney).multiply(BigDecimal.valueOf(count))
                    .setScale(2, RoundingMode.HALF_UP);
            String sent = Views.str(body, "tranAmount");
            if (!sent.isEmpty() && Views.amount(sent, "tranAmount").subtract(amount).abs().compareTo(new BigDecimal("0.01")) > 0) {
                throw new ApiError(400, "金额不正确，应付 " + Views.money(amount) + " 元");
            }
            EventOrder o = r.store().addEventOrder(u, e, count, amount);
            return ok("下单成功", Views.eventOrder(r, o));
        });

        // payOrder, body Entity4MakeOrder {applicationCode}: pays from the wallet. Entity4PayedOrder, data {list:[the order]}.
        s.post("fishing/order/event/payByBalance", r -> {
            EventOrder o = ownOrder(r, r.need(r.json(), "applicationCode"));
            r.store().payEventOrder(o, 1);
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(Views.eventOrder(r, o));
            return ok("支付成功", obj("list", list));
        });

        // otherPayOrder, body Entity4MakeOrder {applicationCode, payType 2 WeChat / 3 Alipay}:
        // Entity4OtherPayRepose, data {value: the payment string, code: the payment's code}.
        s.post("fishing/order/event/payByOther", r -> {
            JsonObject body = r.json();
            EventOrder o = ownOrder(r, r.need(body, "applicationCode"));
            if (o.status != 1) throw new ApiError(400, "订单不是未支付状态");
            Store.Payment p = r.store().startPayment(r.requireUser(), "event", o.code, o.amount, Views.intOf(body, "payType", 0));
            return ok(obj("value", Views.payString(p), "code", p.code));
        });

        // cancleOrder {applicationCode}: Entity4Base; only unpaid orders.
        s.get("fishing/order/event/cancel", r -> {
            r.store().cancelEventOrder(ownOrder(r, r.need("applicationCode")));
            return ok("订单已取消", null);
        });

        // buyFishByWattlet {makeUserId (seller), payType 1 wallet / 2 WeChat / 3 Alipay, tranAmount}:
        // Entity4BuyFishResponse, data {value: "SUCCESS" (wallet) or the payment string}.
        s.get("fishing/order/fish/buy", r -> {
            User buyer = r.requireUser();
            User seller = r.store().user(r.intParam("makeUserId"));
            if (seller == null) throw new ApiError(400, "卖家不存在");
            if (seller.id == buyer.id) throw new ApiError(400, "不能向自己付款");
            BigDecimal amount = Views.amount(r.need("tranAmount"), "tranAmount");
            int payType = r.intParam("payType");
            if (payType == 1) {
                r.store().wallet(buyer, amount.negate(), "pay", "买鱼（卖家" + seller.nickName + "）", "");
                r.store().wallet(seller, amount, "income", "卖鱼收入（来自" + buyer.nickName + "）", "");
                return ok("支付成功", obj("value", "SUCCESS"));
            }
            Store.Payment p = r.store().startPayment(buyer, "fish", String.valueOf(seller.id), amount, payType);
            return ok(obj("value", Views.payString(p), "code", p.code));
        });
    }

    static EventOrder ownOrder(Request r, String code) {
        User u = r.requireUser();
        EventOrder o = r.store().eventOrder(code);
        if (o == null || o.userId != u.id) throw new ApiError(400, "订单不存在: " + code);
        return o;
    }
}
