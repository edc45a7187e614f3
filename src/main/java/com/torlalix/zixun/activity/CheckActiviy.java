/*
 * Shows a company's verification record. The "type" and "g_status" extras choose the status text,
 * colours and icons, and decide whether the re-verify button and bottom panel are shown. The
 * record for the "id" extra is then fetched from the server to fill in the company name, the legal
 * representative and two images. Tapping either image opens a preview of that one URL, and the
 * header button passes type and id on to BuildCompanyActivity. initViews must run before
 * initContent and loadCompanyInfo, since both write to the views it looks up.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.TACMsg;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.intent.PhotoPreviewIntent;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.ReleaseView;
import com.torlalix.zixun.manager.ActivityStack;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class CheckActiviy extends BaseActivity {

    private TextView titleText, nextButton,passText;
    private ImageView backButton, licenseImg, idCardImg, errorImg,rightImg;
    private RelativeLayout bottomLayout;

    private ReleaseView nameView, companyNameView;
    /**
     * 1 means verified; -1 when the extra is absent, which falls through to the g_status checks.
     */
    private int type;
    private String id;
    /**
     * "0" means under review and "-1" means rejected; any other value leaves the layout defaults
     * in place.
     */
    private String gStatus;
    /**
     * Filled on the first tap of each image and reused afterwards, so each holds only one URL.
     */
    private ArrayList<String> licensePhotos = new ArrayList<>();
    private ArrayList<String> idCardPhotos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identification_person);
        ActivityStack.getInstance().pushActivity(this);
        type = getIntent().getIntExtra("type", -1);
        id = getIntent().getStringExtra("id");
        gStatus = getIntent().getStringExtra("g_status");
        initViews();
        initContent();
        loadCompanyInfo();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.main_head_item);
        nextButton = (TextView) findViewById(R.id.main_head_next);
        backButton = (ImageView) findViewById(R.id.main_head_back);

        nameView = (ReleaseView) findViewById(R.id.identification_person_name);
        companyNameView = (ReleaseView) findViewById(R.id.identification_company_name);
        errorImg = (ImageView) findViewById(R.id.identification_error_img);
        rightImg=(ImageView)findViewById(R.id.identification_right) ;
        licenseImg = (ImageView) findViewById(R.id.yyzz_img);
        idCardImg = (ImageView) findViewById(R.id.sfz_img);
        passText=(TextView)findViewById(R.id.identification_pass_tv) ;

        //底部弹框
        bottomLayout = (RelativeLayout) findViewById(R.id.identification_bottom_rel);
        ImageView closeIcon = (ImageView) findViewById(R.id.close_bottom_rel);

        backButton.setOnClickListener(clickListener);
        closeIcon.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
    }

    private void initContent() {
        titleText.setText("企业认证");
        nextButton.setText("重新认证");
        companyNameView.fillContent("企业名称", false);
        companyNameView.hideTopLine();
        nameView.fillContent("法定代表人姓名", false);
        //审核完成
        if (type == 1) {
            passText.setText("已认证");
            passText.setTextColor(UIUtils.getColor(context,R.color.green_text));
            errorImg.setImageResource(R.drawable.sucess_indify);
            nextButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            rightImg.setImageResource(R.mipmap.upgrade_success_ico);
        } else {
            //审核中
            if (gStatus.equals("0")) {
                passText.setText("审核中...");
                passText.setTextColor(UIUtils.getColor(context,R.color.setting_gray));
                errorImg.setImageResource(R.drawable.shenhe_ing);
                nextButton.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                rightImg.setImageResource(R.mipmap.shenhe_ing_right);
            } else if (gStatus.equals("-1")) {
                passText.setText("认证未通过");
                passText.setTextColor(UIUtils.getColor(context,R.color.deep_orange));
                errorImg.setImageResource(R.drawable.error_icon);
                bottomLayout.setVisibility(View.VISIBLE);
                rightImg.setImageResource(R.mipmap.upgrade_error_ico);
            }
        }
    }

    //加载企业信息
    private void loadCompanyInfo() {
        String path = ApiUrls.getGroupAuthInfoUrl(id);
        // The request starts from the parameter map User.getMap builds for this context.
        Map<String, Object> params = User.getMap(context);
        HttpHelper.get(path, params, new ResultCallback<String>(context) {
            @Override
            public void onError(Throwable e, boolean isNetworkError) {
                super.onError(e, isNetworkError);
            }

            @Override
            public void onSuccess(String result) {
                handleSuccess(result);
            }

            public void handleSuccess(String json) {
                // The base onSuccess runs first, then the body is parsed; the views are filled
                // only if checkError accepts the response.
                super.onSuccess(json);
                JSONObject jsonObject = JsonUtil.parseObject(json);
                if (checkError(jsonObject)) {
                    JSONObject result = JsonUtil.getObject(jsonObject,"results");
                    // The company name, legal person and both image URLs come from the "results"
                    // object of the response.
                    final TACMsg msg = new TACMsg(result);
                    companyNameView.fillForm(msg.name);
                    nameView.fillForm(msg.legal_person);
                    UIUtils.loadUrl(context, msg.business_licence, licenseImg);
                    UIUtils.loadUrl(context, msg.legal_person_identify, idCardImg);
                    // The click listeners are attached only after a successful load, so the images
                    // can't be tapped before their URLs are known.
                    licenseImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PhotoPreviewIntent intent = new PhotoPreviewIntent(context);
                            intent.setCurrentItem(0);
                            // Adds the URL only when the list is empty, so repeated taps don't
                            // grow the list passed to the preview.
                            if (licensePhotos.size() <=0) {
                                licensePhotos.add(msg.business_licence);
                            }
                            intent.setPhotos(licensePhotos);
                            startActivityForResult(intent, 99);
                        }
                    });
                    idCardImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PhotoPreviewIntent intent = new PhotoPreviewIntent(context);
                            intent.setCurrentItem(0);
                            if (idCardPhotos.size() <= 0) {
                                idCardPhotos.add(msg.legal_person_identify);
                            }
                            intent.setPhotos(idCardPhotos);
                            startActivityForResult(intent, 99);
                        }
                    });
                }
            }
        });
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The bundle is built only for the next-step case.
            Bundle bundle = null;
            switch (v.getId()) {
                case R.id.main_head_back:
                    finish();
                    break;
                case R.id.main_head_next:
                    //到下一步
                    bundle = new Bundle();
                    bundle.putInt("type", type);
                    bundle.putString("id", id);
                    Navigator.startActivityWithExtras(context, BuildCompanyActivity.class, bundle);
                    break;
                case R.id.close_bottom_rel:
                    //关闭弹框
                    bottomLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };
}
