/*
 * Hosts the main screen, with one fragment container switched by a bottom menu. A tap on the
 * shift, map or info item replaces the container's fragment and re-tints the menu icons. The shift
 * item shows either the manager or the volunteer variant, chosen once from the saved user token.
 * Which screen is showing is found by looking up each fragment's tag in the fragment manager,
 * never by a stored field. A map list selection opens MapActivity with the selected type.
 */
package com.beltebex.fifa.presentation.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.beltebex.fifa.R;
import com.beltebex.fifa.data.api.response_entity.UserToken;
import com.beltebex.fifa.presentation.base.BaseActivity;
import com.beltebex.fifa.presentation.main.info.InfoFragment;
import com.beltebex.fifa.presentation.main.map.MapFragment;
import com.beltebex.fifa.presentation.main.map.MapListFragment;
import com.beltebex.fifa.presentation.main.shift.manager.ManagerShiftFragment;
import com.beltebex.fifa.presentation.main.shift.volunteer.ShiftFragment;
import com.beltebex.fifa.presentation.shift_register.map.MapActivity;
import com.beltebex.fifa.utils.LogManager;

public class MainActivity extends BaseActivity implements
        ShiftFragment.OnFragmentInteractionListener,
        ManagerShiftFragment.OnFragmentInteractionListener,
        MapListFragment.OnFragmentInteractionListener,
        InfoFragment.OnFragmentInteractionListener,
        MapFragment.OnFragmentInteractionListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    private ImageView mShiftIcon;
    private ImageView mNotificationIcon;
    private ImageView mMapIcon;
    private ImageView mTranslatorIcon;
    private ImageView mInfoIcon;

    /**
     * Set once in onCreate. It decides both which shift fragment is created and which tag
     * isMainViewVisible searches for, so the two always agree.
     */
    boolean mIsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mShiftIcon = findViewById(R.id.shiftIcon);
        mNotificationIcon = findViewById(R.id.notificationIcon);
        mMapIcon = findViewById(R.id.mapIcon);
        mTranslatorIcon = findViewById(R.id.translateIcon);
        mInfoIcon = findViewById(R.id.infoIcon);
        UserToken userToken = getApp().getSettingsDataSource().getUserToken();
        // A missing token is treated as a volunteer, not a manager.
        mIsManager = userToken != null && userToken.isManager;
        // Must run after mIsManager is set, because that flag picks the fragment variant. If a
        // fragment with the matching tag is already present, nothing is replaced.
        showShiftFragment();

        findViewById(R.id.shiftMenuItem).setOnClickListener(v -> {
            showShiftFragment();
        });

        findViewById(R.id.mapMenuItem).setOnClickListener(v -> {
            showMapFragment();
        });

        findViewById(R.id.infoMenuItem).setOnClickListener(v -> {
            showInfoFragment();
        });
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity only from the shift screen. From the map or info screen it
        // returns to the shift screen first.
        if (isMainViewVisible()) {
            super.onBackPressed();
        } else {
            showShiftFragment();
        }
    }

    @Override
    public void onShiftFragmentInteraction() {

    }

    @Override
    public void onManagerShiftFragmentInteraction() {

    }

    @Override
    public void onInfoFragmentInteraction() {

    }

    @Override
    public void onMapFragmentInteraction() {
        
    }

    /**
     * Starts MapActivity and passes the selected item's type as an int extra under the key "type";
     * the receiving activity must read that same key.
     */
    @Override
    public void onMapListFragmentInteraction(int type) {
        LogManager.printLog(TAG, "onMapListFragmentInteraction -> " + type, true);
        Intent intent = new Intent(this, MapActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Skips everything when the shift fragment is already present, so tapping the current item
     * again does not rebuild it. Otherwise it highlights the calendar icon and grays the other
     * four. The notification and translator icons are grayed by every show method here.
     */
    private void showShiftFragment() {
        if (!isMainViewVisible()) {
            mShiftIcon.setImageResource(R.drawable.vector_nav_calendar);
            mNotificationIcon.setImageResource(R.drawable.vector_nav_notification_gray);
            mMapIcon.setImageResource(R.drawable.vector_nav_map_gray);
            mTranslatorIcon.setImageResource(R.drawable.vector_nav_translator_gray);
            mInfoIcon.setImageResource(R.drawable.vector_nav_info_gray);
            if (mIsManager) {
                ManagerShiftFragment shiftFragment = ManagerShiftFragment.newInstance();
                // Each fragment is added under its class's TAG constant, which is the same tag the
                // visibility check looks up later.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, shiftFragment, ManagerShiftFragment.TAG)
                        .commit();
            } else {
                ShiftFragment shiftFragment = ShiftFragment.newInstance();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, shiftFragment, ShiftFragment.TAG)
                        .commit();
            }
        }
    }

    /**
     * Same steps as showShiftFragment, with the map icon highlighted. The container receives
     * MapListFragment, and isMapViewVisible checks that tag.
     */
    private void showMapFragment() {
        if (!isMapViewVisible()) {
            mShiftIcon.setImageResource(R.drawable.vector_nav_calendar_gray);
            mNotificationIcon.setImageResource(R.drawable.vector_nav_notification_gray);
            mMapIcon.setImageResource(R.drawable.vector_nav_map);
            mTranslatorIcon.setImageResource(R.drawable.vector_nav_translator_gray);
            mInfoIcon.setImageResource(R.drawable.vector_nav_info_gray);
            MapListFragment mapFragment = MapListFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, mapFragment, MapListFragment.TAG)
                    .commit();
        }
    }

    /**
     * Same steps again, with the info icon highlighted; the presence check goes through
     * isProfileViewVisible, which looks up InfoFragment's tag.
     */
    private void showInfoFragment() {
        if (!isProfileViewVisible()) {
            mShiftIcon.setImageResource(R.drawable.vector_nav_calendar_gray);
            mNotificationIcon.setImageResource(R.drawable.vector_nav_notification_gray);
            mMapIcon.setImageResource(R.drawable.vector_nav_map_gray);
            mTranslatorIcon.setImageResource(R.drawable.vector_nav_translator_gray);
            mInfoIcon.setImageResource(R.drawable.vector_nav_info);
            InfoFragment infoFragment = InfoFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, infoFragment, InfoFragment.TAG)
                    .commit();
        }
    }

    /**
     * Looks only for the tag that matches mIsManager, so a fragment of the other shift variant
     * would not count as the main view.
     */
    private boolean isMainViewVisible() {
        boolean visible;
        if (mIsManager) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(ManagerShiftFragment.TAG);
            visible = fragment != null;
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(ShiftFragment.TAG);
            visible = fragment != null;
        }
        return visible;
    }

    private boolean isMapViewVisible() {
        // Presence of the tag counts as visible. Every show method replaces the content of the one
        // shared container, which removes the previously shown fragment.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MapListFragment.TAG);
        return fragment != null;
    }

    private boolean isProfileViewVisible() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(InfoFragment.TAG);
        return fragment != null;
    }
}
