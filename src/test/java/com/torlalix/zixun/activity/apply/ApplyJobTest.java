/*
 * Publishes a job-wanted résumé through AddApplyJobActivity with the Publishing helpers, then
 * reads the stored job_wanted record back. Each sub-screen (start year, intention, expected pay,
 * advantage text) is played by opening the intent it started and tapping its save control.
 * select() opens a picker, item-clicks an entry in the screen's multiSelectView and confirms. The
 * second test checks the city chooser grid's layout: no visible footer cell may start above the
 * bottom of the last province cell.
 */
package com.torlalix.zixun.activity.apply;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.GridView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.Publishing;
import com.torlalix.zixun.activity.SuperCityChooseActivity;
import com.torlalix.zixun.bean.event.SuperCityEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import xiaofei.library.hermeseventbus.HermesEventBus;

/** 求职: a résumé goes up with head photo, the pickers' choices and an intention from GET jobs. */
public class ApplyJobTest extends Publishing {

    /**
     * Tapping layout fills the shared multiSelectView. The entry is item-clicked, not clicked in
     * its row, and 确定 then closes the picker.
     */
    private static void select(ApplyJobActivity a, int layout, String item) throws Exception {
        tap(a.findViewById(layout));
        choose(a.findViewById(R.id.applyJob_multiSelectView), item, true);
        click(a.findViewById(R.id.applyJob_multiSelectView), "确定");
    }

    @Test
    public void resumePublished() throws Exception {
        ApplyJobActivity a = Robolectric.buildActivity(AddApplyJobActivity.class).setup().get();
        tap(a.findViewById(R.id.applyJob_pushButton));
        // With nothing filled in, the first check that fails is the missing head photo.
        assertTrue(shown(a, "请先选择头像"));
        shootAndCrop(a, a.findViewById(R.id.applyJob_headPic));
        type(a.nameInput, "tpub吴十");
        tap(a.findViewById(R.id.applyJob_womanText));
        tap(a.findViewById(R.id.applyJob_birthdayLayout));
        // The birthday dialog is accepted with its preset date.
        click(dialog("确定"), "确定");
        select(a, R.id.applyJob_topSchoolingLayout, "本科");
        tap(a.findViewById(R.id.applyJob_startWordLayout));
        StartWordInputActivity start = open(a, StartWordInputActivity.class);
        type(start.findViewById(R.id.startWordInput_yearInput), "2015");
        tap(start.findViewById(R.id.title_save));
        type(a.findViewById(R.id.applyJob_contactNumberInput), "13300006666");
        tap(a.findViewById(R.id.applyJob_positionTypeButton));
        IntentionJobChooseActivity jobs = open(a, IntentionJobChooseActivity.class);
        // Waits for the chooser's groups to load, opens 苗圃管理 and picks 技术员. The record later
        // stores this as intention.
        chooseTags(jobs, R.id.jobChoose_scopeLayout, "苗圃管理", "技术员");
        tap(jobs.findViewById(R.id.title_nextText));
        // Chooses part-time, stored as 兼职 in job_time.
        tap(a.findViewById(R.id.applyJob_jianButton));
        tap(a.findViewById(R.id.applyJob_expectMoneyLayout));
        // The expected pay screen is saved as it opens, with no value changed.
        tap(open(a, ExpectMoneyActivity.class).findViewById(R.id.title_uplodeText));
        // The city reaches the form as a SuperCityEvent on the event bus, with province and city
        // joined by |.
        HermesEventBus.getDefault().post(new SuperCityEvent("山东省|潍坊市", "")); // as SuperCityChooseActivity hands it over
        select(a, R.id.applyJob_stateLayout, "离职-随时到岗");
        tap(a.findViewById(R.id.applyJob_pushButton));
        // Every other field is set by now, so the push stops only at the missing advantage text.
        assertTrue(shown(a, "请先填写个人优势"));
        tap(a.findViewById(R.id.applyJob_infoLayout));
        AdvantageIntroActivity intro = open(a, AdvantageIntroActivity.class);
        type(intro.findViewById(R.id.advantageIntro_introInput), "熟悉苗木嫁接");
        tap(intro.findViewById(R.id.title_commit));
        tap(a.findViewById(R.id.applyJob_pushButton));
        // dialog() is non-null only once the latest dialog is showing 发送成功, so this polls until
        // the send has finished.
        assertTrue(until(() -> dialog("发送成功") != null));

        JSONObject saved = stored("job_wanted", "name", "tpub吴十");
        assertEquals("女", saved.getString("sex"));
        assertEquals("本科", saved.getString("education"));
        assertTrue(saved.getString("work_start_at").contains("2015"));
        // intention is stored as a JSON string holding an array of objects that map a group name
        // to its chosen tags.
        assertEquals("技术员", new JSONArray(saved.getString("intention")).getJSONObject(0).getJSONArray("苗圃管理").getString(0));
        assertEquals("兼职", saved.getString("job_time"));
        assertEquals("离职-随时到岗", saved.getString("work_status"));
        assertTrue(saved.getString("headimg").endsWith(".jpg"));
    }

    @Test
    public void cityChooserKeepsItsFooterBelowAShortLastRow() throws Exception {
        ApplyJobActivity a = Robolectric.buildActivity(AddApplyJobActivity.class).setup().get();
        tap(a.findViewById(R.id.applyJob_selectCityButton));
        SuperCityChooseActivity cities = open(a, SuperCityChooseActivity.class);
        GridView grid = cities.findViewById(R.id.superCityChoose_dataGrid);
        assertTrue(until(() -> shown(cities, "山东省")));
        // three provinces in four columns leave the last row short; the footer row comes after it
        int itemsBottom = 0, footerTop = Integer.MAX_VALUE;
        // Cells holding a province name set the items' bottom, and other visible cells are taken
        // as footer cells.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (cell.findViewById(R.id.provincesAndCities_nameText) != null) {
                itemsBottom = Math.max(itemsBottom, cell.getBottom());
            } else if (cell.getVisibility() == View.VISIBLE) {
                footerTop = Math.min(footerTop, cell.getTop());
            }
        }
        // Both kinds of cell must be found, so that the overlap check compares real positions.
        assertTrue(itemsBottom > 0 && footerTop != Integer.MAX_VALUE);
        assertTrue("footer " + footerTop + " overlaps the provinces ending at " + itemsBottom, footerTop >= itemsBottom);
    }
}
