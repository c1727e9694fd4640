/*
 * Drives the shift tab of MainActivity through its RecyclerView of week rows, for both volunteer
 * and manager logins. Each test logs in, supplies the shift JSON, launches MainActivity and then
 * reads cells by row, which is the adapter position, and by column ids formed from a prefix and a
 * 1-based column. Shifts must land on the right day, scrolling must rebind the week rows
 * correctly, and tapping a shift must start ShiftRegisterActivity with its id, date and beacons.
 * Error answers and failed loads must surface as dialogs.
 */
package com.beltebex.fifa.presentation.main.shift;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.beltebex.fifa.AppTestSupport;
import com.beltebex.fifa.R;
import com.beltebex.fifa.data.api.response_entity.Beacon;
import com.beltebex.fifa.presentation.main.MainActivity;
import com.beltebex.fifa.presentation.register.RegisterActivity;
import com.beltebex.fifa.presentation.shift_register.ShiftRegisterActivity;
import com.beltebex.fifa.presentation.shift_register.check_in.ShiftDetailFragment;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The shift tab of MainActivity, month grids built from CalendarUtil (row r, column c = date 7r+c). */
@RunWith(RobolectricTestRunner.class)
public class ShiftCalendarTest extends AppTestSupport {

    /**
     * Beacon uuid placed in the volunteer fixture and expected to reach the started intent's
     * beacon list unchanged.
     */
    private static final String UUID = "b9407f30-f5f8-466e-aff9-25556b57fe6d";

    @Test
    public void volunteerShiftsShowOnTheirDaysAndTapOpensShiftRegister() throws Exception {
        login("vtok", false);
        // Two volunteer shifts, one in March and one in April. Only the April shift carries a
        // beacon, so only it hands the register screen a beacon list.
        answer("{\"error\":-1,\"result\":{\"shifts\":["
                + "{\"shift_id\":\"S1\",\"start_datetime\":\"2018-03-14 09:30:00\",\"end_datetime\":\"2018-03-14 17:00:00\",\"ibeacons\":[]},"
                + "{\"shift_id\":\"S2\",\"start_datetime\":\"2018-04-20 10:00:00\",\"end_datetime\":\"2018-04-20 18:00:00\","
                + "\"ibeacons\":[{\"uuid\":\"" + UUID + "\",\"major_minor\":\"12_34\"}]}]}}");
        MainActivity activity = startMain();

        RecordedRequest request = server.takeRequest();
        assertEquals("/api/volunteer/shifts", request.getRequestUrl().encodedPath());
        assertEquals("vtok", request.getRequestUrl().queryParameter("token"));
        // Both shifts are stored under the login token, so the local database is filled from the
        // response.
        assertEquals(2, app().getDbDataSource().getShifts("vtok").size());
        assertEquals("March", tab(activity, R.id.first));
        assertEquals("April", tab(activity, R.id.second));
        assertEquals("May", tab(activity, R.id.third));

        // March 2018 opens on Thursday: Feb 26-28 first, so the 14th is row 2, column 3.
        assertEquals("26", cellText(activity, 0, 1, "day"));
        // Cell (2,3) is date 7*2+3 = 17 of the grid. Feb 26 to 28 take the first three places, so
        // the 17th date is March 14.
        assertEquals("14", cellText(activity, 2, 3, "day"));
        // A shift day shows its start and end times on two lines, and its selection marker is
        // visible. The next column, March 15, has no shift and so has no time.
        assertEquals("09:30\n17:00", cellText(activity, 2, 3, "time"));
        assertEquals(View.VISIBLE, cell(activity, 2, 3, "selection").getVisibility());
        assertEquals("", cellText(activity, 2, 4, "time"));

        // April 2018 opens on Sunday: six days of March first, so the 20th is row 3, column 5,
        // below the three week rows that fit the screen.
        activity.findViewById(R.id.second).performClick();
        idle();
        // After switching to April, cell (2,3) holds a day without a shift, so its time is empty.
        assertEquals("", cellText(activity, 2, 3, "time"));
        // Scrolling far past the content is clamped at the bottom, which makes row 3 laid out and
        // bound.
        scroll(activity, 1000);
        // 7*3+5 gives date 26 of the grid. Six March days come first, so date 7 is April 1 and
        // date 26 is April 20.
        assertEquals("20", cellText(activity, 3, 5, "day"));
        assertEquals("10:00\n18:00", cellText(activity, 3, 5, "time"));

        cell(activity, 3, 5, "container").performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShiftRegisterActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries the shift id, the shift's day as yyyy-MM-dd and the beacons as
        // parcelables. Beacon.id holds the uuid and majorMinor holds the combined value.
        assertEquals("S2", next.getStringExtra("shiftId"));
        assertEquals("2018-04-20", next.getStringExtra("date"));
        List<Beacon> beacons = next.getParcelableArrayListExtra("beacons");
        assertEquals(1, beacons.size());
        assertEquals(UUID, beacons.get(0).id);
        assertEquals("12_34", beacons.get(0).majorMinor);

        // Back at the top, the first week is April's again.
        scroll(activity, -1000);
        // Cell (0,7) is date 7, April 1 after March 26 to 31. This shows the top row was rebound
        // to April rather than left over from an earlier binding.
        assertEquals("26", cellText(activity, 0, 1, "day"));
        assertEquals("1", cellText(activity, 0, 7, "day"));

        // A day without a shift opens nothing.
        cell(activity, 0, 2, "container").performClick();
        idle();
        // getNextStartedActivity consumes intents as it reads them. The register intent was
        // already taken above, so null means this tap started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void managerShiftsShowCountsAndTapOpensShiftScreen() throws Exception {
        login("mtok", true);
        // Manager shifts carry start_date and volunteer_count instead of start and end times. The
        // count is what the grid shows in the time cell.
        answer("{\"error\":-1,\"result\":{\"shifts\":["
                + "{\"shift_id\":\"M1\",\"volunteer_count\":12,\"start_date\":\"2018-03-14 09:00:00\"},"
                + "{\"shift_id\":\"M2\",\"volunteer_count\":3,\"start_date\":\"2018-03-28 18:00:00\"}]}}");
        MainActivity activity = startMain();

        RecordedRequest request = server.takeRequest();
        // Manager shifts are loaded with POST while the token still travels in the query string.
        assertEquals("POST", request.getMethod());
        assertEquals("/api/manager/shifts", request.getRequestUrl().encodedPath());
        assertEquals("mtok", request.getRequestUrl().queryParameter("token"));
        assertEquals("12", cellText(activity, 2, 3, "time"));
        assertEquals(View.VISIBLE, cell(activity, 2, 3, "time").getVisibility());
        assertEquals(View.VISIBLE, cell(activity, 2, 3, "ball").getVisibility());
        // The ball marker appears only on a day with a manager shift. The next day keeps it
        // INVISIBLE rather than GONE, so it still takes its layout space.
        assertEquals(View.INVISIBLE, cell(activity, 2, 4, "ball").getVisibility());
        // The 28th is row 4, below the rows that fit; scrolling down and back keeps the weeks right.
        scroll(activity, 1000);
        // (4,3) is date 7*4+3 = 31 of the grid. After Feb 26 to 28, that is March 28.
        assertEquals("28", cellText(activity, 4, 3, "day"));
        assertEquals("3", cellText(activity, 4, 3, "time"));
        scroll(activity, -1000);
        // Scrolling back must rebind row 0 to the week of Feb 26, not to a recycled later week.
        assertEquals("26", cellText(activity, 0, 1, "day"));

        cell(activity, 2, 3, "container").performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShiftRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("M1", next.getStringExtra("shiftId"));
        // Manager shifts carry no beacons, so the extra is absent rather than an empty list.
        assertNull(next.getParcelableArrayListExtra("beacons"));

        // Building the register screen from the captured intent shows that a manager shift opens
        // on the shift detail fragment.
        ShiftRegisterActivity shiftScreen = Robolectric.buildActivity(ShiftRegisterActivity.class, next).setup().get();
        idle();
        assertNotNull(shiftScreen.getSupportFragmentManager().findFragmentByTag(ShiftDetailFragment.TAG));
        // the screen holds no shift: Show on map opens nothing and the app keeps running
        shiftScreen.findViewById(R.id.showOnMapBtn).performClick();
        idle();
        assertNull(shadowOf(shiftScreen).getNextStartedActivity());
        assertFalse(shiftScreen.isFinishing());
    }

    @Test
    public void managerWithRejectedTokenGetsAuthErrorAndCloseOpensRegistration() {
        login("expired", true);
        answer("{\"error\":402}");
        MainActivity activity = startMain();

        assertEquals(activity.getString(R.string.error_auth), dialogMessage());
        // The month tabs are filled even though the load was rejected, so they do not depend on
        // the server's answer.
        assertEquals("March", tab(activity, R.id.first));
        closeDialog();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loadFailureWhileTheShiftTabIsPausedShowsItsErrorOnResume() {
        // The same flow runs for a volunteer login and then a manager login. Each round closes its
        // dialog so that the next round's dialog is the latest one.
        for (boolean isManager : new boolean[]{false, true}) {
            login("tok", isManager);
            // DISCONNECT_AT_START drops the connection before any reply is sent, so the shift load
            // fails at the connection level rather than with a server error code.
            server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
            // the request fails while the user is away from the screen
            controller.create().start().postCreate(null).resume().pause();
            idle();

            // Resuming must bring up the data load error that arrived while the activity was
            // paused.
            controller.resume();
            idle();
            assertEquals(controller.get().getString(R.string.error_data_load), dialogMessage());
            assertEquals("March", tab(controller.get(), R.id.first));
            closeDialog();
        }
    }

    private MainActivity startMain() {
        // Callers log in and supply the answer first. This only launches the activity and runs the
        // looper so that the shift load completes.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        return activity;
    }

    private void scroll(Activity activity, int dy) {
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).scrollBy(0, dy);
        // scrollBy lays out the newly visible week rows, and idle lets any posted work run before
        // cells are read.
        idle();
    }

    private static String tab(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String cellText(Activity activity, int row, int column, String prefix) {
        return ((TextView) cell(activity, row, column, prefix)).getText().toString();
    }

    /** The view named prefix+column (1-based, as in row_week) in the given week row. */
    private static View cell(Activity activity, int row, int column, String prefix) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so an
        // off-screen row fails here with its number.
        assertNotNull("week row " + row + " is not bound", holder);
        // Column views are found by resource name. For example, prefix "day" with column 3 looks
        // up the id named day3.
        int id = activity.getResources().getIdentifier(prefix + column, "id", activity.getPackageName());
        return holder.itemView.findViewById(id);
    }
}
