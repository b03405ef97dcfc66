// Stand-in for the app's backend (not served anywhere; see StandInServer): the endpoints, one
// method per app module / Retrofit interface, each registering verb + path -> handler. Paths are
// relative to the server root, as the Retrofit interfaces resolve them. JSON field names follow
// the app's entity classes (getter name without "get", first letter lower-case).
// The other modules have their own files (HomeEndpoints, SpotEndpoints, MineEndpoints,
// PointsEndpoints, BusinessEndpoints, ProxyEndpoints, MatchEndpoints, Pages for the web pages),
// registered from registerAll; Views holds the JSON shapes they share.
package server;

import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StandInServer.ApiError;
import server.StandInServer.Reply;
import server.StandInServer.Request;
import server.Store.User;

import static server.StandInServer.ok;

final class Endpoints {

    private Endpoints() {
    }

    static void registerAll(StandInServer s) {
        mineAccount(s);
        mainVersion(s);
        upload(s);
        provinceCityArea(s);
        files(s);
        HomeEndpoints.register(s);
        SpotEndpoints.register(s);
        MineEndpoints.register(s);
        PointsEndpoints.register(s);
        BusinessEndpoints.register(s);
        ProxyEndpoints.register(s);
        MatchEndpoints.register(s);
        Pages.register(s);
    }

    // ---- com.fendaro.mine.api.ApiMine: the account part ----

    static void mineAccount(StandInServer s) {
        // sendCode: type 1 register, 2 bind, 3 forgot password. Entity4Base.
        s.get("fishing/user/userLogin/sendCode", r -> {
            String phone = phone(r.need("phone"));
            int type = r.intParam("type");
            if (type < 1 || type > 3) throw new ApiError(400, "验证码类型无效: " + type);
            User owner = r.store().userByPhone(phone);
            if (type == 1 && owner != null) throw new ApiError(400, "该手机号已注册");
            if (type == 2 && owner != null) throw new ApiError(400, "该手机号已被绑定");
            if (type == 3 && owner == null) throw new ApiError(400, "该手机号未注册");
            r.store().issueCode(phone, type);
            return ok("验证码已发送", null);
        });

        // regiserWithPhonePwd: phone + password (MD5 from the app) + the type-1 code. Logs in.
        s.post("fishing/user/userLogin/phoneRegist", r -> {
            String phone = phone(r.need("phone"));
            String password = r.need("password");
            String code = r.need("code");
            if (r.store().userByPhone(phone) != null) throw new ApiError(400, "该手机号已注册");
            r.store().useCode(phone, 1, code);
            User u = r.store().addUser(phone, password);
            return ok("注册成功", Views.userInfo(r, u, r.store().login(u)));
        });

        // reqPhonePwdLogin: Entity4UserInfor with a new token.
        s.post("fishing/user/userLogin/phonePwd", r -> {
            User u = r.store().userByPhone(phone(r.need("phone")));
            if (u == null) throw new ApiError(400, "该手机号未注册");
            if (!r.store().passwordMatches(u, r.need("password"))) throw new ApiError(400, "密码错误");
            return ok("登录成功", Views.userInfo(r, u, r.store().login(u)));
        });

        // getInfo: Entity4SpotID, data.value = the id of the spot the user owns, "null" for none.
        s.get("fishing/spot/getSpot/byUser", r -> {
            r.requireUser();
            int userId = r.intParam("userId");
            if (r.store().user(userId) == null) throw new ApiError(400, "用户不存在: " + userId);
            Store.Spot spot = r.store().spotOf(userId);
            return ok(map("value", spot == null ? "null" : String.valueOf(spot.id)));
        });

        // changePass: body Entity4ForgetPassRequest {phone, password (MD5), code}; the type-3 code.
        s.post("fishing/user/userLogin/forgetPwd", r -> {
            JsonObject body = r.json();
            String phone = phone(r.need(body, "phone"));
            String password = r.need(body, "password");
            String code = r.need(body, "code");
            User u = r.store().userByPhone(phone);
            if (u == null) throw new ApiError(400, "该手机号未注册");
            r.store().useCode(phone, 3, code);
            r.store().setPassword(u, password);
            return ok("密码重置成功", null);
        });
    }

    private static String phone(String phone) {
        if (!phone.matches("1\\d{10}")) throw new ApiError(400, "请输入正确的手机号码");
        return phone;
    }

    // ---- com.dalteren.fishing.main.activity.ApiMain ----

    static void mainVersion(StandInServer s) {
        // getVersion {osType}: CoreResponse<VersionEntity>; url is a file this server serves.
        s.get("fishing/user/userInfo/getVersion", r -> {
            int osType = r.intParam("osType");
            Store.Version v = r.store().version(osType);
            if (v == null) throw new ApiError(400, "没有该系统的版本信息: osType " + osType);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("versionCode", v.versionCode);
            m.put("versionName", v.versionName);
            m.put("updateType", v.updateType);
            m.put("url", r.url(v.file));
            m.put("infos", new ArrayList<>(v.infos));
            return ok(m);
        });
    }

    // ---- com.jalrato.api.Api ----

    static void upload(StandInServer s) {
        // uploadfile: multipart, part name `file"; filename="x.jpg` -> Entity4UploadFile, data.value = URL.
        s.post("fishing/user/upload/uploadFile", r -> {
            User u = r.requireUser();
            Multipart.Part file = null;
            for (Multipart.Part p : r.parts()) if (file == null && p.filename != null) file = p;
            if (file == null) throw new ApiError(400, "没有收到文件");
            String type = URLConnection.guessContentTypeFromName(file.filename);
            if (type == null) type = file.contentType == null || file.contentType.startsWith("multipart/")
                    ? "application/octet-stream" : file.contentType;
            String path = r.store().putFile(file.filename, type, file.bytes, u.id);
            return ok("上传成功", map("value", r.url(path)));
        });
    }

    // ---- com.module.p_c_a_select.server.ApiPCA ----

    static void provinceCityArea(StandInServer s) {
        // getCityOrArea {parentId}: BeanPCAInfo, data = [{id, name}] of the children (0 = provinces).
        s.get("fishing/user/select/city", r -> {
            int parentId = r.intParam("parentId");
            List<Store.Region> children = r.store().regionsUnder(parentId);
            if (children == null) throw new ApiError(400, "地区不存在: " + parentId);
            List<Map<String, Object>> data = new ArrayList<>();
            for (Store.Region c : children) {
                Map<String, Object> m = map("id", c.id);
                m.put("name", c.name);
                data.add(m);
            }
            return ok(data);
        });
    }

    // ---- stored files: uploads (files/N/name) and the APK of the version record (download/...) ----

    static void files(StandInServer s) {
        StandInServer.Handler serve = r -> {
            Store.StoredFile f = r.store().file(r.path);
            return f == null ? Reply.notFound() : new Reply(200, f.contentType, f.bytes);
        };
        s.getPrefix("files", serve);
        s.getPrefix("download", serve);
        // Placeholder pictures the seed names (img/<name>.png): a solid square, its colour from the name.
        s.getPrefix("img", r -> new Reply(200, "image/png", placeholderPng(r.path)));
    }

    static byte[] placeholderPng(String name) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) image.setRGB(x, y, rgb);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }
}
