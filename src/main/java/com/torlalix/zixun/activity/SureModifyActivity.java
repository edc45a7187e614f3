/*
 * Confirmation screen that shows a title and detail text from the intent and, on confirm, may open
 * ModifyNameActivity. loadExtras reads the "title", "detail" and "type" extras. On confirm, only
 * type 0 leads anywhere, starting ModifyNameActivity with type 3; back just closes the screen.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.x;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_centersure_modify)
public class SureModifyActivity extends BaseActivity{
    @ViewInject(R.id.big_text_demo_title)
    private TextView titleText;
    @ViewInject(R.id.big_text_demo_vfp)
    private TextView detailText;

    private int type=0;
    private Bundle extras;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_centersure_modify);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);

        loadExtras();
    }

    /**
     * Needs the intent to carry extras. A missing "type" reads as 0, which the confirm button
     * treats as a request to open ModifyNameActivity.
     */
    private void loadExtras(){
        extras = getIntent().getExtras();
        titleText.setText(extras.getString("title"));
        detailText.setText(extras.getString("detail"));
        type = extras.getInt("type");
    }

    @Event(value = {R.id.centersure_modify_complete,R.id.big_text_demo_back})
    private void OnClick(View v){
        switch (v.getId()){
            case R.id.big_text_demo_back:
                finish();
                break;
            case R.id.centersure_modify_complete:
                if(type==0){

                    Bundle b=new Bundle();
                    // The next screen receives type 3 under the "type" key.
                    b.putInt("type",3);
                    Navigator.startActivityWithExtras(context, ModifyNameActivity.class, b);
                }
                if(type==1){

                }
                break;
        }
    }
}
