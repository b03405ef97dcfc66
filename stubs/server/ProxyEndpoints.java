// Stand-in for the app's backend (not served anywhere; see StandInServer): the agent module's
// endpoints (com.proxy.routerImp.ApiProxy, relative to fishing/) and the event approval that
// MonoApi.eventsApproval calls too: the agent's task of the month, spots, events to approve and
// account book. An agent is a user whose commissioner application is approved (Store.Commissioner).
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StandInServer.ApiError;
import server.StandInServer.Request;
import server.Store.Commissioner;
import server.Store.Event;
import server.Store.Spot;
import server.Store.User;

import static server.StandInServer.ok;
import static server.Views.obj;

final class ProxyEndpoints {

    private ProxyEndpoints() {
    }

    static void register(StandInServer s) {
        // getTaskCommissionerInfo (Bean4TaskCommissionerInfoRespose) / getProxyAccountData
        // (CoreResponse<AccountDataEntity>) {taskTime "yyyy-MM", default the task month}: data
        // {userId, inviteCode, taskTime, taskGameCount, actualGameCount (approved events of my spots
        // starting that month), applicationCount (people signed up to them), applicationPercentage,
        // feeCount (my account book that month), createTime}.
        s.get("fishing/spot/task/commissioner/info", r -> {
            Commissioner c = agent(r);
            String month = Views.opt(r, "taskTime").isEmpty() ? c.taskTime : Views.opt(r, "taskTime");
            int games = 0, people = 0;
            for (Event e : r.store().events()) {
                Spot sp = r.store().spot(e.spotId);
                if (sp == null || sp.commissionerId != c.userId || e.status != 2) continue;
                if (!Store.month(e.startTime).equals(month)) continue;
                games++;
                people += r.store().enrolled(e.id);
            }
            BigDecimal fee = BigDecimal.ZERO;
            for (Store.AccountEntry a : r.store().accountEntriesOf(c.userId)) {
                if (Store.month(a.createTime).equals(month)) fee = fee.add(a.money);
            }
            int percent = c.taskGameCount <= 0 ? 100 : Math.min(100, games * 100 / c.taskGameCount);
            return ok(obj("userId", c.userId, "inviteCode", c.inviteCode, "taskTime", month, "taskGameCount", c.taskGameCount,
                    "actualGameCount", games, "applicationCount", people, "applicationPercentage", percent,
                    "feeCount", fee.setScale(2, RoundingMode.HALF_UP), "createTime", Store.date(c.createTime),
                    "name", c.name, "phone", c.phone));
        });

        // getProxySpotList {pageNo, pageSize}: CoreResponse<BaseListBean<SpotListEntity>>, the spots
        // registered with my invite code (also those still under review).
        s.get("fishing/spot/commissioner/list", r -> {
            Commissioner c = agent(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Spot sp : r.store().spotsOfCommissioner(c.userId)) list.add(Views.spotItem(r, sp, 0, 0));
            return ok(Views.page(r, list));
        });

        // getEventList / getApprovalList {pageNo, pageSize, type 1/2 ("" all), status 1 pending / 2
        // approved / 3 rejected ("" all)}: CoreResponse<BaseListBean<EntityEvent>> of my spots' events.
        s.get("fishing/event/searchEvent/commissioner", r -> {
            Commissioner c = agent(r);
            int type = Views.optInt(r, "type", 0), status = Views.optInt(r, "status", 0);
            List<Event> events = new ArrayList<>();
            for (Event e : r.store().events()) {
                Spot sp = r.store().spot(e.spotId);
                if (sp == null || sp.commissionerId != c.userId) continue;
                if ((type == 0 || e.type == type) && (status == 0 || e.status == status)) events.add(e);
            }
            events.sort((a, b) -> a.createTime == b.createTime ? b.id - a.id : Long.compare(b.createTime, a.createTime));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Event e : events) list.add(Views.eventItem(r, e));
            return ok(Views.page(r, list));
        });

        // eventsApproval {eventId (one id or a comma list), status 2 approve / 3 reject}: CoreResponse<Object>,
        // data {count}. Only pending events of my spots.
        s.get("fishing/event/approval/idList", r -> {
            Commissioner c = agent(r);
            int status = r.intParam("status");
            if (status != 2 && status != 3) throw new ApiError(400, "审批状态无效: " + status);
            List<Event> events = new ArrayList<>();
            for (String id : r.need("eventId").split(",")) {
                if (id.trim().isEmpty()) continue;
                Event e;
                try {
                    e = r.store().event(Integer.parseInt(id.trim()));
                } catch (NumberFormatException ex) {
                    throw new ApiError(400, "活动编号无效: " + id);
                }
                Spot sp = e == null ? null : r.store().spot(e.spotId);
                if (sp == null || sp.commissionerId != c.userId) throw new ApiError(400, "无权审批该活动: " + id);
                if (e.status != 1) throw new ApiError(400, "「" + e.name + "」已审批");
                events.add(e);
            }
            if (events.isEmpty()) throw new ApiError(400, "请选择要审批的活动");
            for (Event e : events) r.store().setEventStatus(e, status);
            return ok(status == 2 ? "审批通过" : "已驳回", obj("count", events.size()));
        });

        // getAccountList {pageNo, pageSize, keyWord, taskTime "yyyy-MM"}: CoreResponse<BaseListBean<
        // AccountListEntity {id, type 1 赛事佣金 / 2 提成, name, money, createTime}>>.
        s.get("fishing/order/manager/info/list", r -> {
            Commissioner c = agent(r);
            String key = Views.opt(r, "keyWord"), month = Views.opt(r, "taskTime");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.AccountEntry a : r.store().accountEntriesOf(c.userId)) {
                if (!a.name.contains(key) || !month.isEmpty() && !Store.month(a.createTime).equals(month)) continue;
                list.add(obj("id", a.id, "type", a.type, "name", a.name, "money", a.money, "createTime", a.createTime));
            }
            return ok(Views.page(r, list));
        });
    }

    /** The logged-in user's approved agent record, else 400. */
    static Commissioner agent(Request r) {
        User u = r.requireUser();
        Commissioner c = r.store().commissioner(u.id);
        if (c == null || c.status != 2) throw new ApiError(400, "您还不是赛事推广经理");
        return c;
    }
}
