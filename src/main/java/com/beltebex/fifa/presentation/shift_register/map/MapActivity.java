/*
 * Hosts a single MapFragment in the activity's container and passes it the integer "type" intent
 * extra. The fragment's interaction callback is only logged.
 */
package com.beltebex.fifa.presentation.shift_register.map;

import android.os.Bundle;

import com.beltebex.fifa.R;
import com.beltebex.fifa.presentation.base.BaseActivity;
import com.beltebex.fifa.presentation.main.map.MapFragment;
import com.beltebex.fifa.utils.LogManager;

public class MapActivity extends BaseActivity implements MapFragment.OnFragmentInteractionListener {
    private static final String TAG = MapActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide R.id.container before showMapFragment replaces its content.
        setContentView(R.layout.activity_map);

        showMapFragment();
    }

    @Override
    public void onMapFragmentInteraction() {
        LogManager.printLog(TAG, "onMapFragmentInteraction", true);
    }

    private void showMapFragment() {
        // The "type" extra is the map's AppConfig type, and 0 is used when the extra is missing.
        int type = this.getIntent().getIntExtra("type", 0);
        // Every onCreate, including recreation, replaces whatever the container holds with a new
        // fragment tagged MapFragment.TAG.
        MapFragment mapFragment = MapFragment.newInstance(type);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container,
                        mapFragment,
                        MapFragment.TAG)
                .commit();
    }


}
