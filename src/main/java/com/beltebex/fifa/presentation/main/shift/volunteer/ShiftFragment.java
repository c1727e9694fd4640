/*
 * Volunteer shift screen with three month tabs above a CalendarFragment child that draws the
 * selected month. onCreate builds a ShiftPresenter over ShiftRepoImpl, and onViewCreated starts
 * loading shifts for the saved token and user id while the calendar stays hidden. When the
 * presenter reports a result or an error, setTabLayout titles the tabs, reveals the calendar and
 * shows the selected month. The child then pulls the shift and event maps back through getShifts
 * and getEvents. A tapped day returns through onDateSelectionFromChild to the presenter, which
 * calls openShiftDetails only for days that have a shift.
 */
package com.beltebex.fifa.presentation.main.shift.volunteer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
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
import com.beltebex.fifa.presentation.main.shift.model.UIShift;
import com.beltebex.fifa.presentation.shift_register.ShiftRegisterActivity;
import com.beltebex.fifa.utils.CalendarUtil;
import com.beltebex.fifa.utils.LogManager;
import com.beltebex.fifa.utils.RxSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShiftFragment extends BaseFragment implements ShiftPresenter.ViewContract {

    public static final String TAG = ShiftFragment.class.getSimpleName();

    /**
     * Background of the selected month tab; the other two tabs are made transparent.
     */
    private static final int COLOR = Color.parseColor("#c0b27f");

    private TextView mFirstDate, mSecondDate, mThirdDate;
    private View mContainer;

    private List<CustomDate> mStartDates;
    private CalendarUtil mCalendarUtil;
    private ShiftPresenter mPresenter;
    private String[] mMonthTitles;

    /**
     * Index of the selected tab and of its entry in mStartDates, from 0 to 2; it is kept so that a
     * new result redraws the month already chosen.
     */
    private int mSelection = 0;

    private OnFragmentInteractionListener mListener;

    public static ShiftFragment newInstance() {
        return new ShiftFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter, repo and schedulers are built once per fragment instance and survive view
        // recreation until onDestroy.
        RxSchedulers schedulers = getApp().getRxSchedulers();
        IShiftRepo repo = new ShiftRepoImpl(getApp().getApiDataSource(), getApp().getDbDataSource());
        mPresenter = new ShiftPresenter(schedulers, repo, this);
        mCalendarUtil = new CalendarUtil();
        // Month start cells; the three tabs read entries 0, 1 and 2.
        mStartDates = mCalendarUtil.getMonthStartDates();
        mMonthTitles = getResources().getStringArray(R.array.month);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shift, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        SettingsDataSource settings = getApp().getSettingsDataSource();
        // Loading starts before the views are looked up; the presenter reports back through
        // showLoading, then showResult or showError.
        mPresenter.loadShifts(settings.getAuthToken(), settings.getUserId());
        mFirstDate = view.findViewById(R.id.first);
        mSecondDate = view.findViewById(R.id.second);
        mThirdDate = view.findViewById(R.id.third);
        //init calendar container
        mContainer = view.findViewById(R.id.calendar);
        // INVISIBLE keeps the layout space but shows no month until setTabLayout runs after the
        // load ends.
        mContainer.setVisibility(View.INVISIBLE);

        // Each tab sets the selection, highlights itself, clears the other two and shows its month
        // in the child.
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
        // The host activity must implement the listener, or attaching fails with a
        // RuntimeException.
        if(context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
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
        // Resuming lets the presenter deliver a result that arrived while the fragment was paused.
        if(mPresenter != null)
            mPresenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mPresenter != null)
            mPresenter.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mPresenter != null)
            mPresenter.destroy();
    }

    @Override
    public void showLoading(boolean isLoading) {
        LogManager.printLog(TAG, "showLoading -> " + isLoading, true);
        if(isLoading) {
            showProgressDialog("", true);
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void showError(ErrorResponse result) {
        LogManager.printLog(TAG, "showError -> " + result.code, true);
        // The tabs and calendar are still shown after an error, so the user sees an empty grid
        // rather than a hidden one.
        showErrorDialog(result, null);
        setTabLayout();
    }

    @Override
    public void showResult(Map<String, UIShift> shiftMap, Map<String, UIEvent> eventMap) {
        LogManager.printLog(TAG, "showResult", true);
        // The maps go unused here; the child fetches them itself through getShifts and getEvents
        // when it prepares its dates.
        setTabLayout();
    }

    public void onDateSelectionFromChild(CustomDate date) {
        LogManager.printLog(TAG, "onDateSelectionFromChild -> " + date.dateString, true);
        mPresenter.onItemClick(date);
    }

    @Override
    public void openShiftDetails(UIShift shift) {
        LogManager.printLog(TAG, "openShiftDetails -> " + shift.id, true);
        Intent intent = new Intent(getActivity(), ShiftRegisterActivity.class);
        intent.putExtra("shiftId", shift.id);
        intent.putExtra("date", shift.date);
        // The cast needs the beacons list to be an ArrayList at run time; the list is sent as
        // parcelables along with the shift id and date.
        intent.putParcelableArrayListExtra("beacons", (ArrayList<? extends Parcelable>) shift.beacons);
        startActivityForResult(intent, 10001);
    }

    public interface OnFragmentInteractionListener {

        void onShiftFragmentInteraction();
    }

    public Map<String, UIEvent> getEvents() {
        return mPresenter.getEvents();
    }

    public Map<String, UIShift> getShifts() {
        return mPresenter.getShifts();
    }

    private void setChildView(CustomDate startDate) {
        // An existing child found by tag is updated in place; only the first call adds a new one,
        // in volunteer mode.
        CalendarFragment preFragment = (CalendarFragment) getChildFragmentManager().findFragmentByTag(CalendarFragment.TAG);
        if(preFragment != null) {
            preFragment.updateContent(startDate.dateString);
        } else {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.container, CalendarFragment.newInstance(startDate.dateString, false), CalendarFragment.TAG)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        }
    }

    private void setTabLayout() {
        // Tab titles come from entries 2, 3 and 4 of the month name array.
        mFirstDate.setText(mMonthTitles[2]);
        mSecondDate.setText(mMonthTitles[3]);
        mThirdDate.setText(mMonthTitles[4]);
        mContainer.setVisibility(View.VISIBLE);
        //set current calendar child
        setChildView(mStartDates.get(mSelection));
    }
}
