/*
 * Specialises the shared material-store form for creating a new store. onCreate sets the title,
 * shows the add button and turns the title bar's right button into a quick-fill action. Quick-fill
 * copies name, contact and phone from the stored user, then requests a location and fills the
 * address, region, coordinates and map once it arrives. validateInput requires a store image
 * before the parent's checks run. clearAndFinish clears the map and returns an empty result
 * bundle.
 */
package com.torlalix.zixun.activity.material;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.helper.LocationHelper;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.view.annotation.Event;

/**
 *   describe       添加材料店
 */
public class AddMateriaGroupActivity extends MaterialGroupActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityStack.getInstance().pushActivity(this);
        setTitleText("发布资材店");
        showAddButton();
        showQuickInputButton();
    }

    // 显示自动填充
    private void showQuickInputButton(){
        titleNext.setText("一键填写");
        titleNext.setTextColor(ContextCompat.getColor(context,R.color.danube));
        titleNext.setBackgroundResource(R.drawable.blue_white_5);
        titleNext.setVisibility(View.VISIBLE);
    }

    // 根据用户信息填写数据
    @Event(R.id.title_next)
    private void onQuickInput(View view){
        User user = User.getUser(context);
        // The store name is the nickname plus "的店铺"; for example, the nickname "小王" gives "小王的店铺".
        nameInput.setInputView(user.getNickname()+"的店铺");
        contactInput.setInputView(user.getNickname());
        telInput.setInputView(user.getMobilePhoneNumber());


        // The location arrives in a callback, so address, region and coordinates change only after
        // it returns. Province and city are stored both in the region input, as "province,city",
        // and in the inherited fields.
        LocationHelper.requestLocation(context,new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(BDLocation location) {
                addressText.setText(location.getAddrStr());
                cityInput.setInputView(location.getProvince()+","+location.getCity());
                province = location.getProvince();
                city = location.getCity();

                latitude = location.getLatitude();
                longitude = location.getLongitude();
                LatLng latLng = new LatLng(latitude,longitude);
                showLocation(latLng);
            }
        });
    }

    @Override
    public void clearAndFinish() {
        map.clear();
        Bundle bundle = new Bundle();
        Navigator.finishWithResult(this,bundle);
    }

    @Override
    public boolean validateInput() {
        // A null image, or a path that does not exist, shows the same toast and returns false.
        // Only a real file or directory passes on to the parent's checks.
        if(backgroundFile == null){
            ToastUtils.showToast(context,"请选择店面图");
        }else if(!backgroundFile.exists() && !backgroundFile.isDirectory()){
            ToastUtils.showToast(context,"请选择店面图");
        }else{
            return super.validateInput();
        }
        return false;
    }


}
