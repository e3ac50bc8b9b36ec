/*
 * Static date and time helpers built on SimpleDateFormat and Calendar, using the device's default
 * time zone and locale. Each call builds its own formatter or calendar, so the logger is the only
 * static state. Strings pass through parse, Calendar arithmetic and format, and several helpers
 * call one another: the four-argument getAddDateTime goes through formatDate, dateToTime and
 * getTimeStampToDate. Most parse failures are caught and turned into null, 0 or -2, so callers
 * must check for them; getTimeStamp with a pattern throws instead.
 */
package com.jaltevel.basic.utils;

import android.text.TextUtils;

import com.jaltevel.basic.logger.Logger;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class DateUtils {

    /**
     * Receives parse errors only from getWeekdayByDate; the other catch blocks print stack traces
     * instead.
     */
    private static final Logger LOGGER = Logger.getLogger(DateUtils.class);

    /**
     * Demo entry point that prints the current time moved back 90 minutes, in "yyyy-MM-dd
     * HH:mm:ss".
     */
    public static void main(String[] args) {


        System.out.println("====" + DateUtils.getBeforeDateByYMdHms(new Date(),"yyyy-MM-dd HH:mm:ss","MINUTE",-90));

    }


    /**
     * Returns the last day of date's month as "yyyyMMdd".
     */
    public static String getMonthLastDay(Date date){

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Calendar  calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The order is add a month, set day 1, then step back one day. This lands on the last day
        // whatever the month's length: 2024-01-31 becomes 2024-02-29, then 2024-02-01, then
        // 2024-01-31, giving "20240131". The day must be set after the month add, because the add
        // can clamp the day.
        calendar.add(Calendar.MONTH ,1);
        calendar.set(Calendar.DATE,1);
        calendar.add(Calendar.DATE,-1);

        return format.format(calendar.getTime());
    }

    /**
     * Current local time with milliseconds, in the form "yyyy-MM-dd HH:mm:ss SSS".
     */
    public static String getNowDateTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
        return format.format(new Date());
    }

    /**
     * Epoch millis of now shifted by the given number of calendar days. Negative values go back, and month
     * and year boundaries roll over.
     */
    public static long getAddDateTime(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime().getTime();
    }

    /**
     * Current time moved by days calendar days and formatted with dateFormat. An invalid pattern
     * makes SimpleDateFormat throw IllegalArgumentException.
     */
    public static String getAddDateTime(int days, String dateFormat) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        Date date = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        return simpleDateFormat.format(date);
    }

    /**
     * Adds whole calendar days, so a day with a daylight-saving change still moves one date. A
     * dateString that fails to parse gives null.
     */
    public static String getAddDateTime(int days, String dateFormat, String dateString, String sourceFormat) {
        // Normalising to "yyyy-MM-dd" drops any time of day. Because dateToTime appends midnight
        // to a 10-character date, the day arithmetic always starts from local midnight.
        String dateTime = formatDate(dateString, sourceFormat, "yyyy-MM-dd");
        if (dateTime == null) return null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateToTime(dateTime));
        calendar.add(Calendar.DATE, days);
        // getTimeStampToDate returns "yyyy-MM-dd HH:mm:ss". Parsing that with "yyyy-MM-dd" reads
        // only the leading date, since SimpleDateFormat.parse does not have to consume the whole
        // string.
        String dateT = getTimeStampToDate(calendar.getTimeInMillis());
        return formatDate(dateT, "yyyy-MM-dd", dateFormat);
    }

    /**
     * Current time in the given pattern; getBetweenByBeforMonths reads "MM", "yyyy" and "yyyyMM"
     * through it.
     */
    public static String getDateByFormat(String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(new Date());
    }

    /**
     * date is read as dateToTime reads it.
     */
    public static String getDateByFormat(String format, String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        // A date that dateToTime cannot read becomes epoch 0, so the result is the formatted epoch
        // rather than an error.
        return simpleDateFormat.format(new Date(dateToTime(date)));
    }

    public static String getDateByFormat(String format, Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(date);
    }

    /**
     * Current epoch millis; MediaUtils uses it to name voice recordings.
     */
    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }

    /**
     * Throws ParseException when createDate does not match format.
     */
    public static long getTimeStamp(String createDate, String format) throws ParseException {
        // Parsing is lenient by default, so out-of-range fields roll over: "2024-02-30" with
        // "yyyy-MM-dd" reads as 2024-03-01.
        SimpleDateFormat sd = new SimpleDateFormat(format);
        return sd.parse(createDate).getTime();
    }

    /**
     * Timestamp is a Date subclass, so the formatter accepts it directly.
     */
    public static String getTimeStampToDate(long time, String format) {
        Timestamp timestamp = new Timestamp(time);
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(timestamp);
    }

    /**
     * Converts epoch millis given as text to local "yyyy-MM-dd HH:mm:ss". Empty, null or "0" gives
     * "", and non-numeric text throws NumberFormatException.
     */
    public static String getTimeStampToDate(String longtime) {
        if ("".equals(longtime) || longtime == null || "0".equals(longtime))
            return "";
        Timestamp timestamp = new Timestamp(Long.parseLong(longtime));
        String timestampStr = timestamp.toString();
        // Timestamp.toString ends with a dot and a fraction of a second; splitting at the dot
        // drops it, so "2024-03-05 10:00:00.0" becomes "2024-03-05 10:00:00".
        return timestampStr.split("\\.")[0];
    }

    public static String getTimeStampToDate(long longtime) {

        // Same conversion for a numeric value, but 0 is not special-cased: it gives the epoch in
        // local time rather than "".
        Timestamp timestamp = new Timestamp(longtime);
        String timestampStr = timestamp.toString();
        return timestampStr.split("\\.")[0];
    }

    /**
     * timestamp must be a Timestamp; other types throw ClassCastException. null returns null, not "".
     */
    public static String getTimeStampToDate(Object timestamp) {
        if (timestamp == null)
            return null;
        return getTimeStampToDate(((Timestamp) timestamp).getTime());
    }

    /**
     * Accepts "dd/MM/yyyy", "yyyy-MM-dd", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd HH:mm:ss..." and
     * returns epoch millis. Null, empty or any input that fails to parse gives 0.
     */
    public static long dateToTime(String date) {
        if (date == null || TextUtils.isEmpty(date))
            return 0;
        // Starting at epoch 0 means every failed path below returns 0.
        Date time = new Date(0);
        try {
            // A slash date is reordered, e.g. "05/03/2024 10:00" becomes "2024-03-05", and its
            // time part is dropped. Fewer than three slash parts throws, which the outer catch
            // turns into 0.
            String[] dateParts = date.split(" ")[0].split("/");
            if (dateParts.length > 1)
                date = new StringBuffer(dateParts[2]).append("-").append(dateParts[1])
                        .append("-").append(dateParts[0]).toString();
            // Inputs of at most 10 characters get midnight appended, a 16-character
            // "yyyy-MM-dd HH:mm" its seconds.
            if (date.trim().length() <= 10) {
                date += " 00:00:00";
            }
            if (date.trim().length() == 16) {
                date = date.trim() + ":00";
            }
            // Longer inputs are cut to 19 characters, so "2024-03-05 10:00:00.123" loses ".123".
            if (date.trim().length() >= 19)
                date = date.substring(0, 19);
            SimpleDateFormat df = null;
            try {
                df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            } catch (Exception e1) {
                try {
                    df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                } catch (Exception e2) {
                    try {
                        df = new SimpleDateFormat("yyyy-MM-dd HH");
                    } catch (Exception e3) {
                        df = new SimpleDateFormat("yyyy-MM-dd");
                    }
                }
            }
            try {
                // A parse failure is ignored here and leaves time at epoch 0.
                time = (Date) df.parseObject(date);
            } catch (Exception e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time.getTime();
    }

    public static List<String> monthToMonth(String monthBeginDate,
                                            String monthEndDate) throws ParseException {
        // Drops the last two characters of each input, so "20240315" becomes "202403" and day
        // strings become month keys. An input shorter than two characters throws
        // StringIndexOutOfBoundsException.
        String beginDate = monthBeginDate.substring(0,
                monthBeginDate.length() - 2);
        String endDate = monthEndDate
                .substring(0, monthEndDate.length() - 2);

        // The returned list includes both end months.
        return getMonthBetweenByMonth(beginDate, endDate);
    }

    /**
     * Reparses date from pattern sourcePattern into pattern targetPattern. A parse failure is logged and
     * gives null.
     */
    public static String formatDate(String date, String sourcePattern,
                                    String targetPattern) {

        // Both patterns are compiled before parsing, so an invalid target pattern throws
        // IllegalArgumentException even when date would parse.
        SimpleDateFormat sdf = new SimpleDateFormat(sourcePattern);
        SimpleDateFormat targetFormat = new SimpleDateFormat(targetPattern);
        Date parsedDate = null;
        try {
            parsedDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // getAddDateTime checks this null to stop early.
            return null;
        }
        return targetFormat.format(parsedDate);

    }
    /**
     * Formats date moved by dateValue units of dateType, in format, which defaults to "yyyy-MM-dd
     * HH:mm:ss". dateType must equal "YEAR", "MONTH", "DATE", "HOUR" or "MINUTE" exactly; any
     * other value leaves the time unchanged. A negative dateValue goes back, so "MINUTE" with -90
     * on 10:00 gives 08:30.
     */
    public static String getBeforeDateByYMdHms(Date date, String format,
                                               String dateType, int dateValue) {
        SimpleDateFormat sdf = null;
        Calendar cal = null;
        if (format == null || format.equals("")) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        sdf = new SimpleDateFormat(format);
        if (date == null) {
            cal = Calendar.getInstance();
        } else {
            // Formatting loads date into the formatter's own calendar, which getCalendar then
            // returns and the adds below change in place.
            sdf.format(date);
            cal = sdf.getCalendar();
        }
        cal = sdf.getCalendar();
        if ("YEAR".equals(dateType)) {
            cal.add(Calendar.YEAR, dateValue);
        }
        if ("MONTH".equals(dateType)) {
            cal.add(Calendar.MONTH, dateValue);
        }
        if ("DATE".equals(dateType)) {
            cal.add(Calendar.DATE, dateValue);
        }
        if ("HOUR".equals(dateType)) {
            cal.add(Calendar.HOUR, dateValue);
        }
        if ("MINUTE".equals(dateType)) {
            cal.add(Calendar.MINUTE, dateValue);
        }
        return sdf.format(cal.getTime());
    }

    /**
     * Parses date with format; a failure prints the stack trace and returns null.
     */
    public static Date getDateByString(String date, String format) {
        Date parsedDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            parsedDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedDate;

    }

    /**
     * Formats currentTime; a null or empty format falls back to "yyyy-MM-dd HH:mm:ss".
     */
    public static String getTodayByFormat(Date currentTime, String format) {
        if (format == null || format.equals("")) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(currentTime);
    }

    /**
     * Day of week of the parsed date, numbered as Calendar does from 1 for Sunday to 7 for
     * Saturday; 0 when parsing fails.
     */
    public static int getWeekdayByDate(String date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar cal = null;
        int weekday = 0;
        try {
            // Formatting the parsed Date sets the formatter's internal calendar to that date,
            // which getCalendar then exposes. The formatted string itself is discarded.
            sdf.format(sdf.parse(date));
            cal = sdf.getCalendar();
            weekday = cal.get(Calendar.DAY_OF_WEEK);
        } catch (ParseException e) {
            e.printStackTrace();
            LOGGER.error(e);
        }
        return weekday;
    }

    /**
     * Today's weekday, with the same 1 to 7 numbering.
     */
    public static int getWeekday() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Local hour of day, from 0 to 23.
     */
    public static int getHour() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    public static int getYear() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR);
    }

    public static int getMonth() {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to give 1 to 12.
        return cal.get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Month of the parsed date, from 1 to 12, read through the same formatter-calendar step as
     * getWeekdayByDate; 0 on failure.
     */
    public static int getMonthByDate(String date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar cal = null;
        int month = 0;
        try {
            sdf.format(sdf.parse(date));
            cal = sdf.getCalendar();
            month = cal.get(Calendar.MONTH) + 1;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return month;
    }

    /**
     * Year of the parsed date; 0 on failure.
     */
    public static int getYearByDate(String date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar cal = null;
        int year = 0;
        try {
            sdf.format(sdf.parse(date));
            cal = sdf.getCalendar();
            year = cal.get(Calendar.YEAR);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return year;
    }


    /**
     * Returns 1, -1 or 0 when date1 is after, before or equal to date2. Returns -2 when either
     * value fails to parse or is null.
     */
    public static int compareDate(String date1, String date2, String pattern) {
        try {
            DateFormat df = new SimpleDateFormat(pattern);
            Date dt1 = df.parse(date1);
            Date dt2 = df.parse(date2);
            // Comparison uses epoch millis, so values equal at the pattern's precision compare as
            // 0: with "yyyy-MM-dd", "2024-03-05 10:00" and "2024-03-05 23:59" both read as that
            // midnight.
            if (dt1.getTime() > dt2.getTime()) {
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -2;
    }

    /**
     * Parses activeTime with sourceFormat, adds the given months and formats with targetFormat. A month
     * add clamps the day, e.g. 2024-01-31 + 1 gives 2024-02-29. Any failure returns null.
     */
    public static String getNextMonth(int months, String sourceFormat,
                                      String activeTime, String targetFormat) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    sourceFormat);
            Calendar calendar = Calendar.getInstance();
            Date date = simpleDateFormat.parse(activeTime);
            calendar.setTime(date);
            calendar.add(Calendar.MONTH, months);
            SimpleDateFormat formatter = new SimpleDateFormat(targetFormat);
            return formatter.format(calendar.getTime());
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Adds the given months to now and formats with targetFormat. Returns null on failure.
     */
    public static String getNextMonth(int months, String strNextMonth, String targetFormat) {
        try {
            // An invalid strNextMonth pattern throws IllegalArgumentException here, which the
            // catch turns into null.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(strNextMonth);
            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            calendar.setTime(date);
            calendar.add(Calendar.MONTH, months);
            SimpleDateFormat formatter = new SimpleDateFormat(targetFormat);
            return formatter.format(calendar.getTime());
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Adds the given years, so 2024-02-29 + 1 gives 2025-02-28. Returns null when activeTime fails to
     * parse.
     */
    public static String getNextYear(int years, String sourceFormat, String activeTime, String targetFormat) {
        Date date = null;
        // The constructor sits outside the try and only ParseException is caught, so an invalid
        // pattern or a null activeTime throws instead of returning null.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(sourceFormat);
        Calendar calendar = Calendar.getInstance();
        try {
            date = simpleDateFormat.parse(activeTime);
            calendar.setTime(date);
            calendar.add(Calendar.YEAR, years);
            SimpleDateFormat formatter = new SimpleDateFormat(targetFormat);
            return formatter.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists every day from startTime to endTime inclusive as "yyyyMMdd": "20240228" to "20240301"
     * gives 20240228, 20240229, 20240301. Any parse failure returns null.
     */
    public static List<String> getDayBetweenByDate(String startTime,
                                                   String endTime) {
        try {
            List<GregorianCalendar> list = new ArrayList<GregorianCalendar>();
            GregorianCalendar[] array = null;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            GregorianCalendar gc1 = new GregorianCalendar();
            GregorianCalendar gc2 = new GregorianCalendar();
            gc1.setTime(simpleDateFormat.parse(startTime));
            gc2.setTime(simpleDateFormat.parse(endTime));
            // The do-while adds the start before testing, so a start after the end still yields a
            // one-element list holding the start.
            do {
                // Each entry must be a clone because gc1 keeps moving forward.
                GregorianCalendar dayCopy = (GregorianCalendar) gc1.clone();
                list.add(dayCopy);
                gc1.add(GregorianCalendar.DATE, 1);
            } while (!gc1.after(gc2));
            array = new GregorianCalendar[list.size()];
            array = list.toArray(array);
            if (array != null && array.length > 0) {
                List<String> listTemp = new ArrayList<String>();
                for (GregorianCalendar gd : array) {
                    int month = gd.get(Calendar.MONTH) + 1;
                    int day = gd.get(Calendar.DAY_OF_MONTH);
                    String monthText = "";
                    String dayTemp = "";
                    // Month and day are zero-padded to two digits so each entry matches
                    // "yyyyMMdd".
                    monthText = (month < 10) ? ("0" + month) : (month + "");
                    dayTemp = (day < 10) ? ("0" + day) : (day + "");
                    listTemp.add(gd.get(Calendar.YEAR) + "" + monthText + ""
                            + dayTemp);
                }
                return listTemp;
            } else {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Same inclusive walk by month over "yyyyMM": "202311" to "202402" gives 202311, 202312,
     * 202401, 202402. A start after the end gives only the start, and a parse failure gives null.
     */
    public static List<String> getMonthBetweenByMonth(String startTime, String endTime) {
        try {
            List<GregorianCalendar> list = new ArrayList<GregorianCalendar>();
            GregorianCalendar[] array = null;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMM");
            GregorianCalendar gc1 = new GregorianCalendar();
            GregorianCalendar gc2 = new GregorianCalendar();
            gc1.setTime(simpleDateFormat.parse(startTime));
            gc2.setTime(simpleDateFormat.parse(endTime));
            do {
                GregorianCalendar monthCopy = (GregorianCalendar) gc1.clone();
                list.add(monthCopy);
                gc1.add(GregorianCalendar.MONTH, 1);
            } while (!gc1.after(gc2));
            array = new GregorianCalendar[list.size()];
            array = list.toArray(array);
            if (array != null && array.length > 0) {
                List<String> listTemp = new ArrayList<String>();
                for (GregorianCalendar gd : array) {
                    int month = gd.get(Calendar.MONTH) + 1;
                    String monthText = "";
                    monthText = (month < 10) ? ("0" + month) : (month + "");
                    listTemp.add(gd.get(Calendar.YEAR) + "" + monthText);
                }
                return listTemp;
            } else {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * For monthsBefore from 1 to 12, lists that many months before the current month as "yyyyMM",
     * oldest first and without the current month.
     */
    public static List<String> getBetweenByBeforMonths(String monthsBefore) {
        List<String> list = new ArrayList<String>();
        if (Integer.parseInt(getDateByFormat("MM")) > Integer.parseInt(monthsBefore)) {
            // When the current month number is larger than monthsBefore, every month stays in this
            // year, so plain integer subtraction on yyyyMM works: in 202405 with "3", start 202402
            // and end 202405 give 202402, 202403, 202404.
            int start = Integer.parseInt(getDateByFormat("yyyyMM"))
                    - Integer.parseInt(monthsBefore);
            int end = Integer.parseInt(getDateByFormat("yyyyMM"));
            for (int i = start; i < end; i++) {
                list.add("" + i);
            }
        } else {
            // Otherwise the list reaches into last year. In 202402 with "3", surplus is 1, so the
            // list holds last year's 11 and 12, then this year's 01.
            int surplus = Integer.parseInt(monthsBefore)
                    - Integer.parseInt(getDateByFormat("MM"));
            int start = 12 - surplus;
            int end = 12;
            String year = ""
                    + (Integer.parseInt(getDateByFormat("yyyy")) - 1);
            for (int i = start; i <= end; i++) {
                list.add(year.trim()
                        + (i < 10 ? ("0" + i) : (i)));
            }
            int beforeMonth = Integer.parseInt(getDateByFormat("MM"));
            for (int i = 1; i < beforeMonth; i++) {
                list.add(getDateByFormat("yyyy").trim()
                        + (i < 10 ? ("0" + i) : (i)));
            }
        }

        return list;
    }

    /**
     * Whole days from startTime to endTime, truncated toward zero: "2024-03-01" to "2024-03-04"
     * gives 3, and the reverse order gives -3. A parse failure gives 0, the same as equal dates.
     */
    public static long getQuotDate(String startTime, String endTime, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        long quot = 0;
        try {
            Date date1 = sdf.parse(startTime);
            Date date2 = sdf.parse(endTime);
            quot = date2.getTime() - date1.getTime();
            quot = quot / 1000 / 60 / 60 / 24;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return quot;
    }

    public static String changeCalendarToString(Calendar cal, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(cal.getTime());
    }

    public static String beforeHourToNowDate(int hourBefore) {
        Calendar cal = Calendar.getInstance();
        // Calendar is lenient by default, so an hour past 23 or below 0 rolls into the next or
        // previous day: 23:00 with 3 gives 02:00 the next day. A negative hourBefore goes back.
        cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY)
                + hourBefore);
        return changeCalendarToString(cal, "yyyy-MM-dd HH:mm:ss");
    }

    public static String beforeMinuteToNowDate(int minuteBefore) {
        Calendar cal = Calendar.getInstance();
        // minuteBefore is added as given, so it must be negative to get an earlier time.
        cal.add(Calendar.MINUTE, minuteBefore);

        return changeCalendarToString(cal, "yyyy-MM-dd HH:mm:ss");
    }

}
