// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database, not served
// by any registry). The database lives in the school server; getReference gives a DatabaseReference
// that reads and deletes nodes through POST {BASE}api/firebase/get and api/firebase/remove.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path, null);
    }
}
