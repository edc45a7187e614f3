/*
 * Opens the shared job-wanted form for editing. It takes the saved entry from the "ApplyJob" extra
 * and fills the form with it, or closes the screen when there are no extras.
 */
package com.torlalix.zixun.activity.apply;

import android.os.Bundle;

import com.torlalix.zixun.bean.JobWanted;

public class EditApplyJobActivity extends ApplyJobActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView.setText("编辑求职");

        loadArguments(getIntent().getExtras());

    }


    private void loadArguments(Bundle bundle) {
        if (bundle == null) {
            finish();
        } else {
            // Stored in jobWanted so onPush sends its objectId along with the edited fields.
            jobWanted = (JobWanted) bundle.getSerializable("ApplyJob");
            fillForm(jobWanted);
        }
    }


}
