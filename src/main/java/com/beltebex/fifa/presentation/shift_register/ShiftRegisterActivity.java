/*
 * Hosts the shift detail and coupons screens in one container and ranges the shift's iBeacons,
 * turning ranging results into a beacon state the visible screen shows. onCreate reads the shift
 * extras from the intent, picks the first screen, adds an iBeacon layout and binds to the
 * application-wide BeaconManager. Once the service connects, onBeaconServiceConnect adds a range
 * notifier and starts one region per beacon. The notifier merges each region's latest list and
 * posts it as a sticky EventBus event, which onEvent(ArrayList) handles on the main thread while
 * the activity is registered between onResume and onPause. onDestroy stops those regions and
 * unbinds.
 */
package com.beltebex.fifa.presentation.shift_register;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.beltebex.fifa.R;
import com.beltebex.fifa.data.api.response_entity.Beacon;
import com.beltebex.fifa.device.AppConfig;
import com.beltebex.fifa.device.fcm.CouponPushEvent;
import com.beltebex.fifa.mock.BeaconGenerator;
import com.beltebex.fifa.mock.BeaconSimulator;
import com.beltebex.fifa.presentation.base.BaseActivity;
import com.beltebex.fifa.presentation.base.BaseFragment;
import com.beltebex.fifa.presentation.shift_register.check_in.ShiftDetailFragment;
import com.beltebex.fifa.presentation.shift_register.coupons.CouponsFragment;
import com.beltebex.fifa.utils.LogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShiftRegisterActivity extends BaseActivity implements ShiftDetailFragment.OnFragmentInteractionListener,
        CouponsFragment.OnFragmentInteractionListener, BeaconConsumer {
    private static final String TAG = ShiftRegisterActivity.class.getSimpleName();
    /**
     * -1 until the first merged list arrives, then 1 when any beacon is in range and 0 when none
     * is.
     */
    private int mBeaconState = -1;
    private BeaconManager mBeaconManager;
    /**
     * Lock held by the range notifier while it updates mRangedByRegion and merges its lists.
     */
    private final Object mSyncObject = new Object();
    private List<Beacon> mBeacons;
    /**
     * Latest merged "major_minor" list; it is cleared and refilled in place, so the list handed
     * out by getBeaconIds stays current.
     */
    private ArrayList<String> mMajorMinors;
    /**
     * The latest "major_minor" list of each ranged region, by region unique id.
     */
    private final Map<String, List<String>> mRangedByRegion = new HashMap<>();
    /**
     * Prefix of every region unique id; onDestroy rebuilds regions from this prefix plus
     * majorMinor to stop them, so both places must build the same id.
     */
    private static final String BEACON_ID = "B9407F30-F5F8-466E-AFF9-25556B57FE6D".toLowerCase();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift_register);
        String eventId = getIntent().getStringExtra("eventId");
        String shiftId = getIntent().getStringExtra("shiftId");
        String date = getIntent().getStringExtra("date");
        mBeacons = getIntent().getParcelableArrayListExtra("beacons");
        // A manager's shift is opened without beacons: there is then nothing to range.
        if (mBeacons == null) mBeacons = new ArrayList<>();
        // With the simulator on, ranging reports beacons generated from the shift's own beacon
        // list.
        if (AppConfig.USE_BEACON_SIMULATOR) {
            BeaconManager.setBeaconSimulator(new BeaconSimulator(BeaconGenerator.generateBeacons(mBeacons)));
        }
        // Both ids open the event select screen, only an event id opens the event screen, and
        // anything else opens the shift detail.
        if (!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(shiftId)) {
            showEventSelectFragment(shiftId, eventId);
        } else if (!TextUtils.isEmpty(eventId)) {
            showEventFragment(eventId);
        } else {
            showShiftDetail(date, shiftId);
        }
        mMajorMinors = new ArrayList<>();
        mBeaconManager = BeaconManager.getInstanceForApplication(this);
        // iBeacon layout
        mBeaconManager.getBeaconParsers().add(new BeaconParser().
                setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
        // Ranging can start only after binding completes, in onBeaconServiceConnect.
        mBeaconManager.bind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager is application-wide: this activity's notifier and regions leave with it.
        mBeaconManager.removeAllRangeNotifiers();
        try {
            // A RemoteException ends the loop early, but unbind below still runs.
            for (Beacon beacon : mBeacons) {
                mBeaconManager.stopRangingBeaconsInRegion(new Region(BEACON_ID + beacon.majorMinor, null, null, null));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        mBeaconManager.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogManager.printLog(TAG, "onResume", true);
        // onResume can repeat, hence the guard; registering also delivers any sticky event posted
        // while the activity was paused.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogManager.printLog(TAG, "onPause", true);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Moves from the shift detail to the coupons screen for the same shift and date from the
     * intent; onCouponFragmentInteraction moves back.
     */
    @Override
    public void onShiftDetailFragmentInteraction() {
        LogManager.printLog(TAG, "onShiftDetailFragmentInteraction", true);
        String shiftId = getIntent().getStringExtra("shiftId");
        String date = getIntent().getStringExtra("date");
        showCouponDetail(date, shiftId);
    }

    @Override
    public void onCouponFragmentInteraction() {
        LogManager.printLog(TAG, "onCouponFragmentInteraction", true);
        String shiftId = getIntent().getStringExtra("shiftId");
        String date = getIntent().getStringExtra("date");
        showShiftDetail(date, shiftId);
    }

    private void showShiftDetail(String date, String shiftId) {
        // The tag lets updateFragment find this screen later.
        getSupportFragmentManager().beginTransaction().replace(R.id.container,
                ShiftDetailFragment.newInstance(date, shiftId), ShiftDetailFragment.TAG).commit();
    }

    private void showEventFragment(String eventId) {
    }

    private void showEventSelectFragment(String shiftId, String eventId) {
    }

    private void showCouponDetail(String date, String shiftId) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container,
                CouponsFragment.newInstance(date, shiftId), CouponsFragment.TAG).commit();
    }

    private BaseFragment getCurrentFragment() {
        // Screens replace each other in R.id.container, so the current one is the fragment there;
        // null when none was added (the event screens).
        return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Override
    public void onBeaconServiceConnect() {
        // Example: region A ranges ["12_34"] and region B ["56_78"], so the posted list is
        // ["12_34", "56_78"]; if A later ranges nothing, the next list is ["56_78"]. Ids 2 and 3
        // are major and minor under the layout added in onCreate.
        mBeaconManager.addRangeNotifier((beacons, region) -> {
            LogManager.printLog(TAG, "didRangeBeaconsInRegion", true);
            synchronized (mSyncObject) {
                List<String> majorMinors = new ArrayList<>();
                for (org.altbeacon.beacon.Beacon beacon : beacons) {
                    majorMinors.add(beacon.getId2() + "_" + beacon.getId3());
                }
                // Each region reports only its own beacons: the posted list joins the latest
                // result of every region.
                mRangedByRegion.put(region.getUniqueId(), majorMinors);
                majorMinors = new ArrayList<>();
                for (List<String> ranged : mRangedByRegion.values()) {
                    majorMinors.addAll(ranged);
                }
                // Sticky, so a paused activity still gets the latest list when it registers again.
                EventBus.getDefault().postSticky(majorMinors);
            }
        });
        try {
            // Each majorMinor must contain "_". Example:
            // "12_34" splits at the last "_" into major "12" and minor "34".
            for (Beacon beacon : mBeacons) {
                String id = beacon.id;
                String major = beacon.majorMinor.substring(0, beacon.majorMinor.lastIndexOf("_"));
                String minor = beacon.majorMinor.substring(beacon.majorMinor.lastIndexOf("_") + 1);
                // Each region matches one beacon by its id, major and minor; a RemoteException
                // stops starting the remaining regions.
                mBeaconManager.startRangingBeaconsInRegion(new Region(BEACON_ID + beacon.majorMinor,
                        Identifier.parse(id), Identifier.parse(major), Identifier.parse(minor)));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The shift detail screen takes precedence; if neither screen is found, the state is only kept
     * in mBeaconState.
     */
    private void updateFragment() {
        ShiftDetailFragment shiftDetail = (ShiftDetailFragment) getSupportFragmentManager().findFragmentByTag(ShiftDetailFragment.TAG);
        if (shiftDetail != null) {
            shiftDetail.updateBeaconState(mBeaconState);
        } else {
            CouponsFragment coupon = (CouponsFragment) getSupportFragmentManager().findFragmentByTag(CouponsFragment.TAG);
            if (coupon != null) coupon.updateBeaconState(mBeaconState);
        }
    }

    /**
     * Returns the live list rather than a copy.
     */
    public List<String> getBeaconIds() {
        return mMajorMinors;
    }

    /**
     * The sticky push is removed so it is not redelivered, and it reaches only a coupons screen
     * that is current; otherwise it is dropped.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CouponPushEvent event) {
        if (event != null) {
            EventBus.getDefault().removeStickyEvent(CouponPushEvent.class);
            LogManager.printLog(TAG, "Service push received", false);
            BaseFragment baseFragment = getCurrentFragment();
            if (baseFragment != null && baseFragment instanceof CouponsFragment) {
                ((CouponsFragment) baseFragment).onGetServicePush(event);
            }
        }
    }

    /**
     * Any sticky String only refreshes the screen with the current beacon state.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if (event != null) {
            EventBus.getDefault().removeStickyEvent(String.class);
            updateFragment();
        }
    }

    /**
     * Example: ["12_34"] sets the state to 1 and [] sets it to 0. The sticky event is removed by
     * ArrayList.class, the class of the posted list.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ArrayList<String> event) {
        if (event != null) {
            EventBus.getDefault().removeStickyEvent(ArrayList.class);
            mMajorMinors.clear();
            mMajorMinors.addAll(event);
            if (!mMajorMinors.isEmpty()) mBeaconState = 1;
            else mBeaconState = 0;
            updateFragment();
        }
    }
}
