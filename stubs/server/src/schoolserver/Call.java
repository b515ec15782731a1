// Stand-in school server (replaces the real school server for tests and local runs).
// One API call as a handler sees it: the JSON body, the signed-in user, the school, and the reply's message/next.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Call {
    public final String route;
    public final JsonObject body;
    /** The signed-in user; null only on open routes called without a (valid) token. */
    public final User user;
    public final School school;
    /** The bearer token sent with the call ("" if none). */
    public final String token;
    /** Envelope "message" (default "Success") and "next" (next page link, "" = last page). */
    public String message = "Success";
    public String next = "";

    Call(String route, JsonObject body, User user, School school, String token) {
        this.route = route;
        this.body = body;
        this.user = user;
        this.school = school;
        this.token = token;
    }

    /** Body member as text (numbers too); null if absent or JSON null. */
    public String str(String name) {
        return Json.s(body, name);
    }

    /** Body member as text; throws 422 "<name> is required" if absent or empty. */
    public String need(String name) {
        String v = str(name);
        if (v == null || v.trim().isEmpty()) throw ApiError.invalid(name + " is required");
        return v;
    }

    /** Body member as int ("12" and 12 both work); def if absent, empty or not a number. */
    public int num(String name, int def) {
        return Json.i(body, name, def);
    }

    public boolean bool(String name) {
        JsonElement e = body.get(name);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "true".equals(e.getAsString()));
    }

    /** Nested object member (a model argument), or an empty object. */
    public JsonObject obj(String name) {
        JsonElement e = body.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** Array member, or an empty array. */
    public JsonArray arr(String name) {
        JsonElement e = body.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** Page slice of a list: sets next to "<route>?page=<page+1>" when more items follow. page starts at 1. */
    public JsonArray page(JsonArray all, int page, int perPage) {
        if (page < 1) page = 1;
        if (perPage < 1) perPage = 10;
        JsonArray out = new JsonArray();
        int from = (page - 1) * perPage;
        for (int i = from; i < all.size() && i < from + perPage; i++) out.add(all.get(i));
        next = all.size() > from + perPage ? "api/" + route + "?page=" + (page + 1) : "";
        return out;
    }
}
