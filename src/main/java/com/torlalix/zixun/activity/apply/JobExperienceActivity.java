/*
 * Work-experience version of ExperienceActivity. It sets its title and two labels, then either
 * starts a new JobExperienceEvent with type 1 or edits the one passed under "ExperienceEvent" with
 * type 3. Saving or deleting posts that event on HermesEventBus and closes the screen.
 */
package com.torlalix.zixun.activity.apply;

import android.os.Bundle;

import com.torlalix.zixun.bean.event.ExperienceEvent;
import com.torlalix.zixun.bean.event.JobExperienceEvent;

import xiaofei.library.hermeseventbus.HermesEventBus;

// 工作经历
public class JobExperienceActivity extends ExperienceActivity{

    @Override
    protected void loadEvent(Bundle bundle) {
        if(bundle==null){
            experience=new JobExperienceEvent();
            experience.setType(1);
        }else {
            experience=(JobExperienceEvent)bundle.getSerializable("ExperienceEvent");
            experience.setType(3);
            bindEvent(experience);
        }
    }

    @Override
    public void initFields() {
        setTitleText("\u5de5\u4f5c\u7ecf\u5386");
        setNameLabel("\u516c\u53f8\u540d\u79f0");
        setPositionLabel("\u804c\u4f4d\u540d\u79f0");
        loadEvent(getIntent().getExtras());
    }

    @Override
    protected void saveEvent(ExperienceEvent ce) {
        // The cast relies on experience having been created by loadEvent in this class.
        JobExperienceEvent event=(JobExperienceEvent)ce;
        HermesEventBus.getDefault().post(event);
        finish();
    }
}
