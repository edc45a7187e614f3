/*
 * Parses a date string with a given pattern, returns the current Calendar, and reads a Calendar's
 * year and one-based month.
 */
package com.torlalix.zixun.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {


    public static Date parseDate(String s, String format){
        Date date = null;
        try {
            date = new SimpleDateFormat(format).parse(s);
        } catch (Exception e) {
            date = new Date();
        }
        return date;
    }

    public static Calendar now(){
        return Calendar.getInstance();
    }

    public static int getYear(Calendar c){
        return c.get(Calendar.YEAR);
    }

    public static int getMonth(Calendar c){
        // Calendar months start at 0, so January returns 1 and December returns 12.
        return c.get(Calendar.MONTH) + 1;
    }

}
