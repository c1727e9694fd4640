/*
 * Binds a list of day cells to mini calendar rows, showing the day number, the shift's times, and
 * icons for days that have a shift or an event. Shifts and events are looked up by each day's
 * dateString in maps set through updateContent. Taps go back through RecyclerViewListener with the
 * cell's position. Dividers are hidden on every seventh cell and on all cells from index 35 on,
 * which gives the grid its outer edge.
 */
package com.beltebex.fifa.presentation.main.shift.volunteer;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class CalendarGridAdapter extends RecyclerView.Adapter<CalendarGridAdapter.CalendarGridVH> {

    /**
     * Day numbers of days off are drawn in RED, all others in BLACK.
     */
    private static final int RED = Color.parseColor("#A80008");
    private static final int BLACK = 0xFF000000;

    private List<CustomDate> mDates;
    private Map<String, UIShift> mShifts;
    private Map<String, UIEvent> mEvents;
    private RecyclerViewListener mListener;

    /**
     * Starts with empty content, so the grid has no items until updateContent is called.
     */
    public CalendarGridAdapter(RecyclerViewListener listener) {
        mListener = listener;
        mShifts = new HashMap<>();
        mEvents = new HashMap<>();
        mDates = new ArrayList<>();
    }

    /**
     * Dates are copied into the adapter's own list, but the maps are kept by reference, so later
     * changes to them show up on the next bind.
     */
    public void updateContent(@NonNull List<CustomDate> startDates,
                              @NonNull Map<String, UIShift> shiftsMap,
                              @NonNull Map<String, UIEvent> eventsMap) {
        mDates.clear();
        mDates.addAll(startDates);
        mShifts = shiftsMap;
        mEvents = eventsMap;
        // The cell count may change with the dates, so the whole grid is redrawn.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CalendarGridVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_calendar_mini, viewGroup, false);
        return new CalendarGridVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CalendarGridVH holder, int position) {
        // A day with no entry under its dateString gets a null shift and event, which clears the
        // time and hides both icons.
        CustomDate date = mDates.get(position);
        String key = date.dateString;
        UIShift shift = mShifts.get(key);
        UIEvent event = mEvents.get(key);
        holder.bind(mListener, position, date, shift, event);
    }

    @Override
    public int getItemCount() {
        return mDates.size();
    }

    static final class CalendarGridVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mDay, mTime;
        private ImageView mMatchIcon, mEventIcon;
        private View mBottomDivider, mRightDivider;

        private int mPosition;
        private RecyclerViewListener mListener;

        CalendarGridVH(View itemView) {
            super(itemView);
            mDay = itemView.findViewById(R.id.day);
            mTime = itemView.findViewById(R.id.time);
            mMatchIcon = itemView.findViewById(R.id.matchIcon);
            mEventIcon = itemView.findViewById(R.id.eventIcon);
            mBottomDivider = itemView.findViewById(R.id.bottomDivider);
            mRightDivider = itemView.findViewById(R.id.rightDivider);

            itemView.setOnClickListener(this);
        }

        /**
         * Holders are reused, so every view state is set on both branches; otherwise a time or
         * icon from a previous day would stay visible.
         */
        void bind(RecyclerViewListener listener, int position, CustomDate date, UIShift shift, UIEvent event) {
            mListener = listener;
            mPosition = position;
            mDay.setText(String.valueOf(date.day));
            if(date.isDayOff) {
                mDay.setTextColor(RED);
            } else {
                mDay.setTextColor(BLACK);
            }
            if(shift != null) {
                mTime.setText(shift.getTime());
            } else {
                mTime.setText(null);
            }
            mMatchIcon.setVisibility(shift != null ? View.VISIBLE : View.GONE);
            mEventIcon.setVisibility(event != null ? View.VISIBLE : View.GONE);

            // last column of the week has no right divider
            if((position+1) % 7 == 0) {
                // Position 6 gives (6+1) % 7 == 0, so the seventh cell of each row loses its right
                // divider.
                mRightDivider.setVisibility(View.GONE);
            } else {
                mRightDivider.setVisibility(View.VISIBLE);
            }

            // last row has no bottom divider
            if(position > 34) {
                // With seven cells in a row, index 35 starts the sixth row, so that row and any
                // after it lose the bottom divider.
                mBottomDivider.setVisibility(View.GONE);
            } else {
                mBottomDivider.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // The type is always 0 and the data null; the listener only gets the position saved at
            // bind time.
            if(mListener != null) {
                mListener.onItemClick(v, 0, mPosition, null);
            }
        }
    }
}
