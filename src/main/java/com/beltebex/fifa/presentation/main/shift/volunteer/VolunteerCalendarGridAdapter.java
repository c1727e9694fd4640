/*
 * Draws a calendar grid as rows of seven day cells in a RecyclerView. updateContent copies in a
 * flat list of dates and replaces the maps of shifts and events keyed by date string; getItemCount
 * turns every seven dates into one row. onBindViewHolder fills a row's seven cells from
 * consecutive dates and colors day-off numbers red. Where a date has a shift, the cell shows its
 * time with the ball icon and the selection marker. Each view holder keeps the index of its row's
 * first date, and a tap on a cell reports that index plus the cell's column to the listener.
 */
package com.beltebex.fifa.presentation.main.shift.volunteer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltebex.fifa.R;
import com.beltebex.fifa.presentation.main.shift.model.CustomDate;
import com.beltebex.fifa.presentation.main.shift.model.UIEvent;
import com.beltebex.fifa.presentation.main.shift.model.UIShift;
import com.beltebex.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VolunteerCalendarGridAdapter extends RecyclerView.Adapter<VolunteerCalendarGridAdapter.CalendarGridVH> {

    /**
     * Day-number colors: opaque black for working days, the parsed red for days off; RED is parsed
     * once when the class loads.
     */
    private static final int BLACK = 0xFF000000;
    private static final int RED = Color.parseColor("#A80008");
    /**
     * Reset to 0 by updateContent and overwritten with 6 × position on every bind, so between
     * binds it holds the offset of whichever row was bound last, not of any particular row.
     */
    int mStep = 0;
    /**
     * Owned copy of the dates, refilled in place by updateContent, so later changes to the
     * caller's list do not reach the grid.
     */
    private List<CustomDate> mDates;
    /**
     * Shifts keyed by CustomDate.dateString, so at most one shift per date; updateContent keeps
     * the caller's map itself, not a copy.
     */
    private Map<String, UIShift> mShifts;
    private Map<String, UIEvent> mEvents;
    private RecyclerViewListener mListener;
    /**
     * One icon instance shared by every cell that shows a shift.
     */
    private Drawable drawable;

    public VolunteerCalendarGridAdapter(Context context, RecyclerViewListener listener) {
        mListener = listener;
        mShifts = new HashMap<>();
        mEvents = new HashMap<>();
        mDates = new ArrayList<>();
        drawable = context.getResources().getDrawable(R.drawable.ic_ball);
    }

    /**
     * The dates are expected in a multiple of seven; getItemCount drops any remainder, so with 36
     * dates only the first 35 are drawn, as five rows.
     */
    public void updateContent(List<CustomDate> dates, Map<String, UIShift> shifts, Map<String, UIEvent> events) {
        mStep = 0;
        mDates.clear();
        mDates.addAll(dates);
        mShifts = shifts;
        mEvents = events;
        // The row count may change with the dates, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CalendarGridVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_week, parent, false);
        return new CalendarGridVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CalendarGridVH holder, int position) {
        // Each row reads seven consecutive dates from mStep + position, with mStep 6 per row, so row
        // n starts at date 7n in whatever order rows are bound (scrolling rebinds them):
        // row 0 reads 0–6, row 1 reads 1+6 = 7–13, row 2 reads 2+12 = 14–20.
        mStep = 6 * position;
        // Indexes stay in range: with n rows from getItemCount the last row reads up to 7(n − 1) +
        // 6 = 7n − 1, below the list size, which is at least 7n.
        CustomDate customDate1 = mDates.get(mStep + position);
        CustomDate customDate2 = mDates.get(position + 1 + mStep);
        CustomDate customDate3 = mDates.get(position + 2 + mStep);
        CustomDate customDate4 = mDates.get(position + 3 + mStep);
        CustomDate customDate5 = mDates.get(position + 4 + mStep);
        CustomDate customDate6 = mDates.get(position + 5 + mStep);
        CustomDate customDate7 = mDates.get(position + 6 + mStep);

        // A date with no entry in the map gives null, which the branches below draw as an empty
        // cell.
        UIShift shift1 = mShifts.get(customDate1.dateString);
        UIShift shift2 = mShifts.get(customDate2.dateString);
        UIShift shift3 = mShifts.get(customDate3.dateString);
        UIShift shift4 = mShifts.get(customDate4.dateString);
        UIShift shift5 = mShifts.get(customDate5.dateString);
        UIShift shift6 = mShifts.get(customDate6.dateString);
        UIShift shift7 = mShifts.get(customDate7.dateString);

        // date 1
        holder.mDay1.setText(String.valueOf(customDate1.day));
        if (customDate1.isDayOff) {
            holder.mDay1.setTextColor(RED);
        } else {
            holder.mDay1.setTextColor(BLACK);
        }
        if (shift1 != null) {
            holder.mTime1.setText(shift1.getTime());
            // The icon goes in the bottom slot (arguments are left, top, right, bottom), below the
            // time text.
            holder.mTime1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
            holder.selectionView1.setVisibility(View.VISIBLE);
        } else {
            holder.mTime1.setText("");
            holder.mTime1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // INVISIBLE, not GONE, so the marker keeps its space and the cell's layout does not
            // shift.
            holder.selectionView1.setVisibility(View.INVISIBLE);
        }

        // date 2
        holder.mDay2.setText(String.valueOf(customDate2.day));
        if (customDate2.isDayOff) {
            holder.mDay2.setTextColor(RED);
        } else {
            holder.mDay2.setTextColor(BLACK);
        }
        if (shift2 != null) {
            holder.mTime2.setText(shift2.getTime());
            holder.mTime2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
            holder.selectionView2.setVisibility(View.VISIBLE);
        } else {
            holder.mTime2.setText("");
            holder.mTime2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.selectionView2.setVisibility(View.INVISIBLE);
        }

        //date 3
        holder.mDay3.setText(String.valueOf(customDate3.day));
        if (customDate3.isDayOff) {
            holder.mDay3.setTextColor(RED);
        } else {
            holder.mDay3.setTextColor(BLACK);
        }
        if (shift3 != null) {
            holder.mTime3.setText(shift3.getTime());
            holder.mTime3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
            holder.selectionView3.setVisibility(View.VISIBLE);
        } else {
            holder.mTime3.setText("");
            holder.mTime3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.selectionView3.setVisibility(View.INVISIBLE);
        }

        // date4
        holder.mDay4.setText(String.valueOf(customDate4.day));
        if (customDate4.isDayOff) {
            holder.mDay4.setTextColor(RED);
        } else {
            holder.mDay4.setTextColor(BLACK);
        }
        if (shift4 != null) {
            holder.mTime4.setText(shift4.getTime());
            holder.mTime4.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
            holder.selectionView4.setVisibility(View.VISIBLE);
        } else {
            holder.mTime4.setText("");
            holder.mTime4.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.selectionView4.setVisibility(View.INVISIBLE);
        }

        // date5
        holder.mDay5.setText(String.valueOf(customDate5.day));
        if (customDate5.isDayOff) {
            holder.mDay5.setTextColor(RED);
        } else {
            holder.mDay5.setTextColor(BLACK);
        }
        if (shift5 != null) {
            holder.mTime5.setText(shift5.getTime());
            holder.mTime5.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
            holder.selectionView5.setVisibility(View.VISIBLE);
        } else {
            holder.mTime5.setText("");
            holder.mTime5.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.selectionView5.setVisibility(View.INVISIBLE);
        }

        // date6
        holder.mDay6.setText(String.valueOf(customDate6.day));
        if (customDate6.isDayOff) {
            holder.mDay6.setTextColor(RED);
        } else {
            holder.mDay6.setTextColor(BLACK);
        }
        if (shift6 != null) {
            holder.mTime6.setText(shift6.getTime());
            holder.mTime6.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
            holder.selectionView6.setVisibility(View.VISIBLE);
        } else {
            holder.mTime6.setText("");
            holder.mTime6.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.selectionView6.setVisibility(View.INVISIBLE);
        }

        // date7
        holder.mDay7.setText(String.valueOf(customDate7.day));
        if (customDate7.isDayOff) {
            holder.mDay7.setTextColor(RED);
        } else {
            holder.mDay7.setTextColor(BLACK);
        }
        if (shift7 != null) {
            holder.mTime7.setText(shift7.getTime());
            holder.mTime7.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
            holder.selectionView7.setVisibility(View.VISIBLE);
        } else {
            holder.mTime7.setText("");
            holder.mTime7.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.selectionView7.setVisibility(View.INVISIBLE);
        }

        // mStep + position + 6 is the row's last date index. The divider hides only when that
        // index passes 34: row 4 ends at 34 and keeps it, while row 5 ends at 41 and loses it.
        if (mStep + position + 6 > 34) {
            holder.mBottomDivider.setVisibility(View.GONE);
        } else {
            holder.mBottomDivider.setVisibility(View.VISIBLE);
        }

        // The holder gets the index of the row's first date, 7 × position, and the listener again
        // on every bind, so clicks on a recycled holder report the row it shows now.
        holder.bind(mListener, mStep + position);
    }

    @Override
    public int getItemCount() {
        // Integer division gives one row per full week of dates; an empty list gives 0 either way.
        return mDates.isEmpty() ? 0 : mDates.size() / 7;
    }

    /**
     * One grid row: seven containers take clicks, each with a day number, a time text and a
     * selection marker.
     */
    static final class CalendarGridVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RecyclerViewListener mListener;
        /**
         * Index in the date list of this row's first cell, set by bind.
         */
        private int mPosition;
        // widget
        private TextView mDay1, mTime1;
        private TextView mDay2, mTime2;
        private TextView mDay3, mTime3;
        private TextView mDay4, mTime4;
        private TextView mDay5, mTime5;
        private TextView mDay6, mTime6;
        private TextView mDay7, mTime7;
        private View mBottomDivider;
        private View view1, view2, view3, view4, view5, view6, view7;
        private View selectionView1, selectionView2, selectionView3, selectionView4, selectionView5, selectionView6, selectionView7;

        CalendarGridVH(View itemView) {
            super(itemView);

            mDay1 = itemView.findViewById(R.id.day1);
            mTime1 = itemView.findViewById(R.id.time1);
            mDay2 = itemView.findViewById(R.id.day2);
            mTime2 = itemView.findViewById(R.id.time2);
            mDay3 = itemView.findViewById(R.id.day3);
            mTime3 = itemView.findViewById(R.id.time3);
            mDay4 = itemView.findViewById(R.id.day4);
            mTime4 = itemView.findViewById(R.id.time4);
            mDay5 = itemView.findViewById(R.id.day5);
            mTime5 = itemView.findViewById(R.id.time5);
            mDay6 = itemView.findViewById(R.id.day6);
            mTime6 = itemView.findViewById(R.id.time6);
            mDay7 = itemView.findViewById(R.id.day7);
            mTime7 = itemView.findViewById(R.id.time7);
            mBottomDivider = itemView.findViewById(R.id.bottomDivider);

            view1 = itemView.findViewById(R.id.container1);
            view2 = itemView.findViewById(R.id.container2);
            view3 = itemView.findViewById(R.id.container3);
            view4 = itemView.findViewById(R.id.container4);
            view5 = itemView.findViewById(R.id.container5);
            view6 = itemView.findViewById(R.id.container6);
            view7 = itemView.findViewById(R.id.container7);
            selectionView1 = itemView.findViewById(R.id.selection1);
            selectionView2 = itemView.findViewById(R.id.selection2);
            selectionView3 = itemView.findViewById(R.id.selection3);
            selectionView4 = itemView.findViewById(R.id.selection4);
            selectionView5 = itemView.findViewById(R.id.selection5);
            selectionView6 = itemView.findViewById(R.id.selection6);
            selectionView7 = itemView.findViewById(R.id.selection7);

            // One listener serves all seven containers; onClick tells them apart by view id.
            view1.setOnClickListener(this);
            view2.setOnClickListener(this);
            view3.setOnClickListener(this);
            view4.setOnClickListener(this);
            view5.setOnClickListener(this);
            view6.setOnClickListener(this);
            view7.setOnClickListener(this);
        }

        void bind(RecyclerViewListener listener, int position) {
            mListener = listener;
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Nothing is reported when the adapter was built with a null listener.
            if (mListener != null) {
                // A click on container one, or on any view that matches none of the other ids,
                // reports the row's first index. Example: row 2 starts at 14, so a tap on
                // container four reports 14 + 3 = 17.
                int position = mPosition;
                if (v.getId() == view2.getId()) {
                    position = mPosition + 1;
                } else if (v.getId() == view3.getId()) {
                    position = mPosition + 2;
                } else if (v.getId() == view4.getId()) {
                    position = mPosition + 3;
                } else if (v.getId() == view5.getId()) {
                    position = mPosition + 4;
                } else if (v.getId() == view6.getId()) {
                    position = mPosition + 5;
                } else if (v.getId() == view7.getId()) {
                    position = mPosition + 6;
                }
                // The listener gets the flat index into the adapter's date list; the second and
                // fourth arguments are always 0 and null.
                mListener.onItemClick(v, 0, position, null);
            }
        }
    }
}
