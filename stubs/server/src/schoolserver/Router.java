// Stand-in school server (replaces the real school server, which cannot be had, for tests and local runs).
// The route table: "<group>/<method>" -> Handler. Each *Api class adds its routes in register(Router).
package schoolserver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Router {
    /** One endpoint. Returns the envelope's data: a JsonElement, a String/Number/Boolean, any Gson-able object, or null. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    final Map<String, Handler> routes = new HashMap<>();
    final Set<String> open = new HashSet<>();

    /** A route that needs a signed-in user (call.user is never null inside the handler). */
    public void on(String route, Handler handler) {
        routes.put(route, handler);
    }

    /** A route that works without a token (call.user is null unless a valid token was sent). */
    public void open(String route, Handler handler) {
        routes.put(route, handler);
        open.add(route);
    }
}
