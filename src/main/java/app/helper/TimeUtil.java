/*
 * Converts timestamps, birthdays and durations into display strings and compares calendar days.
 * getTimeFromString and getTimeWithAmOrPm take seconds and multiply by 1000; the other time inputs
 * are used directly as milliseconds. Calendar fields follow the device's default time zone, except
 * in getTimeFormatAndWeek, which fixes GMT+8. Unparseable string inputs yield an empty string, 0
 * or "0天" instead of an exception.
 */
package app.helper;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.util.LogUtils;

/**
 * 时间相关操作工具类
 */
public class TimeUtil {

    /**
     * 对比两个时间的年及天（天数看是一年中的第几天），如果相等则不变，否则用cale2的时间赋值给cale1
     */
    public static boolean before(Calendar cale1, Calendar cale2) {
        // Returns true and overwrites cale1 with cale2's time when the two differ by calendar day,
        // so repeated calls with a fresh cale2 report each day change once.
        if (cale1.get(Calendar.YEAR) == cale2.get(Calendar.YEAR) &&
                cale1.get(Calendar.DAY_OF_YEAR) == cale2.get(Calendar.DAY_OF_YEAR)) {
            return false;
        } else {
            cale1.setTimeInMillis(cale2.getTimeInMillis());
            return true;
        }
    }

    /**
     * 获取两个时间的日期差值 t1是较小的时间
     */
    public static int differenceDays(long t1FirstInSecond, long t2LastInSecond) {
        // Both values go straight to setTimeInMillis, so they are milliseconds; the result counts
        // calendar-day boundaries, not 24-hour periods.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(t1FirstInSecond);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(t2LastInSecond);

        int day1 = cal.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);
        int year1 = cal.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        if (year1 != year2)  //不同年
        {
            int timeDistance = 0;
            // Adds the length of each whole year from year1 up to but not including year2, using
            // the Gregorian leap rule, then corrects by the day-of-year difference. Example: day
            // 365 of a 365-day year to day 1 of the next gives 365 + (1 - 365) = 1.
            for (int i = year1; i < year2; i++) {
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0)  //闰年
                {
                    timeDistance += 366;
                } else  //不是闰年
                {
                    timeDistance += 365;
                }
            }

            return timeDistance + (day2 - day1);
        } else  //同年
        {
            return day2 - day1;
        }
    }

    public static String generateTime(long time) {
        // Milliseconds are truncated to whole seconds, and hours are not wrapped at 24. Example:
        // 3725000 ms is 3725 s, shown as 01:02:05; 125000 ms shows as 02:05 because hours is 0.
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        return hours > 0 ? String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds) :
                String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }

    /**
     * 通过生日Date派算年龄
     */
    public static int getAgeByBirth(Date birthDay) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(birthDay);
        Calendar c2 = Calendar.getInstance();//当前时间
        // A birthday after the current time returns 0.
        if (c2.before(cal)) {
            return 0;
        }
        int yearNow = c2.get(Calendar.YEAR);
        int monthNow = c2.get(Calendar.MONTH);
        int dayOfMonthNow = c2.get(Calendar.DAY_OF_MONTH);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        int age = yearNow - yearBirth;
        // Subtracts one when this year's birthday has not come yet: an earlier month, or the same
        // month with an earlier day. The same month and day count as already reached.
        if (monthNow <= monthBirth) {
            if (monthNow < monthBirth || dayOfMonthNow < dayOfMonthBirth) age--;
        }
        return age;
    }

    /**
     * 通过生日派算年龄，不满一岁时按天计算
     */
    public static String getAgeOrDayByBirth(Date birthDay) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(birthDay);
        Calendar c2 = Calendar.getInstance();//当前时间
        if (c2.before(cal)) {
            return "0天";
        }
        int yearNow = c2.get(Calendar.YEAR);
        int monthNow = c2.get(Calendar.MONTH);
        int dayOfMonthNow = c2.get(Calendar.DAY_OF_MONTH);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        int age = yearNow - yearBirth;
        if (monthNow <= monthBirth) {
            if (monthNow < monthBirth || dayOfMonthNow < dayOfMonthBirth) age--;
        }

        // Under one year, the result is the calendar-day count from birth to now, such as "120天".
        if (age == 0) {
            return TimeUtil.differenceDays(cal.getTimeInMillis(), c2.getTimeInMillis()) + "天";
        } else {
            return age + "岁";
        }
    }

    public static String getAmOrPmFromTime(String time) {
        // Only these three exact lowercase keys map to a label; anything else, including null,
        // gives an empty string.
        if (TextUtils.equals("morning", time)) {
            return "上午";
        } else if (TextUtils.equals("afternoon", time)) {
            return "下午";
        } else if (TextUtils.equals("evening", time)) {
            return "晚上";
        } else {
            return "";
        }
    }
    /**
     * 将毫秒时间戳转换为  X月X日 星期X  的形式
     */
    public static String getTimeFormatAndWeek(long timeInSecond) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInSecond);
        // The zone is set after the instant, and Calendar recomputes its fields in GMT+8, so
        // month, day and weekday are those of GMT+8 whatever the device zone.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        StringBuilder strBuf = new StringBuilder();
        // Calendar.MONTH is zero-based, hence the + 1.
        strBuf.append(calendar.get(Calendar.MONTH) + 1);
        strBuf.append("月");
        strBuf.append(calendar.get(Calendar.DAY_OF_MONTH));
        strBuf.append("日");
        strBuf.append(" 星期");
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; Sunday is written as 天.
        if (dayOfWeek == 1) {
            strBuf.append("天");
        } else if (dayOfWeek == 2) {
            strBuf.append("一");
        } else if (dayOfWeek == 3) {
            strBuf.append("二");
        } else if (dayOfWeek == 4) {
            strBuf.append("三");
        } else if (dayOfWeek == 5) {
            strBuf.append("四");
        } else if (dayOfWeek == 6) {
            strBuf.append("五");
        } else if (dayOfWeek == 7) {
            strBuf.append("六");
        }
        return strBuf.toString();
    }

    /**
     * 将秒级时间戳转换为yyyy-MM-dd  HH:mm:ss的格式
     */
    public static String getTimeFromString(long seconds) {
        return getTimeFromString(seconds, "yyyy-MM-dd  HH:mm:ss");
    }

    /**
     * 格式化聊天界面时间
     */
    public static String getTimeShort(long timeMillis) {
        // Elapsed whole hours, truncated: 23 h 59 min counts as 23. A time in the future gives a
        // negative value and returns "00:00".
        long fromCreateTime = (System.currentTimeMillis() - timeMillis) / (1000 * 60 * 60);
        String timeStr = "00:00";
        if (fromCreateTime < 0) {
            return timeStr;
        }
        // Under 24 hours shows hour and minute; at least 8760 hours (365 × 24) adds the year; in
        // between, only month and day. Example: 30 hours ago gives the MM-dd form.
        if (fromCreateTime >= 24) { //小时
            if (fromCreateTime / (365 * 24) > 0) {
                return app.util.TimeUtil.timeFormat(timeMillis, "yyyy-MM-dd");
            }
            return app.util.TimeUtil.timeFormat(timeMillis, "MM-dd");
        } else {
            return app.util.TimeUtil.timeFormat(timeMillis, "HH:mm");
        }
    }

    /**
     * 格式化聊天界面时间2
     */
    public static String getTimeShort2(long timeMillis) {
        // Same hour count as getTimeShort but with no hour-minute form: anything under 365 days,
        // even minutes ago, shows MM-dd, and future times give an empty string.
        long fromCreateTime = (System.currentTimeMillis() - timeMillis) / (1000 * 60 * 60);
        if (fromCreateTime < 0) {
            return "";
        }
        if (fromCreateTime / (365 * 24) > 0) { //小时
            return app.util.TimeUtil.timeFormat(timeMillis, "yyyy-MM-dd");
        }
        return app.util.TimeUtil.timeFormat(timeMillis, "MM-dd");
    }

    /**
     * 将时间戳转换为 yyyy-MM-dd 上午/下午 的形式，时间戳应该以秒为单位。
     */
    public static String getTimeWithAmOrPm(String time) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            // The string holds seconds; non-numeric text throws NumberFormatException, which the
            // catch turns into an empty string.
            long timeL = Long.parseLong(time);
            long times = timeL * 1000;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(times);
            int ampm = calendar.get(Calendar.AM_PM);// 0代表上午
            String str;
            if (ampm == 0) {
                str = sdf.format(times) + " 上午";
            } else {
                str = sdf.format(times) + " 下午";
            }
            return str;
        } catch (Exception e) {
            LogUtils.i("abc.TimeUtil 时间转换错误，现在一个当前时间");
            return "";
        }
    }

    /**
     * 判断2个时间是否是同一天
     */
    public static boolean isSameDay(long t1, long t2) {
        // Both are read as milliseconds in the default time zone; the same year and day of year
        // mean the same calendar day.
        Calendar cal = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal.setTimeInMillis(t1);
        cal2.setTimeInMillis(t2);
        if (cal.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_YEAR) == cal2
                .get(Calendar.DAY_OF_YEAR)) {
            return true;
        }
        return false;
    }

    /**
     * 按指定格式格式化秒级时间戳
     */
    public static String getTimeFromString(long timeInSecond, String formatString) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(formatString, Locale.CHINA);
            // Seconds are multiplied by 1000 to get milliseconds; an invalid pattern makes the
            // SimpleDateFormat constructor throw, which is caught and yields an empty string.
            final String str = formatter.format(timeInSecond * 1000L);
            return str;
        } catch (Exception e) {
            LogUtils.i("abc.TimeUtil 时间转换错误，现在一个当前时间");
            return "";
        }
    }

    public static String getTimeFromString(String timeInSecond) {
        return getTimeFromString(timeInSecond, "yyyy-MM-dd  HH:mm:ss");
    }

    /**
     * 按指定格式格式化秒级时间戳字符串
     */
    public static String getTimeFromString(String timeInSecond, String formatString) {
        try {
            // Parses the whole string as a long; null or non-numeric text ends in the catch and
            // returns an empty string.
            long fri = Long.parseLong(timeInSecond);
            return getTimeFromString(fri, formatString);
        } catch (Exception e) {
            LogUtils.i("abc.TimeUtil 时间转换错误，现在一个当前时间");
            return "";
        }
    }

    /**
     * 通过生日时间派算年龄
     */
    public static int getAgeByBirth(String birthDay) {
        // Expects yyyy-MM-dd; text that fails to parse prints the stack trace and gives age 0, the
        // same value as a future birthday.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Date date = df.parse(birthDay);
            return getAgeByBirth(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 通过生日时间派算年龄，不满一岁时按天计算
     */
    public static String getAgeOrDayByBirth(String birthDay) {
        // Unparseable input gives "0天", the same result as a birthday after today.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Date date = df.parse(birthDay);
            return getAgeOrDayByBirth(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "0天";
    }


}
