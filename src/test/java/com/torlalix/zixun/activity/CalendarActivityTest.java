/*
 * Opens the delivery-time picker and taps a weekday at least seven days ahead within its month's
 * block, then drags the hour wheel down one row and confirms. It checks the result extras: "time"
 * holds the day's midnight in seconds, and "hour_minute" holds the hour before the shown one.
 */
package com.torlalix.zixun.activity;

import static com.torlalix.zixun.TestSupport.runFor;
import static com.torlalix.zixun.fragment.maintab.CartTradeTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/** The delivery-time picker: a day from the calendar, then an hour and minute from the wheels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class CalendarActivityTest {

    @Test
    public void aLaterDayKeepsItsDateAndTakesAnHourEarlierThanNow() throws Exception {
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 7);
        // Saturday and Sunday are skipped, so the day tapped is always a weekday.
        while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            day.add(Calendar.DATE, 1);
        }
        runFor(100);
        String month = day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月", date = String.valueOf(day.get(Calendar.DAY_OF_MONTH));
        // The date is looked up under its own month title's parent, so the same day number in a
        // neighbouring month is not clicked.
        View title = find(calendar.findViewById(R.id.calendar_view), v -> v instanceof TextView && ((TextView) v).getText().toString().equals(month));
        find((View) title.getParent(), v -> v instanceof TextView && v.hasOnClickListeners()
                && ((TextView) v).getText().toString().equals(date)).performClick();
        View sure = calendar.findViewById(R.id.cancer_tv_sure);
        sure.performClick(); // 下一步
        runFor(100);
        String shown = ((TextView) calendar.findViewById(R.id.time_lasttext)).getText().toString(); // now, as HH时mm分

        View hours = calendar.findViewById(R.id.hour_pv);
        long start = SystemClock.uptimeMillis();
        // The drag takes five rows to fill the wheel, so one row is a fifth of its height; moving
        // down by that shows the previous hour.
        float rowHeight = hours.getHeight() / 5f;
        hours.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 10, 10, 0));
        hours.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_MOVE, 10, 10 + rowHeight, 0));
        hours.dispatchTouchEvent(MotionEvent.obtain(start, start + 100, MotionEvent.ACTION_UP, 10, 10 + rowHeight, 0));
        runFor(300);
        assertTrue("a later day's hour before the current one can be confirmed", sure.isClickable());
        sure.performClick(); // 确认

        Intent result = shadowOf(calendar).getResultIntent();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Seconds, not milliseconds, of the chosen day's local midnight.
        assertEquals("the day picked is the day sent", day.getTimeInMillis() / 1000, result.getLongExtra("time", 0));
        // The expected hour is the shown one less one, wrapped: "00时15分" gives (0 + 23) % 24 = 23,
        // so "23:15", and "09时30分" gives "08:30".
        assertEquals(String.format("%02d:%s", (Integer.parseInt(shown.substring(0, 2)) + 23) % 24, shown.substring(3, 5)),
                result.getStringExtra("hour_minute"));
    }
}
