/*
 * Drives ShiftRegisterActivity under Robolectric against the shared mock web server. Each test
 * caches one shift and starts the screen with the extras ShiftFragment would pass. It feeds the
 * screen beacon sightings by calling the ranging notifiers directly, queues the server's JSON
 * reply with answer(), then checks the requests sent and the views shown. Delayed UI steps run
 * only when the test advances the main looper, so where wait500ms() and idle() sit decides what
 * has happened by each assert. The helpers keep controller and activity on the screen opened last,
 * so range() and click() work only after open().
 */
package com.beltebex.fifa.presentation.shift_register;

import android.app.job.JobParameters;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.beltebex.fifa.AppTestSupport;
import com.beltebex.fifa.R;
import com.beltebex.fifa.data.api.response_entity.Beacon;
import com.beltebex.fifa.data.api.response_entity.Info;
import com.beltebex.fifa.data.api.response_entity.Shift;
import com.beltebex.fifa.data.api.response_entity.VolunteerProfile;
import com.beltebex.fifa.device.fcm.MyFirebaseMessagingService;
import com.beltebex.fifa.mock.BeaconGenerator;
import com.beltebex.fifa.mock.BeaconSimulator;
import com.beltebex.fifa.presentation.shift_register.map.MapActivity;
import com.beltebex.fifa.presentation.sps_card.SpsActivity;
import com.beltebex.fifa.utils.ErrorCodes;
import com.beltebex.fifa.utils.ErrorUtils;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.service.ScanJob;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shift detail and check-in, and the coupon, from ShiftRegisterActivity, as ShiftFragment opens it. */
@RunWith(RobolectricTestRunner.class)
public class ShiftRegisterActivityTest extends AppTestSupport {

    private static final String TOKEN = "tok-1";
    /**
     * Formatted once when the class loads, from the device clock, so every shift built from it
     * falls on the current day. The check-in answer's times fall on that day as well. Locale.US
     * fixes the format whatever the default locale is.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    /**
     * All three beacons share one UUID and differ only in major_minor, which is the value the
     * check-in body sends as ibeacon. The first two are the shift's own (see shift()); the third
     * belongs to no shift.
     */
    private static final Beacon SHIFT_BEACON_1 = beacon("b9407f30-f5f8-466e-aff9-25556b57fe6d", "100_1");
    private static final Beacon SHIFT_BEACON_2 = beacon("b9407f30-f5f8-466e-aff9-25556b57fe6d", "200_2");
    private static final Beacon FOREIGN_BEACON = beacon("b9407f30-f5f8-466e-aff9-25556b57fe6d", "300_3");

    /** The server's check-in answer (data/api/response_entity/CheckInResult) for today's shift s1. */
    private static final String CHECK_IN_ANSWER = "{\"error\":-1,\"result\":{\"id\":\"c1\",\"shift_id\":\"s1\","
            + "\"sps_group\":\"G7\",\"sps_team_leader\":\"Ivan\",\"sps_index\":\"2\",\"sps_letter\":\"C\","
            + "\"start_datetime\":\"" + TODAY + " 09:00:00\",\"end_datetime\":\"" + TODAY + " 18:00:00\","
            + "\"check_in_datetime\":\"" + TODAY + " 10:05:00\",\"coupons_count\":0}}";

    /**
     * Replaced by each open(), so the later helpers always act on the screen opened last.
     */
    private ActivityController<ShiftRegisterActivity> controller;
    private ShiftRegisterActivity activity;

    @Before
    public void volunteer() {
        // The same token is used to cache shifts in open(), and the check-in body is expected to
        // carry it.
        login(TOKEN, false);
        // Saved so the coupon screen has a name and an ID to show; no server reply in these tests
        // carries them.
        VolunteerProfile profile = new VolunteerProfile();
        profile.id = "V1";
        profile.name = "Anna Petrova";
        app().getSettingsDataSource().saveVolunteerProfile(profile);
    }

    @Test
    public void shiftOfTodayWithItsBeaconInRangeChecksInAndShowsTimeThenCouponButton() throws Exception {
        // A shift of today that lists both beacons opens with Sign up offered and neither the hint
        // nor the coupon button shown.
        open(shift("s1", TODAY));
        assertEquals("Luzhniki", text(R.id.city));
        assertEquals("West stand", text(R.id.location));
        assertEquals("09:00", text(R.id.startTime));
        assertEquals("18:00", text(R.id.endTime));
        assertEquals(text(activity, R.string.register_is_open), text(R.id.bottomTextView));
        assertVisible(true, R.id.signUp);
        assertVisible(false, R.id.registrationHintView, R.id.couponBtn);

        // the radio reports the shift's second beacon: nothing is sent before Sign up
        range(SHIFT_BEACON_2);
        assertEquals(0, server.getRequestCount());

        click(R.id.signUp);
        // Sign up shows the hint at once; the beacon ranged earlier lets the request go out.
        assertVisible(true, R.id.registrationHintView);
        answer(CHECK_IN_ANSWER);
        // One 600 ms advance lets the check-in result reach the views: the success icon and the
        // server's check-in time.
        wait500ms();

        RecordedRequest request = request();
        assertEquals("/api/volunteer/check_in", request.getPath());
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        assertEquals(TOKEN, body.get("token").getAsString());
        assertEquals("s1", body.get("shift_id").getAsString());
        // ibeacon is the major_minor of the beacon ranged before Sign up, which here is the
        // shift's second one.
        assertEquals("200_2", body.get("ibeacon").getAsString());
        assertVisible(true, R.id.successIcon);
        // 10:05 is the time part of check_in_datetime in CHECK_IN_ANSWER.
        assertEquals("Check-in time: 10:05", text(R.id.bottomTextView));

        // The icon is expected to be visible after the first advance and gone after the second, so
        // it shows for between 600 and 1200 ms of looper time before the coupon button replaces
        // it.
        wait500ms();
        assertVisible(false, R.id.successIcon, R.id.registrationHintView, R.id.signUp);
        assertVisible(true, R.id.couponBtn, R.id.spsContainer);
        // The number in the label comes from coupons_count, which is 0 in CHECK_IN_ANSWER.
        assertEquals("Get coupon (0 taken)", text(R.id.couponBtn));

        // the SPS button opens the card of this shift
        click(R.id.spsContainer);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpsActivity.class.getName(), next.getComponent().getClassName());
        // The card gets only the shift id; SpsActivityTest shows the card reading the rest from
        // the cache.
        assertEquals("s1", next.getStringExtra("shiftId"));
    }

    @Test
    public void signUpWaitsForRangingRejectsForeignBeaconsAndShowsServerError() throws Exception {
        open(shift("s1", TODAY));
        click(R.id.signUp);
        wait500ms();
        // nothing ranged yet: the hint stays, nothing is sent, no alert
        assertVisible(true, R.id.registrationHintView);
        assertNull(ShadowToast.getTextOfLatestToast());

        // A sighted beacon whose major_minor is not in the shift's list is refused on the phone
        // with a toast, and no request is sent.
        range(FOREIGN_BEACON);
        assertEquals("Beacon not found or invalid", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        // The mismatch error is queued before the next sighting. That sighting includes one of the
        // shift's beacons, so it sends the waiting request.
        answer("{\"error\":" + ErrorCodes.CHECK_IN_SHIFT_AND_BEACON_LOCATION_MISMATCH + "}");
        range(FOREIGN_BEACON, SHIFT_BEACON_1);
        // Of the two beacons reported together, the shift's own one is sent; the foreign one is
        // passed over rather than failing the whole sighting.
        JsonObject body = JsonParser.parseString(request().getBody().readUtf8()).getAsJsonObject();
        assertEquals("100_1", body.get("ibeacon").getAsString());
        // A server error code is shown as a dialog with the text ErrorUtils gives for it, and the
        // screen stays in its pre-check-in state.
        assertEquals(ErrorUtils.getErrorDescription(ErrorCodes.CHECK_IN_SHIFT_AND_BEACON_LOCATION_MISMATCH, activity),
                dialogMessage());
        assertVisible(false, R.id.successIcon, R.id.couponBtn);
    }

    @Test
    public void pastShiftShowsDateOverTextAndTheFiveDaysAroundIt() {
        open(shift("s2", "2018-03-01"));
        assertEquals(text(activity, R.string.error_check_in_date_over), text(R.id.bottomTextView));
        assertVisible(false, R.id.signUp, R.id.couponBtn, R.id.registrationHintView);
        // The shift's day takes the third of five slots, with two days on each side. For a shift
        // on the 1st of a month, the first two slots wrap back to the last two days of the
        // previous month, and each label names the month of its own slot's day.
        assertEquals(Arrays.asList("27", "28", "1", "2", "3"),
                texts(R.id.firstDay, R.id.secondDay, R.id.thirdDay, R.id.fourthDay, R.id.fiveDay));
        assertEquals(Arrays.asList("February", "February", "March", "March", "March"),
                texts(R.id.firstDayLabel, R.id.secondDayLabel, R.id.thirdDayLabel, R.id.fourthDayLabel,
                        R.id.fiveDayLabel));
    }

    @Test
    public void couponScreenWithBeaconInRangeShowsTakeCouponCode() throws Exception {
        // checkIn() leaves the first shift beacon in range, so the coupon request goes out on the
        // click without waiting.
        checkIn();
        // coupons_count is 2 here but 0 in the check-in answer, so the count shown must come from
        // the coupon reply.
        answer("{\"error\":-1,\"result\":{\"id\":\"c1\",\"shift_id\":\"s1\",\"take_coupon_code\":\"482913\","
                + "\"check_in_datetime\":\"" + TODAY + " 10:05:00\",\"coupons_count\":2}}");
        click(R.id.couponBtn);

        RecordedRequest request = request();
        assertEquals("/api/volunteer/coupons", request.getPath());
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        assertEquals(TOKEN, body.get("token").getAsString());
        // The coupon request names the check-in by the id the check-in answer returned, c1.
        assertEquals("c1", body.get("id").getAsString());
        assertVisible(false, R.id.ibeaconHintView);
        assertVisible(true, R.id.codeContainer);
        assertEquals("482913", text(R.id.code));
        assertEquals("2", text(R.id.couponCount));
        // The name and ID come from the profile saved in volunteer(), not from any server reply.
        assertEquals("Anna Petrova", text(R.id.name));
        assertEquals("ID: V1", text(R.id.personalId));
    }

    @Test
    public void couponWaitsForRangingAndTakeCouponPushReturnsToFinalView() throws Exception {
        checkIn();
        range(); // the beacon went out of range
        click(R.id.couponBtn);
        // With nothing in range, the coupon screen waits behind its beacon hint instead of
        // sending.
        assertVisible(true, R.id.ibeaconHintView);
        assertVisible(false, R.id.codeContainer);
        assertEquals(1, server.getRequestCount()); // only the check-in

        answer("{\"error\":-1,\"result\":{\"id\":\"c1\",\"shift_id\":\"s1\",\"take_coupon_code\":\"482913\","
                + "\"check_in_datetime\":\"" + TODAY + " 10:05:00\",\"coupons_count\":0}}");
        // The first sighting of a shift beacon releases the waiting coupon request.
        range(SHIFT_BEACON_1);
        assertEquals("/api/volunteer/coupons", request().getPath());
        assertEquals("482913", text(R.id.code));

        // the desk takes the code and the server pushes take_coupon
        Map<String, String> data = new HashMap<>();
        // The push carries the shift and the desk's time. The screen shows only its hour and
        // minute, next to the check-in time it already had.
        data.put("type", "take_coupon");
        data.put("date", TODAY + " 18:30");
        data.put("shift_id", "s1");
        data.put("shift_volunteer_id", "sv1");
        // The push enters through the app's messaging service, so the test covers the path from
        // the service to the open screen. idle() runs whatever is left queued on the main looper
        // before the views are read.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("sender", data));
        idle();

        // 10:05 comes from the check-in answer and 18:30 from the push's date. The final view
        // keeps only the SPS button.
        assertEquals("Check-in at 10:05, coupon taken at 18:30", text(R.id.bottomTextView));
        assertVisible(false, R.id.signUp, R.id.couponBtn, R.id.registrationHintView);
        assertVisible(true, R.id.spsContainer);
    }

    @Test
    public void beaconRangedInOneRegionStaysInRangeWhenAnotherRegionReportsNone() throws Exception {
        open(shift("s1", TODAY));
        // Sightings arrive per region: region 100_1 sees the first beacon, then region 200_2
        // reports none. The empty report from one region must not clear what another region saw.
        rangeIn("region 100_1", SHIFT_BEACON_1);
        rangeIn("region 200_2"); // the shift's other beacon is out of reach
        click(R.id.signUp);
        answer(CHECK_IN_ANSWER);
        wait500ms();

        JsonObject body = JsonParser.parseString(request().getBody().readUtf8()).getAsJsonObject();
        // The beacon still counted as in range is the one sent.
        assertEquals("100_1", body.get("ibeacon").getAsString());
    }

    @Test
    public void shiftWithoutBeaconListOrVenueShowsBeaconAlertAndDefaultMap() {
        Shift shift = shift("s1", TODAY);
        // Without a beacon list, open() puts no beacons extra, and even a beacon that a normal
        // shift lists is then refused with the toast.
        shift.beacons = null;
        shift.info.venue = null;
        open(shift);
        range(SHIFT_BEACON_1);
        click(R.id.signUp);
        wait500ms();
        assertEquals("Beacon not found or invalid", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        // With no venue, the map screen is started with type 1.
        click(R.id.showOnMapBtn);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(1, map.getIntExtra("type", 0));
    }

    @Test
    public void closedShiftScreenStopsRangingAndAReopenedOneRangesWithOneNotifier() {
        open(shift("s1", TODAY));
        // BeaconManager keeps one instance per application, so its notifier and region lists
        // outlive a single activity and show what a closed screen left behind.
        BeaconManager beaconManager = BeaconManager.getInstanceForApplication(activity);
        // A shift with two beacons is expected to be ranged in two regions.
        assertEquals(2, beaconManager.getRangedRegions().size());

        // Pausing, stopping and destroying the screen must remove its notifier and stop ranging
        // both regions.
        controller.pause().stop().destroy();
        assertTrue(beaconManager.getRangingNotifiers().isEmpty());
        assertTrue(beaconManager.getRangedRegions().isEmpty());

        // A second screen on the same shift must add exactly one notifier. A notifier left over
        // from the first screen would make the count two, and range() would call both.
        open(shift("s1", TODAY));
        assertEquals(1, beaconManager.getRangingNotifiers().size());
        assertEquals(2, beaconManager.getRangedRegions().size());
    }

    /** With USE_BEACON_SIMULATOR on, the beacon library ranges the simulated shift beacons. */
    @Test
    public void simulatedShiftBeaconChecksInOnceTheLibraryScanJobRuns() throws Exception {
        Shift shift = shift("s1", TODAY);
        // what ShiftRegisterActivity does when the switch is on
        BeaconManager.setBeaconSimulator(new BeaconSimulator(BeaconGenerator.generateBeacons(shift.beacons)));
        // The simulator is held statically by BeaconManager, so the finally block clears it;
        // otherwise later tests in the same process would range simulated beacons.
        try {
            open(shift);
            click(R.id.signUp);
            answer(CHECK_IN_ANSWER);
            // the phone's job scheduler runs the scan job that ranging scheduled
            Robolectric.setupService(ScanJob.class).onStartJob(new JobParameters(null, null,
                    ScanJob.getImmediateScanJobId(app()), null, null, null, 0, false, false, false, null, null, null));
            // Each round sleeps 100 ms of real time and advances the looper. The loop stops as
            // soon as the server holds a request, or after 30 rounds, about 3 s of sleep. If no
            // request came, request() below fails after waiting up to 1 s more.
            for (int i = 0; i < 30 && server.getRequestCount() == 0; i++) {
                Thread.sleep(100);
                wait500ms();
            }
            JsonObject body = JsonParser.parseString(request().getBody().readUtf8()).getAsJsonObject();
            // The simulated beacons are built from shift.beacons, and the first of them, 100_1, is
            // the one expected in the check-in.
            assertEquals("100_1", body.get("ibeacon").getAsString());
        } finally {
            BeaconManager.setBeaconSimulator(null);
        }
    }

    // --- helpers ------------------------------------------------------------------------------

    /** Today's shift, its first beacon in range, Sign up, the server's check-in answer, the SPS page. */
    private void checkIn() throws Exception {
        open(shift("s1", TODAY));
        range(SHIFT_BEACON_1);
        click(R.id.signUp);
        answer(CHECK_IN_ANSWER);
        wait500ms();
        // Two advances: the first shows the result and the success icon, the second swaps in the
        // coupon button, as the first test shows.
        wait500ms();
        // Taking the check-in request here means later request() calls return the coupon request,
        // not this one.
        assertEquals("/api/volunteer/check_in", request().getPath());
        assertVisible(true, R.id.couponBtn);
    }

    /** Caches the shift under the auth token and starts the screen with the extras ShiftFragment puts. */
    private void open(Shift shift) {
        // Cached before the activity starts. The extras carry no venue or times, so the venue and
        // times the screen shows must come from this cached shift.
        app().getDbDataSource().cacheShifts(TOKEN, Collections.singletonList(shift), "");
        Intent intent = new Intent(app(), ShiftRegisterActivity.class);
        intent.putExtra("shiftId", shift.shiftId);
        // The first 10 characters of start_datetime are its yyyy-MM-dd day.
        intent.putExtra("date", shift.startDateTime.substring(0, 10));
        // Left out when the list is null, which
        // shiftWithoutBeaconListOrVenueShowsBeaconAlertAndDefaultMap relies on.
        if (shift.beacons != null) intent.putParcelableArrayListExtra("beacons", new ArrayList<>(shift.beacons));
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // ranging is set up before range() is called.
        controller = Robolectric.buildActivity(ShiftRegisterActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    /** What the radio reports: the given API beacons as AltBeacons, to the notifiers the activity added. */
    private void range(Beacon... inRange) {
        // Every call uses the same region id, so range() with no beacons is how the tests make a
        // beacon leave range.
        rangeIn("test", inRange);
    }

    /** The same for one ranged region, by its unique id. */
    private void rangeIn(String region, Beacon... inRange) {
        // Converted so the notifiers receive library beacons built from the same UUID and
        // major_minor values the shift lists.
        List<org.altbeacon.beacon.Beacon> beacons = BeaconGenerator.generateBeacons(Arrays.asList(inRange));
        // Calls every notifier the manager holds, not only the activity's, so a notifier left by a
        // closed screen would be called too.
        for (RangeNotifier notifier : BeaconManager.getInstanceForApplication(activity).getRangingNotifiers()) {
            // The region is identified only by its unique id; all its identifiers are null.
            notifier.didRangeBeaconsInRegion(beacons, new Region(region, null, null, null));
        }
        idle();
    }

    /**
     * Lists both shift beacons and sets a venue and location; tests null these fields to cover the
     * other cases. Times run from 09:00 to 18:00 on the given day.
     */
    private static Shift shift(String id, String day) {
        Shift shift = new Shift();
        shift.shiftId = id;
        shift.startDateTime = day + " 09:00:00";
        shift.endDateTime = day + " 18:00:00";
        shift.beacons = Arrays.asList(SHIFT_BEACON_1, SHIFT_BEACON_2);
        shift.info = new Info();
        shift.info.venue = "Luzhniki";
        shift.info.location = "West stand";
        return shift;
    }

    private static Beacon beacon(String uuid, String majorMinor) {
        Beacon beacon = new Beacon();
        beacon.id = uuid;
        beacon.majorMinor = majorMinor;
        return beacon;
    }

    /** The next request the app sent; fails instead of blocking when it sent none. */
    private RecordedRequest request() throws InterruptedException {
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertNotNull("no request sent", request);
        return request;
    }

    private void wait500ms() {
        // Moves the main looper's clock forward 600 ms and runs every task due by then, slightly
        // more than the 500 ms in the name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private void click(int id) {
        // idle() after the click runs whatever the click listener queued on the main looper.
        activity.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        // Also works for buttons such as couponBtn, since Button extends TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private List<String> texts(int... ids) {
        List<String> result = new ArrayList<>();
        for (int id : ids) result.add(text(id));
        return result;
    }

    private void assertVisible(boolean visible, int... ids) {
        for (int id : ids) {
            View view = activity.findViewById(id);
            // The resource entry name in the message shows which view failed; INVISIBLE and GONE
            // both count as not visible.
            assertEquals(activity.getResources().getResourceEntryName(id) + " visible",
                    visible, view.getVisibility() == View.VISIBLE);
        }
    }
}
