/*
 * Tests CalendarGridAdapter on its own, in a RecyclerView with a seven-column grid and an exact
 * size, so every cell is laid out and bound. The dates CalendarUtil produces for March 2018 are
 * fed in together with one shift on 14 March and one event on 20 March. The test then checks day
 * numbers, text colours, shift and event markers, divider visibility at the grid's edges and that
 * the click listener receives the cell position.
 */
package com.beltebex.fifa.presentation.main.shift.volunteer;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.beltebex.fifa.R;
import com.beltebex.fifa.presentation.main.shift.model.UIEvent;
import com.beltebex.fifa.presentation.main.shift.model.UIShift;
import com.beltebex.fifa.utils.CalendarUtil;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The one-cell-per-day grid of March 2018 (starts on Thursday, 26 Feb is cell 0). */
@RunWith(RobolectricTestRunner.class)
public class CalendarGridAdapterTest {

    @Test
    public void bindsDayNumbersShiftTimeIconsAndDividersOfAMonth() {
        int[] clicked = {-1};
        // The lambda records the clicked position in a one-element array, because it can change
        // only state it reaches through a captured reference.
        CalendarGridAdapter adapter = new CalendarGridAdapter((view, type, position, data) -> clicked[0] = position);
        // Cells are inflated under the app theme, as they would be inside the activity.
        RecyclerView grid = new RecyclerView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        grid.setLayoutManager(new GridLayoutManager(grid.getContext(), 7));
        grid.setAdapter(adapter);
        UIShift shift = new UIShift();
        shift.startTime = "09:30";
        shift.endTime = "17:00";
        // getDates for 2018-03-01 yields 42 dates, from Monday Feb 26 to Sunday April 8. Shifts
        // and events are keyed by their yyyy-MM-dd date string.
        adapter.updateContent(new CalendarUtil().getDates("2018-03-01"),
                Collections.singletonMap("2018-03-14", shift), Collections.singletonMap("2018-03-20", new UIEvent()));
        // An exact 700 by 5000 px size is large enough for all six rows, so no cell is left
        // unbound.
        grid.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 700, 5000);

        assertEquals(42, grid.getChildCount());
        assertEquals("26", text(grid, 0, R.id.day));
        assertEquals("1", text(grid, 3, R.id.day));
        assertEquals("14", text(grid, 16, R.id.day));
        assertEquals("8", text(grid, 41, R.id.day));
        // Cell 19 is 17 March, in the sixth column, and its day number is expected in #A80008.
        // Cell 16, 14 March, stays black.
        assertEquals(Color.parseColor("#A80008"), ((TextView) cell(grid, 19, R.id.day)).getCurrentTextColor());
        assertEquals(0xFF000000, ((TextView) cell(grid, 16, R.id.day)).getCurrentTextColor());

        // A shift day shows both times and the match icon but not the event icon. The event day at
        // cell 22 is the reverse, with an empty time.
        assertEquals("09:30\n17:00", text(grid, 16, R.id.time));
        assertEquals(View.VISIBLE, cell(grid, 16, R.id.matchIcon).getVisibility());
        assertEquals(View.GONE, cell(grid, 16, R.id.eventIcon).getVisibility());
        assertEquals("", text(grid, 22, R.id.time));
        assertEquals(View.GONE, cell(grid, 22, R.id.matchIcon).getVisibility());
        assertEquals(View.VISIBLE, cell(grid, 22, R.id.eventIcon).getVisibility());

        // Right dividers stop at the last column: cell 5 is column 6 and keeps one, while cell 6
        // ends the row. Bottom dividers stop at the last row: cell 34 is in row 5, while cell 35
        // opens row 6.
        assertEquals(View.VISIBLE, cell(grid, 5, R.id.rightDivider).getVisibility());
        assertEquals(View.GONE, cell(grid, 6, R.id.rightDivider).getVisibility());
        assertEquals(View.VISIBLE, cell(grid, 34, R.id.bottomDivider).getVisibility());
        assertEquals(View.GONE, cell(grid, 35, R.id.bottomDivider).getVisibility());

        // The click goes to the bound item view, and the listener must receive that view's adapter
        // position, 16.
        grid.findViewHolderForAdapterPosition(16).itemView.performClick();
        assertEquals(16, clicked[0]);
    }

    private static View cell(RecyclerView grid, int position, int id) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(RecyclerView grid, int position, int id) {
        return ((TextView) cell(grid, position, id)).getText().toString();
    }
}
