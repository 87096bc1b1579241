/*
 * Maps dates onto the app's monthly ledger periods, whose bounds come from
 * GlobalApplication.roomOwnerBaseDay, and formats dates and weekday names for display. A base day
 * of 1 to 15 makes a period run from that day of its month to the day before it in the next month.
 * Any other value makes a period run from the base day of the previous month to the day before the
 * base day of its own month. Most period methods share the static Calendar c and reset it with
 * setTime before use, so no state carries between calls and calls must not run at the same time.
 * setPeriodStartDay handles base days that a month lacks.
 */
package com.seldatra.sharemoneybook.util;

import com.seldatra.sharemoneybook.common.GlobalApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/*
 * @Purpose: all the util functions about date
 */

public class GonggaDateUtil {
    /**
     * Scratch calendar shared by the period methods; each one overwrites its time before reading
     * it, so its value after a call belongs to that call only.
     */
    public static Calendar c = Calendar.getInstance();
    /**
     * Read once at class load, so the formatters below keep this locale even if the default
     * changes later.
     */
    public static Locale locale = Locale.getDefault();

    /**
     * Also parses the strings given to the two query-period methods, so those strings need the
     * full year-month-day form.
     */
    public static SimpleDateFormat dfYearMonthDay = new SimpleDateFormat(
            "yyyy-MM-dd", locale);

    public static SimpleDateFormat dfShortYearMonthDay = new SimpleDateFormat(
            "yy-MM-dd", locale);

    public static SimpleDateFormat dfYearMonthDayHourMinuteSecond = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", locale);

    public static SimpleDateFormat dfMonthDay = new SimpleDateFormat(
            "MM-dd", locale);

    public static SimpleDateFormat dfYearMonth = new SimpleDateFormat(
            "yyyy-MM", locale);

    public static SimpleDateFormat dfYear = new SimpleDateFormat(
            "yyyy", locale);

    public static SimpleDateFormat dfMonth = new SimpleDateFormat(
            "MM", locale);

    public static SimpleDateFormat dfHeaderDate = new SimpleDateFormat(
            "yyyy-MM-dd(EEE)", locale);

    public static SimpleDateFormat dfDayOfWeek = new SimpleDateFormat(
            "EEE", locale);

    public static SimpleDateFormat dfDayOfMonth = new SimpleDateFormat(
            "dd", locale);

    Date date;

    /*
     * @Purpose: 求parameterDay应该被划归到哪个一级账本中:".yyyy-MM"
     */
    public static String getBelongingYearMonth(Date parameterDay) {

        // The date moves one month either way. With base 10, day 5 goes back to the previous month
        // and day 12 stays. With base 25, day 27 moves to the next month and day 20 stays.
        // Calendar.add pins a 31st to the end of a shorter target month, which leaves the year and
        // month correct.
        c.setTime(parameterDay);
        int day = c.get(Calendar.DATE);
        // Read on every call, so a change to the global base day takes effect at once; 0 or a
        // negative value takes the else branch, where every day is at least the base and so moves
        // to the next month.
        int roomOwnerBaseDay = GlobalApplication.roomOwnerBaseDay;

        Utils.gonggaLog("getBelongingYearMonth: day = " + day
                + ", roomOwnerBaseDay = " + roomOwnerBaseDay);

        // 确定日期属于的一级账本 start ~ end
        if(roomOwnerBaseDay >= 1 && roomOwnerBaseDay <= 15) {
            // 基准日在1~15日：早于基准日的日期属于上个月的一级账本
            if(day < roomOwnerBaseDay) {
                c.add(Calendar.MONTH, - 1);
            }
        }
        else {
            // 基准日在16日以后：基准日及以后的日期属于下个月的一级账本
            if(day >= roomOwnerBaseDay) {
                c.add(Calendar.MONTH, + 1);
            }
        }

        Date revisedDate = c.getTime();
        // Only the year and month reach the result.
        String revisedDateString = dfYearMonth.format(revisedDate);

        Utils.gonggaLog("getBelongingYearMonth: revisedDateString = " + revisedDateString);

        return revisedDateString;

    }

    /*
     * @Purpose: 补正过的日期
     */
    public static Date getBelongingDate(Date parameterDay) {

        // Same shift as getBelongingYearMonth, but the whole Date is returned: it keeps the
        // input's time of day, and its day of month unless add had to pin it to a shorter month's
        // end.
        c.setTime(parameterDay);
        int day = c.get(Calendar.DATE);
        int roomOwnerBaseDay = GlobalApplication.roomOwnerBaseDay;

        Utils.gonggaLog("getBelongingDate: day = " + day
                + ", roomOwnerBaseDay = " + roomOwnerBaseDay);

        // 确定日期属于的一级账本 start ~ end
        if(roomOwnerBaseDay >= 1 && roomOwnerBaseDay <= 15) {
            // 基准日在1~15日：早于基准日的日期属于上个月的一级账本
            if(day < roomOwnerBaseDay) {
                c.add(Calendar.MONTH, - 1);
            }
        }
        else {
            // 基准日在16日以后：基准日及以后的日期属于下个月的一级账本
            if(day >= roomOwnerBaseDay) {
                c.add(Calendar.MONTH, + 1);
            }
        }

        Date revisedDate = c.getTime();

        Utils.gonggaLog("getBelongingDate: revisedDate = " + revisedDate);

        return revisedDate;

    }

    /*
     * @Purpose: 求应该被查询到的的起始时间：".MM-dd"
     */
    public static String[] getMonthDayQueryPeriod(String belongYearMonth) {

        Utils.gonggaLog("getQueryPeriod(): yearMonth = " + belongYearMonth);

        String startDate = null;
        String endDate = null;

        try {

            // Only the year and month of the parsed string matter, since both branches reset the
            // day.
            Date belongYearMonthDate = GonggaDateUtil.dfYearMonthDay.parse(belongYearMonth);
            int roomOwnerBaseDay = GlobalApplication.roomOwnerBaseDay;

            c.setTime(belongYearMonthDate);

            if(GlobalApplication.roomOwnerBaseDay >= 1 && GlobalApplication.roomOwnerBaseDay <= 15) {

                // 1. 一级账本的起始日期
                c.set(Calendar.DATE, roomOwnerBaseDay);
                // Every month has a 15th, so this set stays in the month; base 10 with April gives
                // 04-10 to 05-09.
                startDate = dfMonthDay.format(c.getTime());

                // 2. 一级账本的截止日期
                c.add(Calendar.MONTH, 1);
                // Adding the month before subtracting the day keeps the end in the next month;
                // base 1 with April ends on 04-30 instead.
                c.add(Calendar.DATE, - 1);
                endDate = dfMonthDay.format(c.getTime());

            }
            else {

                // 1. 一级账本的起始日期
                c.set(Calendar.DATE, 1);
                // For base days above 15 the period starts on the base day of the previous month,
                // or on the 1st of the month after it when that month is too short, and ends the
                // day before the next period starts. Base day 25 with April gives 03-25 to 04-24.
                c.add(Calendar.MONTH, - 1);
                // The month before is checked for the base day; base 30 with March looks at
                // February, which has no 30th, so the start becomes 03-01.
                setPeriodStartDay(c, roomOwnerBaseDay);
                startDate = dfMonthDay.format(c.getTime());

                // 2. 一级账本的截止日期
                c.setTime(belongYearMonthDate);
                c.set(Calendar.DATE, 1);
                // With base 30 and February, February lacks a 30th, so the next start is 03-01 and
                // the period runs 01-30 to 02-28 in a common year.
                setPeriodStartDay(c, roomOwnerBaseDay);
                c.add(Calendar.DATE, - 1);
                endDate = dfMonthDay.format(c.getTime());

            }

        } catch (ParseException e) {
            // A string that fails to parse leaves both entries null; the two-element array is
            // returned either way.
            e.printStackTrace();
        }

        String[] strQueryPeriod = new String[2];

        strQueryPeriod[0] = startDate;
        strQueryPeriod[1] = endDate;

        return strQueryPeriod;

    }

    /*
     * @Purpose: 求应该被查询到的的起始时间：".yyyy-MM-dd"
     */
    public static String[] getYearMonthDayQueryPeriod(String belongYearMonth) {

        Utils.gonggaLog("getQueryPeriod(): yearMonth = " + belongYearMonth);

        String startDate = null;
        String endDate = null;

        try {

            // Same steps as getMonthDayQueryPeriod, but the output keeps the year, so with base 25
            // and January the start lands on 12-25 of the previous year.
            Date belongYearMonthDate = GonggaDateUtil.dfYearMonthDay.parse(belongYearMonth);
            int roomOwnerBaseDay = GlobalApplication.roomOwnerBaseDay;

            c.setTime(belongYearMonthDate);

            if(GlobalApplication.roomOwnerBaseDay >= 1 && GlobalApplication.roomOwnerBaseDay <= 15) {

                // 1. 一级账本的起始日期
                c.set(Calendar.DATE, roomOwnerBaseDay);
                startDate = dfYearMonthDay.format(c.getTime());

                // 2. 一级账本的截止日期
                c.add(Calendar.MONTH, 1);
                c.add(Calendar.DATE, - 1);
                endDate = dfYearMonthDay.format(c.getTime());

            }
            else {

                // 1. 一级账本的起始日期
                c.set(Calendar.DATE, 1);
                c.add(Calendar.MONTH, - 1);
                setPeriodStartDay(c, roomOwnerBaseDay);
                startDate = dfYearMonthDay.format(c.getTime());

                // 2. 一级账本的截止日期
                c.setTime(belongYearMonthDate);
                c.set(Calendar.DATE, 1);
                setPeriodStartDay(c, roomOwnerBaseDay);
                c.add(Calendar.DATE, - 1);
                endDate = dfYearMonthDay.format(c.getTime());

            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        String[] strQueryPeriod = new String[2];

        strQueryPeriod[0] = startDate;
        strQueryPeriod[1] = endDate;

        return strQueryPeriod;

    }

    /*
     * @Purpose: 求date属于的部分属于的期数
     */
    public static Date[] getBelongingPeriod(Date date) {

        // The period is found from the date's own day, so the result is the period that contains
        // the date rather than the one named by its month.
        Date[] belongingPeriod = new Date[2];
        int roomOwnerBaseDay;

        try {

            roomOwnerBaseDay = GlobalApplication.roomOwnerBaseDay;

            // Only date fields change after this, so both returned dates keep the input's time of
            // day.
            c.setTime(date);
            int day = c.get(Calendar.DATE);

            if(GlobalApplication.roomOwnerBaseDay >= 1 && GlobalApplication.roomOwnerBaseDay <= 15) {

                c.set(Calendar.DATE, roomOwnerBaseDay);

                // With base 10, day 5 of April falls in 03-10 to 04-09 and day 12 in 04-10 to
                // 05-09.
                if(day < roomOwnerBaseDay) {
                    c.add(Calendar.MONTH, - 1);
                }

                // 1. 属于的期的起始日期
                belongingPeriod[0] = c.getTime();

                // 2. 属于的期的截止日期
                c.add(Calendar.MONTH, 1);
                c.add(Calendar.DATE, - 1);
                belongingPeriod[1] = c.getTime();

            }
            else {

                c.set(Calendar.DATE, 1);

                // With base 25, day 27 of April belongs to the period named May: bookMonthFirst
                // becomes 05-01 and the result runs 04-25 to 05-24. Day 20 stays with April,
                // giving 03-25 to 04-24.
                if(day >= roomOwnerBaseDay) {
                    c.add(Calendar.MONTH, + 1);
                }
                // Kept because c is moved back a month to find the start and has to return to this
                // month's 1st for the end.
                Date bookMonthFirst = c.getTime();
                c.add(Calendar.MONTH, - 1);
                setPeriodStartDay(c, roomOwnerBaseDay);

                // 1. 属于的期的起始日期
                belongingPeriod[0] = c.getTime();

                // 2. 属于的期的截止日期
                c.setTime(bookMonthFirst);
                setPeriodStartDay(c, roomOwnerBaseDay);
                c.add(Calendar.DATE, - 1);
                belongingPeriod[1] = c.getTime();

            }

        } catch (Exception e) {

            // An exception leaves any entry not yet filled as null.
            e.printStackTrace();

        }

        Utils.gonggaLog("getBelongingPeriod: date = " + date);
        Utils.gonggaLog("getBelongingPeriod: dates[0] = " + belongingPeriod[0]);
        Utils.gonggaLog("getBelongingPeriod: dates[1] = " + belongingPeriod[1]);

        return belongingPeriod;

    }

    /*
     * @Purpose: 求date附近应该被查询到的的起始时间（".yyyy-MM-dd"）
     */
    public static Date[] getYearMonthDateBelongingPeriod(Date date) {

        Utils.gonggaLog("getYearMonthDateBelongingPeriod(): date = " + date);

        Date[] dates = new Date[2];

        Date startDate = null;
        Date endDate = null;
        int roomOwnerBaseDay = GlobalApplication.roomOwnerBaseDay;

        // The date's month names the period and its day is ignored, so with base 25, day 27 of
        // April gives 03-25 to 04-24 here, while getBelongingPeriod gives 04-25 to 05-24.
        c.setTime(date);

        if(GlobalApplication.roomOwnerBaseDay >= 1 && GlobalApplication.roomOwnerBaseDay <= 15) {

            // 1. 一级账本的起始日期
            c.set(Calendar.DATE, roomOwnerBaseDay);
            startDate = c.getTime();

            // 2. 一级账本的截止日期
            c.add(Calendar.MONTH, 1);
            c.add(Calendar.DATE, - 1);
            endDate = c.getTime();

        }
        else {

            // 1. 一级账本的起始日期
            c.set(Calendar.DATE, 1);
            c.add(Calendar.MONTH, - 1);
            setPeriodStartDay(c, roomOwnerBaseDay);
            startDate = c.getTime();

            // 2. 一级账本的截止日期
            c.setTime(date);
            c.set(Calendar.DATE, 1);
            setPeriodStartDay(c, roomOwnerBaseDay);
            c.add(Calendar.DATE, - 1);
            endDate = c.getTime();

        }


        dates[0] = startDate;
        dates[1] = endDate;

        Utils.gonggaLog("getYearMonthDateBelongingPeriod(): dates[0] = " + dates[0]);
        Utils.gonggaLog("getYearMonthDateBelongingPeriod(): dates[1] = " + dates[1]);

        return dates;

    }


    public static boolean isTodayInShowingMonthYear(Date parameterDate) {

        boolean isTodayInShowingMonthYear;

        Date dateNow = new Date();
        // Only today is shifted into its ledger month; parameterDate is compared as given, by year
        // and month alone.
        Date nowBelongingMonthYear = GonggaDateUtil.getBelongingDate(dateNow);

        Utils.gonggaLog("isTodayInShowingMonthYear: nowBelongingMonthYear = " + nowBelongingMonthYear);

        Calendar cNowBelongingMonthYear = Calendar.getInstance();
        cNowBelongingMonthYear.setTime(nowBelongingMonthYear);
        Calendar cParameterBelongingMonthYear = Calendar.getInstance();
        cParameterBelongingMonthYear.setTime(parameterDate);


        Utils.gonggaLog("isTodayInShowingMonthYear: cNowBelongingMonthYear.get(Calendar.YEAR) = "
                + cNowBelongingMonthYear.get(Calendar.YEAR));
        Utils.gonggaLog("isTodayInShowingMonthYear: cNowBelongingMonthYear.get(Calendar.MONTH) = "
                + cNowBelongingMonthYear.get(Calendar.MONTH));

        Utils.gonggaLog("isTodayInShowingMonthYear: cParameterBelongingMonthYear.get(Calendar.YEAR) = "
                + cParameterBelongingMonthYear.get(Calendar.YEAR));
        Utils.gonggaLog("isTodayInShowingMonthYear: cParameterBelongingMonthYear.get(Calendar.MONTH)  = "
                + cParameterBelongingMonthYear.get(Calendar.MONTH));

        // Calendar.MONTH is zero-based on both sides, so the comparison still holds.
        if(cNowBelongingMonthYear.get(Calendar.YEAR) == cParameterBelongingMonthYear.get(Calendar.YEAR)
                && cNowBelongingMonthYear.get(Calendar.MONTH) == cParameterBelongingMonthYear.get(Calendar.MONTH)) {
            isTodayInShowingMonthYear = true;
        }
        else {
            isTodayInShowingMonthYear = false;
        }

        Utils.gonggaLog("isTodayInShowingMonthYear: isTodayInShowingMonthYear = " + isTodayInShowingMonthYear);

        return isTodayInShowingMonthYear;

    }

    public static String[] getNameOfDays() {
        // Uses the default locale at call time, not the locale field read at class load.
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEE", Locale.getDefault()); // the day of the week abbreviated
        String[] days = new String[7];

        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            // Sunday(1) ~ Saturday(7)
            cal.set(Calendar.DAY_OF_WEEK, (i + 1) % 7);

            days[i] = simpleDateformat.format(cal.getTime());
        }
        return days;
    }

    public static String getLocalDateString(String strDateGMT) {

        Utils.gonggaLog("GonggaDateUtil: convertGMT0ToLocalDate: Locale.getDefault(): " + Locale.getDefault());
        Utils.gonggaLog("GonggaDateUtil: convertGMT0ToLocalDate: TimeZone.getDefault(): " + TimeZone.getDefault());

        String formattedDate = "";

        // 서버 시간은 GMT +0
        SimpleDateFormat simpleDateformatGMT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Input is read as GMT and the output formatter below uses the default time zone, so
        // 23:30:00 GMT shows as 08:30:00 the next day, with that day's weekday, in a zone at
        // GMT+9.
        simpleDateformatGMT.setTimeZone(TimeZone.getTimeZone("GMT"));

        try {

            Date dateGMT = simpleDateformatGMT.parse(strDateGMT);

            SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd(EEE) HH:mm:ss", Locale.getDefault());
            formattedDate = simpleDateformat.format(dateGMT);

            Utils.gonggaLog("GonggaDateUtil: convertGMT0ToLocalDate: formattedDate: " + formattedDate);

        } catch (ParseException e) {
            // Input not in yyyy-MM-dd HH:mm:ss form leaves the result as the empty string.
            e.printStackTrace();
            Utils.gonggaLog("GonggaDateUtil: convertGMT0ToLocalDate: e.toString: " + e.toString());
        }

        return formattedDate;

    }

    public static boolean isLeapYear(int year) {

        Utils.gonggaLog("GonggaDateUtil: isLeapYear: year = " + year);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);

        // Only the year is set, so month and day stay at today's; a leap year reports 366 as its
        // largest day of year.
        return (calendar.getActualMaximum(Calendar.DAY_OF_YEAR) > 365);

    }

    /*
     * Moves cal, set to the 1st of a month, to the base day of that month, or to the 1st of the
     * next month when that month has no such day.
     */
    private static void setPeriodStartDay(Calendar cal, int baseDay) {
        // Base 30 with February: the month's maximum is 28 or 29, so the calendar moves to 03-01
        // rather than calling set, which would roll past the month end.
        if (baseDay > cal.getActualMaximum(Calendar.DATE)) {
            cal.add(Calendar.MONTH, 1);
        } else {
            cal.set(Calendar.DATE, baseDay);
        }
    }

}
