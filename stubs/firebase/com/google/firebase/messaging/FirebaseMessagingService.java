/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain service whose
 * onMessageReceived the host (Google Play services; here a test or the start) calls with a push.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
