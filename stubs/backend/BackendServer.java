/*
 * A stand-in for the app's backend server (AppConfig.API_END_POINT), which can't be had here.
 *
 * All state is in memory, seeded from seed.json at start; it serves only the endpoints the app
 * calls (data/api/Api.java: registration, profiles, volunteer shifts, check-in, coupons, manager
 * shifts, beacon settings) plus a small "desk" part for the staff side that the app never calls:
 * confirming a registration, handing out a coupon, and reading the push outbox that replaces FCM.
 *
 * Run:  java -cp gson-2.10.1.jar stubs/backend/BackendServer.java [PORT] [SEED_FILE]
 *       (or stubs/backend/run.sh [PORT] [SEED_FILE]); defaults 8080 and stubs/backend/seed.json.
 * Every answer is HTTP 200 with {"error": -1, "syncTime": ..., "result": {...}} on success or
 * {"error": CODE, "syncTime": ...} on failure (codes of utils/ErrorCodes.java), except the desk
 * outbox (a plain JSON array) and unknown routes (404). Date-times are yyyy-MM-dd HH:mm:ss local.
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class BackendServer {

    // Error codes, as in utils/ErrorCodes.java.
    static final int AUTH_ERROR = 402;
    static final int EMPTY_ID = 100, EMPTY_DEVICE_ID = 101, ID_NOT_FOUND = 102;
    static final int FCM_TOKEN_EMPTY = 103, DEVICE_TYPE_EMPTY = 104;
    static final int CONFIRM_ID_EMPTY = 110, CONFIRM_CODE_EMPTY = 111, CONFIRM_NOT_FOUND = 112;
    static final int BEACON_EMPTY = 130, SHIFT_ID_EMPTY = 131, BEACON_NOT_FOUND = 132;
    static final int BEACON_NOT_LINKED = 133, SHIFT_NOT_FOUND = 134, LOCATION_MISMATCH = 136;
    static final int NOT_SHIFT_DAY = 140;
    static final int COUPON_ID_EMPTY = 150, CHECK_IN_NOT_FOUND = 152, COUPON_ALREADY_GIVEN = 153;
    static final int NOT_A_MANAGER = 164;

    // Shift statuses, as in utils/ShiftStatus.java.
    static final String SCHEDULED = "scheduled", CHECKIN = "checkin", TAKE_COUPON = "take_coupon";

    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter PUSH_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final SecureRandom RANDOM = new SecureRandom();

    // ---- seed.json shapes (field names are the JSON keys) ----

    static class Seed {
        List<Volunteer> volunteers;
        Manager manager;
        List<Venue> venues;
        List<Beacon> beacons;
        List<Shift> shifts;
    }

    static class Volunteer { String id, name; }

    static class Manager { String id, login, name; List<String> venue_ids; }

    static class Venue { String id, name, code; List<Location> locations; }

    static class Location { String id, name, code; transient Venue venue; }

    static class Beacon { String uuid, major_minor, location_id; }

    static class Match { String first_country, second_country, match_start_time; }

    static class Shift {
        String shift_id, location_id, start_datetime, end_datetime;
        Match match;
        List<Assignment> volunteers;
        transient Location location;
    }

    /** One volunteer on one shift, with that volunteer's check-in and coupon state. */
    static class Assignment {
        String volunteer_id, sps_group, sps_team_leader, sps_index, sps_letter;
        transient Shift shift;
        transient String id;                 // the shift_volunteer id sent in the coupon push
        transient String status = SCHEDULED;
        transient String checkInId, checkInAt, couponCode, couponRequestAt, couponTakenAt;
        transient int couponsCount;
    }

    /** The latest registration of one person (volunteer or manager). */
    static class Registration { String personId, code, imei, fcmToken, deviceType, confirmSecret; }

    /** A failed request; answered as {"error": code, "syncTime": ...}. */
    static class ApiError extends RuntimeException {
        final int code;
        ApiError(int code) { super(null, null, false, false); this.code = code; }
    }

    // ---- state ----

    final Map<String, Volunteer> volunteers = new LinkedHashMap<>();
    final Manager manager;
    final List<Venue> venues;
    final Map<String, Location> locations = new HashMap<>();
    final Map<String, Beacon> beacons = new LinkedHashMap<>();       // by major_minor
    final List<Shift> shifts;
    final Map<String, Registration> registrations = new HashMap<>(); // by person id
    final Map<String, String> tokens = new HashMap<>();              // token -> person id
    final Map<String, List<Map<String, String>>> outbox = new HashMap<>(); // by fcm token

    BackendServer(Seed seed) {
        String today = LocalDate.now().toString();
        for (Volunteer v : seed.volunteers) volunteers.put(v.id, v);
        manager = seed.manager;
        venues = seed.venues;
        for (Venue venue : venues) {
            for (Location l : venue.locations) {
                l.venue = venue;
                locations.put(l.id, l);
            }
        }
        for (Beacon b : seed.beacons) {
            if (b.location_id != null) require(locations.containsKey(b.location_id), "beacon " + b.major_minor);
            beacons.put(b.major_minor, b);
        }
        shifts = seed.shifts;
        for (Shift s : shifts) {
            s.start_datetime = s.start_datetime.replace("TODAY", today);
            s.end_datetime = s.end_datetime.replace("TODAY", today);
            LocalDateTime.parse(s.start_datetime, DATE_TIME); // fail early on a malformed seed
            LocalDateTime.parse(s.end_datetime, DATE_TIME);
            s.location = locations.get(s.location_id);
            require(s.location != null, "location of shift " + s.shift_id);
            for (Assignment a : s.volunteers) {
                require(volunteers.containsKey(a.volunteer_id), "volunteer on shift " + s.shift_id);
                a.shift = s;
                a.id = s.shift_id + "-" + a.volunteer_id;
            }
        }
        shifts.sort(Comparator.comparing(s -> s.start_datetime));
    }

    static void require(boolean ok, String what) {
        if (!ok) throw new IllegalArgumentException("seed: unknown reference in " + what);
    }

    // ---- routing ----

    synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            JsonObject body = parseBody(ex);
            if (route.equals("GET /desk/outbox")) {
                deskOutbox(ex, query.get("fcm_token"));
                return;
            }
            String token = query.get("token");
            Object result;
            try {
                result = switch (route) {
                    case "POST /api/registrations" -> register(body);
                    case "POST /api/registrations/get_token" -> getToken(body);
                    case "GET /api/registrations/profile" -> volunteerProfile(token);
                    case "GET /api/registrations/manager_profile" -> managerProfile(token);
                    case "GET /api/volunteer/shifts" -> volunteerShifts(token);
                    case "POST /api/volunteer/check_in" -> checkIn(body);
                    case "POST /api/volunteer/coupons" -> coupon(body);
                    case "POST /api/manager/shifts" -> managerShifts(token);
                    case "GET /api/manager/ibeacon_settings" -> beaconSettings(token);
                    case "POST /desk/confirm" -> deskConfirm(body);
                    case "POST /desk/take_coupon" -> deskTakeCoupon(body);
                    default -> null;
                };
            } catch (ApiError e) {
                log(route, String.valueOf(e.code));
                send(ex, 200, GSON.toJson(envelope(e.code, null)));
                return;
            }
            if (result == null) {
                log(route, "404");
                send(ex, 404, "{\"message\": \"not found\"}");
                return;
            }
            log(route, "ok");
            send(ex, 200, GSON.toJson(envelope(-1, result)));
        } finally {
            ex.close();
        }
    }

    static Map<String, Object> envelope(int error, Object result) {
        Map<String, Object> m = map("error", error, "syncTime", now());
        if (result != null) m.put("result", result);
        return m;
    }

    // ---- registration ----

    Object register(JsonObject body) {
        String id = str(body, "id");
        if (id.isEmpty()) throw new ApiError(EMPTY_ID);
        if (str(body, "imei").isEmpty()) throw new ApiError(EMPTY_DEVICE_ID);
        if (str(body, "device_token").isEmpty()) throw new ApiError(FCM_TOKEN_EMPTY);
        if (str(body, "device_type").isEmpty()) throw new ApiError(DEVICE_TYPE_EMPTY);
        String name = nameOf(id);
        if (name == null) throw new ApiError(ID_NOT_FOUND);
        Registration r = new Registration();
        r.personId = id;
        r.code = digits(6);
        r.imei = str(body, "imei");
        r.fcmToken = str(body, "device_token");
        r.deviceType = str(body, "device_type");
        registrations.put(id, r); // a new registration replaces the person's earlier one
        return map("id", id, "code", r.code, "name", name);
    }

    /** Desk: staff confirm the code shown on the phone; the app gets the secret by push. */
    Object deskConfirm(JsonObject body) {
        String id = str(body, "id"), code = str(body, "code");
        if (id.isEmpty()) throw new ApiError(CONFIRM_ID_EMPTY);
        if (code.isEmpty()) throw new ApiError(CONFIRM_CODE_EMPTY);
        Registration r = registrations.get(id);
        if (r == null || !r.code.equals(code)) throw new ApiError(CONFIRM_NOT_FOUND);
        r.confirmSecret = hex(16);
        push(r.fcmToken, "type", "register", "code", "1", "confirm", r.confirmSecret);
        return map("queued", true, "fcm_token", r.fcmToken);
    }

    Object getToken(JsonObject body) {
        String id = str(body, "id"), confirm = str(body, "confirm");
        if (id.isEmpty()) throw new ApiError(CONFIRM_ID_EMPTY);
        if (confirm.isEmpty()) throw new ApiError(CONFIRM_CODE_EMPTY);
        Registration r = registrations.get(id);
        if (r == null || r.confirmSecret == null || !r.confirmSecret.equals(confirm)) {
            throw new ApiError(CONFIRM_NOT_FOUND);
        }
        String token = fresh(() -> hex(20), tokens::containsKey);
        tokens.put(token, id);
        return map("id", id, "token", token, "is_manager", id.equals(manager.id));
    }

    Object volunteerProfile(String token) {
        Volunteer v = volunteerFor(token);
        return map("id", v.id, "name", v.name);
    }

    Object managerProfile(String token) {
        Manager m = managerFor(token, AUTH_ERROR);
        return map("id", m.id, "login", m.login, "name", m.name);
    }

    // ---- volunteer ----

    Object volunteerShifts(String token) {
        Volunteer v = volunteerFor(token);
        List<Object> list = new ArrayList<>();
        for (Assignment a : assignmentsOf(v)) {
            Shift s = a.shift;
            list.add(map("shift_id", s.shift_id,
                    "sps_group", a.sps_group, "sps_team_leader", a.sps_team_leader,
                    "sps_index", a.sps_index, "sps_letter", a.sps_letter,
                    "ibeacons", beaconsAt(s.location_id),
                    "start_datetime", s.start_datetime, "end_datetime", s.end_datetime,
                    "check_in_datetime", a.checkInAt, "coupons_count", a.couponsCount,
                    "take_coupon_datetime", a.couponTakenAt, "shift_status", a.status,
                    "info", info(s)));
        }
        return map("shifts", list);
    }

    Object checkIn(JsonObject body) {
        Volunteer v = volunteerFor(str(body, "token"));
        String majorMinor = str(body, "ibeacon"), shiftId = str(body, "shift_id");
        if (majorMinor.isEmpty()) throw new ApiError(BEACON_EMPTY);
        if (shiftId.isEmpty()) throw new ApiError(SHIFT_ID_EMPTY);
        Beacon beacon = beacons.get(majorMinor);
        if (beacon == null) throw new ApiError(BEACON_NOT_FOUND);
        if (beacon.location_id == null) throw new ApiError(BEACON_NOT_LINKED);
        Assignment a = assignmentsOf(v).stream()
                .filter(x -> x.shift.shift_id.equals(shiftId)).findFirst()
                .orElseThrow(() -> new ApiError(SHIFT_NOT_FOUND));
        if (!beacon.location_id.equals(a.shift.location_id)) throw new ApiError(LOCATION_MISMATCH);
        if (!a.shift.start_datetime.startsWith(LocalDate.now().toString())) throw new ApiError(NOT_SHIFT_DAY);
        if (a.checkInId == null) { // a repeated check-in answers with the first one
            a.checkInId = fresh(() -> hex(6), id -> findByCheckIn(id) != null);
            a.checkInAt = now();
            a.status = CHECKIN;
        }
        Shift s = a.shift;
        return map("id", a.checkInId, "shift_id", s.shift_id,
                "sps_group", a.sps_group, "sps_team_leader", a.sps_team_leader,
                "sps_index", a.sps_index, "sps_letter", a.sps_letter,
                "start_datetime", s.start_datetime, "end_datetime", s.end_datetime,
                "check_in_datetime", a.checkInAt, "shift_status", a.status,
                "coupons_count", a.couponsCount, "info", info(s));
    }

    Object coupon(JsonObject body) {
        Volunteer v = volunteerFor(str(body, "token"));
        String checkInId = str(body, "id");
        if (checkInId.isEmpty()) throw new ApiError(COUPON_ID_EMPTY);
        Assignment a = findByCheckIn(checkInId);
        if (a == null || !a.volunteer_id.equals(v.id)) throw new ApiError(CHECK_IN_NOT_FOUND);
        if (a.couponTakenAt != null) throw new ApiError(COUPON_ALREADY_GIVEN);
        if (a.couponCode == null) { // the code stays the same until the desk takes it
            a.couponCode = fresh(() -> digits(6), code -> findByCoupon(code) != null);
        }
        a.couponRequestAt = now();
        return map("id", a.checkInId, "shift_id", a.shift.shift_id, "take_coupon_code", a.couponCode,
                "start_datetime", a.shift.start_datetime, "end_datetime", a.shift.end_datetime,
                "check_in_datetime", a.checkInAt, "shift_status", a.status,
                "coupons_count", a.couponsCount, "coupon_request_datetime", a.couponRequestAt);
    }

    /** Desk: staff type in the code shown on the phone and hand out the coupon. */
    Object deskTakeCoupon(JsonObject body) {
        String code = str(body, "take_coupon_code");
        if (code.isEmpty()) throw new ApiError(COUPON_ID_EMPTY);
        Assignment a = findByCoupon(code);
        if (a == null) throw new ApiError(CHECK_IN_NOT_FOUND);
        if (a.couponTakenAt != null) throw new ApiError(COUPON_ALREADY_GIVEN);
        LocalDateTime at = LocalDateTime.now();
        a.couponTakenAt = at.format(DATE_TIME);
        a.couponsCount++;
        a.status = TAKE_COUPON;
        Registration r = registrations.get(a.volunteer_id);
        if (r != null) {
            push(r.fcmToken, "type", "take_coupon", "date", at.format(PUSH_DATE),
                    "shift_id", a.shift.shift_id, "shift_volunteer_id", a.id);
        }
        return map("shift_id", a.shift.shift_id, "shift_volunteer_id", a.id,
                "volunteer_id", a.volunteer_id, "take_coupon_datetime", a.couponTakenAt,
                "coupons_count", a.couponsCount, "shift_status", a.status, "queued", r != null);
    }

    // ---- manager ----

    Object managerShifts(String token) {
        Manager m = managerFor(token, NOT_A_MANAGER);
        List<Object> list = new ArrayList<>();
        for (Shift s : shifts) {
            if (m.venue_ids.contains(s.location.venue.id)) {
                list.add(map("shift_id", s.shift_id, "volunteer_count", s.volunteers.size(),
                        "start_date", s.start_datetime, "info", info(s)));
            }
        }
        return map("shifts", list);
    }

    Object beaconSettings(String token) {
        Manager m = managerFor(token, NOT_A_MANAGER);
        List<Object> venueList = new ArrayList<>();
        for (Venue venue : venues) {
            if (!m.venue_ids.contains(venue.id)) continue;
            List<Object> locationList = new ArrayList<>();
            for (Location l : venue.locations) {
                List<Object> uuids = new ArrayList<>();
                for (Beacon b : beacons.values()) {
                    if (l.id.equals(b.location_id)) uuids.add(map("uuid", b.uuid));
                }
                locationList.add(map("id", l.id, "location_name", l.name, "location_code", l.code,
                        "ibeacons", uuids));
            }
            venueList.add(map("id", venue.id, "location_name", venue.name, "location_code", venue.code,
                    "locations", locationList));
        }
        return map("venues", venueList);
    }

    // ---- desk outbox (stands in for FCM) ----

    void push(String fcmToken, String... keyValues) {
        Map<String, String> data = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) data.put(keyValues[i], keyValues[i + 1]);
        outbox.computeIfAbsent(fcmToken, k -> new ArrayList<>()).add(data);
    }

    void deskOutbox(HttpExchange ex, String fcmToken) throws IOException {
        if (fcmToken == null || fcmToken.isEmpty()) {
            log("GET /desk/outbox", "400");
            send(ex, 400, "{\"message\": \"fcm_token is required\"}");
            return;
        }
        List<Map<String, String>> pushes = outbox.remove(fcmToken);
        log("GET /desk/outbox", (pushes == null ? 0 : pushes.size()) + " push(es)");
        send(ex, 200, GSON.toJson(pushes == null ? List.of() : pushes));
    }

    // ---- lookups ----

    String nameOf(String id) {
        if (volunteers.containsKey(id)) return volunteers.get(id).name;
        return id.equals(manager.id) ? manager.name : null;
    }

    Volunteer volunteerFor(String token) {
        String id = token == null ? null : tokens.get(token);
        Volunteer v = id == null ? null : volunteers.get(id);
        if (v == null) throw new ApiError(AUTH_ERROR);
        return v;
    }

    /** The manager of this token; an unknown token gives 402, another person's gives wrongKind. */
    Manager managerFor(String token, int wrongKind) {
        String id = token == null ? null : tokens.get(token);
        if (id == null) throw new ApiError(AUTH_ERROR);
        if (!id.equals(manager.id)) throw new ApiError(wrongKind);
        return manager;
    }

    List<Assignment> assignmentsOf(Volunteer v) {
        List<Assignment> list = new ArrayList<>();
        for (Shift s : shifts) {
            for (Assignment a : s.volunteers) if (a.volunteer_id.equals(v.id)) list.add(a);
        }
        return list;
    }

    Assignment find(Predicate<Assignment> test) {
        for (Shift s : shifts) {
            for (Assignment a : s.volunteers) if (test.test(a)) return a;
        }
        return null;
    }

    Assignment findByCheckIn(String checkInId) { return find(a -> checkInId.equals(a.checkInId)); }

    Assignment findByCoupon(String code) { return find(a -> code.equals(a.couponCode)); }

    List<Object> beaconsAt(String locationId) {
        List<Object> list = new ArrayList<>();
        for (Beacon b : beacons.values()) {
            if (locationId.equals(b.location_id)) list.add(map("uuid", b.uuid, "major_minor", b.major_minor));
        }
        return list;
    }

    Map<String, Object> info(Shift s) {
        return map("venue", s.location.venue.name, "location", s.location.name,
                "first_country", s.match.first_country, "second_country", s.match.second_country,
                "match_start_time", s.match.match_start_time);
    }

    // ---- helpers ----

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    /** The trimmed string value of a key, or "" when absent, null or not a plain value. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    static String now() { return LocalDateTime.now().format(DATE_TIME); }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    static String fresh(Supplier<String> generate, Predicate<String> taken) {
        String value;
        do value = generate.get(); while (taken.test(value));
        return value;
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** The request body as a JSON object; an empty or non-object body counts as {}. */
    static JsonObject parseBody(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            return new JsonObject();
        }
    }

    static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void log(String route, String outcome) {
        System.out.println(now() + "  " + route + " -> " + outcome);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seedFile = Path.of(args.length > 1 ? args[1] : "stubs/backend/seed.json");
        if (args.length < 2 && !Files.exists(seedFile)) seedFile = Path.of("seed.json"); // run from stubs/backend
        Seed seed = GSON.fromJson(Files.readString(seedFile), Seed.class);
        BackendServer backend = new BackendServer(seed);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", backend::handle);
        server.start();
        System.out.println("backend stand-in listening on http://127.0.0.1:" + port);
    }
}
