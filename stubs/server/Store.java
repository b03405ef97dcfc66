// Stand-in for the app's backend (not served anywhere; see StandInServer): the in-memory store.
// It is seeded at start from ONE small data file, the class-path resource "server/seed.json"
// (falling back to the file stubs/server/seed.json; the APK the version record offers lies beside
// it, app.apk, built by aapt from a bare manifest of version 2), and then holds everything the endpoints
// change: users and their login tokens, the SMS codes issued, spots and their ponds, events with
// their orders and rankings, catches, banners, news, goods with their types, SKUs and pickup
// stock, addresses, exchange orders, wallet and points ledgers, the agents (commissioners) with
// their account books, messages, the outside (Alipay / WeChat) payments waiting for an answer,
// the province/city/area table, the app version records and the files that were uploaded or are
// offered for download.
// Methods are synchronized; the server runs every request under this store's lock. Tests reach
// the same methods through StandInServer.store() (e.g. completePayment, approveCommissioner,
// approveSpot, user(id).money) and should call them while no request is running.
package server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.StandInServer.ApiError;

public final class Store {

    /** A user; fields named as Entity4UserInfor.DataBean's getters. password holds the MD5 hex. */
    public static final class User {
        public int id;
        public String phone, password, nickName, headImg, userType, gender, birthday, sign, area;
        public BigDecimal money = BigDecimal.ZERO;
        public int points;
        /** WeChat identity (wxLogin), real-name check (bindIdCard), daily sign-in series. */
        public String wxOpenId = "", realName = "", idCard = "", lastSignDate = "";
        public int idCardType, signSeries;
    }

    /**
     * A fishing spot; userId is its owner (0 = none), areaId/adCode its district, commissionerId
     * the agent whose invite code it was registered with (0 = none). status 1 waits for review,
     * 2 is approved (only approved spots are listed). attestation 2 = verified, spotType the
     * comma list of type codes (1,2,7,8,9), posters a comma list of image addresses.
     */
    public static final class Spot {
        public int id, userId, areaId;
        public String name, adCode;
        public double lat, lng;
        public String address = "", phone = "", icon = "", posters = "", content = "", fishes = "",
                spotType = "", leaderName = "", leaderPhone = "", inviteCode = "", rodLong = "",
                spotDistance = "", waterDepth = "", waterSquare = "";
        public int spotCount, waterCount, commissionerId, status = 2, attestation = 1, readNum;
        public float star = 4;
        public long createTime;
    }

    /** A pond (钓坑) of a spot; the measures are kept as the app sends them (text). */
    public static final class Pond {
        public int id, spotId, fishpondType, spotCount;
        public String name = "", fishs = "", rodLong = "", waterSquare = "", waterDepth = "", spotDistance = "";
    }

    /**
     * An event: type 1 活动 (activity) or 2 赛事 (match), published by userId for spotId. status 1
     * waits for the spot's agent, 2 approved (listed), 3 rejected. Times are epoch ms; the
     * seed gives startDays (days from today) and the HH:mm strings instead.
     */
    public static final class Event {
        public int id, spotId, userId, type, fishNum, fishpondId, prepay, peopleNumber, playType, pattern,
                spotType, endTimeInt, eventTimes = 1, lotNumber, status = 2, readNum;
        public String name = "", content = "", coverImage = "", posters = "", fishes = "", tab = "",
                dateStr = "", startTimeStr = "", finishTimeStr = "", lotTimeStr = "";
        public double money, prepayMoney, repurchase;
        public long startTime, endTime, lotTime, approvalTime, createTime;
        public int startDays, days = 1;
    }

    /** A sign-up order for an event: status 1 unpaid, 2 paid, 3 cancelled. */
    public static final class EventOrder {
        public String code, seatNumber = "";
        public int eventId, userId, count, status = 1, payType;
        public BigDecimal amount = BigDecimal.ZERO;
        public long createTime, payTime;
    }

    /** One line of an event's ranking: the points a user scored in it. */
    public static final class Ranking {
        public int eventId, userId, currencyCount;
    }

    /** A user's favourite: kind "spot", "event" or "goods". */
    public static final class Collect {
        public int userId, targetId;
        public String kind;
        public long time;
    }

    /** A posted catch (鱼获); likedBy holds the users who liked it. */
    public static final class Catch {
        public int id, userId, spotId;
        public String title = "", content = "", address = "", coverImage = "";
        public List<Integer> likedBy = new ArrayList<>();
        public long createTime;
    }

    /** A banner: bannerType 1 home, 2 spots tab, 4 points; type 1 spot, 2 activity, 3 match, 4 news. */
    public static final class Banner {
        public int id, bannerType, type, targetId;
        public String title = "", icon = "";
    }

    /** News (kind "news", for userType "0" = everyone or one type) and classroom articles. */
    public static final class News {
        public int id, readNum;
        public String title = "", content = "", userType = "0", kind = "news";
        public List<String> images = new ArrayList<>();
        public long createTime;
    }

    /** Weather of a city, looked up by the nearest city to a position. */
    public static final class Weather {
        public String name, temperature, weather, wind, pm25;
        public double lat, lng;
    }

    /** A goods category; parentId 0 = top level. */
    public static final class GoodsType {
        public int id, parentId;
        public String name;
    }

    /** A goods item of the points market; price = the lowest SKU's points, companyCount the mail stock. */
    public static final class Goods {
        public int id, typeId, companyCount, sales;
        public String name = "", coverImg = "", descImg = "", miniShare = "";
        public List<String> coverList = new ArrayList<>();
        public List<Spec> specs = new ArrayList<>();
        public List<Sku> skus = new ArrayList<>();
        public long createTime;
    }

    public static final class Spec {
        public int id;
        public String name;
        public List<SpecValue> values = new ArrayList<>();
    }

    public static final class SpecValue {
        public int id;
        public String name;
    }

    /** A SKU: value = the chosen spec value ids joined by "-" in spec order; currency = points. */
    public static final class Sku {
        public int skuId, currency;
        public String value;
    }

    /** Pickup stock of one SKU at a spot. */
    public static final class Stock {
        public int spotId, goodsId, skuId, number;
    }

    /** A postal address; acquiesce 1 = the default one. */
    public static final class Address {
        public int id, userId, acquiesce;
        public String name = "", phone = "", address = "";
    }

    /**
     * A points exchange: receiveType 1 pickup at spotId, 2 mail to address. status 1 unpaid
     * (pre-order), 2 paid (points taken; waiting for pickup), 3 picked up. currency = points per
     * unit.
     */
    public static final class ExchangeOrder {
        public String code, address = "", remark = "";
        public int userId, goodsId, skuId, number, currency, receiveType, spotId, addressId, status = 1, payType;
        public BigDecimal emsFee = BigDecimal.ZERO;
        public long createTime, payTime, exchangeTime;
    }

    /** One wallet bill line: type recharge / withdraw / pay / income; amount signed. */
    public static final class WalletEntry {
        public int id, userId;
        public String type, title, code = "";
        public BigDecimal amount, balance;
        public long time;
    }

    /** One points line (an award, an exchange); amount signed. */
    public static final class PointEntry {
        public int id, userId, amount, balance;
        public String title;
        public long time;
    }

    /** One line of an agent's account book: type 1 赛事佣金, 2 提成. */
    public static final class AccountEntry {
        public int id, userId, type;
        public String name;
        public BigDecimal money;
        public long createTime;
    }

    public static final class Message {
        public int id, userId;
        public String title, content;
        public long time;
    }

    /**
     * An agent (赛事推广经理) application: status 1 waits for review, 2 approved (the user is then
     * userType "3", a merchant "4", with an invite code), 3 rejected. taskGameCount events are the
     * task of the month taskTime ("yyyy-MM").
     */
    public static final class Commissioner {
        public int userId, provinceId, cityId, areaId, status = 1, taskGameCount = 10;
        public String name = "", phone = "", province = "", city = "", area = "", inviteCode = "", taskTime = "";
        public long createTime;
    }

    /**
     * A payment handed to Alipay or WeChat (payType 3 / 2): kind recharge, event, goods or fish,
     * target = the order code or the seller's id. It stays pending (status 1) until the outside
     * answer, which tests give with completePayment(code).
     */
    public static final class Payment {
        public String code, kind, target;
        public int userId, payType, status = 1;
        public BigDecimal amount;
        public long time;
    }

    /** A province, city or area (id = the administrative code); the seed nests children. */
    public static final class Region {
        public int id;
        public String name;
        public List<Region> children;
    }

    /** The app version offered to one osType (1 = Android); file is served by the server. */
    public static final class Version {
        public int osType;
        public String versionCode, versionName, updateType, file;
        public List<String> infos = new ArrayList<>();
    }

    public static final class StoredFile {
        public final String name, contentType;
        public final byte[] bytes;
        public final int ownerId;

        StoredFile(String name, String contentType, byte[] bytes, int ownerId) {
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
            this.ownerId = ownerId;
        }
    }

    /** The last SMS code sent to a phone, for one purpose (type 1 register, 2 bind, 3 forgot). */
    public static final class SmsCode {
        public final String phone, code;
        public final int type;
        public final long issuedAt;

        SmsCode(String phone, String code, int type, long issuedAt) {
            this.phone = phone;
            this.code = code;
            this.type = type;
            this.issuedAt = issuedAt;
        }
    }

    private static final class Seed {
        List<User> users = new ArrayList<>();
        List<Spot> spots = new ArrayList<>();
        List<Pond> ponds = new ArrayList<>();
        List<Event> events = new ArrayList<>();
        List<EventOrder> eventOrders = new ArrayList<>();
        List<Ranking> rankings = new ArrayList<>();
        List<Collect> collects = new ArrayList<>();
        List<Catch> catches = new ArrayList<>();
        List<Banner> banners = new ArrayList<>();
        List<News> news = new ArrayList<>();
        List<Weather> weather = new ArrayList<>();
        List<GoodsType> goodsTypes = new ArrayList<>();
        List<Goods> goods = new ArrayList<>();
        List<Stock> stock = new ArrayList<>();
        List<Address> addresses = new ArrayList<>();
        List<ExchangeOrder> exchangeOrders = new ArrayList<>();
        List<WalletEntry> walletEntries = new ArrayList<>();
        List<PointEntry> pointEntries = new ArrayList<>();
        List<AccountEntry> accountEntries = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
        List<Commissioner> commissioners = new ArrayList<>();
        List<String> defaultCovers = new ArrayList<>();
        Map<String, String> texts = new HashMap<>();
        List<Region> regions = new ArrayList<>();
        List<Version> versions = new ArrayList<>();
    }

    static final long CODE_LIFETIME_MS = 10 * 60 * 1000;
    static final long DAY_MS = 24L * 60 * 60 * 1000;
    /** The agent's share of every paid sign-up in their spots. */
    static final BigDecimal COMMISSION_RATE = new BigDecimal("0.05");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();          // token -> user id
    private final Map<String, SmsCode> smsCodes = new HashMap<>();        // phone -> last code
    private final Map<Integer, Spot> spots = new LinkedHashMap<>();
    private final Map<Integer, Pond> ponds = new LinkedHashMap<>();
    private final Map<Integer, Event> events = new LinkedHashMap<>();
    private final Map<String, EventOrder> eventOrders = new LinkedHashMap<>(); // code -> order
    private final List<Ranking> rankings = new ArrayList<>();
    private final List<Collect> collects = new ArrayList<>();
    private final Map<Integer, Catch> catches = new LinkedHashMap<>();
    private final List<Banner> banners = new ArrayList<>();
    private final Map<Integer, News> news = new LinkedHashMap<>();
    private final List<Weather> weather = new ArrayList<>();
    private final Map<Integer, GoodsType> goodsTypes = new LinkedHashMap<>();
    private final Map<Integer, Goods> goods = new LinkedHashMap<>();
    private final List<Stock> stock = new ArrayList<>();
    private final Map<Integer, Address> addresses = new LinkedHashMap<>();
    private final Map<String, ExchangeOrder> exchangeOrders = new LinkedHashMap<>(); // code -> order
    private final List<WalletEntry> walletEntries = new ArrayList<>();
    private final List<PointEntry> pointEntries = new ArrayList<>();
    private final List<AccountEntry> accountEntries = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<Integer, Commissioner> commissioners = new LinkedHashMap<>(); // user id -> application
    private final Map<String, Payment> payments = new LinkedHashMap<>();
    private final List<String> defaultCovers = new ArrayList<>();
    private final Map<String, String> texts = new HashMap<>();
    private final Map<Integer, List<Region>> regionsByParent = new HashMap<>(); // 0 -> provinces
    private final Map<Integer, Region> regionsById = new HashMap<>();
    private final Map<Integer, Version> versions = new HashMap<>();       // osType -> version
    private final Map<String, StoredFile> files = new LinkedHashMap<>();  // path -> file
    private int nextUserId = 1, nextFileId = 1, nextId = 10000;

    // ---- seeding ----

    static Store load() {
        try (Reader in = openSeed()) {
            return new Store(new Gson().fromJson(in, Seed.class));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the stand-in server's seed.json", e);
        }
    }

    private static Reader openSeed() throws IOException {
        InputStream res = Store.class.getClassLoader().getResourceAsStream("server/seed.json");
        if (res != null) return new InputStreamReader(res, StandardCharsets.UTF_8);
        Path file = Paths.get("stubs", "server", "seed.json");
        if (Files.isRegularFile(file)) return Files.newBufferedReader(file, StandardCharsets.UTF_8);
        throw new IOException("seed not found: class-path server/seed.json or " + file.toAbsolutePath());
    }

    private Store(Seed seed) {
        long now = System.currentTimeMillis();
        for (User u : seed.users) {
            u.password = passwordHash(u.password);
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, u.id + 1);
        }
        for (Spot s : seed.spots) {
            if (s.createTime == 0) s.createTime = now - 30 * DAY_MS;
            spots.put(s.id, s);
        }
        for (Pond p : seed.ponds) ponds.put(p.id, p);
        for (Event e : seed.events) {
            // Seed events are placed relative to today: startDays from now, for `days` days.
            e.dateStr = datesFrom(now + e.startDays * DAY_MS, e.days);
            setTimes(e);
            if (e.createTime == 0) e.createTime = now - 10 * DAY_MS;
            if (e.status == 2 && e.approvalTime == 0) e.approvalTime = e.createTime + DAY_MS;
            events.put(e.id, e);
        }
        for (EventOrder o : seed.eventOrders) {
            if (o.createTime == 0) o.createTime = now - 2 * DAY_MS;
            if (o.status == 2 && o.payTime == 0) o.payTime = o.createTime + 60_000;
            eventOrders.put(o.code, o);
        }
        rankings.addAll(seed.rankings);
        for (Collect c : seed.collects) {
            if (c.time == 0) c.time = now - DAY_MS;
            collects.add(c);
        }
        for (Catch c : seed.catches) {
            if (c.createTime == 0) c.createTime = now - c.id % 7 * DAY_MS;
            catches.put(c.id, c);
        }
        banners.addAll(seed.banners);
        for (News n : seed.news) {
            if (n.createTime == 0) n.createTime = now - n.id % 9 * DAY_MS;
            news.put(n.id, n);
        }
        weather.addAll(seed.weather);
        for (GoodsType t : seed.goodsTypes) goodsTypes.put(t.id, t);
        for (Goods g : seed.goods) {
            if (g.createTime == 0) g.createTime = now - g.id % 5 * DAY_MS;
            goods.put(g.id, g);
        }
        stock.addAll(seed.stock);
        for (Address a : seed.addresses) addresses.put(a.id, a);
        for (ExchangeOrder o : seed.exchangeOrders) {
            if (o.createTime == 0) o.createTime = now - 3 * DAY_MS;
            if (o.status >= 2 && o.payTime == 0) o.payTime = o.createTime + 60_000;
            if (o.status == 3 && o.exchangeTime == 0) o.exchangeTime = o.payTime + DAY_MS;
            exchangeOrders.put(o.code, o);
        }
        for (WalletEntry w : seed.walletEntries) if (w.time == 0) w.time = now - 5 * DAY_MS;
        walletEntries.addAll(seed.walletEntries);
        for (PointEntry p : seed.pointEntries) if (p.time == 0) p.time = now - 4 * DAY_MS;
        pointEntries.addAll(seed.pointEntries);
        for (AccountEntry a : seed.accountEntries) if (a.createTime == 0) a.createTime = now - a.id % 6 * DAY_MS;
        accountEntries.addAll(seed.accountEntries);
        for (Message m : seed.messages) if (m.time == 0) m.time = now - DAY_MS;
        messages.addAll(seed.messages);
        for (Commissioner c : seed.commissioners) {
            if (c.taskTime.isEmpty()) c.taskTime = month(now);
            if (c.createTime == 0) c.createTime = now - 60 * DAY_MS;
            commissioners.put(c.userId, c);
        }
        defaultCovers.addAll(seed.defaultCovers);
        texts.putAll(seed.texts);
        addRegions(0, seed.regions);
        for (Version v : seed.versions) {
            versions.put(v.osType, v);
            String name = v.file.substring(v.file.lastIndexOf('/') + 1);
            files.put(v.file, new StoredFile(name, "application/vnd.android.package-archive", seedFile(name), 0));
        }
    }

    /** A file shipped beside the seed (class-path resource server/NAME, else stubs/server/NAME). */
    private static byte[] seedFile(String name) {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream("server/" + name)) {
            return in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/server", name));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed file " + name, e);
        }
    }

    private void addRegions(int parentId, List<Region> list) {
        if (list == null) return;
        regionsByParent.put(parentId, list);
        for (Region r : list) {
            regionsById.put(r.id, r);
            addRegions(r.id, r.children);
            if (r.children == null) regionsByParent.put(r.id, Collections.emptyList());
        }
    }

    // ---- users and tokens ----

    public synchronized User user(int id) {
        return users.get(id);
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) if (phone != null && phone.equals(u.phone)) return u;
        return null;
    }

    public synchronized User userByWx(String openId) {
        for (User u : users.values()) if (!openId.isEmpty() && openId.equals(u.wxOpenId)) return u;
        return null;
    }

    public synchronized User userByToken(String token) {
        Integer id = token == null || token.isEmpty() ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    public synchronized User addUser(String phone, String password) {
        User u = new User();
        u.id = nextUserId++;
        u.phone = phone;
        u.password = passwordHash(password);
        u.nickName = phone.length() >= 4 ? "钓友" + phone.substring(phone.length() - 4) : "钓友" + u.id;
        u.headImg = "";
        u.userType = "1";
        u.gender = "";
        u.birthday = "";
        u.sign = "";
        u.area = "";
        users.put(u.id, u);
        return u;
    }

    public synchronized boolean passwordMatches(User u, String password) {
        return u.password.equals(passwordHash(password));
    }

    public synchronized void setPassword(User u, String password) {
        u.password = passwordHash(password);
    }

    /** Starts a session: a new random token, replacing the user's earlier one (which then gets 4001). */
    public synchronized String login(User u) {
        expireToken(u.id);
        String token = randomHex(16);
        tokens.put(token, u.id);
        return token;
    }

    /** The user's current token, or null when logged out. */
    public synchronized String tokenOf(int userId) {
        for (Map.Entry<String, Integer> e : tokens.entrySet()) if (e.getValue() == userId) return e.getKey();
        return null;
    }

    /** Ends the user's session, so requests with the old token get code 4001. */
    public synchronized void expireToken(int userId) {
        tokens.values().removeIf(id -> id == userId);
    }

    // ---- SMS codes ----

    public synchronized SmsCode issueCode(String phone, int type) {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        SmsCode sms = new SmsCode(phone, code, type, System.currentTimeMillis());
        smsCodes.put(phone, sms);
        System.out.println("[stand-in server] SMS code for " + phone + " (type " + type + "): " + code);
        return sms;
    }

    /** The last code issued to this phone (still unused), or null. */
    public synchronized String lastSmsCode(String phone) {
        SmsCode sms = smsCodes.get(phone);
        return sms == null ? null : sms.code;
    }

    /** Checks a code against the last one sent to the phone for this type; a match uses it up. */
    public synchronized void useCode(String phone, int type, String code) {
        SmsCode sms = smsCodes.get(phone);
        if (sms == null || sms.type != type || System.currentTimeMillis() - sms.issuedAt > CODE_LIFETIME_MS) {
            throw new ApiError(400, "验证码已失效，请重新获取");
        }
        if (!sms.code.equals(code)) throw new ApiError(400, "验证码错误");
        smsCodes.remove(phone);
    }

    // ---- spots and ponds ----

    public synchronized Spot spot(int id) {
        return spots.get(id);
    }

    /** The spot the user owns, or null. */
    public synchronized Spot spotOf(int userId) {
        for (Spot s : spots.values()) if (s.userId == userId) return s;
        return null;
    }

    public synchronized List<Spot> spots() {
        return new ArrayList<>(spots.values());
    }

    /** Registers a spot (status 1, waiting for review) for its owner. */
    public synchronized Spot addSpot(Spot s) {
        s.id = newId();
        s.status = 1;
        s.createTime = System.currentTimeMillis();
        spots.put(s.id, s);
        return s;
    }

    /**
     * Approves a spot: it is listed from now on and its owner becomes a merchant (userType "2"), an
     * agent owner a merchant and agent ("4").
     */
    public synchronized void approveSpot(int spotId) {
        Spot s = spots.get(spotId);
        if (s == null) throw new IllegalArgumentException("no spot " + spotId);
        s.status = 2;
        User owner = users.get(s.userId);
        if (owner != null && "1".equals(owner.userType)) owner.userType = "2";
        if (owner != null && "3".equals(owner.userType)) owner.userType = "4";
        if (owner != null) message(owner.id, "钓场审核通过", "您的钓场「" + s.name + "」已通过审核。");
    }

    public synchronized List<Pond> pondsOf(int spotId) {
        List<Pond> list = new ArrayList<>();
        for (Pond p : ponds.values()) if (p.spotId == spotId) list.add(p);
        return list;
    }

    public synchronized Pond pond(int id) {
        return ponds.get(id);
    }

    public synchronized Pond addPond(Pond p) {
        p.id = newId();
        ponds.put(p.id, p);
        return p;
    }

    public synchronized void removePond(int id) {
        ponds.remove(id);
    }

    /** The agent whose invite code this is (approved), or null. */
    public synchronized Commissioner commissionerByCode(String inviteCode) {
        for (Commissioner c : commissioners.values()) {
            if (c.status == 2 && c.inviteCode.equalsIgnoreCase(inviteCode)) return c;
        }
        return null;
    }

    // ---- events, orders, rankings ----

    public synchronized Event event(int id) {
        return events.get(id);
    }

    public synchronized List<Event> events() {
        return new ArrayList<>(events.values());
    }

    /**
     * Publishes an event. A match (type 2, what the app's agent screens list and approve) at a spot
     * with an agent waits for the agent's approval (status 1); anything else is approved at once.
     */
    public synchronized Event addEvent(Event e) {
        e.id = newId();
        e.createTime = System.currentTimeMillis();
        setTimes(e);
        Spot s = spots.get(e.spotId);
        e.status = e.type == 2 && s != null && s.commissionerId != 0 ? 1 : 2;
        if (e.status == 2) e.approvalTime = e.createTime;
        events.put(e.id, e);
        if (e.status == 1) {
            message(s.commissionerId, "有新的" + typeName(e.type) + "待审批", "「" + e.name + "」（" + s.name + "）等待您的审批。");
        }
        return e;
    }

    /** Approves (2) or rejects (3) an event; the publisher gets a message. */
    public synchronized void setEventStatus(Event e, int status) {
        e.status = status;
        e.approvalTime = System.currentTimeMillis();
        message(e.userId, typeName(e.type) + (status == 2 ? "审批通过" : "审批未通过"),
                "「" + e.name + "」" + (status == 2 ? "已通过审批，现已开放报名。" : "未通过审批。"));
    }

    /** 1 once the event has ended (or its sign-up closed), else 0. */
    public static int isPast(Event e) {
        return e.endTime < System.currentTimeMillis() ? 1 : 0;
    }

    static String typeName(int type) {
        return type == 2 ? "赛事" : "活动";
    }

    /**
     * Works out startTime / endTime / lotTime from dateStr ("yyyy-MM-dd,..."), startTimeStr and
     * finishTimeStr ("HH:mm"); missing parts default to tomorrow 08:00-17:00.
     */
    static void setTimes(Event e) {
        List<String> dates = new ArrayList<>();
        for (String d : e.dateStr.split(",")) if (!d.trim().isEmpty()) dates.add(d.trim());
        if (dates.isEmpty()) dates.add(date(System.currentTimeMillis() + DAY_MS));
        Collections.sort(dates);
        e.eventTimes = Math.max(1, dates.size());
        e.startTime = parseTime(dates.get(0), e.startTimeStr, "08:00");
        e.endTime = parseTime(dates.get(dates.size() - 1), e.finishTimeStr, "17:00");
        if (e.endTime < e.startTime) e.endTime += DAY_MS;
        if (!e.lotTimeStr.isEmpty()) e.lotTime = parseTime(dates.get(0), e.lotTimeStr, "07:30");
    }

    private static long parseTime(String date, String hhmm, String fallback) {
        String t = hhmm == null || !hhmm.trim().matches("\\d{1,2}:\\d{2}") ? fallback : hhmm.trim();
        try {
            return new SimpleDateFormat("yyyy-MM-dd H:mm", Locale.ROOT).parse(date + " " + t).getTime();
        } catch (java.text.ParseException ex) {
            throw new ApiError(400, "日期格式不正确: " + date + " " + t);
        }
    }

    private static String datesFrom(long start, int days) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < Math.max(1, days); i++) {
            if (b.length() > 0) b.append(',');
            b.append(date(start + i * DAY_MS));
        }
        return b.toString();
    }

    public synchronized EventOrder eventOrder(String code) {
        return eventOrders.get(code);
    }

    public synchronized List<EventOrder> eventOrders() {
        return new ArrayList<>(eventOrders.values());
    }

    /** People signed up (paid orders) for an event. */
    public synchronized int enrolled(int eventId) {
        int n = 0;
        for (EventOrder o : eventOrders.values()) if (o.eventId == eventId && o.status == 2) n += o.count;
        return n;
    }

    public synchronized EventOrder addEventOrder(User u, Event e, int count, BigDecimal amount) {
        EventOrder o = new EventOrder();
        o.code = newCode("E");
        o.eventId = e.id;
        o.userId = u.id;
        o.count = count;
        o.amount = amount;
        o.createTime = System.currentTimeMillis();
        eventOrders.put(o.code, o);
        return o;
    }

    /**
     * Pays a sign-up: from the wallet (payType 1) or as the answer of an outside payment. The
     * order gets its seat numbers, the spot's owner the money, the spot's agent the commission.
     */
    public synchronized void payEventOrder(EventOrder o, int payType) {
        if (o.status != 1) throw new ApiError(400, o.status == 2 ? "订单已支付" : "订单已取消");
        Event e = events.get(o.eventId);
        if (enrolled(e.id) + o.count > e.peopleNumber) throw new ApiError(400, "报名人数已满");
        User buyer = users.get(o.userId);
        if (payType == 1) wallet(buyer, o.amount.negate(), "pay", "报名「" + e.name + "」", o.code);
        o.status = 2;
        o.payType = payType;
        o.payTime = System.currentTimeMillis();
        int taken = 0;
        for (EventOrder x : eventOrders.values()) {
            if (x != o && x.eventId == e.id && x.status == 2) taken += x.count;
        }
        StringBuilder seats = new StringBuilder();
        for (int i = 1; i <= o.count; i++) seats.append(seats.length() > 0 ? "," : "").append(taken + i);
        o.seatNumber = seats.toString();
        Spot s = spots.get(e.spotId);
        User owner = s == null ? null : users.get(s.userId);
        if (owner != null) wallet(owner, o.amount, "income", "报名收入「" + e.name + "」", o.code);
        if (s != null && s.commissionerId != 0) {
            accountEntry(s.commissionerId, e.type == 2 ? 1 : 2, e.name + " 报名" + o.count + "人",
                    o.amount.multiply(COMMISSION_RATE).setScale(2, RoundingMode.HALF_UP));
        }
        message(buyer.id, "报名成功", "您已成功报名「" + e.name + "」，钓位号 " + o.seatNumber + "。");
    }

    public synchronized void cancelEventOrder(EventOrder o) {
        if (o.status != 1) throw new ApiError(400, "只能取消未支付的订单");
        o.status = 3;
    }

    /** The ranking of an event, best first. */
    public synchronized List<Ranking> ranking(int eventId) {
        List<Ranking> list = new ArrayList<>();
        for (Ranking r : rankings) if (r.eventId == eventId) list.add(r);
        list.sort((a, b) -> b.currencyCount - a.currencyCount);
        return list;
    }

    // ---- favourites ----

    public synchronized boolean collected(int userId, String kind, int targetId) {
        for (Collect c : collects) if (c.userId == userId && c.kind.equals(kind) && c.targetId == targetId) return true;
        return false;
    }

    /** Adds or removes a favourite; returns whether it is collected now. */
    public synchronized boolean setCollected(int userId, String kind, int targetId, boolean on) {
        collects.removeIf(c -> c.userId == userId && c.kind.equals(kind) && c.targetId == targetId);
        if (on) {
            Collect c = new Collect();
            c.userId = userId;
            c.kind = kind;
            c.targetId = targetId;
            c.time = System.currentTimeMillis();
            collects.add(c);
        }
        return on;
    }

    public synchronized int collectCount(String kind, int targetId) {
        int n = 0;
        for (Collect c : collects) if (c.kind.equals(kind) && c.targetId == targetId) n++;
        return n;
    }

    public synchronized List<Collect> collectsOf(int userId) {
        List<Collect> list = new ArrayList<>();
        for (Collect c : collects) if (c.userId == userId) list.add(c);
        return list;
    }

    // ---- catches, banners, news, weather ----

    public synchronized Catch catchById(int id) {
        return catches.get(id);
    }

    public synchronized List<Catch> catches() {
        List<Catch> list = new ArrayList<>(catches.values());
        list.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        return list;
    }

    public synchronized Catch addCatch(Catch c) {
        c.id = newId();
        c.createTime = System.currentTimeMillis();
        catches.put(c.id, c);
        return c;
    }

    public synchronized List<Banner> banners(int bannerType) {
        List<Banner> list = new ArrayList<>();
        for (Banner b : banners) if (b.bannerType == bannerType) list.add(b);
        return list;
    }

    public synchronized News news(int id) {
        return news.get(id);
    }

    public synchronized List<News> news() {
        return new ArrayList<>(news.values());
    }

    /** The weather record of the city nearest to a position. */
    public synchronized Weather weatherNear(double lat, double lng) {
        Weather best = null;
        for (Weather w : weather) {
            if (best == null || distanceKm(lat, lng, w.lat, w.lng) < distanceKm(lat, lng, best.lat, best.lng)) best = w;
        }
        return best;
    }

    public synchronized List<String> defaultCovers() {
        return new ArrayList<>(defaultCovers);
    }

    /** A text of the seed (agreements, about pages), or "". */
    public synchronized String text(String key) {
        return texts.getOrDefault(key, "");
    }

    // ---- points market ----

    public synchronized GoodsType goodsType(int id) {
        return goodsTypes.get(id);
    }

    public synchronized List<GoodsType> goodsTypes() {
        return new ArrayList<>(goodsTypes.values());
    }

    public synchronized Goods goods(int id) {
        return goods.get(id);
    }

    public synchronized List<Goods> goodsList() {
        return new ArrayList<>(goods.values());
    }

    /** The goods a SKU belongs to, or null. */
    public synchronized Goods goodsOfSku(int skuId) {
        for (Goods g : goods.values()) for (Sku s : g.skus) if (s.skuId == skuId) return g;
        return null;
    }

    public static Sku sku(Goods g, int skuId) {
        for (Sku s : g.skus) if (s.skuId == skuId) return s;
        return null;
    }

    /** The spec value names of a SKU, e.g. "红色 / 大号". */
    public static String skuText(Goods g, int skuId) {
        Sku sku = sku(g, skuId);
        if (sku == null) return "";
        StringBuilder b = new StringBuilder();
        String[] ids = sku.value.split("-");
        for (int i = 0; i < ids.length && i < g.specs.size(); i++) {
            for (SpecValue v : g.specs.get(i).values) {
                if (String.valueOf(v.id).equals(ids[i])) b.append(b.length() > 0 ? " / " : "").append(v.name);
            }
        }
        return b.toString();
    }

    public synchronized List<Stock> stock() {
        return new ArrayList<>(stock);
    }

    public synchronized Stock stockAt(int spotId, int skuId) {
        for (Stock s : stock) if (s.spotId == spotId && s.skuId == skuId) return s;
        return null;
    }

    public synchronized Address address(int id) {
        return addresses.get(id);
    }

    public synchronized List<Address> addressesOf(int userId) {
        List<Address> list = new ArrayList<>();
        for (Address a : addresses.values()) if (a.userId == userId) list.add(a);
        return list;
    }

    /** Adds an address; the first one (or one marked so) becomes the default. */
    public synchronized Address addAddress(Address a) {
        a.id = newId();
        if (addressesOf(a.userId).isEmpty()) a.acquiesce = 1;
        if (a.acquiesce == 1) setDefaultAddress(a.userId, -1);
        addresses.put(a.id, a);
        return a;
    }

    public synchronized void setDefaultAddress(int userId, int addressId) {
        for (Address a : addresses.values()) if (a.userId == userId) a.acquiesce = a.id == addressId ? 1 : 0;
    }

    public synchronized void removeAddress(int id) {
        addresses.remove(id);
    }

    public synchronized ExchangeOrder exchangeOrder(String code) {
        return exchangeOrders.get(code);
    }

    public synchronized List<ExchangeOrder> exchangeOrders() {
        List<ExchangeOrder> list = new ArrayList<>(exchangeOrders.values());
        list.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        return list;
    }

    public synchronized ExchangeOrder addExchangeOrder(ExchangeOrder o) {
        o.code = newCode("G");
        o.createTime = System.currentTimeMillis();
        exchangeOrders.put(o.code, o);
        return o;
    }

    /**
     * Completes an exchange: takes the points (and, for payType 1, the postage from the wallet),
     * reserves pickup stock, and the order waits for pickup or shipping (status 2).
     */
    public synchronized void payExchangeOrder(ExchangeOrder o, int payType) {
        if (o.status != 1) throw new ApiError(400, "订单已支付");
        User u = users.get(o.userId);
        Goods g = goods.get(o.goodsId);
        int points = o.currency * o.number;
        if (u.points < points) throw new ApiError(400, "积分不足");
        if (o.receiveType == 1) {
            Stock s = stockAt(o.spotId, o.skuId);
            if (s == null || s.number < o.number) throw new ApiError(400, "该网点库存不足");
        } else if (g.companyCount < o.number) {
            throw new ApiError(400, "库存不足");
        }
        if (payType == 1 && o.emsFee.signum() > 0) wallet(u, o.emsFee.negate(), "pay", "兑换邮费「" + g.name + "」", o.code);
        points(u, -points, "兑换「" + g.name + "」×" + o.number);
        if (o.receiveType == 2) g.companyCount -= o.number;
        g.sales += o.number;
        o.status = 2;
        o.payType = payType;
        o.payTime = System.currentTimeMillis();
        message(u.id, "兑换成功", "「" + g.name + "」" + (o.receiveType == 1 ? "请凭订单二维码到钓场自提。" : "将尽快为您寄出。"));
    }

    /** The merchant confirms a pickup: the spot's stock goes down and the order is done (3). */
    public synchronized void confirmPickup(ExchangeOrder o) {
        if (o.status != 2) throw new ApiError(400, o.status == 3 ? "该订单已兑换" : "该订单未支付");
        Stock s = stockAt(o.spotId, o.skuId);
        if (s == null || s.number < o.number) throw new ApiError(400, "库存不足");
        s.number -= o.number;
        o.status = 3;
        o.exchangeTime = System.currentTimeMillis();
        message(o.userId, "兑换完成", "您的兑换订单 " + o.code + " 已在钓场领取。");
    }

    // ---- wallet, points, account books, messages ----

    /** Adds a signed amount to a user's wallet and writes the bill line; code 400 if it would go below 0. */
    public synchronized void wallet(User u, BigDecimal amount, String type, String title, String code) {
        BigDecimal after = u.money.add(amount);
        if (after.signum() < 0) throw new ApiError(400, "余额不足");
        u.money = after;
        WalletEntry w = new WalletEntry();
        w.id = newId();
        w.userId = u.id;
        w.type = type;
        w.title = title;
        w.code = code == null ? "" : code;
        w.amount = amount;
        w.balance = after;
        w.time = System.currentTimeMillis();
        walletEntries.add(w);
    }

    public synchronized List<WalletEntry> walletEntriesOf(int userId) {
        List<WalletEntry> list = new ArrayList<>();
        for (WalletEntry w : walletEntries) if (w.userId == userId) list.add(0, w);
        return list;
    }

    /** Adds signed points and writes the points line; code 400 if they would go below 0. */
    public synchronized void points(User u, int amount, String title) {
        if (u.points + amount < 0) throw new ApiError(400, "积分不足");
        u.points += amount;
        PointEntry p = new PointEntry();
        p.id = newId();
        p.userId = u.id;
        p.amount = amount;
        p.balance = u.points;
        p.title = title;
        p.time = System.currentTimeMillis();
        pointEntries.add(p);
    }

    public synchronized List<PointEntry> pointEntriesOf(int userId) {
        List<PointEntry> list = new ArrayList<>();
        for (PointEntry p : pointEntries) if (p.userId == userId) list.add(0, p);
        return list;
    }

    /** The sign-in series still counting today (0 when broken). */
    public synchronized int signSeries(User u) {
        long now = System.currentTimeMillis();
        return date(now).equals(u.lastSignDate) || date(now - DAY_MS).equals(u.lastSignDate) ? u.signSeries : 0;
    }

    public synchronized void accountEntry(int userId, int type, String name, BigDecimal money) {
        AccountEntry a = new AccountEntry();
        a.id = newId();
        a.userId = userId;
        a.type = type;
        a.name = name;
        a.money = money;
        a.createTime = System.currentTimeMillis();
        accountEntries.add(a);
    }

    public synchronized List<AccountEntry> accountEntriesOf(int userId) {
        List<AccountEntry> list = new ArrayList<>();
        for (AccountEntry a : accountEntries) if (a.userId == userId) list.add(a);
        list.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        return list;
    }

    public synchronized void message(int userId, String title, String content) {
        if (userId == 0) return;
        Message m = new Message();
        m.id = newId();
        m.userId = userId;
        m.title = title;
        m.content = content;
        m.time = System.currentTimeMillis();
        messages.add(m);
    }

    public synchronized List<Message> messagesOf(int userId) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) if (m.userId == userId) list.add(0, m);
        return list;
    }

    // ---- agents (commissioners) ----

    public synchronized Commissioner commissioner(int userId) {
        return commissioners.get(userId);
    }

    public synchronized Commissioner applyCommissioner(Commissioner c) {
        Commissioner old = commissioners.get(c.userId);
        if (old != null && old.status != 3) throw new ApiError(400, old.status == 2 ? "您已经是赛事推广经理" : "您的申请正在审核中");
        c.status = 1;
        c.createTime = System.currentTimeMillis();
        c.taskTime = month(c.createTime);
        commissioners.put(c.userId, c);
        return c;
    }

    /**
     * Approves an agent application: the user becomes userType "3" (a merchant "4", who then
     * switches between both roles) and gets an invite code.
     */
    public synchronized Commissioner approveCommissioner(int userId) {
        Commissioner c = commissioners.get(userId);
        if (c == null) throw new IllegalArgumentException("no application of user " + userId);
        c.status = 2;
        if (c.inviteCode.isEmpty()) c.inviteCode = randomHex(3).toUpperCase(Locale.ROOT);
        User u = users.get(userId);
        u.userType = "2".equals(u.userType) || "4".equals(u.userType) ? "4" : "3";
        message(userId, "申请通过", "您已成为赛事推广经理，邀请码 " + c.inviteCode + "。");
        return c;
    }

    /** The approved spots registered with this agent's invite code. */
    public synchronized List<Spot> spotsOfCommissioner(int userId) {
        List<Spot> list = new ArrayList<>();
        for (Spot s : spots.values()) if (s.commissionerId == userId) list.add(s);
        return list;
    }

    // ---- outside payments (Alipay 3 / WeChat 2) ----

    public synchronized Payment startPayment(User u, String kind, String target, BigDecimal amount, int payType) {
        if (payType != 2 && payType != 3) throw new ApiError(400, "支付方式无效: " + payType);
        Payment p = new Payment();
        p.code = newCode("P");
        p.kind = kind;
        p.target = target;
        p.userId = u.id;
        p.amount = amount;
        p.payType = payType;
        p.time = System.currentTimeMillis();
        payments.put(p.code, p);
        return p;
    }

    public synchronized Payment payment(String code) {
        return payments.get(code);
    }

    public synchronized List<Payment> payments() {
        return new ArrayList<>(payments.values());
    }

    /**
     * The outside payment succeeded (what the Alipay / WeChat server would report): the recharge
     * lands in the wallet, the sign-up or exchange is paid, or the seller gets the money.
     */
    public synchronized void completePayment(String code) {
        Payment p = payments.get(code);
        if (p == null) throw new IllegalArgumentException("no payment " + code);
        if (p.status != 1) throw new IllegalStateException("payment " + code + " is already done");
        User u = users.get(p.userId);
        switch (p.kind) {
            case "recharge":
                wallet(u, p.amount, "recharge", p.payType == 3 ? "支付宝充值" : "微信充值", p.code);
                break;
            case "event":
                payEventOrder(eventOrders.get(p.target), p.payType);
                break;
            case "goods":
                payExchangeOrder(exchangeOrders.get(p.target), p.payType);
                break;
            case "fish":
                User seller = users.get(Integer.parseInt(p.target));
                wallet(seller, p.amount, "income", "卖鱼收入（来自" + u.nickName + "）", p.code);
                break;
            default:
                throw new IllegalStateException("unknown payment kind " + p.kind);
        }
        p.status = 2;
    }

    // ---- regions, versions ----

    /** Children of a region (0 = the provinces); null when parentId is no known region. */
    public synchronized List<Region> regionsUnder(int parentId) {
        return regionsByParent.get(parentId);
    }

    public synchronized Region region(int id) {
        return regionsById.get(id);
    }

    /** "浙江省杭州市西湖区" for a district code ("" when unknown). */
    public synchronized String regionPath(int areaId) {
        Region area = regionsById.get(areaId), city = regionsById.get(areaId / 100 * 100),
                province = regionsById.get(areaId / 10000 * 10000);
        StringBuilder b = new StringBuilder();
        if (province != null) b.append(province.name);
        if (city != null && city != province && !(province != null && city.name.equals(province.name))) b.append(city.name);
        if (area != null && area != city && area != province) b.append(area.name);
        return b.toString();
    }

    /** The live version record for an osType (tests may change its fields), or null. */
    public synchronized Version version(int osType) {
        return versions.get(osType);
    }

    // ---- files ----

    /** Stores bytes under files/N/name and returns that path (relative to the server root). */
    public synchronized String putFile(String name, String contentType, byte[] bytes, int ownerId) {
        String safe = name == null ? "" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        if (safe.isEmpty() || safe.matches("\\.+")) safe = "file";
        String path = "files/" + (nextFileId++) + "/" + safe;
        files.put(path, new StoredFile(safe, contentType, bytes, ownerId));
        return path;
    }

    public synchronized StoredFile file(String path) {
        return files.get(path);
    }

    // ---- helpers ----

    /** A fresh id for a new record (spots, ponds, events, catches, addresses, ...). */
    public synchronized int newId() {
        return nextId++;
    }

    /** An order code: prefix, time and a running number, e.g. "E20240101123000" + "10001". */
    private String newCode(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + newId();
    }

    static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(ms));
    }

    static String month(long ms) {
        return new SimpleDateFormat("yyyy-MM", Locale.ROOT).format(new Date(ms));
    }

    /** Epoch ms of a "yyyy-MM-dd" day at midnight, or -1 when it is no such day. */
    static long day(String yyyyMMdd) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            f.setLenient(false);
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(yyyyMMdd.trim()));
            return c.getTimeInMillis();
        } catch (java.text.ParseException | RuntimeException e) {
            return -1;
        }
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The app sends MD5(password) as 32 lower-case hex; anything else (curl) is hashed here. */
    static String passwordHash(String password) {
        if (password == null) return "";
        return password.matches("[0-9a-f]{32}") ? password : md5(password);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
