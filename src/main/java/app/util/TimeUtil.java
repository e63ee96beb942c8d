/*
 * Turns timestamps and durations into display strings, parses formatted strings back into Date,
 * and offers a click-interval check. Most methods share the single static formatter and call
 * applyPattern on it right before format or parse, so the pattern set by one call lasts only until
 * the next call changes it; timeFormat builds its own formatter instead. Some methods take
 * second-level timestamps (often as strings) and multiply by 1000, while others take milliseconds
 * directly. The relative displays compare the value against System.currentTimeMillis() using the
 * default Calendar.
 */
package app.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间相关工具
 */
public class TimeUtil {
    /**
     * Time in milliseconds of the last click accepted by invalidClickInterval, the only method
     * that writes it; it starts at 0, so the first check passes.
     */
    public static long lastClickTime = 0;

    /**
     * Input is milliseconds, split into whole hours, minutes and seconds by subtracting each
     * larger unit, with leftover milliseconds dropped: 3,725,000 gives 1, 2, 5 and "01:02:05",
     * while 65,000 gives "01:05" because the hour part is left out when it is zero.
     */
    public static String converLongTimeToStr(long time) {
        long hour = time / (60 * 60 * 1000);
        long minute = (time - hour * 60 * 60 * 1000) / (60 * 1000);
        long second = (time - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;

        // Only values below 10 get a leading zero, and hours are not capped at 24, so 100 hours
        // prints as "100".
        String hourString = hour < 10 ? "0" + hour : "" + hour;
        String minuteString = minute < 10 ? "0" + minute : "" + minute;
        String secondString = second < 10 ? "0" + second : "" + second;
        String timeString = hour > 0 ? hourString + ":" + minuteString + ":" + secondString : minuteString + ":" + secondString;

        return timeString;
    }

    /**
     * Shared by most methods here; each one sets its own pattern with applyPattern before
     * formatting or parsing.
     */
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat formatter = new SimpleDateFormat();

    /**
     * 长整型转换成2016-05-05 格式化日期
     */
    public static String formatPhotoDate(long time) {
        // Goes through timeFormat, which uses its own formatter and leaves the shared pattern
        // untouched.
        return timeFormat(time, "yyyy-MM-dd");
    }

    /**
     * Uses the file's last-modified time in milliseconds; when the path does not exist, a fixed
     * string is returned instead of formatting anything.
     */
    public static String formatPhotoDate(String path) {
        File file = new File(path);
        if (file.exists()) {
            return formatPhotoDate(file.lastModified());
        }
        return "1970-01-01";
    }

    public static String formatTime(String time) {
        try {
            // The input is in seconds; a non-numeric string throws here and the catch below
            // returns "".
            long t = Long.parseLong(time) * 1000;
            long now = System.currentTimeMillis();

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(t);
            int lastYear = c.get(Calendar.YEAR);
            int lastMonth = c.get(Calendar.MONTH);

            Calendar nc = Calendar.getInstance();
            nc.setTimeInMillis(now);
            int nowYear = nc.get(Calendar.YEAR);
            int nowMonth = nc.get(Calendar.MONTH);

            // Only a timestamp from an earlier year than now shows the year; both other branches
            // apply the same month-day-time pattern.
            if (nowYear > lastYear) {
                formatter.applyPattern("yyyy年MM月dd日 HH:mm");
            } else if (nowMonth > lastMonth) {
                formatter.applyPattern("MM月dd日 HH:mm");
            } else {
                formatter.applyPattern("MM月dd日 HH:mm");
            }
            Date date = new Date(t);
            return formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * 获取当前时间
     */
    public static String getCurrentTime(String pattern) {
        String formatStr = "";
        // A null or empty pattern falls back to "yyyy.MM.dd HH:mm".
        if (TextUtils.isEmpty(pattern)) {
            formatter.applyPattern("yyyy.MM.dd HH:mm");
        } else {
            formatter.applyPattern(pattern);
        }
        Date currentTime = new Date();
        formatStr = formatter.format(currentTime);
        return formatStr;
    }

    /**
     * 把秒级时间戳转换成 yyyy-MM-dd 格式.
     */
    public static String getDateStringFromTime(String timestamp) {
        String result = "";
        try {
            // Seconds become milliseconds below; a non-numeric input is swallowed and "" is
            // returned.
            long millisec = Long.parseLong(timestamp);
            millisec = millisec * 1000;
            formatter.applyPattern("yyyy-MM-dd");
            // DateFormat.format(Object) accepts a Number and treats it as milliseconds since the
            // epoch, so the long is formatted without building a Date.
            result = formatter.format(millisec);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 把秒级时间戳转换成 yyyy年MM月dd日 格式.
     */
    public static String getDateStringFromTime2(String timestamp) {
        String dateString = "";
        try {
            long millisec = Long.parseLong(timestamp);
            millisec = millisec * 1000;
            formatter.applyPattern("yyyy年MM月dd日");
            dateString = formatter.format(millisec);
        } catch (Exception e) {
        }
        return dateString;
    }

    public static int getDayInWeek() {
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 显示关于此时多久前的展示格式，参数为毫秒
     */
    public static String getDescriptionTimeFromTimestamp(long timestamp) {
        long currentTime = System.currentTimeMillis();
        // A timestamp in the future gives a negative gap, which falls through to "刚刚".
        long timeGap = (currentTime - timestamp) / 1000;// 与现在时间相差秒数
        String timeStr = null;
        // The thresholds assume 365-day years and 30-day months, and every comparison is strictly
        // greater, so exactly 60 seconds still shows "刚刚"; a gap of 90,000 seconds shows "1天前".
        if (timeGap > 31536000) {// 1年+
            timeStr = timeGap / 31536000 + "年前";
        } else if (timeGap > 2592000) {// 1个月+
            timeStr = timeGap / 2592000 + "个月前";
        } else if (timeGap > 86400) {// 1天+
            timeStr = timeGap / 86400 + "天前";
        } else if (timeGap > 3600) {// 1小时-24小时
            timeStr = timeGap / 3600 + "小时前";
        } else if (timeGap > 60) {// 1分钟-59分钟
            timeStr = timeGap / 60 + "分钟前";
        } else {
            timeStr = "刚刚";// 1分钟以内
        }
        return timeStr;
    }

    /**
     * 显示关于此时多久前的展示格式，参数为毫秒，超过一小时显示时分或日期
     */
    public static String getDescriptionTimeFromTimestamp2(long timestamp) {
        long currentTime = System.currentTimeMillis();
        long timeGap = (currentTime - timestamp) / 1000;// 与现在时间相差秒数
        String timeStr = null;
        // Unlike the method above, there is no month bucket: anything from one day up to one year
        // shows MM-dd. Each formatted branch changes the shared formatter's pattern through
        // getFormatTimeFromTimestamp.
        if (timeGap > 31536000) {// 1年+
            timeStr = getFormatTimeFromTimestamp(timestamp, "yyyy-MM-dd");
        } else if (timeGap > 86400) {// 1天+
            timeStr = getFormatTimeFromTimestamp(timestamp, "MM-dd");
        } else if (timeGap > 3600) {// 1小时-24小时
            timeStr = getFormatTimeFromTimestamp(timestamp, "HH:mm");
        } else if (timeGap > 60) {// 1分钟-59分钟
            timeStr = timeGap / 60 + "分钟前";
        } else {
            timeStr = "刚刚";// 1分钟以内
        }
        return timeStr;
    }

    /**
     * 10位秒级时间戳转为 MM.dd 格式
     */
    public static String getFormatDateFromTimestamp(String timestamp) {
        String timeStr = null;
        // Seconds are turned into milliseconds by appending "000" to the text before it is
        // converted to a long.
        long timeStamp = CommonUtils.string2long(timestamp + "000");
        formatter.applyPattern("MM.dd");
        Date date = new Date(timeStamp);
        timeStr = formatter.format(date);
        return timeStr;
    }

    /**
     * 转为指定形式的时间
     */
    public static String getFormatTimeFromTimestamp(long timestamp, String format) {
        String timeStr = null;

        // A null or blank format picks a pattern by year: the timestamp's year, read from the
        // first four characters of its yyyy.MM.dd output, is compared with the current year; the
        // same year gives "MM月dd日 HH:mm", and any other year gives "yyyy.MM.dd HH:mm".
        if (format == null || format.trim().equals("")) {
            formatter.applyPattern("yyyy.MM.dd");
            int localYear = Calendar.getInstance().get(Calendar.YEAR);
            int timeYear = CommonUtils.string2int(formatter.format(new Date(timestamp)).substring(0, 4));
            if (localYear == timeYear) {
                formatter.applyPattern("MM月dd日 HH:mm");
            } else {
                formatter.applyPattern("yyyy.MM.dd HH:mm");
            }
        } else {
            formatter.applyPattern(format);
        }
        Date date = new Date(timestamp);
        timeStr = formatter.format(date);
        return timeStr;
    }

    /**
     * 秒级时间戳显示为 yyyy-MM-dd HH:mm
     */
    public static String getFormatToMinutesTime(String timestamp) {
        String result = "";
        try {
            // The input is in seconds; a parse failure prints a stack trace and returns "".
            long millisec = Long.parseLong(timestamp);
            millisec = millisec * 1000;
            formatter.applyPattern("yyyy-MM-dd HH:mm");
            result = formatter.format(millisec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 返回指定时间描述跟指定时间格式
     *
     * @param timestamp 时间戳
     * @param period    时间跨度(秒)
     * @param format    时间格式
     */
    public static String getMixTimeFromTimestamp(long timestamp, long period, String format) {
        long current = System.currentTimeMillis();
        // The interval is in seconds. With a period of 86,400, a timestamp two hours old gives
        // "2小时前", while one three days old is formatted with the given format, or by the year rule
        // when the format is blank.
        long interval = (current - timestamp) / 1000;
        String timeStr = "";
        if (interval <= period) {
            timeStr = getDescriptionTimeFromTimestamp(timestamp);
        } else {
            timeStr = getFormatTimeFromTimestamp(timestamp, format);
        }
        return timeStr;
    }

    /**
     * 显示年月日 yyyy-MM-dd
     */
    public static String getSeriousTime(long timestamp) {
        String result = "";
        // Takes seconds as a long, unlike its string-based siblings.
        timestamp = timestamp * 1000;
        try {
            formatter.applyPattern("yyyy-MM-dd");
            result = formatter.format(timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 按与当前时间的远近显示 HH:mm、"昨天" HH:mm、MM-dd HH:mm、MM-dd 或 yyyy-MM-dd
     */
    public static String getStringFromLongTime(long millisec) {
        String result = "";
        try {
            long currentTime = System.currentTimeMillis();
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(millisec);
            int formatTimeYear = c.get(Calendar.YEAR);
            int formatTimeMonth = c.get(Calendar.MONTH);
            Calendar nc = Calendar.getInstance();
            nc.setTimeInMillis(currentTime);
            int currentTimeYear = nc.get(Calendar.YEAR);
            int currentTimeMonth = nc.get(Calendar.MONTH);
            // An earlier year gives yyyy-MM-dd, and an earlier month of the same year gives MM-dd.
            // Otherwise the days of the month are compared: a difference of 0 gives HH:mm, 1 gives
            // "昨天" plus two spaces and HH:mm, and any other difference, including a negative one
            // for later days, gives MM-dd HH:mm.
            if (currentTimeYear > formatTimeYear) {
                formatter.applyPattern("yyyy-MM-dd");
                result = formatter.format(millisec);
            } else if (currentTimeMonth > formatTimeMonth) {
                formatter.applyPattern("MM-dd");
                result = formatter.format(millisec);
            } else {
                int formatTimeDay = c.get(Calendar.DAY_OF_MONTH);
                int currentTimeDay = nc.get(Calendar.DAY_OF_MONTH);
                int result1 = currentTimeDay - formatTimeDay;
                if (result1 == 0) {
                    formatter.applyPattern("HH:mm");
                    result = formatter.format(millisec);
                } else if (result1 == 1) {
                    formatter.applyPattern("HH:mm");
                    result = "昨天  " + formatter.format(millisec);
                } else {
                    formatter.applyPattern("MM-dd HH:mm");
                    result = formatter.format(millisec);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 秒级时间戳按 getStringFromLongTime 的规则显示
     */
    public static String getStringFromTime(String timestamp) {
        // Long.parseLong is outside any try here, so a non-numeric string throws to the caller
        // instead of giving "".
        String result = getStringFromLongTime(Long.parseLong(timestamp) * 1000);
        return result;
    }

    /**
     * 格式化为指定格式
     *
     * @param date    时间
     * @param pattern 格式
     */
    public static String getStringFromTime(Date date, String pattern) {
        String formatStr = "";
        if (TextUtils.isEmpty(pattern)) {
            formatter.applyPattern("yyyy.MM.dd HH:mm");
        } else {
            formatter.applyPattern(pattern);
        }
        formatStr = formatter.format(date);
        return formatStr;
    }

    /**
     * 把已经格式化的时间字符串转成date，解析失败时返回当前时间
     *
     * @param timeStr 时间字符串
     * @param pattern 格式
     */
    public static Date getTimeFromString(String timeStr, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            formatter.applyPattern("yyyy.MM.dd HH:mm");
        } else {
            formatter.applyPattern(pattern);
        }
        try {
            // When parsing fails, the error is logged and the current time is returned, so callers
            // cannot tell a failed parse apart from a string that really means now.
            Date date = formatter.parse(timeStr);
            return date;
        } catch (ParseException e) {
            LogUtils.i("TimeUtil", "时间转换错误，现在一个当前时间");
        }
        return new Date();
    }

    /**
     * 毫秒时间戳按与当前时间的远近显示 HH:mm、MM-dd HH:mm、MM-dd 或 yyyy-MM-dd
     */
    public static String getTimeStringFromTime(String timestamp) {
        String result = "";
        try {
            // Unlike getStringFromTime, the input here is already in milliseconds.
            long millisec = CommonUtils.string2long(timestamp);
            long currentTime = System.currentTimeMillis();
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(millisec);
            int formatTimeYear = c.get(Calendar.YEAR);
            int formatTimeMonth = c.get(Calendar.MONTH);
            Calendar nc = Calendar.getInstance();
            nc.setTimeInMillis(currentTime);
            int currentTimeYear = nc.get(Calendar.YEAR);
            int currentTimeMonth = nc.get(Calendar.MONTH);
            if (currentTimeYear > formatTimeYear) {
                formatter.applyPattern("yyyy-MM-dd");
                result = formatter.format(millisec);
            } else if (currentTimeMonth > formatTimeMonth) {
                formatter.applyPattern("MM-dd");
                result = formatter.format(millisec);
            } else {
                int formatTimeDay = c.get(Calendar.DAY_OF_MONTH);
                int currentTimeDay = nc.get(Calendar.DAY_OF_MONTH);
                int result1 = currentTimeDay - formatTimeDay;
                // A day difference of zero or less gives HH:mm; there is no "昨天" label, so the
                // previous day shows as MM-dd HH:mm.
                if (result1 <= 0) {
                    formatter.applyPattern("HH:mm");
                    result = formatter.format(millisec);
                } else {
                    formatter.applyPattern("MM-dd HH:mm");
                    result = formatter.format(millisec);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Input is seconds rather than milliseconds: 3725 gives "01:02:05", and 59 gives "00:59".
     */
    public static String getTimeToStr(long time) {
        long hour = time / 3600;
        long minute = (time % 3600) / 60;
        long second = time % 60;
        String hourString = hour < 10 ? "0" + hour : "" + hour;
        String minuteString = minute < 10 ? "0" + minute : "" + minute;
        String secondString = second < 10 ? "0" + second : "" + second;
        String timeString = hour > 0 ? hourString + ":" + minuteString + ":" + secondString : minuteString + ":" + secondString;
        return timeString;
    }

    public static String getTimeWithAP(String timestamp, String timeFormat) {
        String result = "";
        try {
            long millisec = Long.parseLong(timestamp) * 1000;
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(millisec);
            formatter.applyPattern(timeFormat);
            // Calendar.AM_PM is 0 before noon, which gives "上午"; any other value gives "下午", added
            // after one space.
            result = formatter.format(millisec) + " " + (c.get(Calendar.AM_PM) == 0 ? "上午" : "下午");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 转化为月日/上午（下午）时分
     */
    public static String getTimeWithAmOrPm(String timestamp) {
        String result = "";
        try {
            long millisec = Long.parseLong(timestamp) * 1000;
            formatter.applyPattern("yyyy.MM.dd");
            int localYear = Calendar.getInstance().get(Calendar.YEAR);
            // The year is read back from the first four characters of the yyyy.MM.dd output.
            int timeYear = CommonUtils.string2int(formatter.format(new Date(millisec)).substring(0, 4));
            if (localYear == timeYear) {
                formatter.applyPattern("MM月dd日 HH:mm");
            } else {
                formatter.applyPattern("yyyy.MM.dd HH:mm");
            }
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(millisec);
            // replace substitutes every space; each of the two patterns holds exactly one, so the
            // marker lands between date and time, as in "MM月dd日 下午 HH:mm".
            result = formatter.format(millisec).replace(" ", (c.get(Calendar.AM_PM) == 0 ? " 上午 " : " 下午 "));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean invalidClickInterval() {
        // Uses a 300 ms window.
        return invalidClickInterval(300);
    }

    public static boolean invalidClickInterval(int millisecond) {

        // A click counts as valid (false) once at least the given milliseconds have passed since
        // the last accepted click, and only then is lastClickTime updated. Rejected taps do not
        // extend the window: with 300, a click accepted at t, a tap at t+200 is rejected and a tap
        // at t+300 is accepted.
        if (System.currentTimeMillis() - lastClickTime >= millisecond) {
            lastClickTime = System.currentTimeMillis();
            return false; // 有效
        }
        return true;
    }

    public static String timeFormat(long time, String pattern) {
        // A new formatter is built on each call with Locale.CHINA, so this method neither reads
        // nor changes the shared formatter's pattern.
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        return f.format(new Date(time));
    }
}
