/*
 * Job-posting screen built on the shared recruitment form and titled 发布职位, which prefills the
 * company section from FactorGroup.getFactorGroup when that returns a group.
 */
package com.torlalix.zixun.activity.recruitment;

import android.os.Bundle;

import com.torlalix.zixun.bean.FactorGroup;
import com.torlalix.zixun.manager.ActivityStack;

/**
 * 发布招聘
 */
public class AddRecruitmentActivity extends RecruitmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
        setTitleText("发布职位");

        FactorGroup group = FactorGroup.getFactorGroup(context);
        // When there is no stored group, the company section keeps whatever the base form set up.
        if(group!=null ){
            setGroup(group);
        }
    }
}
