// Stand-in school server (replaces the real school server for tests and local runs).
// The Firebase Realtime Database stand-in the app's firebase stubs talk to. The tree lives in School.firebase;
// other handlers add children with push(...) (see School.sendMessage for chat).
package schoolserver;

import com.google.gson.JsonObject;

public class FirebaseApi {
    public static void register(Router r) {
        // body {"path":"messages","after":"<key>" (absent on a first look)} -> data = {"children": {childKey: childValue, ...}
        // (a copy; {} if the node is empty), "pushed": children pushed after that key, removed or not, "last": newest pushed key}
        r.open("firebase/get", c -> c.school.look(c.need("path"), c.str("after")));
        // body {"path":"messages","key":"<childKey>"} -> deletes that child (no error if it is already gone)
        r.open("firebase/remove", c -> {
            boolean removed = c.school.removeChild(c.need("path"), c.need("key"));
            c.message = removed ? "Removed" : "Nothing to remove";
            return null;
        });
    }

    /** Adds a child with a generated, time-ordered key under the path; returns the key. */
    public static String push(School school, String path, JsonObject value) {
        return school.push(path, value);
    }
}
