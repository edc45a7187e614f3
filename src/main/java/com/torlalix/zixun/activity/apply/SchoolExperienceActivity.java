/*
 * Education version of ExperienceActivity. It sets its title and two labels, then either starts a
 * new SchoolExperienceEvent with type 1 or edits the one passed under "ExperienceEvent" with type
 * 3. Saving or deleting posts that event on HermesEventBus and closes.
 */
package com.torlalix.zixun.activity.apply;

import android.os.Bundle;

import com.torlalix.zixun.bean.event.ExperienceEvent;
import com.torlalix.zixun.bean.event.SchoolExperienceEvent;

import xiaofei.library.hermeseventbus.HermesEventBus;

// 教育经历
public class SchoolExperienceActivity extends ExperienceActivity{

    @Override
    public void initFields() {
        setTitleText("\u6559\u80b2\u7ecf\u5386");
        setNameLabel("\u5b66\u6821\u540d\u79f0");
        setPositionLabel("\u4e13\u4e1a\u540d\u79f0");
        loadEvent(getIntent().getExtras());
    }

    @Override
    public void loadEvent(Bundle bundle) {
        if(bundle==null){
            experience=new SchoolExperienceEvent();
            experience.setType(1);
        }else {
            experience= (SchoolExperienceEvent)bundle.getSerializable("ExperienceEvent");
            // Type 3 marks an edit; onDelete later overwrites it with 2 before saving.
            experience.setType(3);
            bindEvent(experience);
        }
    }

    @Override
    protected void saveEvent(ExperienceEvent ce) {
        SchoolExperienceEvent event=(SchoolExperienceEvent)ce;
        HermesEventBus.getDefault().post(event);
        finish();
    }
}
