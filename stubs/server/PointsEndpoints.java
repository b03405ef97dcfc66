// Stand-in for the app's backend (not served anywhere; see StandInServer): the points market's
// endpoints (com.fendaro.points_market.api.ApiPoint): my points and sign-in series, goods types,
// lists and details, favourites, addresses and pickup spots, exchange orders (pre-order, confirm
// with points and postage, list, detail). The banner (bannerType 4) is in HomeEndpoints.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

import server.StandInServer.ApiError;
import server.StandInServer.Request;
import server.Store.ExchangeOrder;
import server.Store.Goods;
import server.Store.User;

import static server.StandInServer.ok;
import static server.Views.obj;

final class PointsEndpoints {

    private PointsEndpoints() {
    }

    static void register(StandInServer s) {
        points(s);
        goods(s);
        exchange(s);
    }

    // ---- points ----

    static void points(StandInServer s) {
        // getPointTab (Entity4PointTab) / getPointInfo (CoreResponse<PointsInfoEntity>): data
        // {currency (points), seriesDays, signedToday}.
        s.get("fishing/user/sign/getSeriesSign", r -> {
            User u = r.requireUser();
            return ok(obj("currency", u.points, "seriesDays", r.store().signSeries(u),
                    "signedToday", Store.date(System.currentTimeMillis()).equals(u.lastSignDate)));
        });
    }

    // ---- goods ----

    static void goods(StandInServer s) {
        // getGoodsTypes {parentId ("" = top)}: CoreResponse<GoodsTypeListBean>, data {value:[{id,name,hasNext}]}.
        s.get("fishing/goods/exchange/getType", r -> {
            int parentId = Views.optInt(r, "parentId", 0);
            if (parentId != 0 && r.store().goodsType(parentId) == null) throw new ApiError(400, "分类不存在: " + parentId);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.GoodsType t : r.store().goodsTypes()) {
                if (t.parentId == parentId) list.add(obj("id", t.id, "name", t.name, "hasNext", hasChildren(r.store(), t.id)));
            }
            return ok(obj("value", list));
        });

        // getGoodsList {pageNo, pageSize, type (category id, "" all, includes sub-categories), sort 1
        // sales / 2 points up / 3 points down, exchange 1 pickup at a spot / 2 mail}:
        // BaseListBean<GoodsEntity {id, name, coverImg, price}>.
        s.get("fishing/goods/exchange/getList", r -> {
            int type = Views.optInt(r, "type", 0), sort = Views.optInt(r, "sort", 1), exchange = Views.optInt(r, "exchange", 2);
            List<Goods> found = new ArrayList<>();
            for (Goods g : r.store().goodsList()) {
                if (type != 0 && !inType(r.store(), g.typeId, type)) continue;
                if (exchange == 1 ? spotStock(r.store(), g) <= 0 : g.companyCount <= 0) continue;
                found.add(g);
            }
            Comparator<Goods> bySales = Comparator.comparingInt(g -> -g.sales);
            found.sort(sort == 2 ? Comparator.comparingInt(PointsEndpoints::price)
                    : sort == 3 ? Comparator.comparingInt((Goods g) -> -price(g)) : bySales);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Goods g : found) {
                list.add(obj("id", g.id, "name", g.name, "coverImg", Views.img(r, g.coverImg), "price", price(g),
                        "sales", g.sales));
            }
            return ok(Views.page(r, list));
        });

        // getGoodsDetail {goodsId}: BeanGoodsDetail, data {id, name, coverImg, coverList, descImg, price,
        // isLike 0/1, miniShare, companyCount (mail stock), spotCount (pickup stock), skuInfo
        // [{skuId, value "valueId-valueId", currency}], specsInfo [{id, name, valueList [{id, name}]}]}.
        s.get("fishing/goods/exchange/getDetail", r -> {
            Goods g = goodsOr400(r, r.intParam("goodsId"));
            User u = r.user();
            List<String> covers = new ArrayList<>();
            for (String c : g.coverList) covers.add(Views.img(r, c));
            List<Map<String, Object>> skus = new ArrayList<>(), specs = new ArrayList<>();
            for (Store.Sku k : g.skus) skus.add(obj("skuId", k.skuId, "value", k.value, "currency", k.currency));
            for (Store.Spec sp : g.specs) {
                List<Map<String, Object>> values = new ArrayList<>();
                for (Store.SpecValue v : sp.values) values.add(obj("id", v.id, "name", v.name));
                specs.add(obj("id", sp.id, "name", sp.name, "valueList", values));
            }
            return ok(obj("id", g.id, "name", g.name, "coverImg", Views.img(r, g.coverImg), "coverList", covers,
                    "descImg", Views.img(r, g.descImg), "price", price(g),
                    "isLike", u != null && r.store().collected(u.id, "goods", g.id) ? 1 : 0,
                    "miniShare", Views.img(r, g.miniShare.isEmpty() ? "img/qr-goods-" + g.id + ".png" : g.miniShare),
                    "companyCount", g.companyCount, "spotCount", spotStock(r.store(), g), "sales", g.sales,
                    "skuInfo", skus, "specsInfo", specs));
        });

        // collectGoods {goodsId}: CoreResponse<JsonObject>, data {isLike: 1 now collected / 0 removed}; a toggle.
        s.get("fishing/goods/exchange/collect", r -> {
            User u = r.requireUser();
            Goods g = goodsOr400(r, r.intParam("goodsId"));
            boolean on = r.store().setCollected(u.id, "goods", g.id, !r.store().collected(u.id, "goods", g.id));
            return ok(on ? "收藏成功" : "取消收藏成功", obj("isLike", on ? 1 : 0));
        });
    }

    static boolean hasChildren(Store store, int typeId) {
        for (Store.GoodsType t : store.goodsTypes()) if (t.parentId == typeId) return true;
        return false;
    }

    /** Whether category typeId is type or lies under it. */
    static boolean inType(Store store, int typeId, int type) {
        for (Store.GoodsType t = store.goodsType(typeId); t != null; t = store.goodsType(t.parentId)) {
            if (t.id == type) return true;
        }
        return false;
    }

    /** The goods' price: its cheapest SKU. */
    static int price(Goods g) {
        int p = Integer.MAX_VALUE;
        for (Store.Sku k : g.skus) p = Math.min(p, k.currency);
        return p == Integer.MAX_VALUE ? 0 : p;
    }

    static int spotStock(Store store, Goods g) {
        int n = 0;
        for (Store.Stock st : store.stock()) if (st.goodsId == g.id) n += st.number;
        return n;
    }

    static Goods goodsOr400(Request r, int id) {
        Goods g = r.store().goods(id);
        if (g == null) throw new ApiError(400, "商品不存在: " + id);
        return g;
    }

    // ---- exchange ----

    static void exchange(StandInServer s) {
        // getPostAddress: BeanAddress, data [{id, name, phone, address, acquiesce 1 = default}].
        s.get("fishing/goods/exchange/getAddress", r -> {
            User u = r.requireUser();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Address a : r.store().addressesOf(u.id)) {
                list.add(obj("id", a.id, "name", a.name, "phone", a.phone, "address", a.address, "acquiesce", a.acquiesce));
            }
            return ok(list);
        });

        // getSpotAddress {skuId, areaId, lat, lng}: BeanSpotAddress, data [{spotId, spotName, address,
        // number (stock), distance, checked false}] of the spots holding that SKU, in the city of
        // areaId when it has any, nearest first.
        s.get("fishing/goods/exchange/listSpot", r -> {
            int skuId = r.intParam("skuId");
            if (r.store().goodsOfSku(skuId) == null) throw new ApiError(400, "规格不存在: " + skuId);
            double lat = Views.optDouble(r.param("lat"), 0), lng = Views.optDouble(r.param("lng"), 0);
            String areaId = Views.opt(r, "areaId");
            List<Store.Spot> all = new ArrayList<>(), local = new ArrayList<>();
            for (Store.Stock st : r.store().stock()) {
                Store.Spot sp = r.store().spot(st.spotId);
                if (st.skuId != skuId || st.number <= 0 || sp == null || sp.status != 2) continue;
                all.add(sp);
                if (Views.inArea(sp, areaId)) local.add(sp);
            }
            List<Store.Spot> spots = local.isEmpty() ? all : local;
            spots.sort(Comparator.comparingDouble(sp -> Store.distanceKm(lat, lng, sp.lat, sp.lng)));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Spot sp : spots) {
                list.add(obj("spotId", sp.id, "spotName", sp.name, "address", sp.address,
                        "number", r.store().stockAt(sp.id, skuId).number, "distance", Views.distance(sp, lat, lng),
                        "checked", false));
            }
            return ok(list);
        });

        // getPreOrder, body {skuId, number, currency (total points), receiveType 1 pickup + spotId /
        // 2 mail + addId}: CoreResponse<JsonObject>, data {value: the order code} (status 1).
        s.post("fishing/goods/buy/preOrder", r -> {
            User u = r.requireUser();
            JsonObject b = r.json();
            int skuId = Views.intOf(b, "skuId", 0), number = Views.intOf(b, "number", 0);
            Goods g = r.store().goodsOfSku(skuId);
            if (g == null) throw new ApiError(400, "规格不存在: " + skuId);
            if (number < 1) throw new ApiError(400, "请选择数量");
            Store.Sku sku = Store.sku(g, skuId);
            int total = Views.intOf(b, "currency", sku.currency * number);
            if (total != sku.currency * number) throw new ApiError(400, "积分价格已变动，请重新选择");
            ExchangeOrder o = new ExchangeOrder();
            o.userId = u.id;
            o.goodsId = g.id;
            o.skuId = skuId;
            o.number = number;
            o.currency = sku.currency;
            o.receiveType = Views.intOf(b, "receiveType", 0);
            if (o.receiveType == 1) {
                Store.Stock st = r.store().stockAt(Views.intOf(b, "spotId", 0), skuId);
                if (st == null || st.number < number) throw new ApiError(400, "该网点库存不足");
                o.spotId = st.spotId;
            } else if (o.receiveType == 2) {
                Store.Address a = r.store().address(Views.intOf(b, "addId", 0));
                if (a == null || a.userId != u.id) throw new ApiError(400, "请选择收货地址");
                if (g.companyCount < number) throw new ApiError(400, "库存不足");
                o.addressId = a.id;
                o.address = a.name + " " + a.phone + " " + a.address;
            } else {
                throw new ApiError(400, "请选择领取方式");
            }
            r.store().addExchangeOrder(o);
            return ok(obj("value", o.code));
        });

        // reqConfirmOrder {code, remark} (pickup) or {code, emsFee, payType 1 wallet / 2 WeChat / 3
        // Alipay} (mail): CoreResponse<JsonObject>, data {value: "SUCCESS" once points (and postage)
        // are taken, or the payment string for WeChat / Alipay}.
        s.get("fishing/goods/buy/confirmOrder", r -> {
            ExchangeOrder o = ownOrder(r, r.need("code"));
            String remark = r.param("remark");
            if (remark != null) o.remark = remark.trim();
            String payType = Views.opt(r, "payType");
            if (o.receiveType == 2) {
                if (payType.isEmpty()) throw new ApiError(400, "请选择邮费支付方式");
                o.emsFee = Views.amount(r.need("emsFee"), "邮费");
            }
            int type = payType.isEmpty() ? 0 : Views.optInt(r, "payType", 0);
            if (type == 2 || type == 3) {
                if (o.status != 1) throw new ApiError(400, "订单已支付");
                if (r.store().user(o.userId).points < o.currency * o.number) throw new ApiError(400, "积分不足");
                Store.Payment p = r.store().startPayment(r.requireUser(), "goods", o.code, o.emsFee, type);
                return ok(obj("value", Views.payString(p), "code", p.code));
            }
            r.store().payExchangeOrder(o, type);
            return ok("兑换成功", obj("value", "SUCCESS"));
        });

        // getDetailOrder {code}: CoreResponse<PreOrderDetailEntity>, data {address, spotName, selectSku,
        // goods {id, name, coverImg}, order {code, createTime, currency (per item), totalCurrency, number,
        // receiveType, status, remark, emsFee}}.
        s.get("fishing/goods/buy/detailOrder", r -> {
            ExchangeOrder o = ownOrder(r, r.need("code"));
            Goods g = r.store().goods(o.goodsId);
            Store.Spot sp = r.store().spot(o.spotId);
            return ok(obj("address", o.receiveType == 1 && sp != null ? sp.address : o.address,
                    "spotName", sp == null ? "" : sp.name, "selectSku", Store.skuText(g, o.skuId),
                    "goods", obj("id", g.id, "name", g.name, "coverImg", Views.img(r, g.coverImg)),
                    "order", obj("code", o.code, "createTime", o.createTime, "currency", o.currency,
                            "totalCurrency", o.currency * o.number,
                            "number", o.number, "receiveType", o.receiveType, "status", o.status, "remark", o.remark,
                            "emsFee", Views.money(o.emsFee), "payTime", o.payTime)));
        });

        // getOrderList {pageNo, pageSize, status "" all / 1 unpaid / 2 paid (paid includes picked up)}:
        // BaseListBean<EntityExchangeOrder {code, goodsName, coverImg, selectSku, number, currency
        // (per item), totalCurrency, receiveType, status, createTime}>.
        s.get("fishing/goods/buy/listOrder", r -> {
            User u = r.requireUser();
            int status = Views.optInt(r, "status", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (ExchangeOrder o : r.store().exchangeOrders()) {
                if (o.userId != u.id || status == 1 && o.status != 1 || status == 2 && o.status < 2) continue;
                Goods g = r.store().goods(o.goodsId);
                list.add(obj("code", o.code, "goodsName", g.name, "coverImg", Views.img(r, g.coverImg),
                        "selectSku", Store.skuText(g, o.skuId), "number", o.number, "currency", o.currency,
                        "totalCurrency", o.currency * o.number, "receiveType", o.receiveType, "status", o.status,
                        "createTime", o.createTime));
            }
            return ok(Views.page(r, list));
        });
    }

    static ExchangeOrder ownOrder(Request r, String code) {
        User u = r.requireUser();
        ExchangeOrder o = r.store().exchangeOrder(code);
        if (o == null || o.userId != u.id) throw new ApiError(400, "订单不存在: " + code);
        return o;
    }
}
