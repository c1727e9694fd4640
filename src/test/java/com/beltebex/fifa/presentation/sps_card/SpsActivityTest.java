/*
 * Checks that SpsActivity, started with only a shiftId, picks that shift out of several cached
 * under the logged-in token and fills the card from it. Also checks that the SPS letter selects
 * the card's drawables and text colours. Each open() builds and sets up a new activity, so the two
 * cards are separate screens.
 */
package com.beltebex.fifa.presentation.sps_card;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.beltebex.fifa.AppTestSupport;
import com.beltebex.fifa.R;
import com.beltebex.fifa.data.api.response_entity.Info;
import com.beltebex.fifa.data.api.response_entity.Shift;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The SPS card of a cached shift, opened with its shiftId. */
@RunWith(RobolectricTestRunner.class)
public class SpsActivityTest extends AppTestSupport {

    @Test
    public void cardShowsCachedShiftAndTheColoursOfItsLetter() {
        // Logged in with the same token the shifts are cached under below.
        login("tok-1", false);
        Shift match = shift("s1", "F", "3");
        // Only s1 gets a match start time; the card for s2 shows an empty field.
        match.info.matchStartTime = "21:00";
        // The two shifts are cached together, so each card must find its own by id.
        app().getDbDataSource().cacheShifts("tok-1", Arrays.asList(match, shift("s2", "A", "1")), "");

        SpsActivity white = open("s1");
        // The day, month name and weekday all come from start_datetime.
        assertEquals("14", text(white, R.id.date));
        assertEquals("June", text(white, R.id.month));
        assertEquals("Thursday", text(white, R.id.weekDay));
        assertEquals("G7", text(white, R.id.gate));
        assertEquals("Team leader: Ivan", text(white, R.id.teamLeader));
        // The SPS code is the letter followed by the index.
        assertEquals("F3", text(white, R.id.sps));
        assertEquals("Luzhniki", text(white, R.id.venue));
        assertEquals("West stand", text(white, R.id.location));
        assertEquals("09:00", text(white, R.id.startTime));
        assertEquals("18:00", text(white, R.id.endTime));
        assertEquals("Check-in: 08:45", text(white, R.id.checkInTime));
        assertEquals("Match starts at 21:00", text(white, R.id.matchStartTime));
        // Letter F gets the white drawables; letter A gets the cyan ones.
        assertEquals(R.drawable.gradient_white, backgroundRes(white, R.id.root));
        assertEquals(R.drawable.bg_white, backgroundRes(white, R.id.bg));
        // on the white card light text turns black or dark red
        assertEquals(Color.BLACK, color(white, R.id.date));
        assertEquals(Color.parseColor("#a80008"), color(white, R.id.sps));

        SpsActivity cyan = open("s2");
        assertEquals("A1", text(cyan, R.id.sps));
        assertEquals("", text(cyan, R.id.matchStartTime));
        assertEquals(R.drawable.gradient_cyan, backgroundRes(cyan, R.id.root));
        assertEquals(R.drawable.bg_cyan, backgroundRes(cyan, R.id.bg));
        // Only the white card darkens the date; the cyan card keeps a different colour.
        assertNotEquals(Color.BLACK, color(cyan, R.id.date));
    }

    private SpsActivity open(String shiftId) {
        Intent intent = new Intent(app(), SpsActivity.class).putExtra("shiftId", shiftId);
        return Robolectric.buildActivity(SpsActivity.class, intent).setup().get();
    }

    private static Shift shift(String id, String letter, String index) {
        Shift shift = new Shift();
        shift.shiftId = id;
        shift.spsLetter = letter;
        shift.spsIndex = index;
        shift.spsGroup = "G7";
        shift.spsTeamLeader = "Ivan";
        // All times fall on one day. The expected 09:00, 18:00 and 08:45 are the time parts of
        // these three values.
        shift.startDateTime = "2018-06-14 09:00:00";
        shift.endDateTime = "2018-06-14 18:00:00";
        shift.checkInDateTime = "2018-06-14 08:45:00";
        shift.info = new Info();
        shift.info.venue = "Luzhniki";
        shift.info.location = "West stand";
        return shift;
    }

    private static String text(SpsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int color(SpsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    private static int backgroundRes(SpsActivity activity, int id) {
        View view = activity.findViewById(id);
        // Robolectric's drawable shadow reports the resource id the background was loaded from, so
        // drawables are compared by id.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
