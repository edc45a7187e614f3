/*
 * Reuses the field form of QuickAddFlowerGroupActivity to edit, and to delete, an existing flower
 * field passed under "factory". onCreate fills the inputs, the map marker and the images from that
 * field and stores its province, city and coordinates in the inherited fields. It also relabels
 * the add button as a delete button. The DeleteDialog listener sends a DELETE to the field's URL
 * with the session token in the query string. On an accepted reply the screen clears the saved
 * default field, broadcasts a SearchEvent and finishes.
 */
package com.torlalix.zixun.activity.flower;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.FlowerGround;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.DeleteDialog;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.event.SearchEvent;

import org.xutils.view.annotation.Event;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class EditFlowerGroupActivity extends QuickAddFlowerGroupActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showTitle("编辑花场");
        Bundle bundle = getIntent().getExtras();
        // Without extras, showGround is not called and the form keeps the base class's initial
        // state.
        if(bundle != null){
            selectedGround = (FlowerGround)bundle.getSerializable("factory");
            showGround(selectedGround);
        }

        addButton.setText("删除花场");
        addButton.setBackgroundResource(R.drawable.add_flower_buttom_selector_25);
        showEditorLayout();
        init();

    }

    @Override
    public void init(){
        super.init();
        // INVISIBLE hides the next link but keeps its space in the layout, unlike GONE.
        nextText.setVisibility(View.INVISIBLE);
    }

    public void showGround(FlowerGround ground){

        if(ground != null){


            nameInput.setInputView(ground.getgff_name());
            telInput.setInputView(ground.getgff_contact_number());
            contactInput.setInputView(ground.getgff_contacts());
            addressText.setText(ground.getDetailAdress());
            // The city input shows "province,city", for example "Zhejiang,Hangzhou".
            cityInput.setInputView(ground.getProvince()+","+ground.getCity());
            introInput.setText(ground.getgff_intro());

            province = ground.getProvince();
            city = ground.getCity();
            latitude = ground.getLatitude();
            longitude = ground.getLongitude();
            // The inherited coordinate fields are set first, so the marker and any later save use
            // the field's stored position.
            showMarker(new LatLng(latitude, longitude));

            Glide.with(this).load(ground.getGff_background()).into(backgroundImage);
            Glide.with(this).load(ground.getgff_ico()).into(headImage);
        }

    }

    /**
     * Both the relabelled add button and the delete button open the same confirmation dialog.
     */
    @Event({R.id.groupContent_addButton, R.id.groupContent_deleteButton}) private void onDelete(View v){
        DeleteDialog dialog = new DeleteDialog(context);
        dialog.setTitle("是否将此花场删除");
        dialog.setDeleteListener(new DeleteDialog.DeleteListener() {
            @Override
            public void delete(boolean delete) {
                deleteGround();
                dialog.dismissDialog();
            }
        });
    }

    private void deleteGround(){
        // All data travels in the URL, for example base + "/" + objectId + "?sessiontoken=" +
        // token, so null is passed as the parameter map.
        String url = ApiUrls.getFlowerfieldUrl() +"/"+selectedGround.getObjectId()+ "?sessiontoken=" + User.getUser(context).getSessiontoken();
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        HttpHelper.delete(url, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }

            public void handleResult(String result) {
                super.onSuccess(result);
                // The dialog closes before the reply is checked, so it also closes when the server
                // rejects the delete.
                loadingDialog.dismissLoading();
                if(checkError(JsonUtil.parseObject(result))){
                    // Saves an empty default field so the deleted field no longer stands as the
                    // default.
                    FlowerGround.saveDefault(EditFlowerGroupActivity.this.context, "");
                    HermesEventBus.getDefault().post(new SearchEvent());
                    EditFlowerGroupActivity.this.finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(EditFlowerGroupActivity.this.context);
                loadingDialog.dismissLoading();
            }
        });
    }
}
