/*
 * Builds a chat message from the child nodes of a Firebase Realtime Database snapshot. The
 * constructor walks every child, matches its key to one field and copies the value. Numeric ids
 * become Integer whether the database holds them as text or as numbers. Keys that match no field
 * are ignored, and absent keys leave their field null.
 */
package com.cyvaren.app.server.model;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;

import java.io.Serializable;

public class FirebaseChatEntity implements Serializable {

    public Integer message_id;
    public String message;
    public String file;
    public String sent_at;
    public String sender_name;
    public String avatar;
    public Integer sender_id;
    public Integer school_id;
    public String type;
    public Integer receiver_id;

    /**
     * Firebase returns whole numbers as Long, so ids are narrowed with intValue, while a String id
     * is parsed instead; for example "42" and 42L both give 42.
     */
    public FirebaseChatEntity(Iterable<DataSnapshot> messageIt) {
        for (DataSnapshot result : messageIt) {
            switch (result.getKey()) {
                case "message_id":
                    // A non-numeric string such as "abc" throws NumberFormatException out of the
                    // constructor, and a number stored with a fraction fails the Long cast.
                    if (result.getValue() instanceof String)
                        message_id = Integer.valueOf((String) result.getValue());
                    else
                        message_id = ((Long) result.getValue()).intValue();
                    break;
                case "message":
                    message = (String) result.getValue();
                    break;
                case "file":
                    file = (String) result.getValue();
                    break;
                case "sent_at":
                    sent_at = (String) result.getValue();
                    break;
                case "sender_name":
                    sender_name = (String) result.getValue();
                    break;
                case "avatar":
                    avatar = (String) result.getValue();
                    break;
                case "sender_id":
                    if (result.getValue() instanceof String)
                        sender_id = Integer.valueOf((String) result.getValue());
                    else
                        sender_id = ((Long) result.getValue()).intValue();
                    break;
                case "school_id":
                    // Only here is a malformed string caught and logged, which leaves school_id
                    // null and lets the remaining children still be read.
                    try {
                        if (result.getValue() instanceof String)
                            school_id = Integer.valueOf((String) result.getValue());
                        else
                            school_id = ((Long) result.getValue()).intValue();
                    } catch (NumberFormatException e) {
                        Log.e("Error", e.getLocalizedMessage());
                    }
                    break;
                case "type":
                    type = (String) result.getValue();
                    break;
                case "receiver_id":
                    if (result.getValue() instanceof String)
                        receiver_id = Integer.valueOf((String) result.getValue());
                    else
                        receiver_id = ((Long) result.getValue()).intValue();
                    break;

            }
        }
    }
}
