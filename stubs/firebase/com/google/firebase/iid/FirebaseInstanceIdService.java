/*
 * Stand-in for Firebase Cloud Messaging's FirebaseInstanceIdService: a plain service whose
 * onTokenRefresh the host (Google Play services; here a test or the start) calls.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
