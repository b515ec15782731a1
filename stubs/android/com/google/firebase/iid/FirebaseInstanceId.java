// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID, not served by any
// registry). There is no Firebase backend: the token is a random UUID made the first time it is
// asked for and kept for the rest of the process (getInstance() takes no Context, so there is no
// SharedPreferences to keep it in). deleteInstanceId() forgets it, so the next call makes a new one.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** A finished task whose result carries this install's token. */
    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return Tasks.forResult(new InstanceIdResult(token));
    }

    /** Declared to throw IOException as its caller (DeleteTokenTask) expects; this stand-in never does. */
    public synchronized void deleteInstanceId() throws IOException {
        token = null;
    }
}
