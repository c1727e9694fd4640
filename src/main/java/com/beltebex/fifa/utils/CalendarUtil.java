/*
 * Builds the day cells for a month-grid calendar and for a short strip of days. Each grid is a
 * list of 42 CustomDate cells, six rows of seven starting on a Monday. A grid holds the last days
 * of the previous month, every day of the month itself, then the first days of the next month, and
 * only the month's own days are active. Every cell comes from createCustomDate, which derives the
 * weekend flag, the yyyy-MM-dd string and the 1-based month from the Date. That method uses
 * getDayOfWeek's numbering of Monday 1 to Sunday 7.
 */
package com.beltebex.fifa.utils;

import com.beltebex.fifa.presentation.main.shift.model.CustomDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarUtil {

    /**
     * Six weeks of seven days. The largest layout, seven lead days plus 31 days, uses 38 cells, so
     * every grid fits and is padded up to this length.
     */
    private static final int TOTAL_CELL_NUMBER = 42;

    public List<List<CustomDate>> getDates() {
        Calendar calendar = Calendar.getInstance();
        List<List<CustomDate>> datesOfDates = new ArrayList<>();
        // The calendar starts four months back and each pass first adds one month, so the eleven
        // grids run from three months before the current month to seven months after it.
        int nextMonthCount = 11;
        calendar.add(Calendar.MONTH, -4);
        for (int i = 0; i < nextMonthCount; i++) {
            List<CustomDate> dateArrayList = new ArrayList<>();
            calendar.add(Calendar.MONTH, 1);
            // Day 1 anchors the grid; currentDate keeps it so the pass can come back here after
            // walking into the next month.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            Date currentDate = calendar.getTime();
            int monthDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            int firstDayOfWeek = getDayOfWeek(calendar.getTime());
            int previousMonthDays = (firstDayOfWeek - 1);
            // A month that starts on Monday would have no lead days, so it gets a full week of the
            // previous month instead and every grid opens with at least one inactive day.
            if (previousMonthDays == 0) {
                previousMonthDays = 7;
            }
            // Steps back one day more than the lead count, because each loop below adds a day
            // before reading it. For a month starting on Wednesday (code 3) there are 2 lead days:
            // the calendar goes back 3 days to Sunday, Monday and Tuesday are read, and the next
            // loop lands on the 1st.
            calendar.add(Calendar.DATE, -previousMonthDays - 1);

            //previous month days before the first day

            for (int j = 0; j < previousMonthDays; j++) {
                calendar.add(Calendar.DATE, 1);
                CustomDate customDate = createCustomDate(calendar.getTime(), calendar.get(Calendar.DAY_OF_MONTH), false);
                dateArrayList.add(customDate);
            }

            //current month days
            for (int j = 0; j < monthDays; j++) {
                calendar.add(Calendar.DATE, 1);
                CustomDate customDate = createCustomDate(calendar.getTime(), (j + 1), true);
                dateArrayList.add(customDate);
            }

            //add another days to remaining empty cells
            if (dateArrayList.size() < TOTAL_CELL_NUMBER) {
                int remainingDays = TOTAL_CELL_NUMBER - dateArrayList.size();
                for (int k = 0; k < remainingDays; k++) {
                    calendar.add(Calendar.DATE, 1);
                    // Next-month days are numbered 1, 2, ... from k rather than read from the
                    // calendar; the numbers agree because they start on the 1st.
                    CustomDate customDate = createCustomDate(calendar.getTime(), (k + 1), false);
                    dateArrayList.add(customDate);
                }
            }
            // The walk ended in the next month, and adding a month from there and then setting day
            // 1 would skip a month, so the calendar returns to this month's 1st.
            calendar.setTime(currentDate);
            datesOfDates.add(dateArrayList);
        }

        return datesOfDates;
    }


    /**
     * Builds one 42-cell grid for the month of startDate, laid out as in getDates(). The year
     * comes from the first four characters and the month from between the first and last hyphen,
     * so yyyy-MM-dd text works; Calendar months are zero-based, hence the minus one.
     */
    public List<CustomDate> getDates(String startDate) {
        int year = Integer.parseInt(startDate.substring(0, 4));
        int monthNumber = Integer.parseInt(startDate.substring(startDate.indexOf('-') + 1, startDate.lastIndexOf('-')));
        monthNumber -= 1;
        int monthDay = 1;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthNumber);
        calendar.set(Calendar.DAY_OF_MONTH, monthDay);

        List<CustomDate> dateArrayList = new ArrayList<>();
        int monthDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int firstDayOfWeek = getDayOfWeek(calendar.getTime());
        int previousMonthDays = (firstDayOfWeek - 1);
        if (previousMonthDays == 0) {
            previousMonthDays = 7;
        }
        calendar.add(Calendar.DATE, -previousMonthDays - 1);

        //previous month days before the first day
        for (int j = 0; j < previousMonthDays; j++) {
            calendar.add(Calendar.DATE, 1);
            CustomDate customDate = createCustomDate(calendar.getTime(), calendar.get(Calendar.DAY_OF_MONTH), false);
            dateArrayList.add(customDate);
        }

        //current month days
        for (int j = 0; j < monthDays; j++) {
            calendar.add(Calendar.DATE, 1);
            CustomDate customDate = createCustomDate(calendar.getTime(), (j + 1), true);
            dateArrayList.add(customDate);
        }

        //add another days to remaining empty cells
        if (dateArrayList.size() < TOTAL_CELL_NUMBER) {
            int remainingDays = TOTAL_CELL_NUMBER - dateArrayList.size();
            for (int k = 0; k < remainingDays; k++) {
                calendar.add(Calendar.DATE, 1);
                CustomDate customDate = createCustomDate(calendar.getTime(), (k + 1), false);
                dateArrayList.add(customDate);
            }
        }

        return dateArrayList;
    }


    /**
     * Calendar months are zero-based, so month 2 here is March. The three cells are the 1st of
     * March, April and May of the year set above, each active and with day 1.
     */
    public List<CustomDate> getMonthStartDates() {
        int year = 2018;
        int month = 2;
        int day = 1;
        int nextMonthCount = 3;
        List<CustomDate> datesOfDates = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        for (int i = 0; i < nextMonthCount; i++) {
            CustomDate customDate = createCustomDate(calendar.getTime(), (1), true);
            calendar.add(Calendar.MONTH, 1);
            datesOfDates.add(customDate);
        }
        return datesOfDates;
    }


    /**
     * Returns five dates in the order day-2, day-1, day, day+1, day+2. Only the given day is
     * active.
     */
    public List<CustomDate> getTwoNeighbourDates(String startDate) {
        Calendar calendar = Calendar.getInstance();
        int year = Integer.parseInt(startDate.substring(0, 4));
        // These are fixed positions in yyyy-MM-dd text, and the month in that text is 1-based.
        int monthNumber = Integer.parseInt(startDate.substring(5, 7));
        int monthDay = Integer.parseInt(startDate.substring(8, 10));

        List<CustomDate> neighbourDates = new ArrayList<>();
        int neighbourDayCount = 2;

        calendar.set(year, monthNumber - 1, monthDay);
        CustomDate currentCustomDate = createCustomDate(calendar.getTime(), monthDay, true);

        for (int j = 0; j < neighbourDayCount; j++) {
            calendar.add(Calendar.DATE, -1);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            CustomDate customDate = createCustomDate(calendar.getTime(), day, false);

            // Each earlier day goes in front, so the strip reads in date order.
            neighbourDates.add(0, customDate);
        }

        // The backward loop left the calendar two days early, so it is set back to the given day
        // before walking forward.
        calendar.set(year, monthNumber - 1, monthDay);
        neighbourDates.add(currentCustomDate);

        for (int j = 0; j < neighbourDayCount; j++) {
            calendar.add(Calendar.DATE, 1);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            CustomDate customDate = createCustomDate(calendar.getTime(), day, false);

            neighbourDates.add(customDate);
        }

        for (CustomDate customDate : neighbourDates) {

            LogManager.printLog("DATES", "---> " + customDate.dateString, true);
        }

        return neighbourDates;
    }

    /**
     * Maps Calendar's codes (Sunday 1 to Saturday 7) to Monday 1 to Sunday 7, so Wednesday's 4
     * becomes 3 and Sunday's 1 becomes 7.
     */
    private static int getDayOfWeek(Date date) {
        Calendar c = Calendar.getInstance(Locale.US);
        c.setTime(date);
        int dayCode = c.get(Calendar.DAY_OF_WEEK);
        if (dayCode == 1) {
            dayCode = 7;
        } else if (dayCode == 2) {
            dayCode = 1;
        } else if (dayCode == 3) {
            dayCode = 2;
        } else if (dayCode == 4) {
            dayCode = 3;
        } else if (dayCode == 5) {
            dayCode = 4;
        } else if (dayCode == 6) {
            dayCode = 5;
        } else if (dayCode == 7) {
            dayCode = 6;
        }

        return dayCode;
    }

    private CustomDate createCustomDate(Date currentDate, int dayPosition, boolean isActive) {
        CustomDate customDate = new CustomDate();
        customDate.date = currentDate;
        // day is the number the caller passes, not recomputed from the date.
        customDate.day = dayPosition;
        customDate.isActive = isActive;
        int currentDayPosition = getDayOfWeek(currentDate);
        // In this numbering, 6 and 7 are Saturday and Sunday.
        customDate.isDayOff = (currentDayPosition == 6 || currentDayPosition == 7);
        customDate.dateString = convertToString(currentDate);
        // The month is taken from the formatted string, so it is 1 to 12, not Calendar's
        // zero-based value.
        customDate.month = Integer.parseInt(customDate.dateString.substring(5, 7));

        return customDate;
    }

    private static String convertToString(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        return simpleDateFormat.format(date);
    }
}
