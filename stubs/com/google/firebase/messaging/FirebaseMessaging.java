// Stand-in for Firebase Messaging (served only as an AAR; Firebase cannot be reached here): the
// registration token is made once, at random, and kept.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private String token;

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            // Kept in memory only, whereas Firebase keeps its token across restarts.
            token = UUID.randomUUID().toString();
        }
        return new Task<>(token, null);
    }
}
