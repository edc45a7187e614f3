// Stand-in for AndroidPicker's DatePicker (cn.qqtheme.framework.picker), which is not served.
// A bottom dialog with year, month (and, in mode 0, day) wheels, a title, a cancel and a submit
// button; submit hands the picked date (month and day two-digit) to the listener.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

public class DatePicker {

    public interface OnDatePickListener {
    }

    public interface OnYearMonthPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month);
    }

    public interface OnYearMonthDayPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month, String day);
    }

    /**
     * Only mode 0 adds a day wheel here, and any other mode shows year and month, whereas
     * AndroidPicker's DatePicker also has a month-and-day mode.
     */
    private static final int YEAR_MONTH_DAY = 0;

    private final Activity activity;
    private final int mode;
    private int startYear = 1970;
    private int endYear = Calendar.getInstance().get(Calendar.YEAR);
    private int selectedYear = -1;
    private int selectedMonth = 1;
    /**
     * The day wheel always opens on day 1 in this stub, because nothing sets selectedDay, whereas
     * AndroidPicker also takes a starting day through a three-argument setSelectedItem.
     */
    private int selectedDay = 1;
    private CharSequence titleText = "";
    private CharSequence cancelText = "取消";
    private CharSequence submitText = "确定";
    private int cancelTextColor = Color.BLACK;
    private int submitTextColor = Color.BLACK;
    private OnDatePickListener onDatePickListener;

    /** mode 0: year, month and day; mode 1: year and month. */
    public DatePicker(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public void setSelectedItem(int year, int month) {
        this.selectedYear = year;
        this.selectedMonth = month;
    }

    public void setTitleText(CharSequence text) {
        this.titleText = text;
    }

    public void setCancelText(CharSequence text) {
        this.cancelText = text;
    }

    public void setCancelTextColor(int color) {
        this.cancelTextColor = color;
    }

    public void setSubmitText(CharSequence text) {
        this.submitText = text;
    }

    public void setSubmitTextColor(int color) {
        this.submitTextColor = color;
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        this.onDatePickListener = listener;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancelView = barText(cancelText, cancelTextColor);
        TextView titleView = barText(titleText, Color.BLACK);
        TextView submitView = barText(submitText, submitTextColor);
        bar.addView(cancelView);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submitView);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setGravity(Gravity.CENTER_HORIZONTAL);
        int year = selectedYear < startYear ? startYear : Math.min(selectedYear, endYear);
        final NumberPicker yearPicker = wheel(startYear, endYear, year);
        final NumberPicker monthPicker = wheel(1, 12, Math.max(1, Math.min(selectedMonth, 12)));
        // Wheels are plain Android NumberPickers with wrapping turned off here, in place of the
        // library's own WheelView, so they look and scroll differently.
        final NumberPicker dayPicker = wheel(1, daysIn(year, monthPicker.getValue()), selectedDay);
        wheels.addView(yearPicker);
        wheels.addView(monthPicker);
        if (mode == YEAR_MONTH_DAY) {
            wheels.addView(dayPicker);
            NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    dayPicker.setMaxValue(daysIn(yearPicker.getValue(), monthPicker.getValue()));
                }
            };
            yearPicker.setOnValueChangedListener(dayRange);
            monthPicker.setOnValueChangedListener(dayRange);
        }
        root.addView(wheels);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String y = String.valueOf(yearPicker.getValue());
                String m = twoDigits(monthPicker.getValue());
                if (onDatePickListener instanceof OnYearMonthDayPickListener) {
                    ((OnYearMonthDayPickListener) onDatePickListener).onDatePicked(y, m, twoDigits(dayPicker.getValue()));
                } else if (onDatePickListener instanceof OnYearMonthPickListener) {
                    ((OnYearMonthPickListener) onDatePickListener).onDatePicked(y, m);
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView barText(CharSequence text, int color) {
        TextView view = new TextView(activity);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setTextColor(color);
        return view;
    }

    private NumberPicker wheel(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(false);
        return picker;
    }

    private static int daysIn(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
