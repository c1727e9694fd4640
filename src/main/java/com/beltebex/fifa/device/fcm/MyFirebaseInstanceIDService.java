/*
 * Handles FCM token refresh by saving the new token, together with a device identifier, into the
 * device_settings preferences that SettingsDataSource reads. It then posts FcmTokenRefreshEvent so
 * subscribers can act on the new values.
 */
package com.beltebex.fifa.device.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.beltebex.fifa.utils.LogManager;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        LogManager.printLog(TAG, "Refreshed token received", true);
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String refreshedToken) {
        SharedPreferences settings = getSharedPreferences("device_settings", Context.MODE_PRIVATE);
        String deviceToken = settings.getString("device_token", null);
        // The device id falls back in order: the stored value, then ANDROID_ID, then a random
        // UUID. Once stored, the same id is reused on every later refresh.
        if (TextUtils.isEmpty(deviceToken)) {
            deviceToken = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        if (TextUtils.isEmpty(deviceToken)) {
            deviceToken = UUID.randomUUID().toString();
        }

        SharedPreferences.Editor editor = settings.edit();
        editor.putString("device_token", deviceToken);
        editor.putString("fcm_token", refreshedToken);
        // The flag is cleared on every refresh, whatever it held before.
        editor.putBoolean("is_fcm_token_send", false);
        editor.apply();

        // Posted after apply, so subscribers that read these preferences already see the new
        // values in memory.
        EventBus.getDefault().post(new FcmTokenRefreshEvent());
    }
}
