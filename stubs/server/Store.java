// Stand-in for the app's backend (not served anywhere; see StandInServer): the in-memory store.
// It is seeded at start from ONE small data file, the class-path resource "server/seed.json"
// (falling back to the file stubs/server/seed.json), and then holds everything the endpoints
// change: users and their login tokens, the SMS codes issued, spots, the province/city/area
// table, the app version records and the files that were uploaded or are offered for download.
// Methods are synchronized; the server runs every request under this store's lock.
package server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    /** A user; fields named as Entity4UserInfor.DataBean's getters. password holds the MD5 hex. */
    public static final class User {
        public int id;
        public String phone, password, nickName, headImg, userType, gender, birthday, sign, area;
        public BigDecimal money = BigDecimal.ZERO;
        public int points;
    }

    /** A fishing spot; userId is its owner (0 = none), areaId/adCode its district. */
    public static final class Spot {
        public int id, userId, areaId;
        public String name, adCode;
        public double lat, lng;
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
        public String versionCode, versionName, updateType, file, fileContent;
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
        List<Region> regions = new ArrayList<>();
        List<Version> versions = new ArrayList<>();
    }

    static final long CODE_LIFETIME_MS = 10 * 60 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();          // token -> user id
    private final Map<String, SmsCode> smsCodes = new HashMap<>();        // phone -> last code
    private final Map<Integer, Spot> spots = new LinkedHashMap<>();
    private final Map<Integer, List<Region>> regionsByParent = new HashMap<>(); // 0 -> provinces
    private final Map<Integer, Version> versions = new HashMap<>();       // osType -> version
    private final Map<String, StoredFile> files = new LinkedHashMap<>();  // path -> file
    private int nextUserId = 1, nextFileId = 1;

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
        for (User u : seed.users) {
            u.password = passwordHash(u.password);
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, u.id + 1);
        }
        for (Spot s : seed.spots) spots.put(s.id, s);
        addRegions(0, seed.regions);
        for (Version v : seed.versions) {
            versions.put(v.osType, v);
            byte[] bytes = (v.fileContent == null ? "" : v.fileContent).getBytes(StandardCharsets.UTF_8);
            files.put(v.file, new StoredFile(v.file.substring(v.file.lastIndexOf('/') + 1),
                    "application/vnd.android.package-archive", bytes, 0));
        }
    }

    private void addRegions(int parentId, List<Region> list) {
        if (list == null) return;
        regionsByParent.put(parentId, list);
        for (Region r : list) {
            addRegions(r.id, r.children);
            if (r.children == null) regionsByParent.put(r.id, Collections.emptyList());
        }
    }

    // ---- users and tokens ----

    public synchronized User user(int id) {
        return users.get(id);
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) if (phone != null && phone.equals(u.phone)) return u;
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
        u.nickName = "钓友" + phone.substring(phone.length() - 4);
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
            throw new StandInServer.ApiError(400, "验证码已失效，请重新获取");
        }
        if (!sms.code.equals(code)) throw new StandInServer.ApiError(400, "验证码错误");
        smsCodes.remove(phone);
    }

    // ---- spots, regions, versions ----

    public synchronized Spot spot(int id) {
        return spots.get(id);
    }

    /** The spot the user owns, or null. */
    public synchronized Spot spotOf(int userId) {
        for (Spot s : spots.values()) if (s.userId == userId) return s;
        return null;
    }

    /** Children of a region (0 = the provinces); null when parentId is no known region. */
    public synchronized List<Region> regionsUnder(int parentId) {
        return regionsByParent.get(parentId);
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
