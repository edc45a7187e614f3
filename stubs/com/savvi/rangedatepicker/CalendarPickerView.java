// Stand-in for savvi's rangedatepicker CalendarPickerView (com.savvi.rangedatepicker), which is not served.
// A scrolling list of months (weeks start on Sunday). Days from minDate up to (not including)
// maxDate can be tapped unless their weekday was deactivated; the interceptor sees the tapped
// date first, and unless it consumes the tap that date becomes the selected one.
package com.savvi.rangedatepicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarPickerView extends ListView {

    public enum SelectionMode {
        SINGLE
    }

    public interface CellClickInterceptor {
        /** Returns true to consume the tap (the date is then not selected). */
        boolean onCellClicked(Date date);
    }

    public class FluentInitializer {

        /** SINGLE, the one mode there is: a tap selects one date. */
        public FluentInitializer inMode(SelectionMode mode) {
            return this;
        }

        /**
         * A date outside minDate to maxDate is still selected and scrolled to in this stub, unlike
         * the library, which throws IllegalArgumentException for it.
         */
        public FluentInitializer withSelectedDate(Date date) {
            selectDate(date);
            int index = months.indexOf(monthStart(date));
            if (index >= 0) {
                setSelection(index);
            }
            return this;
        }
    }

    private static final int SELECTED_COLOR = 0xFF3CB371;

    private final MonthAdapter monthAdapter = new MonthAdapter();
    private final List<Calendar> months = new ArrayList<>();
    private final List<Integer> deactivatedDays = new ArrayList<>();
    private Calendar minDate;
    private Calendar maxDate;
    private Calendar selectedDate;
    private CellClickInterceptor cellClickInterceptor;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setAdapter(monthAdapter);
    }

    /**
     * A minDate after maxDate just gives an empty month list in this stub, whereas the library's
     * init throws IllegalArgumentException.
     */
    public FluentInitializer init(Date minDate, Date maxDate) {
        this.minDate = dayStart(minDate);
        this.maxDate = dayStart(maxDate);
        months.clear();
        Calendar month = monthStart(minDate);
        while (month.before(this.maxDate)) {
            months.add((Calendar) month.clone());
            month.add(Calendar.MONTH, 1);
        }
        selectedDate = null;
        monthAdapter.notifyDataSetChanged();
        return new FluentInitializer();
    }

    /** Days of the week (Calendar.SUNDAY .. Calendar.SATURDAY) that cannot be picked. */
    public void deactivateDates(ArrayList<Integer> daysOfWeek) {
        deactivatedDays.clear();
        deactivatedDays.addAll(daysOfWeek);
        monthAdapter.notifyDataSetChanged();
    }

    public void setCellClickInterceptor(CellClickInterceptor interceptor) {
        this.cellClickInterceptor = interceptor;
    }

    private void selectDate(Date date) {
        selectedDate = dayStart(date);
        monthAdapter.notifyDataSetChanged();
    }

    private boolean isSelectable(Calendar day) {
        return minDate != null && !day.before(minDate) && day.before(maxDate)
                && !deactivatedDays.contains(day.get(Calendar.DAY_OF_WEEK));
    }

    private static Calendar dayStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static Calendar monthStart(Date date) {
        Calendar c = dayStart(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c;
    }

    private class MonthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            Calendar month = months.get(position);
            LinearLayout monthView = new LinearLayout(context);
            monthView.setOrientation(LinearLayout.VERTICAL);

            TextView title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, 16, 0, 16);
            title.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
            monthView.addView(title);

            Calendar day = (Calendar) month.clone();
            // Leading blank cells always count from Sunday in this stub, whereas the library
            // starts each week on the locale's first day of the week.
            int leading = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            int daysInMonth = day.getActualMaximum(Calendar.DAY_OF_MONTH);
            Calendar today = dayStart(new Date());
            LinearLayout week = null;
            for (int cell = 0; cell < leading + daysInMonth; cell++) {
                if (cell % 7 == 0) {
                    week = new LinearLayout(context);
                    week.setOrientation(LinearLayout.HORIZONTAL);
                    monthView.addView(week);
                }
                TextView dayView = new TextView(context);
                dayView.setGravity(Gravity.CENTER);
                dayView.setPadding(0, 20, 0, 20);
                if (cell >= leading) {
                    final Calendar date = (Calendar) day.clone();
                    date.set(Calendar.DAY_OF_MONTH, cell - leading + 1);
                    bindDay(dayView, date, today);
                }
                week.addView(dayView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            while (week != null && week.getChildCount() < 7) {
                week.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
            }
            return monthView;
        }

        private void bindDay(TextView dayView, final Calendar date, Calendar today) {
            dayView.setText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
            if (date.equals(today)) {
                dayView.setTypeface(Typeface.DEFAULT_BOLD);
            }
            if (!isSelectable(date)) {
                dayView.setTextColor(Color.LTGRAY);
                return;
            }
            boolean selected = date.equals(selectedDate);
            dayView.setTextColor(selected ? Color.WHITE : Color.BLACK);
            if (selected) {
                dayView.setBackgroundColor(SELECTED_COLOR);
            }
            dayView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Date clicked = date.getTime();
                    if (cellClickInterceptor != null && cellClickInterceptor.onCellClicked(clicked)) {
                        return;
                    }
                    selectDate(clicked);
                }
            });
        }
    }
}
