// Stand-in school server (replaces the real school server for tests and local runs).
// Small helpers for the JsonObject records every API class keeps.
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public final class Json {
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Json() {
    }

    /** obj("id", 1, "name", "x", ...): a JsonObject from name/value pairs (values: JsonElement, String, Number, Boolean, null, or any Gson-able object). */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    public static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return GSON.toJsonTree(v);
    }

    /** Member as text (numbers too); null if absent or JSON null. */
    public static String s(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Member as text, "" if absent. */
    public static String str(JsonObject o, String name) {
        String v = s(o, name);
        return v == null ? "" : v;
    }

    /** Member as int; def if absent, empty or not a number. */
    public static int i(JsonObject o, String name, int def) {
        String v = s(o, name);
        if (v == null) return def;
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    public static int id(JsonObject o) {
        return i(o, "id", 0);
    }

    public static boolean bool(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "true".equals(e.getAsString()) || "1".equals(e.getAsString()));
    }

    public static JsonArray arr(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The objects of an array (skips non-objects). */
    public static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    /** The objects of an array that pass the test. */
    public static List<JsonObject> where(JsonArray a, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : objs(a)) if (test.test(o)) out.add(o);
        return out;
    }

    /** First object whose member equals the value (compared as text), or null. */
    public static JsonObject find(JsonArray a, String name, Object value) {
        for (JsonObject o : objs(a)) if (String.valueOf(value).equals(s(o, name))) return o;
        return null;
    }

    /** A copy of the record with only the named members (absent ones become null). */
    public static JsonObject pick(JsonObject o, String... names) {
        JsonObject out = new JsonObject();
        for (String n : names) out.add(n, o.has(n) ? o.get(n) : JsonNull.INSTANCE);
        return out;
    }

    public static JsonArray array(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /** Sorted copy (by a text member; desc = newest/highest first). */
    public static JsonArray sorted(JsonArray a, String name, boolean desc) {
        List<JsonObject> l = objs(a);
        Comparator<JsonObject> c = Comparator.comparing(o -> str(o, name));
        l.sort(desc ? c.reversed() : c);
        return array(l);
    }

    public static JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }
}
