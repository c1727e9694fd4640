/*
 * Base class for Robolectric tests that drive the app against a local MockWebServer. startServer
 * runs before each test. It starts the server, points the end-point property at it and nulls the
 * singletons' static fields, so the next getInstance calls rebuild them. stopServer removes the
 * scheduler hook and stops the server. The helpers queue server answers, drain the main looper,
 * store a fake login, and read or close the latest dialog.
 */
package com.beltebex.fifa;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.beltebex.fifa.data.api.ApiDataSource;
import com.beltebex.fifa.data.api.response_entity.UserToken;
import com.beltebex.fifa.device.App;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.altbeacon.beacon.BeaconManager;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up: a MockWebServer that the app's ApiDataSource points at, io work run in place,
 * and the process-wide singletons (ApiDataSource, BeaconManager, EventBus) reset per test.
 */
public abstract class AppTestSupport {

    protected MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        // The property must be set before the ApiDataSource singleton is cleared below, because
        // the rebuilt instance reads the base URL once and keeps it.
        System.setProperty("fifa.api.end_point", server.url("/").toString());
        // Without these resets, a singleton left from an earlier test would still be bound to that
        // test's server, which is shut down by then.
        ReflectionHelpers.setStaticField(ApiDataSource.class, "sInstance", null);
        ReflectionHelpers.setStaticField(BeaconManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // Work scheduled on Schedulers.io runs in place on the calling thread, so a single idle()
        // after a click drains the main-thread results.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Bluetooth LE is reported as present, so code that checks FEATURE_BLUETOOTH_LE proceeds.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    @After
    public void stopServer() throws Exception {
        // Clears the io hook so it cannot leak into tests that do not extend this class.
        RxJavaPlugins.reset();
        server.shutdown();
    }

    protected App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /** Queues one answer in the app's RequestResult shape. */
    protected void answer(String json) {
        // The server hands out answers in the order they were queued, one per request, so each
        // answer must be queued before the request that should receive it.
        server.enqueue(new MockResponse().setBody(json));
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stores the same token both as the auth token and as the saved user token, with its id fixed
     * to V1. isManager decides which profile branch the app takes.
     */
    protected void login(String token, boolean isManager) {
        UserToken userToken = new UserToken();
        userToken.id = "V1";
        userToken.token = token;
        userToken.isManager = isManager;
        app().getSettingsDataSource().storeAuthToken(userToken);
        app().getSettingsDataSource().saveToken(userToken);
    }

    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog exists or the latest one is dismissed; otherwise returns the
        // text of its standard message view.
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Assumes the latest dialog is an AppCompat AlertDialog with a negative button; anything else
     * makes the cast or the click throw.
     */
    protected static void closeDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    protected static String text(Context context, int id) {
        return context.getString(id);
    }
}
