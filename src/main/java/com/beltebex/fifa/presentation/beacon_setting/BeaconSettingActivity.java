/*
 * A screen that only inflates its layout when created. Its dialog and token helpers come from the
 * base activity.
 */
package com.beltebex.fifa.presentation.beacon_setting;

import android.os.Bundle;

import com.beltebex.fifa.R;
import com.beltebex.fifa.presentation.base.BaseActivity;

public class BeaconSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beacon_setting);
    }
}
