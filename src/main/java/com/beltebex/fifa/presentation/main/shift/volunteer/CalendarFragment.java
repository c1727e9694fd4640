/*
 * Shows one month as a grid of day cells inside a shift screen, in volunteer or manager mode
 * chosen at creation. The start date from the arguments goes through CalendarUtil to build the day
 * list. Shift and event maps are pulled from whichever parent fragment hosts it, and both go to
 * the adapter for the mode. A tapped cell's position maps back into the same day list, and that
 * day is handed to the parent, which decides what to open. The parent calls updateContent to
 * switch months, and the same adapter is reused.
 */
package com.beltebex.fifa.presentation.main.shift.volunteer;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltebex.fifa.R;
import com.beltebex.fifa.presentation.base.BaseFragment;
import com.beltebex.fifa.presentation.main.shift.manager.ManagerCalendarGridAdapter;
import com.beltebex.fifa.presentation.main.shift.manager.ManagerShiftFragment;
import com.beltebex.fifa.presentation.main.shift.model.CustomDate;
import com.beltebex.fifa.presentation.main.shift.model.UIEvent;
import com.beltebex.fifa.presentation.main.shift.model.UIManagerShift;
import com.beltebex.fifa.presentation.main.shift.model.UIShift;
import com.beltebex.fifa.utils.CalendarUtil;
import com.beltebex.fifa.utils.DateUtils;
import com.beltebex.fifa.utils.LogManager;
import com.beltebex.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarFragment extends BaseFragment implements RecyclerViewListener {

    public static final String TAG = CalendarFragment.class.getSimpleName();

    /**
     * Bundle keys written by newInstance; onCreate reads them back under the same names.
     */
    private static final String ARG_START_DATE = "arg_param1";
    private static final String ARG_IS_MANAGER = "arg_param2";

    private String mStartDate;
    private boolean mIsManager;

    private RecyclerView mRecyclerView;

    //shift map
    private Map<String, UIShift> mShifts;
    //manager shift map
    private Map<String, UIManagerShift> mManagerShifts;
    //event map
    private Map<String, UIEvent> mEvents;
    /**
     * Day cells for the shown month, cleared and refilled in place; the adapter receives this same
     * content, so a clicked position indexes the same day here.
     */
    private List<CustomDate> mDates;
    private CalendarUtil mCalendarUtil;
    //two adapters
    private ManagerCalendarGridAdapter mManagerAdapter;
    private VolunteerCalendarGridAdapter mVolunteerAdapter;

    public static CalendarFragment newInstance(String startDate, boolean isManager) {
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();
        args.putString(ARG_START_DATE, startDate);
        args.putBoolean(ARG_IS_MANAGER, isManager);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the start date stays null, which prepareDates replaces with
        // DateUtils.getDate(), and manager mode stays false.
        if(getArguments() != null) {
            mStartDate = getArguments().getString(ARG_START_DATE);
            mIsManager = getArguments().getBoolean(ARG_IS_MANAGER);

        }
        mDates = new ArrayList<>();
        mCalendarUtil = new CalendarUtil();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calendar, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        mRecyclerView = view.findViewById(R.id.recyclerView);
        // Dates and maps must be ready before setAdapter, which passes them on to the adapter.
        prepareDates();
        setAdapter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onItemClick(View view, int type, int position, Bundle data) {
        LogManager.printLog(TAG, "onItemClick -> " + position, true);
        // The position comes from the adapter that was given mDates, so it picks the tapped day.
        notifyParent(mDates.get(position));
    }

    /**
     * Called by the parent when the user switches months; it reloads the dates and the parent's
     * maps and refreshes the existing adapter rather than making a new one.
     */
    public void updateContent(String startDate) {
        mStartDate = startDate;
        prepareDates();
        setAdapter();
    }

    /**
     * The adapter, layout manager and fixed size are set only the first time for the mode; later
     * calls only push new content.
     */
    private void setAdapter() {
        if(mIsManager) {
            if(mManagerAdapter == null) {
                mManagerAdapter = new ManagerCalendarGridAdapter(getActivity(), this);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                mRecyclerView.setAdapter(mManagerAdapter);
                mRecyclerView.setHasFixedSize(true);
            }
            mManagerAdapter.updateContent(mDates, mManagerShifts, mEvents);
        } else {
            if(mVolunteerAdapter == null) {
                mVolunteerAdapter = new VolunteerCalendarGridAdapter(getActivity(), this);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                mRecyclerView.setAdapter(mVolunteerAdapter);
                mRecyclerView.setHasFixedSize(true);
            }
            mVolunteerAdapter.updateContent(mDates, mShifts, mEvents);
        }
    }

    /**
     * The parent's maps are read again on every call, so a month switch made after the shifts have
     * loaded shows them.
     */
    private void prepareDates() {
        if(mStartDate == null) {
            mStartDate = DateUtils.getDate();
        }
        mDates.clear();
        mDates.addAll(mCalendarUtil.getDates(mStartDate));

        // Each getShifts call on the volunteer parent rebuilds its map from the presenter's loaded
        // list.
        if(getParentFragment() != null && getParentFragment() instanceof ShiftFragment) {
            mEvents = ((ShiftFragment) getParentFragment()).getEvents();
            mShifts = ((ShiftFragment) getParentFragment()).getShifts();
        } else if(getParentFragment() != null && getParentFragment() instanceof ManagerShiftFragment) {
            mEvents = ((ManagerShiftFragment) getParentFragment()).getEvents();
            mManagerShifts = ((ManagerShiftFragment) getParentFragment()).getShifts();
        } else {
            // Outside either parent the grid still works, with every map empty.
            mShifts = new HashMap<>();
            mEvents = new HashMap<>();
            mManagerShifts = new HashMap<>();
        }
    }

    /**
     * A parent of any other type gets no notice, so the tap does nothing.
     */
    private void notifyParent(CustomDate date) {
        if(getParentFragment() != null && getParentFragment() instanceof ShiftFragment) {
            ((ShiftFragment) getParentFragment()).onDateSelectionFromChild(date);
        } else if(getParentFragment() != null && getParentFragment() instanceof ManagerShiftFragment) {
            ((ManagerShiftFragment) getParentFragment()).onDateSelectionFromChild(date);
        }
    }
}
