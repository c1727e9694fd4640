/*
 * Stand-in for Firebase Cloud Messaging's FirebaseInstanceId (no firebase-messaging version is
 * served here): only the members the app calls. The token is generated once per process, as the
 * push service would hand one out.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId sInstance;

    private final String mToken = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    public String getToken() {
        return mToken;
    }
}
