/*
 * Shows the identity images a user submitted for verification, fetched from the identify endpoint.
 * onCreate registers the screen with ActivityStack, finds the three image views, records or clears
 * the "head" and "head2" extras in PrefsHelper, and then requests the identity record. The
 * response callback loads the "front" and "handin" image URLs from results.identity, plus the
 * current user's avatar URL, into the views. The back icon only finishes the screen.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.util.PrefsHelper;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.CircleImageView;

import java.util.Map;

import org.json.JSONObject;

public class CheckPersonActivity3 extends BaseActivity {


    private User user;
    private CircleImageView circleImage;
    private ImageView frontImage;
    private ImageView handinImage;
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_check);
        ActivityStack.getInstance().pushActivity(this);
        // initViews and initData must run before the request, because its callback writes into the
        // image views and reads the user field.
        initViews();
        initData();
        loadIdentityImages();

    }


    private void initViews() {
        circleImage = findViewById(R.id.person_check_circle_img);
        frontImage = findViewById(R.id.person_check_img);
        handinImage = findViewById(R.id.person_check_img2);
        findViewById(R.id.identification_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        user = User.getUser(context);
        extras = this.getIntent().getExtras();
        // With extras, whatever getString returns for "head" and "head2" is stored under the two
        // keys. Without extras both keys are removed, so values from an earlier launch do not
        // linger.
        if (extras != null) {
            String head = extras.getString("head");
            String head2 = extras.getString("head2");
            PrefsHelper.getInstance(this).putString("headAuthentication", head);
            PrefsHelper.getInstance(this).putString("headAuthentication2", head2);
        }else {
            PrefsHelper.getInstance(this).remove("headAuthentication");
            PrefsHelper.getInstance(this).remove("headAuthentication2");
        }
    }

    private void loadIdentityImages() {
        final String url = ApiUrls.getIdentifyUrl();
        Map<String, Object> map = User.getMap(context);
        HttpHelper.get(url, map, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleSuccess(result);
            }

            public void handleSuccess(String result) {
                super.onSuccess(result);
                JSONObject json = JsonUtil.parseObject(result);
                // Images load only when checkError accepts the response. results.identity supplies
                // the two document images, while the avatar URL comes from the locally stored user
                // rather than from the response.
                if (checkError(json)) {
                    JSONObject resultJson = JsonUtil.getObject(json, "results");
                    JSONObject identity = JsonUtil.getObject(resultJson, "identity");
                    String front = JsonUtil.getString(identity, "front");
                    String handin = JsonUtil.getString(identity, "handin");
                    UIUtils.loadUrl(CheckPersonActivity3.this.context, front, null, frontImage, 0);
                    UIUtils.loadUrl(CheckPersonActivity3.this.context, handin, null, handinImage, 0);
                    UIUtils.loadUrl(CheckPersonActivity3.this.context, user.getUrl(), null, circleImage, 0);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

}
