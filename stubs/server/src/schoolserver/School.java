// Stand-in school server (replaces the real school server for tests and local runs).
// The in-memory school: everything from the seed file school.json, plus all that calls store.
// Records are Gson JsonObjects kept in named lists (db member "<name>"), e.g. list("notifications").
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class School {
    /** Seed parts, merged in this order: school.json (the base), then the optional parts of each group of calls. A part's arrays are appended to the base's
     *  arrays of the same name; its other members replace them. Each is read from the class path resource
     *  /schoolserver/<part> or, when run as a program, from one of the SEED_DIRS. */
    public static final String[] SEED_PARTS = {"school.json", "gate.json", "parent-home.json", "parent-menu.json",
            "teacher-home.json", "reports.json", "teacher-menu.json", "chat.json"};
    public static final String[] SEED_DIRS = {"stubs/server/data/schoolserver/", "data/schoolserver/"};
    public static final String TIMESTAMP = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE = "yyyy-MM-dd";

    /** The whole school: seed members (school, sessions, classes, sections, departments, subjects, staff, students,
     *  countries, ...) and the lists calls store in (attendance, notes, messages, ...). */
    public final JsonObject db;
    /** The Firebase Realtime Database stand-in: a tree of JsonObjects ("messages" -> {key: entry}). */
    public final JsonObject firebase = new JsonObject();
    /** Uploaded files by name, served at GET /files/<name>; other names get a generated image. */
    public final Map<String, byte[]> files = new HashMap<>();

    /** Every child pushed, by node path and in push order, kept after its removal: a listener that looks later
     *  still hears of each child added since its previous look, as the real database tells every listener. */
    private final Map<String, JsonObject> pushed = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long pushCounter;

    public School(JsonObject db) {
        this.db = db;
    }

    /** Loads a fresh school from the seed parts (see SEED_PARTS). */
    public static School load() {
        JsonObject db = null;
        for (String part : SEED_PARTS) {
            JsonObject o = readSeed(part);
            if (o == null) continue;
            if (db == null) {
                db = o;
                continue;
            }
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getValue().isJsonArray() && db.has(e.getKey()) && db.get(e.getKey()).isJsonArray()) {
                    db.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                } else {
                    db.add(e.getKey(), e.getValue());
                }
            }
        }
        if (db == null) throw new IllegalStateException("seed /schoolserver/school.json not found");
        return new School(db);
    }

    private static JsonObject readSeed(String part) {
        try {
            InputStream in = School.class.getResourceAsStream("/schoolserver/" + part);
            for (int i = 0; in == null && i < SEED_DIRS.length; i++) {
                if (new File(SEED_DIRS[i] + part).isFile()) in = new FileInputStream(SEED_DIRS[i] + part);
            }
            if (in == null) return null;
            try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return expand(JsonParser.parseReader(r)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final Pattern TOKEN = Pattern.compile("\\$\\{(d|m|sy)([+-]\\d+)?}");

    /** Fills in the seed's date tokens: ${d+N} = the date N days from today (yyyy-MM-dd), ${m+N} = yyyy-MM of the
     *  month N months from now, ${sy+N} = the start year of the current school session (September..August) plus N. */
    static JsonElement expand(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(expand(m.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, expand(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().contains("${")) {
            Matcher m = TOKEN.matcher(e.getAsString());
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                int n = m.group(2) == null ? 0 : Integer.parseInt(m.group(2).replace("+", ""));
                Calendar c = Calendar.getInstance();
                String v;
                if (m.group(1).equals("d")) {
                    c.add(Calendar.DAY_OF_MONTH, n);
                    v = format(DATE, c.getTime());
                } else if (m.group(1).equals("m")) {
                    c.set(Calendar.DAY_OF_MONTH, 1);
                    c.add(Calendar.MONTH, n);
                    v = format("yyyy-MM", c.getTime());
                } else {
                    v = String.valueOf(c.get(Calendar.YEAR) - (c.get(Calendar.MONTH) < Calendar.SEPTEMBER ? 1 : 0) + n);
                }
                m.appendReplacement(sb, v);
            }
            m.appendTail(sb);
            return new JsonPrimitive(sb.toString());
        }
        return e;
    }

    // ---- records -------------------------------------------------------------------------------------------

    /** The named list; created empty if the seed has none. */
    public synchronized JsonArray list(String name) {
        if (!db.has(name) || !db.get(name).isJsonArray()) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    /** The named object member of db (e.g. "school" = the school profile); created empty if absent. */
    public synchronized JsonObject object(String name) {
        if (!db.has(name) || !db.get(name).isJsonObject()) db.add(name, new JsonObject());
        return db.getAsJsonObject(name);
    }

    public synchronized JsonObject byId(String list, int id) {
        return Json.find(list(list), "id", id);
    }

    /** Like byId, but a missing record is a 404 "<what> not found". */
    public synchronized JsonObject get(String list, int id, String what) {
        JsonObject o = byId(list, id);
        if (o == null) throw ApiError.notFound(what + " not found");
        return o;
    }

    /** Adds the record to the list, giving it the next free "id" (unless it has one). Returns it. */
    public synchronized JsonObject add(String list, JsonObject rec) {
        if (!rec.has("id")) rec.addProperty("id", nextId(list));
        list(list).add(rec);
        return rec;
    }

    public synchronized int nextId(String list) {
        int max = 0;
        for (JsonObject o : Json.objs(list(list))) max = Math.max(max, Json.id(o));
        return max + 1;
    }

    public synchronized boolean remove(String list, JsonObject rec) {
        return list(list).remove(rec);
    }

    // ---- people and tokens ---------------------------------------------------------------------------------

    /** All users: staff (type "teacher") then students (type "student", the parent logins). */
    public synchronized List<User> users() {
        List<User> out = new ArrayList<>();
        for (JsonObject o : Json.objs(list("staff"))) out.add(new User("teacher", o));
        for (JsonObject o : Json.objs(list("students"))) out.add(new User("student", o));
        return out;
    }

    public synchronized User user(int id) {
        for (User u : users()) if (u.id() == id) return u;
        return null;
    }

    /** The user with this login name (case-insensitive) of the type ("student" or "teacher"; null = any). */
    public synchronized User userByName(String type, String username) {
        for (User u : users()) {
            if ((type == null || type.equals(u.type)) && u.username().equalsIgnoreCase(username == null ? "" : username.trim())) return u;
        }
        return null;
    }

    public synchronized List<User> staffWithRole(String role) {
        List<User> out = new ArrayList<>();
        for (User u : users()) if (u.isStaff() && u.hasRole(role)) out.add(u);
        return out;
    }

    public synchronized String newToken(User u) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        String t = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        tokens.put(t, u);
        return t;
    }

    public synchronized User userByToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    public synchronized void forgetToken(String token) {
        tokens.remove(token);
    }

    // ---- school structure ----------------------------------------------------------------------------------

    /** The current term: the one whose start_date..end_date holds today, else the last one that has started
     *  (holidays), else the first. Its session is currentSession(). */
    public synchronized JsonObject currentTerm() {
        return currentSessionAndTerm()[1];
    }

    public synchronized JsonObject currentSession() {
        return currentSessionAndTerm()[0];
    }

    private JsonObject[] currentSessionAndTerm() {
        String today = today();
        JsonObject[] best = null;
        for (JsonObject s : Json.objs(list("sessions"))) {
            for (JsonObject t : Json.objs(Json.arr(s, "terms"))) {
                if (best == null) best = new JsonObject[]{s, t};
                if (Json.str(t, "start_date").compareTo(today) <= 0
                        && Json.str(t, "start_date").compareTo(Json.str(best[1], "start_date")) >= 0) best = new JsonObject[]{s, t};
            }
        }
        return best;
    }

    /** The "name" of a record in a list (classes, sections, departments, subjects), "" if none. */
    public synchronized String name(String list, int id) {
        JsonObject o = byId(list, id);
        return o == null ? "" : Json.str(o, "name");
    }

    // ---- time ----------------------------------------------------------------------------------------------

    public static String now() {
        return new SimpleDateFormat(TIMESTAMP).format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat(DATE).format(new Date());
    }

    public static String format(String pattern, Date d) {
        return new SimpleDateFormat(pattern).format(d);
    }

    // ---- files ---------------------------------------------------------------------------------------------

    /** Keeps an uploaded "data:<mime>;base64,..." (or bare base64) file; returns its URL path "/files/upload-N.<ext>"
     *  (answers rewrite "/files/..." strings to full URLs). Returns the text unchanged if it is empty or already a URL. */
    public synchronized String saveUpload(String data) {
        if (data == null || data.isEmpty() || data.startsWith("http") || data.startsWith("/files/")) return data == null ? "" : data;
        String ext = "png";
        String b64 = data;
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma > 0) {
            String mime = data.substring(5, comma);
            if (mime.contains("pdf")) ext = "pdf";
            else if (mime.contains("jpeg") || mime.contains("jpg")) ext = "jpg";
            b64 = data.substring(comma + 1);
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            throw ApiError.invalid("The file is not valid base64 data");
        }
        String name = "upload-" + (files.size() + 1) + "." + ext;
        files.put(name, bytes);
        return "/files/" + name;
    }

    // ---- firebase stand-in ---------------------------------------------------------------------------------

    /** The node at a "/"-separated path (created empty on the way). */
    public synchronized JsonObject node(String path) {
        JsonObject n = firebase;
        for (String part : path.split("/")) {
            if (part.isEmpty()) continue;
            if (!n.has(part) || !n.get(part).isJsonObject()) n.add(part, new JsonObject());
            n = n.getAsJsonObject(part);
        }
        return n;
    }

    /** Adds a child with a generated, time-ordered key (like Firebase push()). Returns the key. */
    public synchronized String push(String path, JsonObject value) {
        String key = String.format("-S%013d%05d", System.currentTimeMillis(), ++pushCounter);
        node(path).add(key, value);
        pushed.computeIfAbsent(path, p -> new JsonObject()).add(key, value);
        return key;
    }

    /** One look at a node: its children now, the children pushed after the key `after` (null: none, a first look),
     *  removed or not, and the newest key pushed so far (the next look's `after`). */
    public synchronized JsonObject look(String path, String after) {
        JsonObject since = new JsonObject();
        String last = after == null ? "" : after;
        for (Map.Entry<String, JsonElement> e : pushed.getOrDefault(path, new JsonObject()).entrySet()) {
            if (after != null && e.getKey().compareTo(after) > 0) since.add(e.getKey(), e.getValue().deepCopy());
            last = e.getKey();
        }
        return Json.obj("children", node(path).deepCopy(), "pushed", since, "last", last);
    }

    public synchronized boolean removeChild(String path, String key) {
        return node(path).remove(key) != null;
    }

    // ---- shared behaviour other API classes reuse ----------------------------------------------------------

    /** Stores a chat message (list "messages", GetMessagesResponse member names plus type/room_id) and pushes it
     *  to the receiver through Firebase "messages" (FirebaseChatEntity keys), as the real backend does.
     *  type: "daily", "medical" or "group"; roomId: the partner's user id for daily/medical, the group id for group;
     *  receiverIds: who gets the live copy (one Firebase child per receiver, since each client deletes what it reads). */
    public synchronized JsonObject sendMessage(String type, User from, int roomId, List<Integer> receiverIds, String text, String file) {
        JsonObject m = add("messages", Json.obj(
                "type", type, "room_id", roomId,
                "sender_id", from.id(), "receiver_id", receiverIds.isEmpty() ? roomId : receiverIds.get(0),
                "sender_name", from.fullName(), "sender_avatar", from.avatar(),
                "message", text == null ? "" : text, "file", saveUpload(file), "sent_at", now()));
        for (int to : receiverIds) {
            push("messages", Json.obj("message_id", Json.id(m), "message", Json.str(m, "message"), "file", Json.str(m, "file"),
                    "sent_at", Json.str(m, "sent_at"), "sender_name", from.fullName(), "avatar", from.avatar(),
                    "sender_id", from.id(), "receiver_id", to, "school_id", Json.i(object("school"), "id", 1), "type", type));
        }
        return m;
    }

    /** The stored messages of a type between the user and a partner (daily/medical), oldest first. */
    public synchronized List<JsonObject> conversation(String type, int userId, int partnerId) {
        return Json.where(list("messages"), m -> type.equals(Json.s(m, "type"))
                && (Json.i(m, "sender_id", 0) == userId && Json.i(m, "room_id", 0) == partnerId
                || Json.i(m, "sender_id", 0) == partnerId && Json.i(m, "room_id", 0) == userId));
    }

    /** A daily/medical chat room as the app lists it (GetMessagesRoomResponse members): id = the partner's user id,
     *  the last message, and how many of the partner's messages "me" has not fetched yet (un_read). */
    public synchronized JsonObject room(String type, User me, User partner) {
        List<JsonObject> msgs = conversation(type, me.id(), partner.id());
        JsonObject last = msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
        int unread = 0;
        for (JsonObject m : msgs) if (Json.i(m, "sender_id", 0) == partner.id() && !Json.bool(m, "read")) unread++;
        JsonArray members = new JsonArray();
        members.add(me.id());
        members.add(partner.id());
        return Json.obj("id", partner.id(), "name", partner.fullName(), "avatar", partner.avatar(), "un_read", unread,
                "last_message", last == null ? "" : Json.str(last, "message"), "sent_at", last == null ? "" : Json.str(last, "sent_at"),
                "members", members, "class", partner.isStudent() ? name("classes", partner.i("class_id")) : "",
                "division", partner.isStudent() ? name("sections", partner.i("section_id")) : "",
                "user_type", partner.isStudent() ? "student" : partner.s("user_type"));
    }

    /** Adds a notification (list "notifications") for one user id, or for everyone when userId is 0.
     *  Stored with NotificationResponse member names plus user_id (and audience "all"). */
    public synchronized JsonObject notify(int userId, User sender, String title, String body, String attachment) {
        return add("notifications", Json.obj("user_id", userId, "audience", "all", "title", title, "body", body,
                "sender_name", sender == null ? Json.str(object("school"), "school_name") : sender.fullName(),
                "sender_avatar", sender == null ? Json.str(object("school"), "school_badge") : sender.avatar(),
                "attachment", attachment == null ? "" : attachment, "sent_at", now()));
    }

    /** Signs the user in under a token another School gave out: a test that restarts the server (to make it unreachable
     *  for a while) keeps the app's session, as the real server's stored tokens would. */
    public synchronized void keepToken(String token, User u) {
        tokens.put(token, u);
    }
}
