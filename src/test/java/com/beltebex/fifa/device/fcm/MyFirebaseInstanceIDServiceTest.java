/*
 * Checks that the tokens saved by an FCM token refresh reach the registration request. It
 * refreshes twice to show the device token stays the same, then drives RegisterActivity with a
 * queued server answer and inspects the recorded request body.
 */
package com.beltebex.fifa.device.fcm;

import android.widget.EditText;

import com.beltebex.fifa.AppTestSupport;
import com.beltebex.fifa.R;
import com.beltebex.fifa.presentation.register.RegisterActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIDServiceTest extends AppTestSupport {

    @Test
    public void tokenRefreshStoresDeviceAndFcmTokensThatRegistrationSends() throws Exception {
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        String deviceToken = app().getSettingsDataSource().getDeviceToken();
        // This second refresh must leave the device token read after the first one unchanged.
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();

        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        idle();
        // Queued before the click, so the register request is the one that receives this answer.
        answer("{\"error\":-1,\"result\":{\"id\":\"V42\",\"name\":\"Ivan Petrov\",\"code\":\"7731\"}}");
        ((EditText) activity.findViewById(R.id.volunteerId)).setText("V42");
        activity.findViewById(R.id.registerBtn).performClick();
        idle();

        // takeRequest waits up to one second and returns null on timeout, which then fails the
        // test with a NullPointerException.
        JsonObject body = JsonParser.parseString(
                server.takeRequest(1, TimeUnit.SECONDS).getBody().readUtf8()).getAsJsonObject();
        assertFalse(deviceToken == null || deviceToken.isEmpty());
        assertEquals(deviceToken, body.get("imei").getAsString()); // kept across refreshes
        assertEquals(FirebaseInstanceId.getInstance().getToken(), body.get("device_token").getAsString());
        assertEquals("android", body.get("device_type").getAsString());
    }
}
