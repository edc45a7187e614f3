/*
 * Publishes a 招聘 post for a company saved locally beforehand, and checks the five-type limit on
 * job types. The Before method stores that company with FactorGroup.save, so the add screen opens
 * already showing it. The first test fills the company contacts, job types, title, place, pay,
 * welfare, headcount and education, then reads back the stored recruitment record. The work place
 * arrives as a SuperCityEvent posted on HermesEventBus, not through its picker screen.
 */
package com.torlalix.zixun.activity.recruitment;

import static org.junit.Assert.*;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.Publishing;
import com.torlalix.zixun.bean.FactorGroup;
import com.torlalix.zixun.bean.event.SuperCityEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import xiaofei.library.hermeseventbus.HermesEventBus;

/** 招聘: publish a position for the company kept from last time; job types from GET jobs, five at most. */
public class RecruitmentTest extends Publishing {

    /**
     * This runs before each test, so both tests start with the same saved company, including its
     * photo taken from photo(null).
     */
    @Before
    public void start() throws Exception {
        // the company the app keeps locally after an earlier publish (FactorGroup.save)
        FactorGroup.save(RuntimeEnvironment.getApplication(), new JSONObject().put("company_name", "tpub绿源园林")
                .put("company_province", "山东省").put("company_city", "潍坊市").put("company_size", "50")
                .put("company_point", new JSONObject().put("latitude", 36.7).put("longitude", 119.1))
                .put("company_pics", new JSONArray().put(new JSONObject().put("url", photo(null).getPath()))));
    }

    /**
     * Opens the job-type chooser from the form's position-type button and returns it for
     * chooseTags.
     */
    private static JobChooseActivity openJobs(RecruitmentActivity r) throws Exception {
        tap(r.findViewById(R.id.recruitment_positionTypeButton));
        return open(r, JobChooseActivity.class);
    }

    @Test
    public void positionPublished() throws Exception {
        RecruitmentActivity r = Robolectric.buildActivity(AddRecruitmentActivity.class).setup().get();
        assertTrue(shown(r, "tpub绿源园林"));
        tap(r.findViewById(R.id.recruitment_companyButton));
        FactorGroupActivity company = open(r, AddFactorGroupActivity.class);
        type(company.findViewById(R.id.factorGroup_contactInput), "tpub周九");
        type(company.findViewById(R.id.factorGroup_telInput), "13500005555");
        type(company.findViewById(R.id.factorGroup_peopleSumInput), "80");
        tap(company.findViewById(R.id.factorGroup_addButton));
        // The company screen finishes as soon as add is tapped, so this is checked without
        // waiting.
        assertTrue(company.isFinishing());
        JobChooseActivity jobs = openJobs(r);
        chooseTags(jobs, R.id.jobChoose_scopeLayout, "园林绿化", "养护工");
        tap(jobs.findViewById(R.id.title_nextText));
        type(r.findViewById(R.id.recruitment_jobTitleLayout), "tpub苗木养护工");
        SuperCityEvent place = new SuperCityEvent("山东省|潍坊市|奎文区", "胜利东街1号"); // as RecruitmentCityActivity saves it
        place.setLat(36.7);
        place.setLgn(119.1);
        // The posted event carries the area string and coordinates. work_at_area_string is later
        // expected to equal the same pipe-joined area.
        HermesEventBus.getDefault().post(place);
        tap(r.findViewById(R.id.recruitment_quanzhiInput));
        tap(r.findViewById(R.id.recruitment_moneyButton));
        ScopeMoneyActivity pay = open(r, ScopeMoneyActivity.class);
        click(pay.getWindow().getDecorView(), "月");
        type(pay.findViewById(R.id.scopeMoney_minInput), "4000");
        type(pay.findViewById(R.id.scopeMoney_maxInput), "6000");
        click(pay.getWindow().getDecorView(), "保存");
        tap(r.findViewById(R.id.recruitment_welfareButton));
        choose(r.findViewById(R.id.recruitment_multiSelectView), "包吃", true);
        choose(r.findViewById(R.id.recruitment_multiSelectView), "包住", true);
        click(r.findViewById(R.id.recruitment_multiSelectView), "确定");
        type(r.findViewById(R.id.recruitment_sumInput), "3");
        tap(r.findViewById(R.id.recruitment_pushButton));
        // Every other field is filled by this point, so the missing education is the only thing
        // left to report.
        assertTrue(shown(r, "请填写学历要求"));
        tap(r.findViewById(R.id.recruitment_underButton));
        choose(r.findViewById(R.id.recruitment_chooseView), "大专", true);
        tap(r.findViewById(R.id.recruitment_pushButton));
        // Publishing ends with a 发送成功 dialog, and the form finishes only after that dialog's 确定 is
        // clicked.
        assertTrue(until(() -> dialog("发送成功") != null));
        click(dialog("发送成功"), "确定");
        assertTrue(r.isFinishing());

        JSONObject saved = stored("recruitment", "job_title", "tpub苗木养护工");
        assertEquals("tpub绿源园林", saved.getString("company_name"));
        assertEquals("养护工", new JSONArray(saved.getString("job_type")).getJSONObject(0).getJSONArray("园林绿化").getString(0));
        assertEquals("山东省|潍坊市|奎文区", saved.getString("work_at_area_string"));
        // Contact, number and company size are joined so one assertion checks all three values
        // typed on the company screen.
        assertEquals("tpub周九 13500005555 80", saved.getString("company_contact") + " "
                + saved.getString("company_contact_number") + " " + saved.getString("company_size"));
        // Pay is saved as min-max元/unit. For example, 4000 and 6000 with 月 give "4000-6000元/月".
        assertEquals("4000-6000元/月", saved.getString("job_pay"));
        // Welfare choices are joined with commas in the order they were chosen.
        assertEquals("包吃,包住", saved.getString("job_treated"));
        assertEquals("大专", saved.getString("job_education"));
    }

    @Test
    public void atMostFiveJobTypesAcrossCategories() throws Exception {
        RecruitmentActivity r = Robolectric.buildActivity(AddRecruitmentActivity.class).setup().get();
        // Publishing with nothing filled stops first at the job type.
        tap(r.findViewById(R.id.recruitment_pushButton));
        assertTrue(shown(r, "请先填写职位类型"));
        JobChooseActivity jobs = openJobs(r);
        // Six job types are tapped across two categories, three under each, but the form keeps
        // only five.
        chooseTags(jobs, R.id.jobChoose_scopeLayout, "园林绿化", "绿化工", "养护工", "花艺师");
        chooseTags(jobs, R.id.jobChoose_scopeLayout, "苗圃管理", "苗圃主管", "技术员", "采购员");
        tap(jobs.findViewById(R.id.title_nextText));
        assertEquals(5, r.jobType.getTypeList().size());
    }
}
