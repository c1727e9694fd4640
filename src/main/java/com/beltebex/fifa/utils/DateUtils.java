/*
 * Converts dates and times between text patterns, Date objects, epoch milliseconds and the
 * device's time zone, and gives week-day codes numbered Monday 1 to Sunday 7. Each method builds
 * its own SimpleDateFormat or Calendar on every call, so no formatter is shared between calls.
 * Unless a method sets UTC, parsing and formatting use the device's default zone. When parsing
 * fails, the stack trace is printed and the checked methods return null, or 0 in the case of
 * convertToMillis.
 */
package com.beltebex.fifa.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    /**
     * The day-first pair is used only as output, by formatDate and formatDateWithTime; the other
     * two patterns are used both to parse and to format.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String DAY_FIRST_DATE_FORMAT = "dd-MM-yyyy";
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";
    private static final String DAY_FIRST_DATE_TIME_FORMAT = "dd-MM-yyyy HH:mm";


    /**
     * Today in the device zone as yyyy-MM-dd; compareWithCurrentDate compares against this.
     */
    public static String getDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT);
        Date currentDate = new Date();
        return simpleDateFormat.format(currentDate);
    }

    /**
     * Current time in UTC, unlike getCurrentDateTime and getLocalTime, which format the same
     * moment with the same pattern in the device zone.
     */
    public static String getTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date currentDate = new Date();
        return simpleDateFormat.format(currentDate);
    }


    /**
     * Date and time to the minute in the device zone, using DATE_TIME_FORMAT.
     */
    public static String getCurrentDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TIME_FORMAT);
        Date currentDate = new Date();
        return simpleDateFormat.format(currentDate);
    }

    public static String getCurrentDateTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentDate = new Date();
        return simpleDateFormat.format(currentDate);
    }

    public static String convertToLocalDateOnly(String date) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat(DATE_FORMAT);
        // Stays null when parsing fails.
        String dateString = null;
        try {
            Date convertedDate = simpleFormat.parse(date);
            long unixTime = convertedDate.getTime();
            // Treats the input as UTC and shifts it by the zone's offset at that date, daylight
            // saving included. At UTC-5, "2018-06-14" parses to local midnight and formats as
            // "2018-06-13".
            int offsetFromUtc = TimeZone.getDefault().getOffset(unixTime);
            long localTime = unixTime + offsetFromUtc;
            dateString = simpleFormat.format(new Date(localTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateString;
    }

    public static String convertToLocalDate(String date) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat(DATE_TIME_FORMAT);
        String dateString = null;
        try {
            Date convertedDate = simpleFormat.parse(date);
            long unixTime = convertedDate.getTime();
            // At an offset of UTC+3 on that date, "2018-06-14 10:00" gives "2018-06-14 13:00".
            int offsetFromUtc = TimeZone.getDefault().getOffset(unixTime);
            long localTime = unixTime + offsetFromUtc;
            dateString = simpleFormat.format(new Date(localTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateString;
    }

    /**
     * Parses and reformats with the same pattern and zone, so no offset is applied. The round trip
     * only normalises the text; for example, lenient parsing turns day 31 of a 30-day month into
     * the 1st of the next month.
     */
    public static String convertToLocalDateTime(String date) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = null;
        try {
            Date convertedDate = simpleFormat.parse(date);
           dateString = simpleFormat.format(convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateString;
    }


    /**
     * Reads yyyy-MM-dd HH:mm as device-local time; returns null when the text does not parse.
     */
    public static Date convertToDate(String rawDate) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat(DATE_TIME_FORMAT);
        Date convertedDate = null;
        try {
            convertedDate = simpleFormat.parse(rawDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return convertedDate;
    }

    /**
     * Reads rawDate as device-local time and prints it as local time with the device's current
     * offset appended. At UTC+3, "2018-06-14 13:00" gives "2018-06-14 13:00:00+03:00". rawDate
     * must parse, or format receives null.
     */
    public static String convertTimeWithTimeStamp(String rawDate) {
        Date convertedDate = convertToDate(rawDate);
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = simpleFormat.format(convertedDate);
        return dateString + DateUtils.getOffset();
    }



    /**
     * Formats epoch milliseconds as UTC text; convertToMillis reads that text back.
     */
    public static String convertToUTC(long time) {
        Date date = new Date(time);
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleFormat.format(date);
    }

    public static long convertToMillis(String rawDate) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Returns 0 when parsing fails, the same value the epoch instant itself gives.
        long convertedDate = 0;
        try {
            Date date = simpleFormat.parse(rawDate);
            convertedDate = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return convertedDate;
    }


    /**
     * DateFormat.parse reads from the start of the string and ignores trailing text, so yyyy-MM-dd
     * HH:mm input also works and only its date part counts. The codes are mapped as in getDayCode.
     */
    public static int getDayOfWeek(String rawDate) {
        Date date = convertToDateFromString(rawDate);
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

    public static Date convertToDateFromString(String rawDate) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat(DATE_FORMAT);
        Date convertedDate = null;
        try {
            convertedDate = simpleFormat.parse(rawDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return convertedDate;
    }


    /**
     * Gives the default zone's offset at this moment, daylight saving included, as +HH:mm or
     * -HH:mm. At UTC+5:30, offsetInMillis is 19800000; 19800000/3600000 is 5 and (19800000/60000)
     * % 60 is 30, which gives +05:30. At UTC-3:30 the same steps yield -3 and -30, so both pass
     * through Math.abs and the sign is prepended separately.
     */
    public static String getOffset() {
        TimeZone tz = TimeZone.getDefault();
        Calendar cal = GregorianCalendar.getInstance(tz);
        int offsetInMillis = tz.getOffset(cal.getTimeInMillis());

        String offset = String.format("%02d:%02d", Math.abs(offsetInMillis / 3600000), Math.abs((offsetInMillis / 60000) % 60));
        offset = (offsetInMillis >= 0 ? "+" : "-") + offset;

        return offset;
    }

    public static String getLocalTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date());
    }

    /**
     * Device-zone counterpart of convertToUTC.
     */
    public static String getDateFromMillis(long millis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(millis);
        return simpleDateFormat.format(date);
    }

    /**
     * Today's weekday, with Calendar's Sunday=1 codes shifted so that Monday is 1 and Sunday is 7;
     * Saturday's 7 becomes 6.
     */
    public static int getDayCode() {
        Calendar c = Calendar.getInstance(Locale.US);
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

    /**
     * Reorders yyyy-MM-dd into dd-MM-yyyy; null input or text that fails to parse gives null.
     */
    public static String formatDate(String initialDate) {
        String date = null;
        if (initialDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
            Date initDate = null;
            try {
                initDate = sdf.parse(initialDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (initDate != null) {
                SimpleDateFormat formatter = new SimpleDateFormat(DAY_FIRST_DATE_FORMAT);
                date = formatter.format(initDate);
            }
        }

        return date;
    }

    /**
     * Same reordering with the time kept, so yyyy-MM-dd HH:mm becomes dd-MM-yyyy HH:mm; returns
     * null when parsing fails.
     */
    public static String formatDateWithTime(String initialDate) {
        String date = null;
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
        Date initDate = null;
        try {
            initDate = sdf.parse(initialDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (initDate != null) {
            SimpleDateFormat formatter = new SimpleDateFormat(DAY_FIRST_DATE_TIME_FORMAT);
            date = formatter.format(initDate);
        }

        return date;
    }


    /**
     * Adds value days, or goes back when value is negative. The adding goes through Calendar, so
     * month and year boundaries roll over: the last day of a 30-day month plus 1 becomes the 1st
     * of the next month, and HH:mm is kept. Returns null when initialDate does not parse.
     */
    public static String incrementDate(String initialDate, int value) {
        String newDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(initialDate));
        } catch (ParseException e) {
            e.printStackTrace();
            return newDate;
        }
        c.add(Calendar.DATE, value);
        newDate = sdf.format(c.getTime());

        return newDate;
    }

    /**
     * Date-only form of incrementDate, working on yyyy-MM-dd text.
     */
    public static String incrementDateOnly(String initialDate, int value) {
        String newDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(initialDate));
        } catch (ParseException e) {
            e.printStackTrace();
            return newDate;
        }
        c.add(Calendar.DATE, value);
        newDate = sdf.format(c.getTime());

        return newDate;
    }

    public static String convertToAppTimeFormat(String syncTime) {
        String dateTime;
        if (syncTime == null) {
            LogManager.printLog("DateUtil", "WARNING: syncTime is null", true);
            // A null sync time falls back to the current device-local time.
            dateTime = getCurrentDateTime();
        } else {
            // Turns ISO text such as yyyy-MM-ddTHH:mm:ssZ into yyyy-MM-dd HH:mm:ss: T becomes a
            // space, Z becomes a trailing space that trim removes, and the clock time is not
            // shifted out of UTC.
            dateTime = syncTime.replace('T', ' ').replace('Z', ' ').trim();
        }

        return dateTime;
    }


    /**
     * Month and day are written as given, so month is 1-based here, unlike Calendar's. Values
     * under 10 get a leading zero, so (y, 6, 4) gives y-06-04; the year is not padded.
     */
    public static String dateToString(int year, int month, int day) {
        StringBuilder stringBuilder = new StringBuilder();
        return stringBuilder
                .append(String.valueOf(year))
                .append("-")
                .append(month < 10 ? "0" + month : String.valueOf(month))
                .append("-")
                .append(day < 10 ? "0" + day : String.valueOf(day))
                .toString();
    }

    /**
     * Parses like convertToDateFromString: yyyy-MM-dd in the device zone, with null on failure.
     */
    public static Date convertToDateObj(String dateString) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat(DATE_FORMAT);
        Date convertedDate = null;
        try {
            convertedDate = simpleFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return convertedDate;
    }

    public static long getDaysCount(String startDate, String endDate) {
        Date start = convertToDateFromString(startDate);
        Date end = convertToDateFromString(endDate);

        // Whole days, rounded so that a daylight saving change in between (a 23 or 25 hour day)
        // counts as one day. Because of abs, argument order does not matter: "2018-06-01" and
        // "2018-06-14" give 13.
        long difference = Math.round((start.getTime() - end.getTime()) / (24 * 60 * 60 * 1000.0));

        long daysCount = Math.abs(difference);
        return daysCount;
    }


    /**
     * Returns the text between the first space and the last colon: yyyy-MM-dd HH:mm:ss gives
     * HH:mm, while yyyy-MM-dd HH:mm gives only HH.
     */
    public static String extractTime(String longTime) {
        int idx0 = longTime.indexOf(" ");
        int idx1 = longTime.lastIndexOf(":");
        return longTime.substring(idx0 + 1, idx1);
    }

    public static int getTimeDifferenceInMinutes(String time1, String time2) {
        return 120;
    }

    /**
     * Zero-padded yyyy-MM-dd strings sort lexicographically in date order. The result is positive
     * when the first ten characters of date name a day before today, 0 for today and negative for
     * a later day.
     */
    public static int compareWithCurrentDate(String date) {
        String currentDate = getDate();
        return currentDate.compareTo(date.substring(0, 10));
    }

    /**
     * Reads fixed positions of a yyyy-MM-dd prefix; the month is 1 to 12, which SpsActivity relies
     * on when it subtracts one.
     */
    public static int extractMonth(String startDate) {
        String m = startDate.substring(5, 7);
        return Integer.parseInt(m);
    }

    /**
     * Day of month from characters 8 and 9 of the same prefix.
     */
    public static int extractDay(String startDate) {
        String day = startDate.substring(8, 10);
        return Integer.parseInt(day);
    }
}
