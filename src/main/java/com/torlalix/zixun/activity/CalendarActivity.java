/*
 * Lets the user pick a date and then an hour and minute, and returns them as a result bundle. The
 * first step shows a single-selection calendar with Saturdays and Sundays deactivated. Tapping a
 * day stores its epoch seconds in time and enables the next button only for today or later. Next
 * hides the calendar and shows two pickers seeded with the current time, and each picker change
 * re-runs initSure, which disables confirm when the combined moment has already passed. Confirm
 * hands time, "hour_minute" and "date" to Navigator.finishWithResult, and the back arrow returns
 * from the time step to the calendar or else closes the screen.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.savvi.rangedatepicker.CalendarPickerView;
import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.utils.TimeUtils;
import com.torlalix.zixun.view.PickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarActivity extends BaseActivity{

	private CalendarPickerView calendarView;

	private LinearLayout calendar_ll;
	private TextView calendar_lasttext;
	private TextView headItem;
	private TextView headNext;
	private ImageView headBack;
	private String[] weekDays = {"日","一","二","三","四","五","六"};
	/**
	 * Epoch seconds, not milliseconds. It is set to now in initdate and replaced on every calendar
	 * cell click, even for a past day.
	 */
	private long time = 0;

    /**
     * Found by the same id as calendar_ll, so both fields point to one layout, the weekday header
     * row.
     */
    private LinearLayout calendarLayout;
    private LinearLayout time_layout;
    private TextView sureTv;
	private PickerView hourPv;
	private PickerView minutePv;
	private int oneDayWidct;
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancer_tv_sure:
                // The one button acts as next in the calendar step and as confirm in the time
                // step; the calendar's visibility tells which step is live.
                if (calendarView.getVisibility() == View.VISIBLE){
                    initTimeList();
                    time_layout.setVisibility(View.VISIBLE);
                    timeText.setVisibility(View.VISIBLE);
                    calendarView.setVisibility(View.GONE);
                    calendarLayout.setVisibility(View.GONE);
                    calendar_lasttext.setTextColor(getResources().getColor(R.color.default_text_show));
                    sureTv.setBackground(getResources().getDrawable(R.drawable.deepgray_soild_coner_5));
                    sureTv.setText("确认");
                    // Confirm starts disabled in the time step and only initSure enables it, so
                    // the user must move a picker at least once before confirming.
                    sureTv.setClickable(false);
                }else{
                    // The confirm tap in the time step returns the result. "time" holds the date
                    // the last date click picked.
                    Bundle bundle = new Bundle();
                    bundle.putLong("time", time);
                    // Both parts are two-digit strings, for example "09:05".
                    bundle.putString("hour_minute", hour_One + ":" + minute_One);
                    bundle.putString("date", calendar_lasttext.getText().toString() + "   " + timeText.getText().toString());
                    Navigator.finishWithResult(CalendarActivity.this, bundle);
                }
				break;
			case R.id.main_head_back:
                // Going back keeps the chosen date, because time and calendar_lasttext are
                // untouched, and next is re-enabled for it.
                if (time_layout.getVisibility() == View.VISIBLE) {
                    time_layout.setVisibility(View.GONE);
                    timeText.setVisibility(View.GONE);
                    calendarView.setVisibility(View.VISIBLE);
                    calendarLayout.setVisibility(View.VISIBLE);
                    calendar_lasttext.setTextColor(getResources().getColor(R.color.new_text_green2));
                    sureTv.setText("下一步");
                    sureTv.setClickable(true);
                    sureTv.setBackground(getResources().getDrawable(R.drawable.deepgreen_soild_coner_5));
                } else {
                    finish();
                }
				break;
			default:
				
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caner);
		ActivityStack.getInstance().pushActivity(this);

		calendarView = (CalendarPickerView) findViewById(R.id.calendar_view);
		calendar_ll = (LinearLayout) findViewById(R.id.calendar_ll);
		calendar_lasttext = (TextView) findViewById(R.id.calendar_lasttext);
		headItem = (TextView) findViewById(R.id.main_head_item);
		headNext = (TextView) findViewById(R.id.main_head_next);
		headBack = (ImageView) findViewById(R.id.main_head_back);
		calendarLayout = (LinearLayout) findViewById(R.id.calendar_ll);
		time_layout = (LinearLayout) findViewById(R.id.time_layout);
		sureTv = (TextView) findViewById(R.id.cancer_tv_sure);
		hourPv = (PickerView) findViewById(R.id.hour_pv);
		minutePv = (PickerView) findViewById(R.id.minute_pv);
		timeText = (TextView) findViewById(R.id.time_lasttext);
		
		sureTv.setBackground(getResources().getDrawable(R.drawable.deepgray_soild_coner_5));
		headBack.setOnClickListener(clickListener);
		sureTv.setOnClickListener(clickListener);
		// Next starts disabled even though today is shown and preselected; it becomes usable only
		// after a cell click.
		sureTv.setClickable(false);
		
		initdate();
	}
	
	private void initdate(){
		calendarView.setVisibility(View.VISIBLE);
		time_layout.setVisibility(View.GONE);
		
		headItem.setVisibility(View.GONE);
		headNext.setVisibility(View.GONE);
		
		int padding = DensityUtils.dip2px(context, 32.0F);
		int screenWidth = DensityUtils.getScreenWidth(context);
		oneDayWidct = (screenWidth - padding - padding) / 6;
		
		Calendar nextYear = Calendar.getInstance();
		// The range ends on the last day of the month one year ahead and starts on the first day
		// of the current month. If the screen is opened in mid-March, it spans 1 March to 31 March
		// of the next year.
		nextYear.add(Calendar.YEAR, 1);
		nextYear.set(Calendar.DATE, nextYear.getActualMaximum(Calendar.DATE));

		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, 0);
		lastYear.set(Calendar.DATE, 1);
		
		calendarView = (CalendarPickerView) findViewById(R.id.calendar_view);
		
		//设置星期标题
		for(int i = 0;i < 7;i++){
			((TextView)calendar_ll.getChildAt(i)).setText(weekDays[i]);
		}
		
		Date date = new Date(System.currentTimeMillis());
		// Divided by 1000 so time holds seconds, the unit passed to TimeUtils.timeStamp2Date here
		// and carried in the result bundle.
		time = date.getTime() / 1000;
		String dateText = TimeUtils.timeStamp2Date(String.valueOf(time), TimeUtils.TimeFormat4);
		String weakDateStr = TimeUtils.getWeekDayStr(date);
		calendar_lasttext.setText(dateText + "    " + weakDateStr);
		calendar_lasttext.setTextColor(getResources().getColor(R.color.new_text_green2));
		
		calendarView.init(lastYear.getTime(), nextYear.getTime())
		.inMode(CalendarPickerView.SelectionMode.SINGLE)
		.withSelectedDate(new Date(System.currentTimeMillis()));

		ArrayList<Integer> weekNos = new ArrayList<>();

		weekNos.add(Calendar.SUNDAY);
		weekNos.add(Calendar.SATURDAY);

		// Calendar.SUNDAY and Calendar.SATURDAY are day-of-week numbers, so every weekend day in
		// the range is deactivated.
		calendarView.deactivateDates(weekNos);
		calendarView.setCellClickInterceptor(new CalendarPickerView.CellClickInterceptor() {

			@Override
			public boolean onCellClicked(Date date) {
				
				String todayText = TimeUtils.timeStamp2Date(String.valueOf(new Date(System.currentTimeMillis()).getTime() / 1000), TimeUtils.TimeFormat3);
				// Today's date text with "00时00分00秒" appended is parsed into milliseconds and then
				// cut to seconds, giving today's midnight. Any day before it disables next, while
				// today itself passes.
				long todayStart = TimeUtils.data(todayText + "00时00分00秒") / 1000;
				// Stored before the check, so a past day still replaces time and the shown date;
				// only the button state differs.
				time = date.getTime() / 1000;
				if(time < todayStart){
					sureTv.setClickable(false);
					sureTv.setBackground(getResources().getDrawable(R.drawable.deepgray_soild_coner_5));
				}else{
					sureTv.setClickable(true);
					sureTv.setBackground(getResources().getDrawable(R.drawable.deepgreen_soild_coner_5));
				}
				
				String dateText = TimeUtils.timeStamp2Date(String.valueOf(date.getTime() / 1000), TimeUtils.TimeFormat4);
				String weakDateStr = TimeUtils.getWeekDayStr(date);
				calendar_lasttext.setText(dateText + "    " + weakDateStr);
				calendar_lasttext.setTextColor(getResources().getColor(R.color.new_text_green2));
				return false;
			}
		});
		
		// Hour labels run "00" to "23" and minute labels "00" to "59", so each label's index
		// equals its value. That lets initTimeList pass the current hour and minute as picker
		// start positions. Both lists are filled once, from onCreate.
		for(int i = 0; i < 24;i++){
			if(i < 10){
				hourLabels.add("0" + i);
			}else{
				hourLabels.add(i + "");
			}
		}
		for(int i = 0; i < 60;){
			if(i < 10){
				minuteLabels.add("0" + i);
			}else{
				minuteLabels.add(i + "");
			}
			i++;
		}
		
	}

	 private int hour;
     private int minute;

     /**
      * Reads the current clock into int fields, used as picker indices, and into zero-padded
      * strings. At 9:05 this gives hour 9, minute 5, "09" and "05".
      */
     private void initTime() {
         Calendar now = Calendar.getInstance();
         hour = now.get(Calendar.HOUR_OF_DAY);
         minute = now.get(Calendar.MINUTE);
         hour_One = hour < 10 ? ("0" + hour) : hour + "";
         minute_One = minute < 10 ? ("0" + minute) : minute + "";
     }

    private TextView timeText;
    private String hour_One = "00";
    private String minute_One = "00";
    /**
     * Runs on every entry to the time step, so the pickers reset to the current time and earlier
     * picks are dropped.
     */
    private void initTimeList() {
        initTime();
        timeText.setText(hour_One + "时" + minute_One + "分");
        hourPv.setData(hourLabels, hour);
        hourPv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                hour_One = text;
                timeText.setText(hour_One + "时" + minute_One + "分");
                initSure(hour_One + "时" + minute_One + "分");
            }
        });
        minutePv.setData(minuteLabels, minute);
        minutePv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                minute_One = text;
                timeText.setText(hour_One + "时" + minute_One + "分");
                initSure(hour_One + "时" + minute_One + "分");
            }
        });
    }

    private void initSure(String dataString) {

        // The picked date combined with the picked hour and minute. If that moment has already
        // passed, confirm is disabled; "time" stays the picked date.
        long pickedTime = TimeUtils.data(TimeUtils.timeStamp2Date(String.valueOf(time), TimeUtils.TimeFormat3) + dataString + "00秒") / 1000;
        // Worked example: with today picked and the clock at 14:30:20, choosing 14:30 gives a
        // moment at 14:30:00, which has already passed, so confirm is disabled. Choosing 14:31
        // enables it.
        if(System.currentTimeMillis() / 1000 > pickedTime){
            sureTv.setClickable(false);
            sureTv.setBackground(getResources().getDrawable(R.drawable.deepgray_soild_coner_5));
        }else{
            sureTv.setClickable(true);
            sureTv.setBackground(getResources().getDrawable(R.drawable.deepgreen_soild_coner_5));
        }
    }

	/**
	 * Field initializers run at construction, so these lists exist before onCreate fills them
	 * through initdate.
	 */
	private List<String> hourLabels = new ArrayList<>();
	private List<String> minuteLabels = new ArrayList<>();
}
