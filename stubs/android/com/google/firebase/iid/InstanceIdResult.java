// Stand-in for com.google.firebase.iid.InstanceIdResult (Firebase Instance ID, not served by any
// registry). Holds the instance token that FirebaseInstanceId.getInstanceId() hands back.
package com.google.firebase.iid;

public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
