/*
 * Exercises MainActivity's map and info tabs and its nav icons after recreation. Every start logs
 * in and answers with an empty shift list, so the default shift tab loads without an error dialog.
 * The map test follows the tap into MapActivity by building that activity from the captured
 * intent. The info test stores both profile kinds first, then shows that the login's manager flag
 * decides which profile is displayed.
 */
package com.beltebex.fifa.presentation.main;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltebex.fifa.AppTestSupport;
import com.beltebex.fifa.R;
import com.beltebex.fifa.data.api.response_entity.ManagerProfile;
import com.beltebex.fifa.data.api.response_entity.VolunteerProfile;
import com.beltebex.fifa.device.AppConfig;
import com.beltebex.fifa.presentation.shift_register.map.MapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The map and info tabs of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends AppTestSupport {

    @Test
    public void mapTabListsFourMapsAndTapOpensThatMap() {
        MainActivity activity = startMain(false);
        activity.findViewById(R.id.mapMenuItem).performClick();
        idle();

        ListView list = activity.findViewById(R.id.list);
        // Four map entries. Position 2 is tapped below, and its screen is titled "Saint
        // Petersburg", while position 3 is the interactive entry for the same city.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Moscow", list.getItemAtPosition(0));
        assertEquals("Saint Petersburg, interactive", list.getItemAtPosition(3));
        // getChildAt(2) is the laid-out row for position 2, which matches only while the list is
        // unscrolled.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppConfig.SAINT_PETERSBURG, next.getIntExtra("type", 0));

        // Building the map screen from the captured intent shows that the "type" extra alone
        // selects both the title and the drawable.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, next).setup().get();
        idle();
        assertEquals("Saint Petersburg", ((TextView) map.findViewById(R.id.title)).getText().toString());
        ImageView image = map.findViewById(R.id.map);
        // getCreatedFromResId reports which drawable resource the image view's drawable was loaded
        // from.
        assertEquals(R.drawable.map_saint_petersburg, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void infoTabShowsTheStoredProfileOfVolunteerOrManager() {
        VolunteerProfile volunteer = new VolunteerProfile();
        volunteer.id = "V100";
        volunteer.name = "Ivan Petrov";
        // Both profiles are stored before any start, so only the login's manager flag can decide
        // which one the info tab reads.
        app().getSettingsDataSource().saveVolunteerProfile(volunteer);
        ManagerProfile manager = new ManagerProfile();
        manager.id = "M200";
        manager.name = "Olga Smirnova";
        app().getSettingsDataSource().saveManagerProfile(manager);

        MainActivity activity = startMain(false);
        activity.findViewById(R.id.infoMenuItem).performClick();
        idle();
        assertEquals("Ivan Petrov", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("ID: V100", ((TextView) activity.findViewById(R.id.personalId)).getText().toString());

        // A second start with the manager flag set must read the manager profile from the same
        // settings store.
        activity = startMain(true);
        activity.findViewById(R.id.infoMenuItem).performClick();
        idle();
        assertEquals("Olga Smirnova", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("ID: M200", ((TextView) activity.findViewById(R.id.personalId)).getText().toString());
    }

    @Test
    public void recreatedOnTheShiftsTabKeepsAllFiveNavIcons() {
        // the phone is turned: the restored shift fragment is kept and the icons are not set again
        login("tok", false);
        // Two empty answers are queued so that both the first launch and the recreated activity
        // have a reply for a shift load.
        answer("{\"error\":-1,\"result\":{\"shifts\":[]}}");
        answer("{\"error\":-1,\"result\":{\"shifts\":[]}}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // recreate destroys the activity and builds a new one from its saved state, as a rotation
        // does.
        MainActivity activity = controller.recreate().get();
        idle();

        // Icons and drawables are paired by index. Only the shift icon is expected to show the
        // active calendar drawable; the other four keep their gray variants.
        int[] icons = {R.id.shiftIcon, R.id.notificationIcon, R.id.mapIcon, R.id.translateIcon, R.id.infoIcon};
        int[] images = {R.drawable.vector_nav_calendar, R.drawable.vector_nav_notification_gray,
                R.drawable.vector_nav_map_gray, R.drawable.vector_nav_translator_gray, R.drawable.vector_nav_info_gray};
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = activity.findViewById(icons[i]);
            assertEquals(images[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    private MainActivity startMain(boolean isManager) {
        // Every start logs in with the same token and answers one empty shift list for the default
        // shift tab's load.
        login("tok", isManager);
        answer("{\"error\":-1,\"result\":{\"shifts\":[]}}");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        return activity;
    }
}
