/*
 * Launch screen that checks runtime permissions and, once they are all granted, waits 4000 ms,
 * runs startup work and moves on to BuyerHomeActivity. onResume sends the user to
 * PermissionsActivity with request code 0 when any permission is missing; otherwise it posts the
 * delayed startup runnable on the shared handler. onActivityResult either finishes on denial or
 * posts the same runnable. onPause clears the handler, so startup work and navigation run only if
 * the activity is still in front when the delay ends. The startup work registers the push
 * installation, downloads city data into UserPrefs and, for some users, fetches a factory list.
 */
package com.torlalix.zixun.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.TACMsg;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.PrefUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.other.SessionUtils;
import com.torlalix.zixun.sunysan.util.PrefsHelper;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.PermissionsChecker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    /**
     * Checked on every onResume, so the permission screen returns each time any one of these five
     * is missing, including after the user revokes one in settings.
     */
    static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION
    };


    private PermissionsChecker mPermissionsChecker;

    private boolean firstRun=true;
    private String[] pendingPermissions = new String[0];

    /**
     * Carries the delayed startup runnable; onResume and onPause clear it, which keeps at most one
     * such runnable pending while the activity is shown.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registering here lets navigateToHome's finishOthers close every other stacked activity
        // while leaving this one to finish itself.
        ActivityStack.getInstance().pushActivity(this);
        UserPrefs.setDebug(context, false);
        org.xutils.x.view().inject(this);
        // 缺少权限时, 进入权限配置页面
        this.mPermissionsChecker = new PermissionsChecker(this);
        // resetQueryState ignores its argument and always writes an empty "query_5" preference, so
        // the session check only decides what gets passed.
        resetQueryState(UserPrefs.hasSessionToken(context));
    }


    /**
     * Called only from the delayed runnables, just before navigateToHome; the push setup and
     * province request start here, and their callbacks may complete after this activity has
     * finished.
     */
    private void initData(){
        setupPushChannels();
        loadProvince();
        // The factory list is fetched only when the user has an empty default group and a master
        // value of exactly 1; getMiaoPu is called with "0" and false, and the listener stores the
        // returned array as a JSON string through UserPrefs.setFactory.
        if (User.getUser(context).getDefaultGroup().equals("")&&User.getUser(context).getMaster()==1){
            OtherUtils otherUtils=new OtherUtils();
            otherUtils.getMiaoPu("0",false);
            otherUtils.setFactorylistener(new OtherUtils.MiaoPuFactoryListener() {
                @Override
                public void getData(JSONArray factoryarray) {
                  UserPrefs.setFactory(factoryarray.toString(),context);
                }
            });
        }
    }

    /**
     * When the user has a non-empty private group, its JSON is parsed into a TACMsg whose channel
     * name, objectId and derived user id are saved through PrefsHelper, and "channels" is removed
     * from the installation. In every case the installation is then saved in the background and
     * SuperMessageAct becomes the default push callback target.
     */
    private void setupPushChannels(){

        if (!User.getUser(context).getPrivate_group().equals("")){
            TACMsg tacMsg=new TACMsg(JsonUtil.parseObject(User.getUser(context).getPrivate_group()));
            String channel_name=tacMsg.channel_name;
            String group_objectId=tacMsg.objectId;

            // The value returned by getInstance is discarded; the call comes before each static
            // putString in this method.
            PrefsHelper.getInstance(context);
            PrefsHelper.putString(SessionUtils.channelNameKey, channel_name);
            PrefsHelper.getInstance(context);
            PrefsHelper.putString(SessionUtils.privateGroupKey, group_objectId);

            // defaultChannelName comes from the default-channel key when logged in, otherwise from
            // the channel key just written; here it only feeds the log line.
            String defaultChannelName = null;
            if (SessionUtils.isLoggedIn(context)){
                defaultChannelName = PrefsHelper.getInstance(MainActivity.this).getString(SessionUtils.defaultChannelNameKey);
            } else {
                defaultChannelName = PrefsHelper.getInstance(MainActivity.this).getString(SessionUtils.channelNameKey);
            }

            // Drops every "private:" substring from the objectId, e.g. "private:u42" becomes
            // "u42", and keeps any other objectId unchanged.
            String userId=tacMsg.objectId.replace("private:","");
            PrefsHelper.getInstance(context);
            PrefsHelper.putString(SessionUtils.userIdKey, userId);

            AVInstallation.getCurrentInstallation().remove("channels");
            Log.e("DevLog","推送订阅：userId = " + userId + "。channel_name = " + defaultChannelName);
        }
        // The save also runs when the private-group branch was skipped; success or failure is only
        // logged, and startup carries on either way.
        AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    Log.e("DevLog","MainActivity保存成功 installationId =" + AVInstallation.getCurrentInstallation().getInstallationId());
                }else {
                    Log.e("DevLog","MainActivity保存失败 AVException ="+e.toString());
                }
            }
        });
        PushService.setDefaultPushCallback(this, SuperMessageAct.class);
     }



    private void resetQueryState(boolean goneQuery){
        PrefUtils.saveString(context,"query_5","");

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPermissionsChecker.lacksPermissions(REQUIRED_PERMISSIONS)) {
            PermissionsActivity.startForResult(this,0,REQUIRED_PERMISSIONS);
            }
        else {
            // Android delivers onActivityResult before onResume, so clearing here replaces the
            // runnable posted there instead of running the startup work twice.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initData();
                    navigateToHome();
                }
            }, 4000);
           }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Without this, a runnable posted before the user left would still open the home screen
        // and finish this activity while it is in the background.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * finishOthers clears the other activities in ActivityStack, BuyerHomeActivity starts with
     * clear-top and no extras, and this activity then finishes itself.
     */
    private void navigateToHome() {
        ActivityStack.getInstance().finishOthers(MainActivity.class);
        Navigator.startActivityClearTop(context,BuyerHomeActivity.class, null);
        closeActivity();
        }

    /**
     * On success the response goes through the base callback's onSuccess, is parsed into a
     * JSONObject and is stored by saveProvinces; errors are only passed to the base callback, so
     * nothing is stored.
     */
    private void loadProvince(){
        HttpHelper.get(ApiUrls.getCitiesJsonUrl(),null, new ResultCallback<String>(context) {

            @Override
            public void onSuccess(String result) {

                handleResponse(result);
            }

            public void handleResponse(String result){
                super.onSuccess(result);
                JSONObject jsonObject=JsonUtil.parseObject(result);
                saveProvinces(jsonObject);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * The array built from the object by JsonUtil.keysToArray is stored as the province list, and
     * both branches store it, so an empty array is written as well; the whole object is stored as
     * the city data.
     */
    private void saveProvinces(JSONObject jsonObject){
        JSONArray array=JsonUtil.keysToArray(jsonObject);

        if (array.length()>0) UserPrefs.setProvince(array.toString(),context);
        else UserPrefs.setProvince(array.toString(),context);
        UserPrefs.setCity(jsonObject.toString(),context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the permission screen started from onResume. A denial from
        // it ends this activity; any other result leads to the home screen after 4000 ms once
        // permissions are granted.
        if (requestCode == 0 
                && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            finish();
        }else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initData();
                    navigateToHome();
                }
            }, 4000);
        }
    }

    private void closeActivity(){
        finish();
    }

}
