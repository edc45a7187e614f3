/*
 * Reuses the tree-field creation form from QuickAddGroupActivity to create or edit a flower field,
 * changing its titles and button styles. saveGroup checks the inputs, builds the gff_ parameters
 * and hands them to postGroup. On an accepted response, postGroup saves the returned field as the
 * local default, broadcasts a SearchEvent so MyFlowerGroundActivity and QuickAddFlowerActivity
 * reload their field lists, and closes the screen. The quick-input button pre-fills the name,
 * contact and phone from the user profile, and the address, region and coordinates from a location
 * request.
 */
package com.torlalix.zixun.activity.flower;

import android.os.Bundle;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.GroupIntroActivity;
import com.torlalix.zixun.activity.tree.QuickAddGroupActivity;
import com.torlalix.zixun.bean.FlowerGround;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.LocationHelper;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.sunysan.event.SearchEvent;

import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class QuickAddFlowerGroupActivity extends QuickAddGroupActivity {

    /**
     * When set, its objectId is sent so that the request targets that existing field.
     */
    public FlowerGround selectedGround;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("添加花场");
        nameInput.setTitle("花场名称");
        addButton.setBackgroundResource(R.drawable.add_flower_buttom_selector_25);
    }

    @Event(R.id.groupContent_intro)
    private void onIntro(View view) {
        Bundle bundle = new Bundle();
        // The intro editor is opened with the current text and with flower-field styling.
        bundle.putString("intro_key", ViewUtils.getTextViewString(introInput));
        bundle.putString("title_key", "花场");
        bundle.putInt("button_key", R.drawable.add_flower_buttom_selector_25);
        Navigator.startActivityWithExtras(context, GroupIntroActivity.class, bundle);
    }

    @Event(value = {R.id.groupContent_addButton, R.id.groupContent_editorButton})
    private void onEdior(View view) {
        switch (view.getId()) {
            case R.id.groupContent_addButton:
                // Both buttons save against getDefaultId(); only the isNew flag differs.
                saveGroup(getDefaultId(), true);
                break;
            case R.id.groupContent_editorButton:
                saveGroup(getDefaultId(), false);
                break;
        }
    }

    @Event(R.id.groupContent_address)
    private void onAddress(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("intro_key", ViewUtils.getTextViewString(addressText));
        bundle.putString("title_key", "花场");
        bundle.putString("info_key", "地址");
        // The same intro screen is reused for the address, switched into a different mode by the
        // type_key value.
        bundle.putInt("type_key", 8080);
        bundle.putInt("button_key", R.drawable.add_flower_buttom_selector_25);
        Navigator.startActivityWithExtras(context, GroupIntroActivity.class, bundle);
    }

    @Override
    public void saveGroup(final String groupId, final boolean isNew) {
        // Nothing is sent unless isInputValid passes.
        if (isInputValid()) {
            String url = ApiUrls.getGroupUrl() + "/" + groupId + "/flowerfield";
            Map<String, Object> params = User.getMap(context);
            if (selectedGround != null) {
                params.put("objectId", selectedGround.getObjectId());
            }
            params.put("gff_name", nameInput.getContent());
            params.put("gff_contact_number", telInput.getContent());
            params.put("gff_contacts", contactInput.getContent());
            params.put("gff_address", ViewUtils.getTextViewString(addressText));
            // The region text is "province,city", as onQuickInput writes it. For example, "A,B"
            // gives a province of "A" and a city of "B".
            String[] cities = cityInput.getContent().split(",");
            params.put("gff_province", cities[0]);
            params.put("gff_city", cities[1]);
            // latitude and longitude are the fields filled by onQuickInput or by the base form.
            params.put("gff_coordinate_lat", latitude);
            params.put("gff_coordinate_lng", longitude);
            params.put("gff_intro", ViewUtils.getTextViewString(introInput));
            // putFile adds the chosen background and icon files to the form parameters.
            putFile(params, "gff_background", backgroundFile);
            putFile(params, "gff_ico", headFile);
            postGroup(url, params, groupId, isNew);
        }
    }

    @Override
    public void postGroup(String url, Map<String, Object> params, String groupId, final boolean isNew) {
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        HttpHelper.post(url, params, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String result) {
                JSONObject object = JsonUtil.parseObject(result);
                // Only an accepted response saves the default, broadcasts the event and closes the
                // screen. The dialog is dismissed in every case.
                if (checkError(object)) {
                    saveDefaultFlowerGround(object);
                    // HermesEventBus delivers the event to subscribers, including those in other
                    // processes.
                    HermesEventBus.getDefault().post(new SearchEvent());
                    finish();
                }
                loadingDialog.dismissLoading();
            }

            /**
             * 保存本地默认
             */
            private void saveDefaultFlowerGround(JSONObject object) {
                // A failure while reading the new field's id is only printed, so the broadcast and
                // finish() still run.
                try {
                    JSONObject results = JsonUtil.getObject(object, "results");
                    String objectId = new FlowerGround(results).getObjectId();
                    FlowerGround.saveDefault(context, objectId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loadingDialog.dismissLoading();
                ToastUtils.showNetworkError(context);
            }
        });
    }

    /**
     * 快速录入
     */
    @Event(R.id.groupContent_nextButton)
    private void onQuickInput(View view) {
        // Fills the name as the nickname plus "的花场", the contact as the nickname, and the phone as
        // the account's mobile number.
        User user = User.getUser(context);
        nameInput.setInputView(user.getNickname() + "的花场");
        contactInput.setInputView(user.getNickname());
        telInput.setInputView(user.getMobilePhoneNumber());
        // The location callback fills the address, the "province,city" text and the coordinates,
        // then moves the map marker to that point.
        LocationHelper.requestLocation(context, new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(BDLocation result) {
                addressText.setText(result.getAddrStr());
                cityInput.setInputView(result.getProvince() + "," + result.getCity());
                province = result.getProvince();
                city = result.getCity();
                latitude = result.getLatitude();
                longitude = result.getLongitude();
                LatLng point = new LatLng(latitude, longitude);
                showMarker(point);
            }
        });
    }
}
