// Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database, not served by
// any registry). Only the type is used (ChildEventListener.onCancelled); this stand-in never cancels
// a listener, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {

    DatabaseError() {
    }
}
