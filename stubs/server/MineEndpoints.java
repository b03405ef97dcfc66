// Stand-in for the app's backend (not served anywhere; see StandInServer): the mine module's
// endpoints (com.fendaro.mine.api.ApiMine) beyond the account part in Endpoints.java: WeChat
// login, binding a phone, real-name check, profile, wallet (recharge, withdraw), my page, ponds
// of my spot, what my spot can publish with, and applying as an agent.
package server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StandInServer.ApiError;
import server.Store.User;

import static server.StandInServer.ok;
import static server.Views.obj;

final class MineEndpoints {

    private MineEndpoints() {
    }

    static void register(StandInServer s) {
        profile(s);
        wallet(s);
        ponds(s);
        agent(s);
    }

    // ---- login by WeChat, phone, real name, profile, my page ----

    static void profile(StandInServer s) {
        // reqWxLogin {wxCode}: CoreResponse<Entity4UserInfor.DataBean> with a new token. The stand-in
        // takes the code as the WeChat identity: a new one makes a user without a phone (the app
        // then asks to bind one).
        s.get("fishing/user/userLogin/wxLogin", r -> {
            String openId = r.need("wxCode");
            User u = r.store().userByWx(openId);
            if (u == null) {
                u = r.store().addUser("", Store.md5(openId));
                u.wxOpenId = openId;
                u.nickName = "微信用户" + u.id;
            }
            return ok("登录成功", Views.userInfo(r, u, r.store().login(u)));
        });

        // bindPhone {phone, code (type 2)}: Entity4EditInfoRespose, data = the user (same token).
        s.get("fishing/user/userLogin/bindPhone", r -> {
            User u = r.requireUser();
            String phone = r.need("phone");
            if (!phone.matches("1\\d{10}")) throw new ApiError(400, "请输入正确的手机号码");
            User other = r.store().userByPhone(phone);
            if (other != null && other != u) throw new ApiError(400, "该手机号已被绑定");
            r.store().useCode(phone, 2, r.need("code"));
            u.phone = phone;
            return ok("绑定成功", Views.userInfo(r, u, r.token()));
        });

        // renzheng, body Entity4Renzheng {name, idCard, idCardType}: Entity4Base. Checks the ID number.
        s.post("fishing/user/userLogin/bindIdCard", r -> {
            User u = r.requireUser();
            JsonObject body = r.json();
            String name = r.need(body, "name"), idCard = r.need(body, "idCard").toUpperCase();
            if (!validIdCard(idCard)) throw new ApiError(400, "身份证号码不正确");
            u.realName = name;
            u.idCard = idCard;
            u.idCardType = Views.intOf(body, "idCardType", 1);
            return ok("实名认证成功", null);
        });

        // checkIDCard {userId}: Entity4CheckIDCard, data {value: true once verified}.
        s.get("fishing/user/userInfo/check/idCard", r -> {
            User u = r.requireUser();
            if (r.intParam("userId") != u.id) throw new ApiError(400, "只能查询自己的认证状态");
            return ok(obj("value", !u.realName.isEmpty(), "name", u.realName));
        });

        // edite, body Entity4EditInfo {nickName, address, birthday yyyy-MM-dd, gender 0/1, sign,
        // headImg}: Entity4EditInfoRespose, data = the user (birthday as epoch ms text).
        s.post("fishing/user/userLogin/editUser", r -> {
            User u = r.requireUser();
            JsonObject b = r.json();
            if (Views.str(b, "nickName").isEmpty()) throw new ApiError(400, "昵称不能为空");
            u.nickName = Views.str(b, "nickName");
            u.area = Views.str(b, "address");
            String birthday = Views.str(b, "birthday");
            if (!birthday.isEmpty()) {
                long day = birthday.matches("\\d{9,}") ? Long.parseLong(birthday) : Store.day(birthday);
                if (day < 0 || day > System.currentTimeMillis()) throw new ApiError(400, "生日不正确: " + birthday);
                u.birthday = String.valueOf(day);
            }
            u.gender = String.valueOf(Views.intOf(b, "gender", 1) == 0 ? 0 : 1);
            u.sign = Views.str(b, "sign");
            String head = Views.str(b, "headImg");
            if (!head.isEmpty()) u.headImg = head;
            return ok("修改成功", Views.userInfo(r, u, r.token()));
        });

        // getMineTabInfo: Entity4MinTab, data {money "0.00", coupons, collect, activity, game}:
        // favourites and paid sign-ups for activities / matches.
        s.get("fishing/user/userInfo/getUserPage", r -> {
            User u = r.requireUser();
            int activity = 0, game = 0;
            for (Store.EventOrder o : r.store().eventOrders()) {
                if (o.userId != u.id || o.status != 2) continue;
                if (r.store().event(o.eventId).type == 2) game++;
                else activity++;
            }
            int coupons = 0;
            for (Store.ExchangeOrder o : r.store().exchangeOrders()) if (o.userId == u.id && o.status == 2) coupons++;
            return ok(obj("money", Views.money(u.money), "coupons", coupons, "collect", r.store().collectsOf(u.id).size(),
                    "activity", activity, "game", game, "points", u.points));
        });
    }

    /** An 18-digit resident ID with its check digit (GB 11643), or the old 15-digit form. */
    static boolean validIdCard(String id) {
        if (id.matches("\\d{15}")) return true;
        if (!id.matches("\\d{17}[\\dX]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    // ---- wallet ----

    static void wallet(StandInServer s) {
        // reqRechargeOrder, body {tranAmount (≤ 50000), payType 2 WeChat / 3 Alipay}: CoreResponse<Map>,
        // data {value: the payment string, code}. The money arrives when the payment completes.
        s.post("fishing/order/balance/recharge/money", r -> {
            User u = r.requireUser();
            JsonObject b = r.json();
            BigDecimal amount = Views.amount(r.need(b, "tranAmount"), "充值金额");
            if (amount.compareTo(new BigDecimal("50000")) > 0) throw new ApiError(400, "单次充值不能超过 50000 元");
            Store.Payment p = r.store().startPayment(u, "recharge", "", amount, Views.intOf(b, "payType", 0));
            Map<String, Object> data = obj("value", Views.payString(p), "code", p.code);
            return ok(data);
        });

        // drawMoney {tranAmount, payName, payAccount, payPhone}: Entity4Draw; takes the money from the wallet.
        s.get("fishing/order/balance/withdraw/money", r -> {
            User u = r.requireUser();
            BigDecimal amount = Views.amount(r.need("tranAmount"), "提现金额");
            String name = r.need("payName"), account = r.need("payAccount"), phone = r.need("payPhone");
            if (!phone.matches("1\\d{10}")) throw new ApiError(400, "请输入正确的手机号码");
            r.store().wallet(u, amount.negate(), "withdraw", "提现到支付宝 " + account + "（" + name + "）", "");
            return ok("提现申请已提交", obj("balance", Views.money(u.money)));
        });
    }

    // ---- ponds, canUse ----

    static void ponds(StandInServer s) {
        // findPond {userId}: Entity4FindPontResponse, data [pond] of that user's spot.
        s.get("fishing/spot/fishpond/by/user/id", r -> {
            r.requireUser();
            Store.Spot spot = r.store().spotOf(r.intParam("userId"));
            List<Map<String, Object>> list = new ArrayList<>();
            if (spot != null) for (Store.Pond p : r.store().pondsOf(spot.id)) list.add(Views.pond(p));
            return ok(list);
        });

        // addPond, body Entity4Pond {name, spotCount, waterSquare, waterDepth, rodLong, spotDistance,
        // fishs, fishpondType[, id to change one]}: Entity4Base.
        s.post("fishing/spot/fishpond/add", r -> {
            User u = r.requireUser();
            Store.Spot spot = Views.ownSpot(r, u);
            JsonObject b = r.json();
            int id = Views.intOf(b, "id", 0);
            Store.Pond p = id == 0 ? new Store.Pond() : r.store().pond(id);
            if (p == null || id != 0 && p.spotId != spot.id) throw new ApiError(400, "钓坑不存在: " + id);
            p.spotId = spot.id;
            p.name = r.need(b, "name");
            p.spotCount = Views.intOf(b, "spotCount", 0);
            if (p.spotCount <= 0) throw new ApiError(400, "请输入钓位数");
            p.waterSquare = Views.str(b, "waterSquare");
            p.waterDepth = Views.str(b, "waterDepth");
            p.rodLong = Views.str(b, "rodLong");
            p.spotDistance = Views.str(b, "spotDistance");
            p.fishs = Views.str(b, "fishs");
            p.fishpondType = Views.intOf(b, "fishpondType", 0);
            if (id == 0) r.store().addPond(p);
            return ok(id == 0 ? "添加成功" : "修改成功", null);
        });

        // delPond {id}: Entity4BaseString, data "删除成功"; only ponds of my spot.
        s.get("fishing/spot/fishpond/delete", r -> {
            User u = r.requireUser();
            Store.Pond p = r.store().pond(r.intParam("id"));
            if (p == null || p.spotId != Views.ownSpot(r, u).id) throw new ApiError(400, "钓坑不存在");
            for (Store.Event e : r.store().events()) {
                if (e.fishpondId == p.id && e.status != 3 && Store.isPast(e) == 0) {
                    throw new ApiError(400, "「" + e.name + "」还在使用该钓坑");
                }
            }
            r.store().removePond(p.id);
            return ok("删除成功", "删除成功");
        });

        // getCanUse: Entity4CanUse, data {spotType, fishes, defaultImg [cover addresses], spotFishponds
        // [{id, name, spotCount}]} of my spot (empty when I have none).
        s.get("fishing/event/searchEvent/canUse", r -> {
            User u = r.requireUser();
            Store.Spot spot = r.store().spotOf(u.id);
            List<Map<String, Object>> ponds = new ArrayList<>();
            if (spot != null) {
                for (Store.Pond p : r.store().pondsOf(spot.id)) {
                    ponds.add(obj("id", p.id, "name", p.name, "spotCount", p.spotCount));
                }
            }
            List<String> covers = new ArrayList<>();
            for (String c : r.store().defaultCovers()) covers.add(Views.img(r, c));
            return ok(obj("spotType", spot == null ? "" : spot.spotType, "fishes", spot == null ? "" : spot.fishes,
                    "defaultImg", covers, "spotFishponds", ponds, "spotId", spot == null ? 0 : spot.id));
        });
    }

    // ---- agent application ----

    static void agent(StandInServer s) {
        // newProxy, body Entity4AddProxy {name, phone, province, provinceId, city, cityId, area, areaId}:
        // Entity4Base. The application waits for review (Store.approveCommissioner).
        s.post("fishing/spot/commissioner/apply/add/info", r -> {
            User u = r.requireUser();
            JsonObject b = r.json();
            Store.Commissioner c = new Store.Commissioner();
            c.userId = u.id;
            c.name = r.need(b, "name");
            c.phone = r.need(b, "phone");
            if (!c.phone.matches("1\\d{10}")) throw new ApiError(400, "请输入正确的手机号码");
            c.provinceId = Views.intOf(b, "provinceId", 0);
            c.cityId = Views.intOf(b, "cityId", 0);
            c.areaId = Views.intOf(b, "areaId", 0);
            if (r.store().region(c.areaId) == null && r.store().region(c.cityId) == null) {
                throw new ApiError(400, "请选择所在地区");
            }
            c.province = Views.str(b, "province");
            c.city = Views.str(b, "city");
            c.area = Views.str(b, "area");
            r.store().applyCommissioner(c);
            return ok("申请成功，请等待审核", null);
        });

        // getUserCommissioner {userId}: Entity4SpotCommissioner, data {userId: the agent of that user's
        // spot, else the user when an approved agent, else 0; status, inviteCode}.
        s.get("fishing/spot/commissioner/apply/by/userId", r -> {
            r.requireUser();
            int userId = r.intParam("userId");
            Store.Spot spot = r.store().spotOf(userId);
            Store.Commissioner own = r.store().commissioner(userId);
            int agent = spot != null && spot.commissionerId != 0 ? spot.commissionerId
                    : own != null && own.status == 2 ? userId : 0;
            Store.Commissioner c = r.store().commissioner(agent);
            return ok(obj("userId", agent, "status", own == null ? 0 : own.status,
                    "inviteCode", c == null ? "" : c.inviteCode, "name", c == null ? "" : c.name));
        });
    }
}
