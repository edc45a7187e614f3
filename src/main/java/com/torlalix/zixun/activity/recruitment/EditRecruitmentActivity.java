/*
 * Job-editing screen titled 编辑职位 that reads the Recruitment passed in the "recruitment" extra and
 * loads it into the shared form through fillForm.
 */
package com.torlalix.zixun.activity.recruitment;

import android.os.Bundle;

import com.torlalix.zixun.bean.Recruitment;
import com.torlalix.zixun.manager.ActivityStack;

/**
 * 编辑招聘
 */
public class EditRecruitmentActivity extends RecruitmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
        setTitleText("编辑职位");

        Bundle extras = getIntent().getExtras();
        loadRecruitment(extras);
    }

    private void loadRecruitment(Bundle extras) {
        // Without extras there is nothing to edit, so the screen closes and returns before
        // fillForm is reached.
        if(extras==null){
            finish();
            return;
        }
        recruitment = (Recruitment) extras.getSerializable("recruitment");
        fillForm(recruitment);
    }
}
