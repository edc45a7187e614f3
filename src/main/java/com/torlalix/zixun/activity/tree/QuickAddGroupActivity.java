/*
 * A screen built on GroupActivity for creating a 苗圃场 group record, with a one-tap fill and its own
 * submit handling. The one-tap fill copies the nickname and phone from the stored User, then takes
 * the address, province, city and coordinates from a LocationHelper fix and drops a map marker
 * there. The add and editor buttons both call saveGroup with the current default id. The postGroup
 * override sends the form. When the response passes checkError, it stores the returned objectId as
 * the default factory, posts a SearchEvent and closes the screen.
 */
package com.torlalix.zixun.activity.tree;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.GroupActivity;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.LocationHelper;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.event.SearchEvent;

import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class QuickAddGroupActivity extends GroupActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("添加苗圃场");
        showAddButton();
        // init restyles nextText, so it runs only after super.onCreate has built the inherited
        // views.
        init();
    }

    /**
     * Both buttons save against the same default id. The only difference is the boolean passed to
     * saveGroup: true for add, false for editor.
     */
    @Event(value={R.id.groupContent_addButton,R.id.groupContent_editorButton})
    private void onEdior(View v) {
        switch (v.getId()) {
            case R.id.groupContent_addButton:
                saveGroup(getDefaultId(), true);
                break;
            case R.id.groupContent_editorButton:
                saveGroup(getDefaultId(), false);
                break;
        }
    }

    @Override
    public void postGroup(String url, Map<String, Object> params, final String groupId,
                          final boolean isLoadGround) {
        // The dialog is dismissed on both paths: after the response is checked in
        // handleSubmitResponse, and in onError.
        final LoadingDialog loadingDialog = new LoadingDialog(context);

        HttpHelper.post(url, params, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String responseObject) {
                handleSubmitResponse(responseObject);
            }

            public void handleSubmitResponse(String responseStr) {
                JSONObject jsonObject = JsonUtil.parseObject(responseStr);
                // Only a response that passes checkError saves the default, posts the event and
                // finishes. On a failed check the screen stays open, and the dialog is still
                // dismissed below.
                if (checkError(jsonObject)) {
                    //保存默认苗圃
                    saveDefaultGroup(jsonObject);
                    // SearchEvent carries no data, so any subscriber has to reload for itself. It
                    // is posted before finish(), while this screen still exists.
                    HermesEventBus.getDefault().post(new SearchEvent());

                    finish();
                }
                loadingDialog.dismissLoading();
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
     * 保存默认苗圃
     */
    public void saveDefaultGroup(JSONObject jsonObject) {
        // 这样就可以直接得到接口返回的json中key值为objectId所对应的value值
        try {
            // Reads results.objectId from the response. If it throws, for example because
            // "results" is absent, the exception is only printed and saveDefault is never reached,
            // so the stored default stays as it was.
            String defaultFactoryId = new MiaoPuFactory(JsonUtil.getObject(jsonObject, "results")).getObjectId();
            MiaoPuFactory.saveDefault(context, defaultFactoryId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Event(value ={R.id.groupContent_nextButton})
    private void onQuickInput(View v) {
        User user = User.getUser(context);
        // The name becomes the nickname plus a fixed suffix; for nickname N the field shows
        // "N的苗圃". Contact and phone come from the same cached User.
        nameInput.setInputView(user.getNickname() + "的苗圃");
        contactInput.setInputView(user.getNickname());
        telInput.setInputView(user.getMobilePhoneNumber());

        // The text fields above are filled at once. The location fields are filled only later,
        // when the callback delivers a fix.
        LocationHelper.requestLocation(context, new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(BDLocation bdLocation) {
                addressText.setText(bdLocation.getAddrStr());
                // The city field shows "province,city", so province P and city C display as "P,C".
                // Province and city are also kept separately in the inherited fields.
                cityInput.setInputView(bdLocation.getProvince() + "," + bdLocation.getCity());
                province = bdLocation.getProvince();
                city = bdLocation.getCity();
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();

                // The marker uses the same coordinates just stored in latitude and longitude.
                LatLng ll = new LatLng(latitude, longitude);
                showMarker(ll);
            }
        });
    }

    public void init() {
        nextText.setText("一键填写");
        nextText.setTextColor(ContextCompat.getColor(context , R.color.green_text));
        nextText.setBackgroundResource(R.drawable.green_white_rounded_3);
        // nextText is forced visible here, since this screen is what turns it into the one-tap
        // fill control.
        nextText.setVisibility(View.VISIBLE);
    }


}
