/*
 * Checks that MainActivity, launched without calling login, still requests the volunteer shifts,
 * shows the auth error for an error 402 answer, and after the dialog is closed starts registration
 * and finishes itself.
 */
package com.beltebex.fifa.presentation.main;

import android.content.Intent;

import com.beltebex.fifa.AppTestSupport;
import com.beltebex.fifa.R;
import com.beltebex.fifa.presentation.register.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    @Test
    public void launcherWithoutLoginShowsAuthErrorAndCloseOpensRegistration() throws Exception {
        answer("{\"error\":402}");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();

        assertEquals("/api/volunteer/shifts", server.takeRequest().getRequestUrl().encodedPath());
        assertEquals(activity.getString(R.string.error_auth), dialogMessage());
        closeDialog();
        // The looper runs once more so that work queued by closing the dialog happens before the
        // started intent is read.
        idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
