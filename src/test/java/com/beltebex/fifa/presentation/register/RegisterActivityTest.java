/*
 * Walks the two-step registration screen under Robolectric. An ID is submitted and answered by the
 * mock server; then a Firebase push carrying a confirm value leads to a token request, stored
 * credentials and a profile load that shows the success step. Beacon region state is injected by
 * calling every monitoring notifier registered with the AltBeacon BeaconManager. The tests check
 * that a push received outside the region is held until entry, that a newer push replaces a held
 * one, and that recreation keeps one notifier and region while destruction leaves none.
 */
package com.beltebex.fifa.presentation.register;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beltebex.fifa.AppTestSupport;
import com.beltebex.fifa.R;
import com.beltebex.fifa.data.settings.SettingsDataSource;
import com.beltebex.fifa.device.fcm.MyFirebaseMessagingService;
import com.beltebex.fifa.presentation.main.MainActivity;
import com.google.firebase.messaging.RemoteMessage;

import okhttp3.mockwebserver.RecordedRequest;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends AppTestSupport {

    private RegisterActivity activity;

    private RegisterActivity start() {
        activity = Robolectric.setupActivity(RegisterActivity.class);
        idle();
        return activity;
    }

    private void submitId(String id) {
        ((EditText) activity.findViewById(R.id.volunteerId)).setText(id);
        activity.findViewById(R.id.registerBtn).performClick();
        idle();
    }

    /** Step 1 answered by the server, so step 2 (confirmation) is shown. */
    private RecordedRequest reachConfirmStep() throws Exception {
        // The reply supplies the id, name and code that step 2 displays. The padded " V42 " is
        // expected to be sent trimmed.
        answer("{\"error\":-1,\"result\":{\"id\":\"V42\",\"name\":\"Ivan Petrov\",\"code\":\"7731\"}}");
        submitId(" V42 ");
        // Waits at most one second, so a missing request yields null instead of blocking the test.
        return server.takeRequest(1, TimeUnit.SECONDS);
    }

    private void push(String type, String code, String confirm) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("code", code);
        data.put("confirm", confirm);
        // The push is delivered through a set-up messaging service instance, and the type, code
        // and confirm values form its data payload.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("sender", data));
        idle();
    }

    private void monitorState(int state) {
        // Every notifier registered with the beacon manager is told the new state, as the library
        // reports it; the region passed carries only a name.
        for (MonitorNotifier notifier : BeaconManager.getInstanceForApplication(activity).getMonitoringNotifiers()) {
            notifier.didDetermineStateForRegion(state, new Region("any", null, null, null));
        }
        idle();
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void idStepSendsIdAndShowsServersIdNameAndCode() throws Exception {
        start();
        // Entering the region first means step 2 shows the code straight away.
        monitorState(MonitorNotifier.INSIDE);
        RecordedRequest request = reachConfirmStep();

        assertEquals("POST", request.getMethod());
        assertEquals("/api/registrations", request.getRequestUrl().encodedPath());
        // The body must carry the trimmed id, not the padded text that was typed.
        assertTrue(request.getBody().readUtf8().contains("\"id\":\"V42\""));
        assertEquals("V42", shown(R.id.personalId));
        assertEquals("Ivan Petrov", shown(R.id.name));
        assertEquals("7731", shown(R.id.code));
        assertTrue(visible(R.id.code));
    }

    @Test
    public void emptyOrUnknownIdShowsErrorTextForServersCodeAndStaysOnStepOne() throws Exception {
        start();
        String[][] cases = {
                {"", "{\"error\":100}", "Internal error"},
                {"NOBODY", "{\"error\":102}", "Volunteer with current ID not found. Please, check your input and try again"},
        };
        for (String[] c : cases) {
            answer(c[1]);
            submitId(c[0]);

            assertEquals(c[2], dialogMessage());
            closeDialog();
            idle();
            assertTrue(visible(R.id.registerBtn));
            // personalId exists only in step 2's layout, so a null lookup shows that step 1 is
            // still on screen.
            assertNull(activity.findViewById(R.id.personalId));
        }
    }

    @Test
    public void registerPushFetchesTokenStoresItAndShowsSuccessStep() throws Exception {
        start();
        monitorState(MonitorNotifier.INSIDE);
        reachConfirmStep();
        // Answers are consumed in order: first the token reply for get_token, then the volunteer
        // profile that the success step loads with the new token.
        answer("{\"error\":-1,\"result\":{\"id\":\"V42\",\"token\":\"tok-9\",\"is_manager\":false}}");
        answer("{\"error\":-1,\"result\":{\"id\":\"V42\",\"name\":\"Ivan Petrov\"}}");

        push("register", "1", "CONF-5");

        RecordedRequest getToken = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("/api/registrations/get_token", getToken.getRequestUrl().encodedPath());
        String body = getToken.getBody().readUtf8();
        // The token request pairs the id from step 1 with the confirm value from the push.
        assertTrue(body, body.contains("\"id\":\"V42\"") && body.contains("\"confirm\":\"CONF-5\""));
        SettingsDataSource settings = app().getSettingsDataSource();
        assertEquals("tok-9", settings.getAuthToken());
        assertEquals("tok-9", settings.getUserToken().token);
        // The second request, the profile load, must already carry the stored token.
        assertEquals("tok-9", server.takeRequest(1, TimeUnit.SECONDS).getRequestUrl().queryParameter("token"));
        assertTrue(visible(R.id.continueBtn));
        assertEquals("Ivan Petrov", shown(R.id.name));
    }

    @Test
    public void pushHeldWhileOutsideBeaconRegionIsUsedOnceInside() throws Exception {
        start();
        monitorState(MonitorNotifier.OUTSIDE);
        reachConfirmStep();
        // Outside the region, step 2 shows the beacon prompt in place of the code.
        assertTrue(visible(R.id.ibeacon));
        assertFalse(visible(R.id.code));

        push("register", "1", "CONF-5");
        // Idling for 600 ms, twice the 300 ms delay, shows that the push is held rather than
        // merely delayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, server.getRequestCount()); // only the step-1 request: the push waits
        assertTrue(visible(R.id.ibeacon));

        answer("{\"error\":-1,\"result\":{\"id\":\"V42\",\"token\":\"tok-9\",\"is_manager\":false}}");
        answer("{\"error\":-1,\"result\":{\"id\":\"V42\",\"name\":\"Ivan Petrov\"}}");
        // Entering the region reveals the code and sends the held push once the delay has passed.
        monitorState(MonitorNotifier.INSIDE);
        assertTrue(visible(R.id.code));
        assertFalse(visible(R.id.ibeacon));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        RecordedRequest getToken = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("/api/registrations/get_token", getToken.getRequestUrl().encodedPath());
        assertTrue(getToken.getBody().readUtf8().contains("\"confirm\":\"CONF-5\""));
        assertTrue(visible(R.id.continueBtn));
    }

    @Test
    public void laterPushRightAfterEnteringTheRegionIsSentOnceAndTheHeldOneDropped() throws Exception {
        start();
        monitorState(MonitorNotifier.OUTSIDE);
        reachConfirmStep();
        push("register", "1", "CONF-5");
        answer("{\"error\":-1,\"result\":{\"id\":\"V42\",\"token\":\"tok-9\",\"is_manager\":false}}");
        answer("{\"error\":-1,\"result\":{\"id\":\"V42\",\"name\":\"Ivan Petrov\"}}");
        monitorState(MonitorNotifier.INSIDE);

        // a second push comes within the 300 ms before the held one is sent
        push("register", "1", "CONF-6");
        // Both the held CONF-5 and the newer CONF-6 fall inside the same delay window, so only
        // CONF-6 may reach get_token.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        RecordedRequest getToken = server.takeRequest(1, TimeUnit.SECONDS);
        assertTrue(getToken.getBody().readUtf8().contains("\"confirm\":\"CONF-6\""));
        assertEquals("/api/registrations/profile", server.takeRequest(1, TimeUnit.SECONDS).getRequestUrl().encodedPath());
        assertEquals(3, server.getRequestCount()); // step 1, one get_token, the profile
        assertTrue(visible(R.id.continueBtn));
    }

    @Test
    public void recreatedRegistrationMonitorsTheRegionWithOneNotifier() {
        // setup registers exactly one monitoring notifier.
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        BeaconManager beaconManager = BeaconManager.getInstanceForApplication(controller.get());
        assertEquals(1, beaconManager.getMonitoringNotifiers().size());

        controller.recreate(); // e.g. the phone is turned
        // After recreation there is still one notifier and one monitored region, so they do not
        // accumulate across rotations.
        assertEquals(1, beaconManager.getMonitoringNotifiers().size());
        assertEquals(1, beaconManager.getMonitoredRegions().size());

        controller.pause().stop().destroy(); // registration left
        // Leaving the screen removes the notifier and stops monitoring the region.
        assertTrue(beaconManager.getMonitoringNotifiers().isEmpty());
        assertTrue(beaconManager.getMonitoredRegions().isEmpty());
    }

    @Test
    public void successStepLoadsProfileByTokenKindAndContinueOpensMain() throws Exception {
        // Each case holds the manager flag, the expected profile path and the profile JSON; the
        // manager profile adds a login field.
        String[][] cases = {
                {"false", "/api/registrations/profile", "{\"id\":\"V1\",\"name\":\"Vera Volunteer\"}"},
                {"true", "/api/registrations/manager_profile", "{\"id\":\"M1\",\"login\":\"boss\",\"name\":\"Max Manager\"}"},
        };
        for (String[] c : cases) {
            boolean isManager = Boolean.parseBoolean(c[0]);
            login("tok-" + c[0], isManager);
            answer("{\"error\":-1,\"result\":" + c[2] + "}");
            start();
            activity.onRegisterConfirmFragmentInteraction(); // what step 2 calls once the token is stored
            idle();

            RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
            assertEquals(c[1], request.getRequestUrl().encodedPath());
            assertEquals("tok-" + c[0], request.getRequestUrl().queryParameter("token"));
            SettingsDataSource settings = app().getSettingsDataSource();
            String expected = isManager ? "Max Manager" : "Vera Volunteer";
            assertEquals(expected, shown(R.id.name));
            // The loaded profile is also saved under the matching kind in settings, not only
            // displayed.
            assertEquals(expected, isManager ? settings.getManagerProfile().name : settings.getVolunteerProfile().name);
        }

        // Continue is pressed on the manager round's activity, the last one started by the loop.
        activity.findViewById(R.id.continueBtn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
