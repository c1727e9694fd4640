/*
 * Shows one shift as a full-screen card. onCreate binds the views and loads the month and week-day
 * title arrays. It then looks for the shift whose id came in the launching Intent, among the
 * shifts stored locally for the current auth token, and passes the first match to setValues.
 * setValues fills the texts from that shift and picks backgrounds through getImage and
 * getGradient, which apply the same letter and index rules and return -1 to keep the layout's own
 * background. If no shift matches, the card keeps its layout defaults.
 */
package com.beltebex.fifa.presentation.sps_card;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltebex.fifa.R;
import com.beltebex.fifa.data.api.response_entity.Shift;
import com.beltebex.fifa.presentation.base.BaseActivity;
import com.beltebex.fifa.utils.DateUtils;

import java.util.List;

public class SpsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sps);

        mDateView = findViewById(R.id.date);
        mMonthView = findViewById(R.id.month);
        mWeekDayView = findViewById(R.id.weekDay);
        mGateView = findViewById(R.id.gate);
        mTeamLeadView = findViewById(R.id.teamLeader);
        mSpsView = findViewById(R.id.sps);
        mVenueView = findViewById(R.id.venue);
        mLocationView = findViewById(R.id.location);
        mStartView = findViewById(R.id.startTime);
        mEndView = findViewById(R.id.endTime);
        mMatchStartTimeView = findViewById(R.id.matchStartTime);
        mCheckInView = findViewById(R.id.checkInTime);
        mRoot = findViewById(R.id.root);
        mBg = findViewById(R.id.bg);
        mSeparator = findViewById(R.id.separator);

        mMonthTitles = getResources().getStringArray(R.array.month);
        mWeekDayTitles = getResources().getStringArray(R.array.week_days);

        // A missing extra gives null, and equals(null) never matches, so no shift is shown.
        String shiftId = getIntent().getStringExtra("shiftId");
        List<Shift> shifts = getApp().getDbDataSource().getShifts(getAuthToken());
        for (Shift shift: shifts) {
            if (shift.shiftId.equals(shiftId)) {
                setValues(shift);
                break;
            }
        }
        // The close button behaves like the system back button.
        findViewById(R.id.closeBtn).setOnClickListener(v -> onBackPressed());
    }

    private void setValues(Shift shift) {
        // DateUtils reads these from fixed positions and from the yyyy-MM-dd prefix of
        // startDateTime, so the field must start with a date in that form.
        int month = DateUtils.extractMonth(shift.startDateTime);
        int date = DateUtils.extractDay(shift.startDateTime);
        int weekDay = DateUtils.getDayOfWeek(shift.startDateTime);
        mDateView.setText(String.valueOf(date));
        // month runs 1 to 12 and weekDay runs 1 (Monday) to 7 (Sunday), so both subtract one to
        // index their arrays; the week-day array is read Monday first.
        mMonthView.setText(mMonthTitles[month - 1]);
        mWeekDayView.setText(mWeekDayTitles[weekDay - 1]);
        mGateView.setText(shift.spsGroup);

        String text = getString(R.string.team_leader_placeholder);
        // The placeholder string marks the insertion point with @.
        text = text.replace("@", shift.spsTeamLeader);
        mTeamLeadView.setText(text);

        // Null or empty parts become empty strings, so the label never shows the word null: letter
        // B with index 3 shows B3, and letter B with no index shows B.
        String letter = TextUtils.isEmpty(shift.spsLetter) ? "" : shift.spsLetter;
        String index = TextUtils.isEmpty(shift.spsIndex) ? "" : shift.spsIndex;

        text = letter + index;
        mSpsView.setText(text);
        mVenueView.setText(shift.info.venue);
        mLocationView.setText(shift.info.location);
        // Characters 11 to 15 of yyyy-MM-dd HH:mm text are the HH:mm part, so only the clock time
        // is shown.
        mStartView.setText(shift.startDateTime.substring(11, 16));
        mEndView.setText(shift.endDateTime.substring(11, 16));

        text = getString(R.string.sps_match_start_time_placeholder);
        if (shift.info.matchStartTime != null) {
            text = text.replace("@", shift.info.matchStartTime);
        }
        // Without a match start time the line stays empty.
        mMatchStartTimeView.setText(shift.info.matchStartTime != null ? text : "");

        text = getString(R.string.sps_check_in_placeholder);
        // extractTime keeps the text between the first space and the last colon, which gives HH:mm
        // from yyyy-MM-dd HH:mm:ss.
        text = text.replace("@", DateUtils.extractTime(shift.checkInDateTime));
        mCheckInView.setText(text);


        int bgRes = getImage(shift);
        int rootRes = getGradient(shift);
        // A -1 from either helper leaves the background that the layout set.
        if (bgRes != -1) {
            mBg.setBackgroundResource(bgRes);
        }
        if (rootRes != -1) {
            mRoot.setBackgroundResource(rootRes);
        }
        // Letter F selects the white gradient and background; this block switches the texts,
        // separator and close button to black or dark red to go with them.
        if (shift.spsLetter != null && shift.spsLetter.equals("F")) {
            mDateView.setTextColor(Color.BLACK);
            mMonthView.setTextColor(Color.BLACK);
            mSeparator.setImageResource(R.drawable.vector_sps_separator_black);
            mGateView.setTextColor(Color.parseColor("#a80008"));
            mTeamLeadView.setTextColor(Color.BLACK);
            mSpsView.setTextColor(Color.parseColor("#a80008"));
            mWeekDayView.setTextColor(Color.BLACK);

            ((TextView)findViewById(R.id.start)).setTextColor(Color.BLACK);
            ((TextView)findViewById(R.id.end)).setTextColor(Color.BLACK);
            mVenueView.setTextColor(Color.BLACK);
            mStartView.setTextColor(Color.BLACK);
            mEndView.setTextColor(Color.BLACK);
            mLocationView.setTextColor(Color.BLACK);
            mMatchStartTimeView.setTextColor(Color.BLACK);
            mCheckInView.setTextColor(Color.BLACK);
            ((Button)findViewById(R.id.closeBtn)).setTextColor(Color.BLACK);
        }
    }

    /**
     * Chooses the root gradient: cyan for A, and blue, red, green, orange or white for B to F,
     * each only when an index is also set. Traced: letter C with an index gives red; letter C
     * without an index fails the outer test and keeps magenta; neither set reaches the last else
     * and gives -1; letter G with an index gives -1.
     */
    private int getGradient(Shift shift) {
        int result = R.drawable.gradient_magenta;
        // letter and index both set or both missing; otherwise keep the default
        if ((shift.spsLetter == null || shift.spsIndex != null) && (shift.spsLetter != null || shift.spsIndex == null)) {
            if (shift.spsLetter != null && shift.spsLetter.equals("A")) {
                if (shift.spsIndex != null) {
                    result = R.drawable.gradient_cyan;
                } else {
                    result = -1;
                }
            } else if (shift.spsIndex != null && shift.spsLetter != null) {
                if (shift.spsLetter.equals("B")) {
                    result = R.drawable.gradient_blue;
                } else if (shift.spsLetter.equals("C")) {
                    result = R.drawable.gradient_red;
                } else if (shift.spsLetter.equals("D")) {
                    result = R.drawable.gradient_green;
                } else if (shift.spsLetter.equals("E")) {
                    result = R.drawable.gradient_orange;
                } else if (shift.spsLetter.equals("F")) {
                    result = R.drawable.gradient_white;
                } else {
                    result = -1;
                }
            } else {
                result = -1;
            }
        }

        return result;
    }

    /**
     * Picks the bg view's image by the same branches as getGradient, so for any shift both return
     * the same colour family or both return -1.
     */
    private int getImage(Shift shift) {
        int result = R.drawable.bg_magenta;
        // letter and index both set or both missing; otherwise keep the default
        if ((shift.spsLetter == null || shift.spsIndex != null) && (shift.spsLetter != null || shift.spsIndex == null)) {
            if (shift.spsLetter != null && shift.spsLetter.equals("A")) {
                if (shift.spsIndex != null) {
                    result = R.drawable.bg_cyan;
                } else {
                    result = -1;
                }
            } else if (shift.spsIndex != null) {
                if (shift.spsLetter.equals("B")) {
                    result = R.drawable.bg_blue;
                } else if (shift.spsLetter.equals("C")) {
                    result = R.drawable.bg_red;
                } else if (shift.spsLetter.equals("D")) {
                    result = R.drawable.bg_green;
                } else if (shift.spsLetter.equals("E")) {
                    result = R.drawable.bg_orange;
                } else if (shift.spsLetter.equals("F")) {
                    result = R.drawable.bg_white;
                } else {
                    result = -1;
                }
            } else {
                result = -1;
            }
        }

        return result;
    }

    private TextView mDateView;
    private TextView mMonthView;
    private TextView mWeekDayView;
    private TextView mGateView;
    private TextView mTeamLeadView;
    private TextView mSpsView;
    private TextView mVenueView;
    private TextView mLocationView;
    private TextView mStartView;
    private TextView mEndView;
    private TextView mMatchStartTimeView;
    private TextView mCheckInView;
    private View mRoot;
    private View mBg;
    private ImageView mSeparator;

    /**
     * Indexed by month minus one and by week-day code minus one, Monday first; onCreate fills both
     * before setValues runs.
     */
    private String[] mMonthTitles;
    private String[] mWeekDayTitles;
}
