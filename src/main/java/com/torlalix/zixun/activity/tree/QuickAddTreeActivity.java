/*
 * A TreeActivity screen for adding one MiaoMu, taken from the starting intent. It also chooses the
 * 苗圃场 (ground) the MiaoMu belongs to and uploads the result. loadData sets up images and previews,
 * then fetches the ground list and picks the stored default ground, falling back to the first one
 * and saving that choice. A SearchEvent triggers the same reload. The add and push buttons
 * validate and collect the form and set the upload flag, and upload only when getChangeMiao
 * reports a difference. uploadTree sends only the non-empty fields, plus compressed photos when
 * they are needed. On success for a status-100 tree it removes the local TreeDao row and closes.
 */
package com.torlalix.zixun.activity.tree;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.db.TreeDao;
import com.torlalix.zixun.helper.GuideHelper;
import com.torlalix.zixun.helper.ImageCompressor;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.event.SearchEvent;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class QuickAddTreeActivity extends TreeActivity {

    //苗圃场列表
    private List<MiaoPuFactory> groupFactories = new ArrayList<>();

    /**
     * allBox is hidden in setupPreviewListeners, before the superclass wires its listeners.
     */
    @ViewInject(R.id.tree_allBox)
    private View allBox;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
        setTitleText("添加苗木");
    }

    @Override
    public void loadData() {
        // Precondition: the starting intent must carry a Serializable MiaoMu under the key
        // "miaomu".
        miaoMu = (MiaoMu) getIntent().getExtras().getSerializable("miaomu");
        // assignment ties miaoMu to originalMiaoMu. originalMiaoMu is the baseline that
        // getChangeMiao compares against in onButton.
        miaoMu.assignment(originalMiaoMu);
        setupImageList();
        setupPreviewListeners();
        // showGroundLayout starts the ground request. The request completes asynchronously, so
        // sellergarden stays null until it returns.
        showGroundLayout();

        deleteIcon.setImageResource(R.drawable.back_gray_icon);

        // The guide anchors on the image adapter's header view, so it must run after
        // setupImageList.
        showImageGuide();
    }

    /**
     * Runs on the main thread because loadGrounds touches views. It fires on a SearchEvent, the
     * event type QuickAddGroupActivity posts after saving.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setDefaultGround(SearchEvent textFlag) {
        loadGrounds();
    }

    private void showGroundLayout() {
        factoryLayout.setVisibility(View.VISIBLE);
        loadGrounds();
    }

    private void showImageGuide() {
        View v1 = imageAdapter.getHeaderView();
        GuideHelper.GuideStep step1 = GuideHelper.createStep(this, R.drawable.add_tree_toles_bg, 7);
        GuideHelper.showGuides(this, new View[]{v1}, new GuideHelper.GuideStep[]{step1});
    }

    @Override
    public void setupPreviewListeners() {
        // allBox is hidden before super.setupPreviewListeners runs.
        allBox.setVisibility(View.GONE);
        super.setupPreviewListeners();
    }

    /**
     * 加载苗圃场列表
     */
    private void loadGrounds() {
        // The progress bar is hidden again in both onGroundsLoaded and onError.
        progressBar.setVisibility(View.VISIBLE);
        // Requests group id 0, page 1, limit 100, so only the first 100 grounds can be listed or
        // chosen.
        String url = ApiUrls.getGroupUrl()+"/0/ground?sessiontoken="+User.getUser(context).getSessiontoken()+"&page="+1+"&limit="+100;
        HttpHelper.get(url, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String responseObject) {
                onGroundsLoaded(responseObject);
            }

            public void onGroundsLoaded(String responseStr) {
                JSONObject jsonObject = JsonUtil.parseObject(responseStr);
                // On a failed check the current list and selection are left untouched.
                if (checkError(jsonObject)) {
                    JSONArray array = JsonUtil.getArray(JsonUtil.getObject(jsonObject, "results"), "data");
                    applyGroupList(array);
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 解析，保存SP
     */
    private void applyGroupList(JSONArray jsonArray) {
        // A null or empty array leaves groupFactories and sellergarden exactly as they were.
        if (jsonArray != null && jsonArray.length() > 0) {
            String defaultId = MiaoPuFactory.getDefaultId(context);
            groupFactories.clear();
            // The selection is reset before scanning, so a ground from an earlier load cannot
            // survive unless it matches again.
            this.sellergarden = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                MiaoPuFactory miaoPuFactory = new MiaoPuFactory(JsonUtil.getObjectAt(jsonArray, i));
                groupFactories.add(miaoPuFactory);
                // Each entry is compared with the stored default id through MiaoPuFactory.equals.
                // If several match, the last one wins.
                if (miaoPuFactory.equals(defaultId)) {
                    this.sellergarden = miaoPuFactory;
                }
            }

            // Fallback: if nothing matched, or the stored default id is empty, the first ground is
            // chosen and saved as the new default. With three grounds and a stored id matching
            // none, index 0 is selected and its objectId is persisted.
            if (this.sellergarden == null || defaultId.equals("")) {
                this.sellergarden = groupFactories.get(0);
                MiaoPuFactory.saveDefault(context, this.sellergarden.getObjectId());
            }

            // The tree being edited takes the chosen ground, and the label turns black to show
            // that a ground is set.
            miaoMu.factory = sellergarden;
            factoryNameText.setText(this.sellergarden.getGg_name());
            factoryNameText.setTextColor(ContextCompat.getColor(context , R.color.black));
        }
    }


    @Event(value = {R.id.tree_groupButton})
    private void onFactorButton(View view) {
        // With a ground already chosen, this opens the list to pick another. Otherwise it opens
        // QuickAddGroupActivity to create one. Each target gets its own request code.
        if (this.sellergarden != null) {
            Navigator.startActivityForResult(context, GroupListActivity.class, 10701);
        }else {
            Navigator.startActivityForResult(context, QuickAddGroupActivity.class, 10702);
        }
    }

    @Event(value = {R.id.tree_pushButton, R.id.tree_addButton})
    private void onButton(View view) {
        // Validation comes first. collectFormData then copies the form into miaoMu before the
        // upload flag is decided.
        if (!validateForm()) {
            return;
        }
        collectFormData();
        switch (view.getId()) {
            case R.id.tree_addButton:
                // Add marks the tree for publishing only when its status is 1 or 2; other statuses
                // keep their upload value.
                if (miaoMu.status == 2 || miaoMu.status == 1) {
                    miaoMu.upload = 1;
                }
                break;
            case R.id.tree_pushButton:
                // Publishing needs at least one image. When it has one, upload is always set to 1.
                if (imageAdapter.isImageListEmpty()) {
                    ToastUtils.showToast(context, "请添加图片");
                    return;
                }
                miaoMu.upload = 1;
                break;
        }
        //取差异值
        if (!OtherUtils.isEmptyMiaoMu(miaoMu)) {
        // getChangeMiao is used only as a gate: a non-null diff triggers uploadTree, which sends
        // the full miaoMu together with listPosition.
        MiaoMu changeMiaoMu = miaoMu.getChangeMiao(originalMiaoMu, context);
        if (changeMiaoMu != null) {
            uploadTree(miaoMu, listPosition);
        }
         }
    }

    /**
     * Disabled while an upload runs; re-enabled once the upload responds or fails.
     */
    private void setButtonsClickable(boolean isClickable) {
        // Both buttons are toggled together, so neither can start a second upload while one is
        // running.
        pushButton.setClickable(isClickable);
        subButton.setClickable(isClickable);
    }

    /**
     * Builds the request map, compresses any photos, then sends one multipart upload. The buttons
     * stay disabled until onTreeUploaded or onError re-enables them.
     */
    private void uploadTree(final MiaoMu miaoMuUpload, final int position) {

        progressBar.setVisibility(View.VISIBLE);
        //禁用button
        setButtonsClickable(false);

        String url = ApiUrls.getTreeUrl();
        if (miaoMuUpload.deletAllPic) {
        }

        // The map starts from User.getMap(context); every tree field is added on top of it.
        final Map<String, Object> params = User.getMap(context);
        params.put("groundId", miaoMuUpload.groundId);
        // objectId is sent only when it is not empty.
        if (!miaoMuUpload.objectId.equals("")) {
            params.put("objectId", miaoMuUpload.objectId);
        }
        // Each optional field is added only when UIUtils.isNoEmpty passes, so blank fields are
        // left out instead of being sent empty. The same pattern repeats through the block below.
        if (UIUtils.isNoEmpty(miaoMuUpload.treename)) {
            params.put("mu_name", miaoMuUpload.treename);
        }
        if (UIUtils.isNoEmpty(miaoMuUpload.plan)) {
            params.put("mu_type", miaoMuUpload.plan);
        }
        if (UIUtils.isNoEmpty(miaoMuUpload.maxmj)) {
            params.put("mu_mj_max", miaoMuUpload.maxmj);
        }

        if (UIUtils.isNoEmpty(miaoMuUpload.minmj)) {
            params.put("mu_mj_min", miaoMuUpload.minmj);
        }
        if (UIUtils.isNoEmpty(miaoMuUpload.maxgf)) {
            params.put("mu_gf_max", miaoMuUpload.maxgf);
        }
        if (UIUtils.isNoEmpty(miaoMuUpload.mingf)) {
            params.put("mu_gf_min", miaoMuUpload.mingf);
        }
        if (UIUtils.isNoEmpty(miaoMuUpload.maxdj)) {
            params.put("mu_dj_max", miaoMuUpload.maxdj);
        }

        if (UIUtils.isNoEmpty(miaoMuUpload.mindj)) {
            params.put("mu_dj_min", miaoMuUpload.mindj);
        }
        if (UIUtils.isNoEmpty(miaoMuUpload.maxrg)) {
            params.put("mu_rg_max", miaoMuUpload.maxrg);
        }
        if (UIUtils.isNoEmpty(miaoMuUpload.minrg)) {
            params.put("mu_rg_min", miaoMuUpload.minrg);
        }

        // A coordinate of exactly 0.0 counts as unset and is left out. A real position on the
        // equator or prime meridian would be dropped as well.
        if(miaoMuUpload.lat!=0.0){
            params.put("mu_coordinate_lat", miaoMuUpload.lat);
        }
        if(miaoMuUpload.lgn!=0.0){
            params.put("mu_coordinate_lng", miaoMuUpload.lgn);
        }


        if(UIUtils.isNoEmpty(miaoMuUpload.price)) {
            params.put("mu_price", miaoMuUpload.price);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.stock)) {
            params.put("mu_stock", miaoMuUpload.stock);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.weight)) {
            params.put("mu_package_weight", miaoMuUpload.weight);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.minfzg)) {
            params.put("mu_zfjg_min", miaoMuUpload.minfzg);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.maxfzg)) {
            params.put("mu_zfjg_max", miaoMuUpload.maxfzg);
        }
        // ispublish is present only when upload is 1; otherwise the key is left out entirely.
        if (miaoMuUpload.upload == 1) {
            params.put("ispublish", 1);//1发布
        }
        //草坪的单独参数
        if(UIUtils.isNoEmpty(miaoMuUpload.lawn_length)) {
            params.put("lawn_length", miaoMuUpload.lawn_length);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.lawn_width)) {
            params.put("lawn_width", miaoMuUpload.lawn_width);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.lawn_density)) {
            params.put("lawn_density", miaoMuUpload.lawn_density);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.mu_density)) {
            params.put("mu_density", miaoMuUpload.mu_density);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.lawn_amount)) {
            params.put("lawn_amount", miaoMuUpload.lawn_amount);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.mu_mksl)) {
            params.put("mu_mksl", miaoMuUpload.mu_mksl);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.mu_tqzj_min)) {
            params.put("mu_tqzj_min", miaoMuUpload.mu_tqzj_min);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.mu_tqzj_max)) {
            params.put("mu_tqzj_max", miaoMuUpload.mu_tqzj_max);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.mu_yqzj_min)) {
            params.put("mu_yqzj_min", miaoMuUpload.mu_yqzj_min);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.mu_yqzj_max)) {
            params.put("mu_yqzj_max", miaoMuUpload.mu_yqzj_max);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.mu_lgg_min)) {
            params.put("mu_lgg_min", miaoMuUpload.mu_lgg_min);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.mu_lgg_max)) {
            params.put("mu_lgg_max", miaoMuUpload.mu_lgg_max);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.mu_fzjs)) {
            params.put("mu_fzjs", miaoMuUpload.mu_fzjs);
        }

        if(UIUtils.isNoEmpty(miaoMuUpload.mu_plant_type)) {
            params.put("mu_plant_type", miaoMuUpload.mu_plant_type);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.mu_zg_min)) {
            params.put("mu_zg_min", miaoMuUpload.mu_zg_min);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.mu_zg_max)) {
            params.put("mu_zg_max", miaoMuUpload.mu_zg_max);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.mu_zxg_min)) {
            params.put("mu_zxg_min", miaoMuUpload.mu_zxg_min);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.mu_zxg_max)) {
            params.put("mu_zxg_max", miaoMuUpload.mu_zxg_max);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.mu_cs_min)) {
            params.put("mu_cs_min", miaoMuUpload.mu_cs_min);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.mu_cs_max)) {
            params.put("mu_cs_max", miaoMuUpload.mu_cs_max);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.mu_gs_min)) {
            params.put("mu_gs_min", miaoMuUpload.mu_gs_min);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.mu_gs_max)) {
            params.put("mu_gs_max", miaoMuUpload.mu_gs_max);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.mu_ml_min)) {
            params.put("mu_ml_min", miaoMuUpload.mu_ml_min);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.mu_ml_max)) {
            params.put("mu_ml_max", miaoMuUpload.mu_ml_max);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.mu_yps_min)) {
            params.put("mu_yps_min", miaoMuUpload.mu_yps_min);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.mu_yps_max)) {
            params.put("mu_yps_max", miaoMuUpload.mu_yps_max);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.mu_fzs_min)) {
            params.put("mu_fzs_min", miaoMuUpload.mu_fzs_min);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.mu_fzs_max)) {
            params.put("mu_fzs_max", miaoMuUpload.mu_fzs_max);
        }

        if(UIUtils.isNoEmpty(miaoMuUpload.mu_width_min)) {
            params.put("mu_width_min", miaoMuUpload.mu_width_min);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.mu_width_max)) {
            params.put("mu_width_max", miaoMuUpload.mu_width_max);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.mu_length_min)) {
            params.put("mu_length_min", miaoMuUpload.mu_length_min);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.mu_length_max)) {
            params.put("mu_length_max", miaoMuUpload.mu_length_max);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.mu_zmc_min)) {
            params.put("mu_zmc_min", miaoMuUpload.mu_zmc_min);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.mu_zmc_max)) {
            params.put("mu_zmc_max", miaoMuUpload.mu_zmc_max);
        }
        if(UIUtils.isNoEmpty(miaoMuUpload.mu_jgd)) {
            params.put("mu_jgd", miaoMuUpload.mu_jgd);
        }




        for (String key:  params.keySet()){
            Log.e("","上传 key="+key +"值 ="+params.get(key));
        }



        JSONArray imagesArray = new JSONArray();
        // Photos are sent only when isNeedUpFiled is 1 or status is 100. In that case the photo
        // JSON array is parsed and clear_mu_photo=1 is appended to the URL. Otherwise the file
        // list stays empty and the URL is unchanged.
        if (miaoMuUpload.isNeedUpFiled == 1 ||  miaoMuUpload.status == 100) {
            imagesArray = JsonUtil.parseArray(miaoMuUpload.photo);
            url = url + "?clear_mu_photo=1";
        Log.e("upload", imagesArray.toString());
        }
        List<String> files = new ArrayList<>();
        // Each array element is read as a string path and handed to the compressor.
        for (int i = 0; i < imagesArray.length(); i++) {
            files.add(JsonUtil.getStringAt(imagesArray, i));
        }

        Log.d("url", url);
        //压缩
        final String finalUrl = url;
        ImageCompressor.compressImages(context, files, new ImageCompressor.CompressCallback() {
            @Override
            public void onCompressed(List<String> images) {
                // The compressed paths are uploaded under the part name "mu_photo".
                HttpHelper.upload(finalUrl, params, (ArrayList<String>) images, "mu_photo", new ResultCallback<String>(context) {
                    @Override
                    public void onSuccess(String responseJson) {
                        onTreeUploaded(responseJson);
                    }

                    public void onTreeUploaded(String result) {
                        Log.e("up", "上传图片成功 result =" + result);
                        JSONObject jsonObject = JsonUtil.parseObject(result);

                        if (checkError(jsonObject)) {
                            JSONObject results = JsonUtil.getObject(jsonObject, "results");
                            JsonUtil.getString(results, "objectId");
                            MiaoMu changeMiaoMu = new MiaoMu(results);
                            changeMiaoMu.id = miaoMuUpload.id;//主键id
                            Log.e("", "成功的苗木  =" + changeMiaoMu.toString());
                            // Only a status-100 tree gets a toast, has its local TreeDao row
                            // deleted and closes the screen. Its toast reads differently when
                            // upload is 1. Any other status stays on this screen.
                            if (miaoMuUpload.status == 100){
                                if (miaoMuUpload.upload == 1) {
                                    ToastUtils.showToast(QuickAddTreeActivity.this.context, "发布成功");
                                } else {
                                    ToastUtils.showToast(QuickAddTreeActivity.this.context, "操作成功");
                                }

                                TreeDao.getInstance(context).delete(miaoMuUpload);

                                finish();
                            }
                            // uploading is reset here, after a passing check, and in onError.
                            miaoMuUpload.uploading = 0;

                        }
                        // Buttons and progress are restored whether or not the check passed.
                        setButtonsClickable(true);
                        progressBar.setVisibility(View.GONE);
                    }


                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        // On failure the uploading flag, the buttons and the progress bar are all
                        // restored before the network-error toast.
                        miaoMuUpload.uploading = 0;
                        Log.e("", "上传失败 result =" + ex.getMessage());
                        ex.printStackTrace();
                        //可点击
                        setButtonsClickable(true);
                        progressBar.setVisibility(View.GONE);
                        ToastUtils.showNetworkError(context);
                    }
                });
            }
        });
    }

}
