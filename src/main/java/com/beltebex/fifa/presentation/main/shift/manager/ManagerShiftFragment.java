/*
 * Shows the manager's shifts as three month tabs above a child calendar. onCreate builds a
 * presenter on a repository made from the app's API and database sources, and it computes the
 * month start dates and the title strings. onViewCreated starts the shift load and wires the tabs.
 * The presenter answers through showLoading, showResult, showError and openShiftDetails, and both
 * showResult and showError reveal the calendar at the selected month. The child calendar reads
 * data through getShifts and getEvents and reports taps through onDateSelectionFromChild, which
 * can open the shift registration screen.
 */
package com.beltebex.fifa.presentation.main.shift.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltebex.fifa.R;
import com.beltebex.fifa.data.settings.SettingsDataSource;
import com.beltebex.fifa.presentation.base.BaseFragment;
import com.beltebex.fifa.presentation.base.ErrorResponse;
import com.beltebex.fifa.presentation.main.shift.model.CustomDate;
import com.beltebex.fifa.presentation.main.shift.model.UIEvent;
import com.beltebex.fifa.presentation.main.shift.model.UIManagerShift;
import com.beltebex.fifa.presentation.main.shift.volunteer.CalendarFragment;
import com.beltebex.fifa.presentation.shift_register.ShiftRegisterActivity;
import com.beltebex.fifa.utils.CalendarUtil;
import com.beltebex.fifa.utils.LogManager;
import com.beltebex.fifa.utils.RxSchedulers;

import java.util.List;
import java.util.Map;

public class ManagerShiftFragment extends BaseFragment implements ManagerShiftPresenter.ViewContract {

    /**
     * The host context must implement this, or onAttach throws.
     */
    public interface OnFragmentInteractionListener {
        void onManagerShiftFragmentInteraction();
    }

    public static final String TAG = ManagerShiftFragment.class.getSimpleName();
    /**
     * Background of the selected month tab; the other two tabs are set to transparent.
     */
    private static final int COLOR = Color.parseColor("#c0b27f");

    private ManagerShiftPresenter mPresenter;
    private OnFragmentInteractionListener mListener;
    private View mContainer;
    private TextView mFirstDate, mSecondDate, mThirdDate;
    private String[] mMonthTitles;
    /**
     * Index of the selected tab, from 0 to 2, used to pick from mStartDates; it starts at 0, so
     * the first month is shown after the first result or error until a tab is clicked.
     */
    private int mSelection = 0;
    /**
     * Read at indexes 0, 1 and 2, so CalendarUtil must return at least three start dates.
     */
    private List<CustomDate> mStartDates;
    private CalendarUtil mCalendarUtil;

    /**
     * mandatory empty constructor for the fragment manager
     * to recreate fragment on configuration change
     */
    public ManagerShiftFragment() {
    }

    public static ManagerShiftFragment newInstance() {
        return new ManagerShiftFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final RxSchedulers rxSchedulers = getApp().getRxSchedulers();
        final IManagerShiftRepo repo = new ManagerShiftRepoImpl(
                getApp().getApiDataSource(), getApp().getDbDataSource());
        // The fragment passes itself as the view contract, and the presenter keeps that reference
        // until destroy.
        mPresenter = new ManagerShiftPresenter(rxSchedulers, repo, this);
        mCalendarUtil = new CalendarUtil();
        // Computed once per fragment instance, so the tabs keep the months from creation time.
        mStartDates = mCalendarUtil.getMonthStartDates();
        // setTabLayout reads positions 2, 3 and 4, so the array needs at least five entries.
        mMonthTitles = getResources().getStringArray(
                R.array.month);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manager_shift, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        final SettingsDataSource settingsDataSource = getApp().getSettingsDataSource();
        // The load starts before the tab views below are looked up. showResult and showError touch
        // those views, so they rely on the result being delivered after this method has returned.
        mPresenter.loadShifts(settingsDataSource.getAuthToken(), settingsDataSource.getUserId());

        mFirstDate = view.findViewById(R.id.first);
        mSecondDate = view.findViewById(R.id.second);
        mThirdDate = view.findViewById(R.id.third);
        mContainer = view.findViewById(R.id.calendar);
        // INVISIBLE keeps the calendar's layout space while hiding it until setTabLayout runs on
        // the first result or error.
        mContainer.setVisibility(View.INVISIBLE);

        // Each tab click stores its index, highlights only itself and shows that month in the
        // child calendar.
        mFirstDate.setOnClickListener(v -> {
            mSelection = 0;
            mFirstDate.setBackgroundColor(COLOR);
            mSecondDate.setBackgroundColor(Color.TRANSPARENT);
            mThirdDate.setBackgroundColor(Color.TRANSPARENT);
            setChildView(mStartDates.get(mSelection));
        });

        mSecondDate.setOnClickListener(v -> {
            mSelection = 1;
            mSecondDate.setBackgroundColor(COLOR);
            mFirstDate.setBackgroundColor(Color.TRANSPARENT);
            mThirdDate.setBackgroundColor(Color.TRANSPARENT);
            setChildView(mStartDates.get(mSelection));
        });

        mThirdDate.setOnClickListener(v -> {
            mSelection = 2;
            mThirdDate.setBackgroundColor(COLOR);
            mFirstDate.setBackgroundColor(Color.TRANSPARENT);
            mSecondDate.setBackgroundColor(Color.TRANSPARENT);
            setChildView(mStartDates.get(mSelection));
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails right at attach with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(
                    context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarding resume lets the presenter deliver a result that it held while the fragment
        // was paused.
        if (mPresenter != null) {
            mPresenter.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            // After pause the presenter holds results instead of touching the views.
            mPresenter.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Lets the presenter cancel the pending load and drop its reference to this fragment.
            mPresenter.destroy();
        }
    }

    @Override
    public void showLoading(boolean show) {
        LogManager.printLog(TAG, "showLoading -> " + show, true);
        if (show) {
            showProgressDialog("", true);
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void showError(ErrorResponse error) {
        LogManager.printLog(TAG, "showError -> " + error.code, true);
        showErrorDialog(error, null);
        // An error still reveals the tabs and calendar, which then show whatever shifts the
        // presenter already holds; before any success that is an empty map.
        setTabLayout();
    }

    @Override
    public void showResult(Map<String, UIManagerShift> shiftMap, Map<String, UIEvent> eventMap) {
        LogManager.printLog(TAG, "showResult", true);
        // The maps are not passed on here; setTabLayout refreshes the child calendar, and
        // getShifts and getEvents expose the same data.
        setTabLayout();
    }

    @Override
    public void openShiftDetails(UIManagerShift shift) {
        LogManager.printLog(TAG, "openShiftDetails -> " + shift.shiftId, true);
        Intent intent = new Intent(getActivity(), ShiftRegisterActivity.class);
        intent.putExtra("shiftId", shift.shiftId);
        intent.putExtra("date", shift.startDate);
        // Passes the shift id and its full start date string to the registration screen, with
        // 10001 as the request code.
        startActivityForResult(intent, 10001);
    }

    /*
    * Child fragment interfaces
    * */

    public void onDateSelectionFromChild(CustomDate date) {
        // Entry point for the child calendar; the presenter opens shift details only if a shift
        // starts on that day.
        LogManager.printLog(TAG, "onDateSelectionFromChild -> " + date.dateString, true);
        mPresenter.onItemClick(date);
    }

    /**
     * Each call returns a new empty map, because the presenter builds no events.
     */
    public Map<String, UIEvent> getEvents() {
        return mPresenter.getEvents();
    }

    /**
     * Returns the presenter's map keyed by start day, which is rebuilt after each successful load.
     */
    public Map<String, UIManagerShift> getShifts() {
        return mPresenter.getShifts();
    }

    /**
     * Reuses the calendar found by tag when one exists, so repeated tab clicks and results update
     * a single child instead of adding more. Otherwise it places a new calendar for this month in
     * R.id.container.
     */
    private void setChildView(CustomDate date) {
        final CalendarFragment fragment = (CalendarFragment) getChildFragmentManager()
                .findFragmentByTag(CalendarFragment.TAG);

        if (fragment != null) {
            fragment.updateContent(date.dateString);
        } else {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.container, CalendarFragment.newInstance(date.dateString, true), CalendarFragment.TAG)
                    .commit();
        }
    }

    private void setTabLayout() {
        // Tab titles come from fixed positions of the month array, not from mStartDates.
        mFirstDate.setText(mMonthTitles[2]);
        mSecondDate.setText(mMonthTitles[3]);
        mThirdDate.setText(mMonthTitles[4]);
        mContainer.setVisibility(View.VISIBLE);
        // Shows the month of the selected tab, so a later result or error keeps the user's choice.
        setChildView(mStartDates.get(mSelection));
    }
}
