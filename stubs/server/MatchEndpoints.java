// Stand-in for the app's backend (not served anywhere; see StandInServer): the matches module's
// endpoints (com.zentafen.data.ApiMatch): publishing an activity or match for my spot, the
// publish form's template, and the events of a city by type and day.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StandInServer.ApiError;
import server.Store.Event;
import server.Store.Spot;
import server.Store.User;

import static server.StandInServer.ok;
import static server.Views.obj;

final class MatchEndpoints {

    private MatchEndpoints() {
    }

    static void register(StandInServer s) {
        // pushActivie, body Entity4PublushActive {type 1 activity / 2 match, name, content, coverImage,
        // posters, dateStr "yyyy-MM-dd,...", startTimeStr / finishTimeStr / lotTimeStr "HH:mm",
        // endTimeInt, fishpondId, fishes, fishNum, money, prepay, prepayMoney, repurchase,
        // peopleNumber, playType, pattern, spotType, tab, lotNumber}: Entity4Base. For my spot; it
        // waits for the spot's agent when the spot has one.
        s.post("fishing/event/saveEvent/addNew", r -> {
            User u = r.requireUser();
            Spot sp = Views.ownSpot(r, u);
            if (sp.status != 2) throw new ApiError(400, "钓场审核通过后才能发布");
            JsonObject b = r.json();
            Event e = new Event();
            e.spotId = sp.id;
            e.userId = u.id;
            e.type = Views.intOf(b, "type", 0);
            if (e.type != 1 && e.type != 2) throw new ApiError(400, "类型无效: " + e.type);
            e.name = r.need(b, "name");
            e.content = Views.str(b, "content");
            e.coverImage = Views.str(b, "coverImage");
            e.posters = Views.str(b, "posters");
            e.dateStr = Views.str(b, "dateStr");
            for (String d : e.dateStr.split(",")) {
                if (!d.trim().isEmpty() && Store.day(d) < 0) throw new ApiError(400, "日期不正确: " + d);
            }
            // The old forms send no finish time: the event keeps the day's default one, as the template shows.
            e.startTimeStr = Views.str(b, "startTimeStr").isEmpty() ? "08:00" : Views.str(b, "startTimeStr");
            e.finishTimeStr = Views.str(b, "finishTimeStr").isEmpty() ? "17:00" : Views.str(b, "finishTimeStr");
            e.lotTimeStr = Views.str(b, "lotTimeStr");
            e.endTimeInt = Views.intOf(b, "endTimeInt", 1);
            e.fishpondId = Views.intOf(b, "fishpondId", 0);
            Store.Pond pond = r.store().pond(e.fishpondId);
            if (e.fishpondId != 0 && (pond == null || pond.spotId != sp.id)) {
                throw new ApiError(400, "钓坑不存在: " + e.fishpondId);
            }
            e.fishes = Views.str(b, "fishes");
            e.fishNum = Views.intOf(b, "fishNum", 0);
            e.money = Views.optDouble(Views.str(b, "money"), 0);
            e.prepay = Views.intOf(b, "prepay", 2);
            e.prepayMoney = e.prepay == 1 ? Views.optDouble(Views.str(b, "prepayMoney"), 0) : 0;
            e.repurchase = Views.optDouble(Views.str(b, "repurchase"), 0);
            e.peopleNumber = Views.intOf(b, "peopleNumber", 0);
            if (e.peopleNumber <= 0) e.peopleNumber = pond != null ? pond.spotCount : sp.spotCount;
            if (e.peopleNumber <= 0) throw new ApiError(400, "请输入允许报名的人数");
            if (pond != null && e.peopleNumber > pond.spotCount) {
                throw new ApiError(400, "允许报名的人数不能大于所选钓坑的钓位数");
            }
            if (e.money < 0 || e.prepayMoney < 0) throw new ApiError(400, "费用不正确");
            e.playType = Views.intOf(b, "playType", 0);
            e.pattern = Views.intOf(b, "pattern", 0);
            e.spotType = Views.intOf(b, "spotType", 0);
            e.tab = Views.str(b, "tab");
            e.lotNumber = Views.intOf(b, "lotNumber", 0);
            Store.setTimes(e);
            if (e.startTime < System.currentTimeMillis()) throw new ApiError(400, "开始时间不能早于现在");
            r.store().addEvent(e);
            return ok(e.status == 1 ? "发布成功，等待审核" : "发布成功", obj("id", e.id, "status", e.status));
        });

        // getModelByType {type}: Entity4EventModel, data = Entity4PublushActive prefilled from my latest
        // event of that type (an empty form of that type when there is none). The posters are
        // joined with full-width commas, the separator the publish forms split on and send.
        s.get("fishing/event/searchEvent/model", r -> {
            User u = r.requireUser();
            int type = r.intParam("type");
            if (type != 1 && type != 2) throw new ApiError(400, "类型无效: " + type);
            Event last = null;
            for (Event e : r.store().events()) {
                if (e.userId == u.id && e.type == type && (last == null || e.createTime > last.createTime)) last = e;
            }
            if (last == null) {
                return ok(obj("type", type, "name", "", "content", "", "coverImage", "", "posters", "", "fishNum", 0,
                        "money", 0, "peopleNumber", 0, "playType", 0, "repurchase", 0, "startTimeStr", "08:00",
                        "finishTimeStr", "17:00", "lotTimeStr", "", "tab", "normal", "spotType", 0, "prepayMoney", 0));
            }
            return ok(obj("type", last.type, "name", last.name, "content", last.content,
                    "coverImage", Views.img(r, last.coverImage),
                    "posters", Views.imgs(r, last.posters.replace("，", ",")).replace(",", "，"), "fishNum", last.fishNum, "fishes", last.fishes, "money", last.money,
                    "peopleNumber", last.peopleNumber, "playType", last.playType, "repurchase", last.repurchase,
                    "startTimeStr", last.startTimeStr, "finishTimeStr", last.finishTimeStr, "lotTimeStr", last.lotTimeStr,
                    "tab", last.tab, "spotType", last.spotType, "prepay", last.prepay, "prepayMoney", last.prepayMoney,
                    "pattern", last.pattern, "fishpondId", last.fishpondId));
        });

        // getEventList {pageNo, pageSize, type "1" activity / "2" match, areaId, startTime "yyyy-MM-dd"
        // or ""}: CoreResponse<BaseListBean<EventEntity>>, approved events of the city (on that day),
        // upcoming first.
        s.get("fishing/event/searchEvent/getByCity", r -> {
            int type = r.intParam("type");
            String areaId = Views.opt(r, "areaId"), day = Views.opt(r, "startTime");
            long dayStart = day.isEmpty() ? -1 : Store.day(day);
            if (!day.isEmpty() && dayStart < 0) throw new ApiError(400, "日期不正确: " + day);
            List<Event> events = new ArrayList<>();
            for (Event e : r.store().events()) {
                Spot sp = r.store().spot(e.spotId);
                if (e.type != type || e.status != 2 || sp == null || !Views.inArea(sp, areaId)) continue;
                if (dayStart >= 0 && (e.endTime < dayStart || e.startTime >= dayStart + Store.DAY_MS)) continue;
                events.add(e);
            }
            events.sort(HomeEndpoints.upcomingFirst());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Event e : events) list.add(Views.eventItem(r, e));
            return ok(Views.page(r, list));
        });
    }
}
