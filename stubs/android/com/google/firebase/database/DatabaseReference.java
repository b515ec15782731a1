// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database, not
// served by any registry). A node of the database the school server keeps:
//  - addChildEventListener polls POST {BASE}api/firebase/get {"path": <path>, "after": <newest key
//    of its previous poll>} about once a second on a background thread and, on the main thread, calls
//    onChildAdded once for each child it has not seen yet: the first poll delivers every existing
//    child, later polls every child pushed since, even one another listener removed in between (then
//    followed by its onChildRemoved), as the real database tells every listener attached at the time.
//    onChildRemoved also comes when a known child is gone. An unreachable server or a bad answer is
//    skipped quietly and polling goes on.
//  - removeEventListener(listener) stops that listener's polling, on any reference: no callback
//    comes to it afterwards.
//  - child(key).removeValue() deletes that child through POST {BASE}api/firebase/remove
//    {"path": <path>, "key": <key>} on the same background thread.
// BASE is the app's setting: system property "cyvaren.server", default "https://api.example/".
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DatabaseReference {

    private static final String TAG = "FirebaseDatabaseStub";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final long POLL_PERIOD_MS = 1000;

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /** One daemon thread does all server work, so a removal and the next poll keep their order. */
    private static final ScheduledExecutorService WORKER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "firebase-database-stub");
        t.setDaemon(true);
        return t;
    });

    /** The polling of each attached listener. */
    private static final Map<ChildEventListener, ScheduledFuture<?>> POLLING = new ConcurrentHashMap<>();

    /** Path of the node this reference lists, or of the parent when key is set. */
    private final String path;
    /** Set for a reference made by child(key). */
    private final String key;

    DatabaseReference(String path, String key) {
        this.path = path;
        this.key = key;
    }

    private String nodePath() {
        return key == null ? path : path + "/" + key;
    }

    public DatabaseReference child(String childKey) {
        return new DatabaseReference(nodePath(), childKey);
    }

    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
        final String listened = nodePath();
        // Children seen by the previous poll, with their values, and its newest pushed key; touched only
        // on the worker thread.
        final Map<String, Object> known = new LinkedHashMap<>();
        final String[] after = {null};
        POLLING.put(listener, WORKER.scheduleWithFixedDelay(() -> {
            try {
                // the children now, and in key (push) order with them those pushed since the previous poll
                Map<String, Object> current = new LinkedHashMap<>();
                Map<String, Object> seen = new TreeMap<>();
                String last = fetchChildren(listened, after[0], current, seen);
                if (last == null) {
                    return;
                }
                after[0] = last;
                final List<DataSnapshot> removed = new ArrayList<>();
                for (Map.Entry<String, Object> entry : known.entrySet()) {
                    if (!current.containsKey(entry.getKey())) {
                        removed.add(new DataSnapshot(entry.getKey(), entry.getValue()));
                    }
                }
                final List<DataSnapshot> added = new ArrayList<>();
                final List<String> previous = new ArrayList<>();
                String before = null;
                final List<DataSnapshot> gone = new ArrayList<>();
                for (Map.Entry<String, Object> entry : seen.entrySet()) {
                    if (!known.containsKey(entry.getKey())) {
                        if (!current.containsKey(entry.getKey())) {
                            gone.add(new DataSnapshot(entry.getKey(), entry.getValue()));
                        }
                        added.add(new DataSnapshot(entry.getKey(), entry.getValue()));
                        previous.add(before);
                    }
                    before = entry.getKey();
                }
                known.clear();
                known.putAll(current);
                if (removed.isEmpty() && added.isEmpty()) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (!POLLING.containsKey(listener)) {
                        return;
                    }
                    for (DataSnapshot snapshot : removed) {
                        listener.onChildRemoved(snapshot);
                    }
                    for (int i = 0; i < added.size(); i++) {
                        listener.onChildAdded(added.get(i), previous.get(i));
                    }
                    for (DataSnapshot snapshot : gone) {
                        listener.onChildRemoved(snapshot);
                    }
                });
            } catch (Exception e) {
                // Keep polling: an exception here would cancel the scheduled task.
                Log.d(TAG, "poll " + listened + " failed: " + e);
            }
        }, 0, POLL_PERIOD_MS, TimeUnit.MILLISECONDS));
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        ScheduledFuture<?> polling = POLLING.remove(listener);
        if (polling != null) {
            polling.cancel(false);
        }
    }

    public void removeValue() {
        final String parent = path;
        final String childKey = key;
        WORKER.execute(() -> {
            try {
                JsonObject body = new JsonObject();
                body.addProperty("path", parent);
                body.addProperty("key", childKey);
                post("api/firebase/remove", body).close();
            } catch (Exception e) {
                Log.d(TAG, "remove " + parent + "/" + childKey + " failed: " + e);
            }
        });
    }

    /**
     * Puts the node's children into current, and them with the children pushed after the key after
     * (removed or not) into seen; returns the newest pushed key, or null when the server gave no
     * usable answer.
     */
    private static String fetchChildren(String nodePath, String after, Map<String, Object> current,
            Map<String, Object> seen) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("path", nodePath);
        body.addProperty("after", after);
        try (Response response = post("api/firebase/get", body)) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            JsonElement envelope = JsonParser.parseString(response.body().string());
            if (!envelope.isJsonObject()) {
                return null;
            }
            JsonObject object = envelope.getAsJsonObject();
            if (!object.has("status") || object.get("status").getAsInt() != 200) {
                return null;
            }
            JsonElement data = object.get("data");
            if (data == null || !data.isJsonObject()) {
                return null;
            }
            for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject().getAsJsonObject("children").entrySet()) {
                current.put(entry.getKey(), DataSnapshot.toValue(entry.getValue()));
            }
            seen.putAll(current);
            for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject().getAsJsonObject("pushed").entrySet()) {
                seen.put(entry.getKey(), DataSnapshot.toValue(entry.getValue()));
            }
            return data.getAsJsonObject().get("last").getAsString();
        }
    }

    private static Response post(String endpoint, JsonObject body) throws java.io.IOException {
        String base = System.getProperty("cyvaren.server", "https://api.example/");
        Request request = new Request.Builder()
                .url(base + endpoint)
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        return CLIENT.newCall(request).execute();
    }
}
