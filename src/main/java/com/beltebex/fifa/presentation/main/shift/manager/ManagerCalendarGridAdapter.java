/*
 * Lays out a month-style calendar for managers. Each RecyclerView row shows one week of seven
 * cells, taken from a flat list of dates in consecutive groups of seven. Every cell shows the day
 * number, in red for days off. A cell also shows the volunteer count and markers when the shift
 * map has an entry for that date's string. Tapping a cell reports the cell's index in the flat
 * date list to the listener. updateContent must be called before any rows appear; it replaces the
 * dates and maps and redraws everything.
 */
package com.beltebex.fifa.presentation.main.shift.manager;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltebex.fifa.R;
import com.beltebex.fifa.presentation.main.shift.model.CustomDate;
import com.beltebex.fifa.presentation.main.shift.model.UIEvent;
import com.beltebex.fifa.presentation.main.shift.model.UIManagerShift;
import com.beltebex.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagerCalendarGridAdapter extends RecyclerView.Adapter<ManagerCalendarGridAdapter.CalendarGridVH> {

    /**
     * Opaque black for ordinary days; RED is parsed once, when the class loads, and marks days
     * flagged isDayOff.
     */
    private static final int BLACK = 0xFF000000;
    private static final int RED = Color.parseColor("#A80008");

    /**
     * Handed to each holder on every bind. It receives the flat date index of a tapped cell.
     */
    private RecyclerViewListener mListener;
    /**
     * Keyed by CustomDate.dateString. A date with no entry shows no count, selection or marker.
     */
    private Map<String, UIManagerShift> mShifts;
    private Map<String, UIEvent> mEvents;
    /**
     * Read seven entries per row. getItemCount rounds down, so dates past the last full multiple
     * of seven are never shown.
     */
    private List<CustomDate> mDates;
    /**
     * Added to position so that row p starts at date 7p: each bind sets it to 6p, whatever order
     * rows are bound in. Example: row 2 reads mStep 12 + 2 = 14 and shows dates 14 to 20.
     */
    int mStep = 0;

    /**
     * The context is not stored. The maps and list start empty, so getItemCount returns 0 until
     * updateContent runs.
     */
    public ManagerCalendarGridAdapter(Context context, RecyclerViewListener listener) {
        mListener = listener;
        mShifts = new HashMap<>();
        mEvents = new HashMap<>();
        mDates = new ArrayList<>();
    }

    /**
     * Dates are copied into the adapter's own list, while both maps are kept by reference. Later
     * changes to the caller's maps therefore appear at the next bind. Resetting mStep does not
     * change any index, because every bind overwrites it first.
     */
    public void updateContent(List<CustomDate> dates, Map<String, UIManagerShift> shifts, Map<String, UIEvent> events) {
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
        // Every row inflates the same week layout; the adapter has a single view type.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_calendar_manager, parent, false);
        return new CalendarGridVH(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CalendarGridVH holder, int position) {
        // The row's first date index is mStep + position, which is 7 * position. For example,
        // position 3 gives 18 + 3 = 21, so the row reads dates 21 to 27. getItemCount keeps that
        // range inside the list.
        mStep = 6 * position;
        CustomDate model1 = mDates.get(mStep + position);
        CustomDate model2 = mDates.get(position + 1 + mStep);
        CustomDate model3 = mDates.get(position + 2 + mStep);
        CustomDate model4 = mDates.get(position + 3 + mStep);
        CustomDate model5 = mDates.get(position + 4 + mStep);
        CustomDate model6 = mDates.get(position + 5 + mStep);
        CustomDate model7 = mDates.get(position + 6 + mStep);

        // A date without an entry gives null, and that hides the cell's count and markers below.
        UIManagerShift shift1 = mShifts.get(model1.dateString);
        UIManagerShift shift2 = mShifts.get(model2.dateString);
        UIManagerShift shift3 = mShifts.get(model3.dateString);
        UIManagerShift shift4 = mShifts.get(model4.dateString);
        UIManagerShift shift5 = mShifts.get(model5.dateString);
        UIManagerShift shift6 = mShifts.get(model6.dateString);
        UIManagerShift shift7 = mShifts.get(model7.dateString);

        // All seven cells repeat the same steps: day number, color by isDayOff, then count and
        // markers. Both branches set every view, because a recycled holder would otherwise keep
        // the previous week's colors and visibility.
        holder.mDay1.setText(String.valueOf(model1.day));
        if (model1.isDayOff) {
            holder.mDay1.setTextColor(RED);
        } else {
            holder.mDay1.setTextColor(BLACK);
        }
        // The count goes into the cell's second text view. INVISIBLE rather than GONE keeps the
        // cell's size when there is no shift, so the seven cells stay aligned.
        if (shift1 != null) {
            holder.mTime1.setText(String.valueOf(shift1.volunteersCount));
            holder.selectionView1.setVisibility(View.VISIBLE);
            holder.mTime1.setVisibility(View.VISIBLE);
            holder.ball1.setVisibility(View.VISIBLE);
        } else {
            holder.mTime1.setVisibility(View.INVISIBLE);
            holder.selectionView1.setVisibility(View.INVISIBLE);
            holder.ball1.setVisibility(View.INVISIBLE);
        }

        holder.mDay2.setText(String.valueOf(model2.day));
        if (model2.isDayOff) {
            holder.mDay2.setTextColor(RED);
        } else {
            holder.mDay2.setTextColor(BLACK);
        }
        if (shift2 != null) {
            holder.mTime2.setText(String.valueOf(shift2.volunteersCount));
            holder.selectionView2.setVisibility(View.VISIBLE);
            holder.mTime2.setVisibility(View.VISIBLE);
            holder.ball2.setVisibility(View.VISIBLE);
        } else {
            holder.selectionView2.setVisibility(View.INVISIBLE);
            holder.mTime2.setVisibility(View.INVISIBLE);
            holder.ball2.setVisibility(View.INVISIBLE);
        }

        holder.mDay3.setText(String.valueOf(model3.day));
        if (model3.isDayOff) {
            holder.mDay3.setTextColor(RED);
        } else {
            holder.mDay3.setTextColor(BLACK);
        }
        if (shift3 != null) {
            holder.mTime3.setText(String.valueOf(shift3.volunteersCount));
            holder.selectionView3.setVisibility(View.VISIBLE);
            holder.mTime3.setVisibility(View.VISIBLE);
            holder.ball3.setVisibility(View.VISIBLE);
        } else {
            holder.selectionView3.setVisibility(View.INVISIBLE);
            holder.mTime3.setVisibility(View.INVISIBLE);
            holder.ball3.setVisibility(View.INVISIBLE);
        }

        holder.mDay4.setText(String.valueOf(model4.day));
        if (model4.isDayOff) {
            holder.mDay4.setTextColor(RED);
        } else {
            holder.mDay4.setTextColor(BLACK);
        }
        if (shift4 != null) {
            holder.mTime4.setText(String.valueOf(shift4.volunteersCount));
            holder.selectionView4.setVisibility(View.VISIBLE);
            holder.mTime4.setVisibility(View.VISIBLE);
            holder.ball4.setVisibility(View.VISIBLE);
        } else {
            holder.selectionView4.setVisibility(View.INVISIBLE);
            holder.mTime4.setVisibility(View.INVISIBLE);
            holder.ball4.setVisibility(View.INVISIBLE);
        }

        holder.mDay5.setText(String.valueOf(model5.day));
        if (model5.isDayOff) {
            holder.mDay5.setTextColor(RED);
        } else {
            holder.mDay5.setTextColor(BLACK);
        }
        if (shift5 != null) {
            holder.mTime5.setText(String.valueOf(shift5.volunteersCount));
            holder.selectionView5.setVisibility(View.VISIBLE);
            holder.mTime5.setVisibility(View.VISIBLE);
            holder.ball5.setVisibility(View.VISIBLE);
        } else {
            holder.selectionView5.setVisibility(View.INVISIBLE);
            holder.mTime5.setVisibility(View.INVISIBLE);
            holder.ball5.setVisibility(View.INVISIBLE);
        }

        holder.mDay6.setText(String.valueOf(model6.day));
        if (model6.isDayOff) {
            holder.mDay6.setTextColor(RED);
        } else {
            holder.mDay6.setTextColor(BLACK);
        }
        if (shift6 != null) {
            holder.mTime6.setText(String.valueOf(shift6.volunteersCount));
            holder.selectionView6.setVisibility(View.VISIBLE);
            holder.mTime6.setVisibility(View.VISIBLE);
            holder.ball6.setVisibility(View.VISIBLE);
        } else {
            holder.selectionView6.setVisibility(View.INVISIBLE);
            holder.mTime6.setVisibility(View.INVISIBLE);
            holder.ball6.setVisibility(View.INVISIBLE);
        }

        // The seventh cell, at offset 6, is the highest index the divider check below uses.
        holder.mDay7.setText(String.valueOf(model7.day));
        if (model7.isDayOff) {
            holder.mDay7.setTextColor(RED);
        } else {
            holder.mDay7.setTextColor(BLACK);
        }
        if (shift7 != null) {
            holder.mTime7.setText(String.valueOf(shift7.volunteersCount));
            holder.selectionView7.setVisibility(View.VISIBLE);
            holder.mTime7.setVisibility(View.VISIBLE);
            holder.ball7.setVisibility(View.VISIBLE);
        } else {
            holder.selectionView7.setVisibility(View.INVISIBLE);
            holder.mTime7.setVisibility(View.INVISIBLE);
            holder.ball7.setVisibility(View.INVISIBLE);
        }

        // Hides the divider once the row's last date index passes 34. Row 4 ends at 28 + 6 = 34
        // and keeps it, while row 5 ends at 41 and hides it.
        if (mStep + position + 6 > 34) {
            holder.mBottomDivider.setVisibility(View.GONE);
        } else {
            // Restored explicitly for rows 0 to 4, since a recycled holder may come from a row
            // that hid it.
            holder.mBottomDivider.setVisibility(View.VISIBLE);
        }

        // Stores the row's first date index, which onClick uses as the base for the tapped cell's
        // offset.
        holder.bind(mListener, mStep + position);
    }

    @Override
    public int getItemCount() {
        // Counts only whole weeks. For example, 35 dates give 5 rows, 41 dates also give 5, and 6
        // dates give 0.
        return mDates.isEmpty() ? 0 : (mDates.size() / 7);
    }

    /**
     * Holds one week row's views. It converts a tap on any of the seven cell containers into a
     * flat date index.
     */
    static final class CalendarGridVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mDay1;
        private TextView mTime1;
        private View ball1;
        private TextView mDay2;
        private TextView mTime2;
        private View ball2;
        private TextView mDay3;
        private TextView mTime3;
        private View ball3;
        private TextView mDay4;
        private TextView mTime4;
        private View ball4;
        private TextView mDay5;
        private TextView mTime5;
        private View ball5;
        private TextView mDay6;
        private TextView mTime6;
        private View ball6;
        private TextView mDay7;
        private TextView mTime7;
        private View ball7;
        private View mBottomDivider;
        private View view1;
        private View view2;
        private View view3;
        private View view4;
        private View view5;
        private View view6;
        private View view7;
        private View selectionView1;
        private View selectionView2;
        private View selectionView3;
        private View selectionView4;
        private View selectionView5;
        private View selectionView6;
        private View selectionView7;
        private RecyclerViewListener mListener;
        private int mPosition;

        /**
         * The row layout must contain every id looked up here. A missing container id leaves a
         * null view, and its setOnClickListener call below throws.
         */
        CalendarGridVH(View itemView) {
            super(itemView);
            mDay1 = itemView.findViewById(R.id.day1);
            mTime1 = itemView.findViewById(R.id.time1);
            ball1 = itemView.findViewById(R.id.ball1);
            mDay2 = itemView.findViewById(R.id.day2);
            mTime2 = itemView.findViewById(R.id.time2);
            ball2 = itemView.findViewById(R.id.ball2);
            mDay3 = itemView.findViewById(R.id.day3);
            mTime3 = itemView.findViewById(R.id.time3);
            ball3 = itemView.findViewById(R.id.ball3);
            mDay4 = itemView.findViewById(R.id.day4);
            mTime4 = itemView.findViewById(R.id.time4);
            ball4 = itemView.findViewById(R.id.ball4);
            mDay5 = itemView.findViewById(R.id.day5);
            mTime5 = itemView.findViewById(R.id.time5);
            ball5 = itemView.findViewById(R.id.ball5);
            mDay6 = itemView.findViewById(R.id.day6);
            mTime6 = itemView.findViewById(R.id.time6);
            ball6 = itemView.findViewById(R.id.ball6);
            mDay7 = itemView.findViewById(R.id.day7);
            mTime7 = itemView.findViewById(R.id.time7);
            ball7 = itemView.findViewById(R.id.ball7);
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
            view1.setOnClickListener(this);
            view2.setOnClickListener(this);
            view3.setOnClickListener(this);
            view4.setOnClickListener(this);
            view5.setOnClickListener(this);
            view6.setOnClickListener(this);
            view7.setOnClickListener(this);

        }

        /**
         * Called on every bind, so the listener and base index always match the week the holder
         * currently shows.
         */
        void bind(RecyclerViewListener listener, int position) {
            mListener = listener;
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Before the first bind the listener is null, so taps are ignored.
            if (mListener != null) {
                int position = mPosition;
                // The offset is found by comparing view ids. container1 matches no branch and
                // keeps the base index. For example, with base 14 a tap on container5 reports 14 +
                // 4 = 18.
                if (v.getId() == view2.getId()) {
                    position = position + 1;
                } else if (v.getId() == view3.getId()) {
                    position = position + 2;
                } else if (v.getId() == view4.getId()) {
                    position = position + 3;
                } else if (v.getId() == view5.getId()) {
                    position = position + 4;
                } else if (v.getId() == view6.getId()) {
                    position = position + 5;
                } else if (v.getId() == view7.getId()) {
                    position = position + 6;
                }
                // Passes 0 and null for the second and fourth arguments; only the position varies
                // between taps.
                mListener.onItemClick(v, 0, position, null);
            }
        }
    }
}
