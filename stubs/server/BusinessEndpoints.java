// Stand-in for the app's backend (not served anywhere; see StandInServer): the merchant module's
// endpoints (com.business.api.ApiBussness): the merchant's spot and events, the pickup stock of
// points goods at the spot, and confirming pickups. The spot form (spot/api/byId) is in
// SpotEndpoints.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StandInServer.ApiError;
import server.StandInServer.Request;
import server.Store.ExchangeOrder;
import server.Store.Spot;
import server.Store.User;

import static server.StandInServer.ok;
import static server.Views.obj;

final class BusinessEndpoints {

    private BusinessEndpoints() {
    }

    static void register(StandInServer s) {
        // getSpotTabInfo: Entity4BuiessTab, data {extend {id, name, icon, star, collectNum, attestation,
        // status}, list [event rows of my spot, newest first]}.
        s.get("fishing/spot/getEvent/byUserId", r -> {
            User u = r.requireUser();
            Spot sp = Views.ownSpot(r, u);
            List<Store.Event> events = new ArrayList<>();
            for (Store.Event e : r.store().events()) if (e.spotId == sp.id) events.add(e);
            events.sort((a, b) -> a.createTime == b.createTime ? b.id - a.id : Long.compare(b.createTime, a.createTime));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Event e : events) list.add(Views.eventItem(r, e));
            return ok(obj("extend", obj("id", sp.id, "name", sp.name, "icon", Views.img(r, sp.icon), "star", sp.star,
                    "collectNum", r.store().collectCount("spot", sp.id), "attestation", sp.attestation, "status", sp.status),
                    "list", list));
        });

        // getCurrencyOrderList {pageNo, pageSize, status 2 waiting / 3 picked up}: CoreResponse<BaseListBean<EntityCurrency>>,
        // the pickup orders of my spot.
        s.get("fishing/goods/business/currencyOrder", r -> {
            Spot sp = Views.ownSpot(r, r.requireUser());
            int status = r.intParam("status");
            List<Map<String, Object>> list = new ArrayList<>();
            for (ExchangeOrder o : r.store().exchangeOrders()) {
                if (o.receiveType == 1 && o.spotId == sp.id && o.status == status) list.add(currency(r, o));
            }
            return ok(Views.page(r, list));
        });

        // getStockList: EntityStock, data [{goodsId, skuId, goodsName, coverImg, selectSku, number}] of my spot.
        s.get("fishing/goods/business/listStock", r -> {
            Spot sp = Views.ownSpot(r, r.requireUser());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Stock st : r.store().stock()) {
                if (st.spotId != sp.id) continue;
                Store.Goods g = r.store().goods(st.goodsId);
                list.add(obj("goodsId", g.id, "skuId", st.skuId, "goodsName", g.name, "coverImg", Views.img(r, g.coverImg),
                        "selectSku", Store.skuText(g, st.skuId), "number", st.number));
            }
            return ok(list);
        });

        // makeSureTake {code}: Entity4Base; hands the goods over (order 2 -> 3, stock down).
        s.get("fishing/goods/business/confirmExchange", r -> {
            r.store().confirmPickup(spotOrder(r, r.need("code")));
            return ok("兑换成功", null);
        });

        // getOrderDetail {code} (a scanned order QR): EntityOrderDetail, data = EntityCurrency.
        s.get("fishing/goods/business/detailExchange", r -> ok(currency(r, spotOrder(r, r.need("code")))));
    }

    /** A pickup order of my spot, else 400. */
    static ExchangeOrder spotOrder(Request r, String code) {
        Spot sp = Views.ownSpot(r, r.requireUser());
        ExchangeOrder o = r.store().exchangeOrder(code);
        if (o == null || o.receiveType != 1 || o.spotId != sp.id) throw new ApiError(400, "不是本钓场的兑换订单: " + code);
        return o;
    }

    /** EntityCurrency: one pickup order. */
    static Map<String, Object> currency(Request r, ExchangeOrder o) {
        Store.Goods g = r.store().goods(o.goodsId);
        User buyer = r.store().user(o.userId);
        return obj("code", o.code, "orderStatus", o.status, "goodsName", g.name, "coverImg", Views.img(r, g.coverImg),
                "selectSku", Store.skuText(g, o.skuId), "number", o.number, "currency", o.currency,
                "totalCurrency", o.currency * o.number,
                "userId", o.userId, "nickName", buyer.nickName, "phone", buyer.phone, "remark", o.remark,
                "createTime", o.createTime, "payTime", o.payTime, "exchangeTime", o.exchangeTime);
    }
}
