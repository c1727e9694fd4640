/*
 * Hosts a three-step registration flow and watches one beacon region. The steps swap in a single
 * container. The first step's callback opens the confirmation step with the server's result, that
 * step's callback opens the success step, and the success callback starts MainActivity and closes
 * this screen. Beacon monitoring starts once the manager's service connects. Each region change
 * stores a value in mBeaconState and posts a sticky String, which the String subscriber turns into
 * an update of the confirmation step if it is present. EventBus delivery runs only between
 * onResume and onPause, so sticky events posted in between arrive on the next resume.
 */
package com.beltebex.fifa.presentation.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.beltebex.fifa.R;
import com.beltebex.fifa.data.api.response_entity.RegisterResult;
import com.beltebex.fifa.device.fcm.RegisterPushEvent;
import com.beltebex.fifa.presentation.base.BaseActivity;
import com.beltebex.fifa.presentation.base.BaseFragment;
import com.beltebex.fifa.presentation.main.MainActivity;
import com.beltebex.fifa.presentation.main.map.MapListFragment;
import com.beltebex.fifa.presentation.register.register_step1.RegisterFragment;
import com.beltebex.fifa.presentation.register.register_step2.RegisterConfirmFragment;
import com.beltebex.fifa.presentation.register.register_step3.RegisterSuccessFragment;
import com.beltebex.fifa.utils.LogManager;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("ALL")
public class RegisterActivity extends BaseActivity implements RegisterFragment.OnFragmentInteractionListener,
        RegisterConfirmFragment.OnFragmentInteractionListener, RegisterSuccessFragment.OnFragmentInteractionListener, MapListFragment.OnFragmentInteractionListener, BeaconConsumer{

    /**
     * Log tag
     */
    private static final String TAG = RegisterActivity.class.getSimpleName();

    /**
     * Beacon ID
     */
    private static final String BEACON_ID = "B9407F30-F5F8-466E-AFF9-25556B57FE6D";

    /**
     * Beacon Manager
     */
    private BeaconManager mBeaconManager;

    /**
     * 1: inside the beacon region
     * 0: outside the beacon region
     * -1: not determined yet
     */
    private int mBeaconState = -1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        showRegisterFragment();

        mBeaconManager = BeaconManager.getInstanceForApplication(this);

        // The parser has to be added before bind, because bind leads to onBeaconServiceConnect,
        // where monitoring starts.
        mBeaconManager.getBeaconParsers().add(new BeaconParser().
                setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));

        // Binding is asynchronous, and monitoring begins only in onBeaconServiceConnect, so
        // mBeaconState stays -1 until a region callback runs.
        mBeaconManager.bind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager is application-wide: this activity's notifier and region leave with it.
        mBeaconManager.removeAllMonitorNotifiers();
        try {
            // This is a new Region with the same unique id and null identifiers as the one passed
            // to startMonitoringBeaconsInRegion, so it stops that monitoring.
            mBeaconManager.stopMonitoringBeaconsInRegion(new Region(BEACON_ID, null, null, null));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Unbinding comes last, after this consumer's notifiers and region have been removed from
        // the shared manager.
        mBeaconManager.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogManager.printLog(TAG, "onResume", true);
        // The isRegistered check avoids registering twice. Registering also replays any sticky
        // RegisterPushEvent or String posted while the screen was paused.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogManager.printLog(TAG, "onPause", true);
        // Events posted while paused survive only because every post to these subscribers is
        // sticky.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onBackPressed() {
        // No step transaction is added to the back stack, so super.onBackPressed leaves the
        // screen. Example: back on the confirmation step returns to a fresh first step, while back
        // on the success step, where the confirmation tag is no longer found, closes the activity.
        if (isCodeFragmentShown()) {
            showRegisterFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRegisterPhoneFragmentInteraction(RegisterResult result) {
        LogManager.printLog(TAG, "onRegisterPhoneFragmentInteraction", true);
        showConfirmationCodeFragment(result);
    }

    @Override
    public void onRegisterConfirmFragmentInteraction() {
        LogManager.printLog(TAG, "onRegisterConfirmFragmentInteraction", true);
        showSuccessFragment();
    }

    @Override
    public void onRegisterSuccessFragmentInteraction() {
        LogManager.printLog(TAG, "onRegisterSuccessFragmentInteraction", true);
        //finish this registration process and go to main screen
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Calling finish removes this screen, so back from MainActivity does not return to
        // registration.
        finish();
    }

    //******************************************************************************************
    // private methods
    //******************************************************************************************
    private void showRegisterFragment(){
        // Each step uses replace with no back-stack entry, so only one step fragment lives in
        // R.id.container at a time.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, RegisterFragment.newInstance(), RegisterFragment.TAG)
                .commit();
    }
    private void showConfirmationCodeFragment(RegisterResult result){
        // result must be non-null, because its id, name and code become the confirmation step's
        // arguments.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, RegisterConfirmFragment.newInstance(result.id, result.name, result.code), RegisterConfirmFragment.TAG)
                .commit();
    }
    private void showSuccessFragment(){
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, RegisterSuccessFragment.newInstance(), RegisterSuccessFragment.TAG)
                .commit();
    }

    /**
     * Get the current fragment
     *
     * @return The current fragment
     */
    private BaseFragment getCurrentFragment() {
        // The steps replace each other in R.id.container, so the current one is the fragment
        // there; null before the first step is added.
        return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private boolean isCodeFragmentShown() {
        // The lookup is non-null only while the confirmation step is attached under its tag.
        return getSupportFragmentManager().findFragmentByTag(RegisterConfirmFragment.TAG) != null;
    }


    @Override
    public void onMapListFragmentInteraction(int type) {}

    @Override
    public void onBeaconServiceConnect() {
        // Each callback sets mBeaconState before posting. The String subscriber reads the field,
        // not the posted text, so this order matters.
        mBeaconManager.addMonitorNotifier(new MonitorNotifier() {
            @Override
            public void didEnterRegion(Region region) {
                LogManager.printLog(TAG, "I just saw an beacon for the first time!", true);

                mBeaconState = 1;
                EventBus.getDefault().postSticky("eventFromBeacon");

            }

            @Override
            public void didExitRegion(Region region) {
                LogManager.printLog(TAG, "I no longer see an beacon", true);

                mBeaconState = 0;
                EventBus.getDefault().postSticky("eventFromBeacon");
            }

            @Override
            public void didDetermineStateForRegion(int state, Region region) {
                LogManager.printLog(TAG, "I have just switched from seeing/not seeing beacons: " + state, true);

                // Any state other than INSIDE counts as outside and stores 0.
                if (MonitorNotifier.INSIDE == state) {
                    LogManager.printLog(TAG, "inside", true);

                    mBeaconState = 1;
                    EventBus.getDefault().postSticky("eventFromBeacon");
                } else {
                    LogManager.printLog(TAG, "outside", true);

                    mBeaconState = 0;
                    EventBus.getDefault().postSticky("eventFromBeacon");
                }
            }
        });

        try {
            // The three null identifiers leave the region unrestricted by identifier, so any
            // beacon the parser decodes matches. BEACON_ID serves only as the region's unique id.
            mBeaconManager.startMonitoringBeaconsInRegion(new Region(BEACON_ID, null, null, null));
        } catch (RemoteException e) {
            // If this fails, monitoring never starts and mBeaconState stays -1.
            e.printStackTrace();
        }

    }

    private void updateFragment() {
        // Only the confirmation step receives the state. On any other step the update is dropped,
        // but the value stays readable through isActiveBeaconState.
        RegisterConfirmFragment fragment = (RegisterConfirmFragment) getSupportFragmentManager().findFragmentByTag(RegisterConfirmFragment.TAG);
        if(fragment != null)
            fragment.updateBeaconState(mBeaconState);
    }

    /**
     * Returns the raw -1, 0 or 1 from mBeaconState, not a boolean.
     */
    public int isActiveBeaconState() {
        return mBeaconState;
    }

    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(RegisterPushEvent event){
        if(event != null){
            // The sticky copy is removed before handling, so it is not replayed when onResume
            // registers again.
            EventBus.getDefault().removeStickyEvent(RegisterPushEvent.class);

            LogManager.printLog(TAG, "Service push received", false);

            BaseFragment fragment = getCurrentFragment();
            if(fragment !=null) {
                // The push is forwarded only to the confirmation step. On any other step it is
                // discarded, since its sticky copy is already gone.
                if (fragment instanceof RegisterConfirmFragment) {
                    ((RegisterConfirmFragment) fragment).onGetServicePush(event);
                }
            }
        }
    }

    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(String onEventBeacon){
        // Any String posted on the bus reaches this method, because the subscriber matches by type
        // and never checks the content.
        if(onEventBeacon != null){
            // After clearing the sticky String, only a later beacon change triggers another
            // update; the latest value still sits in mBeaconState.
            EventBus.getDefault().removeStickyEvent(String.class);

            LogManager.printLog(TAG, "Service push received", false);

            updateFragment();
        }
    }
}
