/*
 * Drives the beacon settings screen under Robolectric against one canned server reply per test.
 * Each test logs in, supplies the JSON answer, starts the activity and runs the main looper, then
 * reads the list, the search box and the latest dialog. The VENUES fixture is assembled by the
 * venue and location helpers, which nest locations and beacon uuids into the JSON shape the screen
 * parses. The tests cover the request path and token, the order of names, case-insensitive prefix
 * filtering, the per-venue dialog text and the auth-error route to registration.
 */
package com.beltebex.fifa.presentation.beacon_setting;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beltebex.fifa.AppTestSupport;
import com.beltebex.fifa.R;
import com.beltebex.fifa.presentation.register.RegisterActivity;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BeaconSettingActivityTest extends AppTestSupport {

    /**
     * Three venues in server order. The third venue has a location with no beacons, which the
     * dialog is expected to show as a bare "South:" line. Two names start with "sta" in different
     * case, while "Main Stadium" only contains it, so a prefix filter keeps exactly two.
     */
    private static final String VENUES = "{\"error\":-1,\"result\":{\"venues\":["
            + venue("1", "Stadium A", location("11", "Gate 1", "uuid-a1"))
            + "," + venue("2", "Main Stadium", location("21", "Press", "uuid-m1", "uuid-m2"))
            + "," + venue("3", "stadium B", location("31", "North", "uuid-b1"), location("32", "South"))
            + "]}}";

    private BeaconSettingActivity activity;

    @Test
    public void listsServerVenuesAndTapShowsLocationsWithUuids() throws Exception {
        start(VENUES);

        // takeRequest returns the first request the mock server recorded, which is the settings
        // load fired while the activity started.
        HttpUrl url = server.takeRequest().getRequestUrl();
        assertEquals("/api/manager/ibeacon_settings", url.encodedPath());
        assertEquals("T1", url.queryParameter("token"));
        assertEquals(Arrays.asList("Stadium A", "Main Stadium", "stadium B"), shownNames());

        // Position 1 of the unfiltered list is "Main Stadium". Its single location is shown as its
        // name followed by both uuids joined with ", ".
        tap(1);
        assertEquals("Main Stadium", dialogTitle());
        assertEquals("Press: uuid-m1, uuid-m2", dialogMessage());
    }

    @Test
    public void typedPrefixNarrowsListIgnoringCaseAndTapPicksFromNarrowedList() {
        start(VENUES);

        // Mixed-case "sTa" still matches "Stadium A" and "stadium B" but not "Main Stadium",
        // because only a prefix counts.
        type("sTa");
        assertEquals(Arrays.asList("Stadium A", "stadium B"), shownNames());
        // Position 1 now refers to the narrowed list, so the tap must open "stadium B" rather than
        // the second venue the server sent. Its beacon-less location ends in a bare colon on its
        // own line.
        tap(1);
        assertEquals("stadium B", dialogTitle());
        assertEquals("North: uuid-b1\nSouth:", dialogMessage());
        closeDialog();

        // Clearing the text must restore all three venues in their original server order.
        type("");
        assertEquals(Arrays.asList("Stadium A", "Main Stadium", "stadium B"), shownNames());
    }

    @Test
    public void authErrorShowsMessageAndCloseOpensRegistration() {
        start("{\"error\":402}");

        assertEquals(activity.getString(R.string.error_auth), dialogMessage());
        closeDialog();
        // The looper runs again so that work queued by closing the dialog finishes before the
        // started intent is read.
        idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    // -- helpers --

    private void start(String answer) {
        // T1 is the token the first test expects in the request's token parameter. setupActivity
        // then takes the activity through create, start and resume, and idle lets the queued load
        // finish.
        login("T1", true);
        answer(answer);
        activity = Robolectric.setupActivity(BeaconSettingActivity.class);
        idle();
    }

    private ListView list() {
        return activity.findViewById(R.id.list);
    }

    private List<String> shownNames() {
        ListAdapter adapter = list().getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated fresh from the adapter with no recycled view. The names
            // therefore reflect the adapter's current, possibly filtered, content rather than what
            // happens to be laid out on screen.
            names.add(((TextView) adapter.getView(i, null, list())).getText().toString());
        }
        return names;
    }

    private void type(String text) {
        ((EditText) activity.findViewById(R.id.search)).setText(text);
        idle();
    }

    private void tap(int position) {
        ListView list = list();
        // performItemClick needs a row view, a position and an id. The view is built from the
        // adapter the same way as in shownNames, so the click targets the current, possibly
        // filtered, adapter's item.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
        idle();
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown yet or the latest one is no longer showing,
        // so a closed dialog is never read by mistake.
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    private static String venue(String id, String name, String... locations) {
        // location_code is "V" plus the id. The location objects are joined with commas, so a
        // venue with no locations gets an empty array.
        return "{\"id\":\"" + id + "\",\"location_name\":\"" + name + "\",\"location_code\":\"V" + id
                + "\",\"locations\":[" + String.join(",", locations) + "]}";
    }

    private static String location(String id, String name, String... uuids) {
        // Each uuid becomes its own beacon object. With no uuids the ibeacons array is empty, as
        // for the South location.
        List<String> beacons = new ArrayList<>();
        for (String uuid : uuids) {
            beacons.add("{\"uuid\":\"" + uuid + "\"}");
        }
        return "{\"id\":\"" + id + "\",\"location_name\":\"" + name + "\",\"location_code\":\"L" + id
                + "\",\"ibeacons\":[" + String.join(",", beacons) + "]}";
    }
}
