/*
 * Holds a static timestamp that recordTime sets to the current time in milliseconds.
 */
package com.torlalix.zixun.helper;

public class ClickThrottle {

    private static long lastTime = 0;
    private static int clickCount = 0;

    public static void recordTime(){
        lastTime = System.currentTimeMillis();
    }

}
