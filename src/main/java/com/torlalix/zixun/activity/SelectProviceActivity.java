/*
 * Collects a province, city and street address for two flows: a nursery location, or a transport
 * destination when orderAddrss is "目的地点". The province and city come from ProviceActivity with
 * request code 300. The next button requires a province and an address. It then copies every
 * incoming extra, adds the gg_ fields and the page title as miaoType, and opens NurseryManMap.
 */
package com.torlalix.zixun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 位置填写：省·市（ProviceActivity）和详细地址，然后到 NurseryManMap 定位。
 * 用于"成为苗圃主"（NurseryManActivity2 传来 gg_name/gg_contacts/gg_contact_number）
 * 和运输目的地（OrderFragment 传来 orderAddrss="目的地点"、isShow、province、city、adress、lat、lgn）。
 * 收到的 extras 原样带给地图，另加 gg_province、gg_city、gg_address 和 miaoType（本页标题）。
 */
public class SelectProviceActivity extends BaseActivity {

    @ViewInject(R.id.big_text_demo_title)
    private TextView titleText;
    @ViewInject(R.id.selectProvice_cityText)
    private TextView cityText;
    @ViewInject(R.id.selectProvice_addressInput)
    private EditText addressInput;

    private Bundle extras;
    private String province;
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_provice);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        extras = getIntent().getExtras();
        // Besides setting the text, this choice decides the miaoType the map receives, because
        // onNext sends the title text itself.
        if ("目的地点".equals(extras.getString("orderAddrss"))) {
            titleText.setText("您的目的地位于什么地方？");
        } else {
            titleText.setText("您的苗圃场位于什么\n地方？");
        }
        // Prefilled when the order flow passes an earlier location. Missing keys give "", which
        // shows the "省·市" hint.
        province = extras.getString("province", "");
        city = extras.getString("city", "");
        showCity();
        addressInput.setText(extras.getString("adress", ""));
    }

    private void showCity() {
        // A city is never shown without a province. With no province the text is cleared, so the
        // hint appears.
        if (province == null || province.equals("")) {
            cityText.setText("");
            cityText.setHint("省·市");
        } else {
            cityText.setText(province + "·" + city);
        }
    }

    @Event(R.id.selectProvice_cityText)
    private void onCity(View v) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isprovice", true);
        bundle.putString("type", "成为苗圃主");
        // 300 is the request code that onActivityResult checks. The "成为苗圃主" type and the isprovice
        // flag are passed to ProviceActivity.
        Navigator.startActivityForResultWithExtras(context, ProviceActivity.class, 300, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 300 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // The province comes back under "provice". Only the first entry of the "city" list is
            // used, and a missing or empty list gives "".
            province = data.getExtras().getString("provice", "");
            ArrayList<String> cities = data.getExtras().getStringArrayList("city");
            city = (cities != null && !cities.isEmpty()) ? cities.get(0) : "";
            showCity();
        }
    }

    @Event(R.id.selectProvice_nextButton)
    private void onNext(View v) {
        String address = ViewUtils.getEditTextString(addressInput).trim();
        // The province and the trimmed address are required. The city may still be "".
        if (province == null || province.equals("") || address.equals("")) {
            ToastUtils.showToast(context, "请选择省·市并填写详细地址");
            return;
        }
        // Starts from a copy of the incoming extras, so keys such as lat, lgn and gg_name reach
        // the map unchanged. The gg_ keys written next replace any incoming keys of the same name.
        Bundle bundle = new Bundle(extras);
        bundle.putString("gg_province", province);
        bundle.putString("gg_city", city);
        bundle.putString("gg_address", address);
        bundle.putString("miaoType", titleText.getText().toString());
        Navigator.startActivityWithExtras(context, NurseryManMap.class, bundle);
    }

    @Event(R.id.big_text_demo_back)
    private void onBack(View v) {
        finish();
    }
}
