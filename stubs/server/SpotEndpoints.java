// Stand-in for the app's backend (not served anywhere; see StandInServer): the fish module's
// endpoints (com.pelratra.sports.fish.api ApiSpots, ApiFindSpots, ApiSearch): catches, hot and
// nearby spots, registering and editing a spot, the global search.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.StandInServer.ApiError;
import server.StandInServer.Request;
import server.Store.Event;
import server.Store.Spot;
import server.Store.User;

import static server.StandInServer.ok;
import static server.Views.obj;

final class SpotEndpoints {

    private SpotEndpoints() {
    }

    static void register(StandInServer s) {
        catches(s);
        spotLists(s);
        spotForm(s);
        search(s);
    }

    // ---- catches ----

    static void catches(StandInServer s) {
        // getCatches {pageNo, pageSize} (ApiSpots) and getFishCatchList {spotId, pageNo, pageSize}
        // (MonoApi): data {list:[CatchesEntity], page}, newest first, of one spot when spotId is given.
        s.get("fishing/info/list/fishCatchBySpot", r -> {
            int spotId = Views.optInt(r, "spotId", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Catch c : r.store().catches()) {
                if (spotId == 0 || c.spotId == spotId) list.add(Views.catchItem(r, c, r.user()));
            }
            return ok(Views.page(r, list));
        });

        // sendCatches, body Entity4PushCatch {address, content, coverImage, spotId}: BaseResponse, data {id}.
        s.post("fishing/info/pub/fishCatch", r -> {
            User u = r.requireUser();
            JsonObject body = r.json();
            Store.Catch c = new Store.Catch();
            c.userId = u.id;
            c.content = r.need(body, "content");
            c.title = c.content.length() > 20 ? c.content.substring(0, 20) + "…" : c.content;
            c.address = Views.str(body, "address");
            c.coverImage = Views.str(body, "coverImage");
            String spotId = Views.str(body, "spotId");
            if (!spotId.isEmpty()) c.spotId = HomeEndpoints.visibleSpot(r, Views.intOf(body, "spotId", 0)).id;
            r.store().addCatch(c);
            return ok("发布成功", obj("id", c.id));
        });
    }

    // ---- spot lists ----

    static void spotLists(StandInServer s) {
        // getHotSpots (POST, query {areaId, pageNo, pageSize[, lat, lng]}): BaseListBean<SpotListEntity>,
        // the city's approved spots by popularity (reads + 10 × favourites).
        s.post("fishing/spot/hot/info", r -> {
            List<Spot> spots = approvedIn(r, Views.opt(r, "areaId"), "");
            spots.sort(Comparator.comparingInt((Spot sp) -> -popularity(r.store(), sp)));
            return ok(Views.page(r, items(r, spots)));
        });

        // getNearbySpots (POST, query {areaId, lng, lat, pageNo, pageSize, orderBy 1 popularity / 2
        // distance, spotName}): BaseListBean<SpotListEntity>.
        s.post("fishing/spot/info", r -> {
            List<Spot> spots = approvedIn(r, Views.opt(r, "areaId"), Views.opt(r, "spotName"));
            double lat = Views.optDouble(r.param("lat"), 0), lng = Views.optDouble(r.param("lng"), 0);
            if (Views.optInt(r, "orderBy", 1) == 2) {
                spots.sort(Comparator.comparingDouble(sp -> Store.distanceKm(lat, lng, sp.lat, sp.lng)));
            } else {
                spots.sort(Comparator.comparingInt((Spot sp) -> -popularity(r.store(), sp)));
            }
            return ok(Views.page(r, items(r, spots)));
        });
    }

    static int popularity(Store store, Spot sp) {
        return sp.readNum + 10 * store.collectCount("spot", sp.id);
    }

    static List<Spot> approvedIn(Request r, String areaId, String nameLike) {
        List<Spot> list = new ArrayList<>();
        for (Spot sp : r.store().spots()) {
            if (sp.status == 2 && Views.inArea(sp, areaId) && sp.name.contains(nameLike)) list.add(sp);
        }
        return list;
    }

    static List<Map<String, Object>> items(Request r, List<Spot> spots) {
        double lat = Views.optDouble(r.param("lat"), 0), lng = Views.optDouble(r.param("lng"), 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Spot sp : spots) list.add(Views.spotItem(r, sp, lat, lng));
        return list;
    }

    // ---- registering and editing a spot ----

    static void spotForm(StandInServer s) {
        // getAnglingInfo / getSpotInfoBySpotID {spotId}: Entity4GetAnglingInfo, data = the form's fields.
        s.get("fishing/spot/api/byId", r -> ok(spotInfo(r, HomeEndpoints.visibleSpot(r, r.intParam("spotId")))));

        // submitNewAngling, JSON body Entity4NewAngling: BaseResponse. The spot waits for review
        // (status 1); an invite code ties it to that agent.
        s.post("fishing/spot/add/info", r -> {
            User u = r.requireUser();
            if (r.store().spotOf(u.id) != null) throw new ApiError(400, "您已经有钓场了");
            Spot sp = new Spot();
            sp.userId = u.id;
            fill(r, sp, r.json());
            r.store().addSpot(sp);
            r.store().message(sp.commissionerId, "新钓场入驻", "「" + sp.name + "」使用您的邀请码提交了入驻申请。");
            return ok("提交成功，请等待审核", obj("id", sp.id));
        });

        // update, JSON body Entity4NewAngling with id: BaseResponse; only the owner.
        s.post("fishing/spot/update/info", r -> {
            User u = r.requireUser();
            JsonObject body = r.json();
            Spot sp = r.store().spot(Views.intOf(body, "id", 0));
            if (sp == null || sp.userId != u.id) throw new ApiError(400, "只能修改自己的钓场");
            fill(r, sp, body);
            return ok("修改成功", obj("id", sp.id));
        });
    }

    /** Entity4GetAnglingInfo.DataBean. */
    static Map<String, Object> spotInfo(Request r, Spot sp) {
        User agent = r.store().user(sp.commissionerId);
        return obj("id", sp.id, "userId", sp.userId, "name", sp.name, "address", sp.address, "areaId", String.valueOf(sp.areaId),
                "lat", String.valueOf(sp.lat), "lng", String.valueOf(sp.lng), "phone", sp.phone, "icon", Views.img(r, sp.icon),
                "posters", Views.imgs(r, sp.posters), "content", sp.content, "fishes", sp.fishes, "spotType", sp.spotType,
                "leaderName", sp.leaderName, "leaderPhone", sp.leaderPhone, "inviteCode", sp.inviteCode,
                "commissionerName", agent == null ? "" : agent.nickName, "rodLong", Views.optDouble(sp.rodLong, 0), "spotCount", sp.spotCount,
                "spotDistance", Views.optDouble(sp.spotDistance, 0), "waterCount", sp.waterCount,
                "waterDepth", Views.optDouble(sp.waterDepth, 0), "waterSquare", Views.optDouble(sp.waterSquare, 0), "status", sp.status, "star", sp.star);
    }

    /** Copies the form (Entity4NewAngling) into a spot, checking what the app requires. */
    static void fill(Request r, Spot sp, JsonObject b) {
        sp.name = r.need(b, "name");
        double lat = Views.optDouble(Views.str(b, "lat"), Double.NaN), lng = Views.optDouble(Views.str(b, "lng"), Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng)) throw new ApiError(400, "请选择钓场位置");
        sp.lat = lat;
        sp.lng = lng;
        String areaId = Views.str(b, "areaId");
        if (!areaId.matches("\\d{6}")) throw new ApiError(400, "钓场所在地区无效: " + areaId);
        sp.areaId = Integer.parseInt(areaId);
        sp.adCode = areaId;
        sp.address = Views.str(b, "address");
        sp.phone = r.need(b, "phone");
        sp.icon = Views.str(b, "icon");
        sp.posters = Views.str(b, "posters");
        sp.content = Views.str(b, "content");
        sp.fishes = Views.str(b, "fishes");
        sp.spotType = Views.str(b, "spotType");
        sp.leaderName = Views.str(b, "leaderName");
        sp.leaderPhone = Views.str(b, "leaderPhone");
        sp.rodLong = Views.str(b, "rodLong");
        sp.spotDistance = Views.str(b, "spotDistance");
        sp.waterDepth = Views.str(b, "waterDepth");
        sp.waterSquare = Views.str(b, "waterSquare");
        sp.spotCount = Views.intOf(b, "spotCount", 0);
        sp.waterCount = Views.intOf(b, "waterCount", 0);
        String code = Views.str(b, "inviteCode");
        if (code.isEmpty()) {
            sp.inviteCode = "";
            sp.commissionerId = 0;
        } else if (!code.equalsIgnoreCase(sp.inviteCode)) {
            Store.Commissioner c = r.store().commissionerByCode(code);
            if (c == null) throw new ApiError(400, "邀请码无效: " + code);
            sp.inviteCode = c.inviteCode;
            sp.commissionerId = c.userId;
        }
    }

    // ---- search ----

    static void search(StandInServer s) {
        // getSpotsList / getEventList / getActivityList / getCatchesList {key, searchType 1 spots,
        // 2 matches, 3 activities, 4 catches, pageNo}: BaseListBean of EntitySearchSpot /
        // EntitySearchEvent / CatchesEntity whose name, title, content, address or fish match the key.
        s.get("fishing/info/search/byType", r -> {
            String key = Views.opt(r, "key").toLowerCase(Locale.ROOT);
            int type = r.intParam("searchType");
            List<Map<String, Object>> list = new ArrayList<>();
            if (type == 1) {
                for (Spot sp : r.store().spots()) {
                    if (sp.status == 2 && matches(key, sp.name, sp.address, sp.fishes)) list.add(Views.spotItem(r, sp, 0, 0));
                }
            } else if (type == 2 || type == 3) {
                List<Event> events = r.store().events();
                events.sort(HomeEndpoints.upcomingFirst());
                for (Event e : events) {
                    Spot sp = r.store().spot(e.spotId);
                    if (e.status == 2 && e.type == (type == 2 ? 2 : 1)
                            && matches(key, e.name, e.content, e.fishes, sp == null ? "" : sp.name)) {
                        list.add(Views.eventItem(r, e));
                    }
                }
            } else if (type == 4) {
                for (Store.Catch c : r.store().catches()) {
                    if (matches(key, c.title, c.content, c.address)) list.add(Views.catchItem(r, c, r.user()));
                }
            } else {
                throw new ApiError(400, "搜索类型无效: " + type);
            }
            return ok(Views.page(r, list));
        });
    }

    static boolean matches(String key, String... texts) {
        if (key.isEmpty()) return true;
        for (String t : texts) if (t != null && t.toLowerCase(Locale.ROOT).contains(key)) return true;
        return false;
    }
}
