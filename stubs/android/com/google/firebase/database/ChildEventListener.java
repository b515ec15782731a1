// Stand-in for com.google.firebase.database.ChildEventListener (Firebase Realtime Database, not
// served by any registry). The callbacks a DatabaseReference delivers on the main thread; see
// DatabaseReference for when each one is called.
package com.google.firebase.database;

public interface ChildEventListener {

    void onChildAdded(DataSnapshot dataSnapshot, String previousChildName);

    void onChildChanged(DataSnapshot dataSnapshot, String previousChildName);

    void onChildRemoved(DataSnapshot dataSnapshot);

    void onChildMoved(DataSnapshot dataSnapshot, String previousChildName);

    void onCancelled(DatabaseError databaseError);
}
