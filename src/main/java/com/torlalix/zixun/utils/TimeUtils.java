/*
 * Converts between formatted date strings, epoch-second strings and epoch milliseconds, and
 * produces weekday names and the current clock time. Each method builds its own SimpleDateFormat,
 * using the default locale except in data, and shares no state with the others. The pattern
 * constants give callers ready format strings.
 */
package com.torlalix.zixun.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String getTime(String format, String time) {
        String timeStamp = null;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            // Parses with the caller's pattern and divides the milliseconds by 1000 to get whole
            // seconds; on a parse failure null is returned.
            timeStamp = String.valueOf(sdf.parse(time).getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStamp;
    }
    //时间转化为时间戳
    public static String date2TimeStamp(String date_str,String format){
        // Performs the same conversion as getTime with the arguments swapped, but any exception,
        // not just a parse failure, yields an empty string.
        String timestamp = "";
        try{
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            timestamp = String.valueOf(sdf.parse(date_str).getTime()/1000);
        } catch(Exception e){
            e.printStackTrace();
        }
        return timestamp;
    }
    public static String TimeFormat = "yyyy年MM月dd日HH时mm分ss秒";//时间格式
    public static String TimeFormat2 = "yyyy-MM-dd HH:mm";//时间格式
    public static String TimeFormat3 = "yyyy年MM月dd日";//时间格式
    public static String TimeFormat4 = "MM月dd日";//时间格式
    public static String TimeFormat5 = "yyyy.MM.dd";//时间格式
    public static String TimeFormat6 = "yyyy-MM-dd";//时间格式
    public static String TimeFormat7 = "MM月dd日 EEEE HH时mm分";//时间格式
    public static String TimeFormat8 = "yyyy年MM月dd日 HH:mm";//时间格式
    public static String TimeFormat9 = "MM月dd日 EEEE HH:mm";//时间格式

    SimpleDateFormat sdf = new SimpleDateFormat(TimeFormat);

    public static String timeStamp2Date(String seconds,String format) {
        // Null, empty or the literal text null produce an empty result before any parsing.
        if(seconds == null || seconds.isEmpty() || seconds.equals("null")){
            return "";
        }
        if(format == null || format.isEmpty()){
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Appending three zeros multiplies the seconds by 1000, so 1500 becomes 1500000
        // milliseconds; non-numeric input makes Long.valueOf throw NumberFormatException.
        return sdf.format(new Date(Long.valueOf(seconds+"000")));
    }

    /**
     *  获取指定日期的星期
     */
    public static String getWeekDayStr(Date date) {
        String weekDay = "";
        Calendar c = Calendar.getInstance(); // 获得一个日历的实例
        c.setTime(date); // 设置日历时间
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK); // 获取在一周中的第几天
        // DAY_OF_WEEK always yields one of the seven constants, so each call returns a Chinese
        // weekday name.
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                weekDay = "星期一";
                break;
            case Calendar.TUESDAY:
                weekDay = "星期二";
                break;
            case Calendar.WEDNESDAY:
                weekDay = "星期三";
                break;
            case Calendar.THURSDAY:
                weekDay = "星期四";
                break;
            case Calendar.FRIDAY:
                weekDay = "星期五";
                break;
            case Calendar.SATURDAY:
                weekDay = "星期六";
                break;
            case Calendar.SUNDAY:
                weekDay = "星期日";
                break;
        }
        return weekDay;
    }

    /**
     *  获取当前小时和分钟
     */
    public static String getTimeNow() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        // Returns the current time as 24-hour hours and minutes in the default time zone.
        return sdf.format(Long.valueOf(System.currentTimeMillis()));
    }

    public static long data(String createTime) {
        // Parses the same pattern as TimeFormat and returns milliseconds rather than seconds;
        // unparseable input leaves 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒",Locale.CHINA);
        Date date = null;
        long time = 0;
        try {
            date = sdf.parse(createTime);
            time = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

}
