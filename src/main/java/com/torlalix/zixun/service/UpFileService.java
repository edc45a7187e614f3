/*
 * Uploads queued MiaoMu records to the server one at a time, each with its compressed photos.
 * Callers bind to get an UploadBinder, fill its queue, then call startUpload. startUpload stores
 * records with status 100 in TreeDao and, if the network is available, sends the first one. Each
 * result is posted to handler with the item's index; handler counts it and sends the next item, so
 * the queue is walked strictly in order. After the last item, a toast sums up the batch and the
 * shared queue is cleared, while the optional UploadCallback hears about every item.
 */
package com.torlalix.zixun.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.torlalix.zixun.TorlaLixAPcation;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.db.TreeDao;
import com.torlalix.zixun.helper.ImageCompressor;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpFileService extends Service {

    /**
     * The same list object as the binder's queue, not a copy, so clearing it here also empties
     * UploadBinder.getQueue().
     */
    private ArrayList<MiaoMu> uploadQueue;
    TreeDao miaoMuDao;
    private UploadBinder binder;
    private Context appContext = TorlaLixAPcation.getAppContext();
    /**
     * Per-batch tallies: startUpload resets them and handler reads them when the last item
     * reports.
     */
    private int successCount;
    private int failCount;
    /**
     * Photo array of the item currently being uploaded, reset to null at the start of each
     * uploadMiaoMu.
     */
    private JSONArray photoUrls;
    ExecutorService executor;
    /**
     * Optional listener that hears about each finished item once, success or failure, before
     * handler is told.
     */
    UploadCallback callback;

    public ArrayList<MiaoMu> getUploadQueue() {
        return uploadQueue;
    }

    /**
     * On success, miaoMu is a new object built from the server's results with the local id copied
     * in, and photo holds the returned objectId; on failure, miaoMu is the queued item and photo
     * is null.
     */
    public interface UploadCallback {
        void onUploadResult(MiaoMu miaoMu, String photo, boolean success);
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind builds a fresh UploadBinder with an empty queue, and startUpload reads that
        // binder, so startUpload must not run before onBind.
        binder = new UploadBinder(this);
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        miaoMuDao = TreeDao.getInstance(appContext);
        executor = Executors.newSingleThreadExecutor();
        Log.e("", "打开service");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Returns true only when a batch has actually started; false means the queue was empty or the
     * device was offline.
     */
    public boolean startUpload() {
        uploadQueue = binder.getQueue();
        Log.e("up", "上传 前 -----" + uploadQueue);
        if (uploadQueue.size() == 0) {
            return false;
        }
        if (!UIUtils.isNetworkAvailable(appContext)) {
            // entries with status 100 are kept in the local database
            for (MiaoMu mu : uploadQueue) {
                if (mu.status == 100) {
                    // New rows are inserted and the continue skips the update; rows already stored
                    // are updated instead.
                    if (!miaoMuDao.exists(mu)) {
                        miaoMuDao.insert(mu);
                        continue;
                    }
                    miaoMuDao.update(mu);
                }
            }
            // Offline, the queue is emptied after saving, so nothing is retried from memory; only
            // the status-100 items remain, in the database.
            uploadQueue.removeAll(uploadQueue);
            return false;
        }
        for (MiaoMu mu : uploadQueue) {
            mu.uploading = -1;//新添加(等待上传)
            if (mu.status == 100) {
                if (!miaoMuDao.exists(mu)) {
                    miaoMuDao.insert(mu);
                    continue;
                }
                miaoMuDao.update(mu);
            }
        }
        failCount = 0;
        successCount = 0;
        // Only the first item is sent here; handler sends each following item after the previous
        // one reports.
        uploadMiaoMu(uploadQueue.get(0), 0);
        Log.e("up", "开始上传 了 -----");
        return true;


    }

    /**
     * Built with the thread that constructs the service, the main thread, so counting, toasts and
     * starting the next upload happen there rather than on the HTTP callback's thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is the index of the item that just finished, and arg1 is 0 for success or
            // -1 for failure. For a queue of 3, what=0 gives index 1 and sends item 1, while
            // what=2 gives index 3, which is past the last index 2 and ends the batch.
            int index = msg.what + 1;
            if (msg.arg1 == 0) {
                successCount++;
            } else {
                failCount++;
            }
            Log.e("up", "上传第 =" + index + "个一共有多少个 =" + uploadQueue.size());
            if (index > (uploadQueue.size() - 1)) {
                // With mixed results, both toasts are shown.
                if (successCount > 0) {
                    ToastUtils.showToast(appContext, "上传成功");
                }
                if (failCount > 0) {
                    ToastUtils.showToast(appContext, "上传失败");
                }
                uploadQueue.removeAll(uploadQueue);
                if (photoUrls != null) {
                    for (int i = 0; i < photoUrls.length(); i++) {
                    }
                }
            } else if (uploadQueue.size() > index) {
                uploadMiaoMu(uploadQueue.get(index), index);
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Builds the form parameters, compresses the item's photos, then uploads; it returns before
     * the request finishes, and the outcome arrives through the callbacks below.
     */
    public synchronized void uploadMiaoMu(final MiaoMu mu, final int index) {

        String url = ApiUrls.getTreeUrl();
        if (mu.deletAllPic) {
        }
        // Starts from the user's base parameters; each optional field below is added only when
        // UIUtils.isNoEmpty accepts it, so unset fields are left out of the request.
        final Map<String, Object> params = User.getMap(appContext);
        params.put("groundId", mu.groundId);
        if (!mu.objectId.equals("")) {
            params.put("objectId", mu.objectId);
        }
        if (UIUtils.isNoEmpty(mu.treename)) {
            params.put("mu_name", mu.treename);
        }
        if (UIUtils.isNoEmpty(mu.plan)) {
            params.put("mu_type", mu.plan);
        }
        if (UIUtils.isNoEmpty(mu.maxmj)) {
            params.put("mu_mj_max", mu.maxmj);
        }
        if (UIUtils.isNoEmpty(mu.minmj)) {
            params.put("mu_mj_min", mu.minmj);
        }
        if (UIUtils.isNoEmpty(mu.maxgf)) {
            params.put("mu_gf_max", mu.maxgf);
        }
        if (UIUtils.isNoEmpty(mu.mingf)) {
            params.put("mu_gf_min", mu.mingf);
        }
        if (UIUtils.isNoEmpty(mu.maxdj)) {
            params.put("mu_dj_max", mu.maxdj);
        }
        if (UIUtils.isNoEmpty(mu.mindj)) {
            params.put("mu_dj_min", mu.mindj);
        }
        if (UIUtils.isNoEmpty(mu.maxrg)) {
            params.put("mu_rg_max", mu.maxrg);
        }
        if (UIUtils.isNoEmpty(mu.minrg)) {
            params.put("mu_rg_min", mu.minrg);
        }
        // A coordinate of exactly 0.0 counts as unset and is omitted.
        if (mu.lat.doubleValue() != 0.0) {
            params.put("mu_coordinate_lat", mu.lat);
        }
        if (mu.lgn.doubleValue() != 0.0) {
            params.put("mu_coordinate_lng", mu.lgn);
        }
        if (UIUtils.isNoEmpty(mu.price)) {
            params.put("mu_price", mu.price);
        }
        if (UIUtils.isNoEmpty(mu.stock)) {
            params.put("mu_stock", mu.stock);
        }
        if (UIUtils.isNoEmpty(mu.weight)) {
            params.put("mu_package_weight", mu.weight);
        }
        if (UIUtils.isNoEmpty(mu.minfzg)) {
            params.put("mu_zfjg_min", mu.minfzg);
        }
        if (UIUtils.isNoEmpty(mu.maxfzg)) {
            params.put("mu_zfjg_max", mu.maxfzg);
        }
        // ispublish is sent only when upload is 1; any other value leaves the key out.
        if (mu.upload == 1) {
            params.put("ispublish", 1);
        }
        if (UIUtils.isNoEmpty(mu.lawn_length)) {
            params.put("lawn_length", mu.lawn_length);
        }
        if (UIUtils.isNoEmpty(mu.lawn_width)) {
            params.put("lawn_width", mu.lawn_width);
        }
        if (UIUtils.isNoEmpty(mu.lawn_density)) {
            params.put("lawn_density", mu.lawn_density);
        }
        if (UIUtils.isNoEmpty(mu.mu_density)) {
            params.put("mu_density", mu.mu_density);
        }
        if (UIUtils.isNoEmpty(mu.lawn_amount)) {
            params.put("lawn_amount", mu.lawn_amount);
        }
        if (UIUtils.isNoEmpty(mu.mu_mksl)) {
            params.put("mu_mksl", mu.mu_mksl);
        }
        if (UIUtils.isNoEmpty(mu.mu_tqzj_min)) {
            params.put("mu_tqzj_min", mu.mu_tqzj_min);
        }
        if (UIUtils.isNoEmpty(mu.mu_tqzj_max)) {
            params.put("mu_tqzj_max", mu.mu_tqzj_max);
        }
        if (UIUtils.isNoEmpty(mu.mu_yqzj_min)) {
            params.put("mu_yqzj_min", mu.mu_yqzj_min);
        }
        if (UIUtils.isNoEmpty(mu.mu_yqzj_max)) {
            params.put("mu_yqzj_max", mu.mu_yqzj_max);
        }
        if (UIUtils.isNoEmpty(mu.mu_lgg_min)) {
            params.put("mu_lgg_min", mu.mu_lgg_min);
        }
        if (UIUtils.isNoEmpty(mu.mu_lgg_max)) {
            params.put("mu_lgg_max", mu.mu_lgg_max);
        }
        if (UIUtils.isNoEmpty(mu.mu_fzjs)) {
            params.put("mu_fzjs", mu.mu_fzjs);
        }
        if (UIUtils.isNoEmpty(mu.mu_plant_type)) {
            params.put("mu_plant_type", mu.mu_plant_type);
        }
        if (UIUtils.isNoEmpty(mu.mu_zg_min)) {
            params.put("mu_zg_min", mu.mu_zg_min);
        }
        if (UIUtils.isNoEmpty(mu.mu_zg_max)) {
            params.put("mu_zg_max", mu.mu_zg_max);
        }
        if (UIUtils.isNoEmpty(mu.mu_zxg_min)) {
            params.put("mu_zxg_min", mu.mu_zxg_min);
        }
        if (UIUtils.isNoEmpty(mu.mu_zxg_max)) {
            params.put("mu_zxg_max", mu.mu_zxg_max);
        }
        if (UIUtils.isNoEmpty(mu.mu_cs_min)) {
            params.put("mu_cs_min", mu.mu_cs_min);
        }
        if (UIUtils.isNoEmpty(mu.mu_cs_max)) {
            params.put("mu_cs_max", mu.mu_cs_max);
        }
        if (UIUtils.isNoEmpty(mu.mu_gs_min)) {
            params.put("mu_gs_min", mu.mu_gs_min);
        }
        if (UIUtils.isNoEmpty(mu.mu_gs_max)) {
            params.put("mu_gs_max", mu.mu_gs_max);
        }
        if (UIUtils.isNoEmpty(mu.mu_ml_min)) {
            params.put("mu_ml_min", mu.mu_ml_min);
        }
        if (UIUtils.isNoEmpty(mu.mu_ml_max)) {
            params.put("mu_ml_max", mu.mu_ml_max);
        }
        if (UIUtils.isNoEmpty(mu.mu_yps_min)) {
            params.put("mu_yps_min", mu.mu_yps_min);
        }
        if (UIUtils.isNoEmpty(mu.mu_yps_max)) {
            params.put("mu_yps_max", mu.mu_yps_max);
        }
        if (UIUtils.isNoEmpty(mu.mu_fzs_min)) {
            params.put("mu_fzs_min", mu.mu_fzs_min);
        }
        if (UIUtils.isNoEmpty(mu.mu_fzs_max)) {
            params.put("mu_fzs_max", mu.mu_fzs_max);
        }
        if (UIUtils.isNoEmpty(mu.mu_width_min)) {
            params.put("mu_width_min", mu.mu_width_min);
        }
        if (UIUtils.isNoEmpty(mu.mu_width_max)) {
            params.put("mu_width_max", mu.mu_width_max);
        }
        if (UIUtils.isNoEmpty(mu.mu_length_min)) {
            params.put("mu_length_min", mu.mu_length_min);
        }
        if (UIUtils.isNoEmpty(mu.mu_length_max)) {
            params.put("mu_length_max", mu.mu_length_max);
        }
        if (UIUtils.isNoEmpty(mu.mu_zmc_min)) {
            params.put("mu_zmc_min", mu.mu_zmc_min);
        }
        if (UIUtils.isNoEmpty(mu.mu_zmc_max)) {
            params.put("mu_zmc_max", mu.mu_zmc_max);
        }
        if (UIUtils.isNoEmpty(mu.mu_jgd)) {
            params.put("mu_jgd", mu.mu_jgd);
        }

        for (String key : params.keySet()) {
            Log.e("", "上传 key=" + key + "值 =" + params.get(key));
        }
        photoUrls = null;
        // Only items flagged isNeedUpFiled or with status 100 send photos and get clear_mu_photo=1
        // on the URL; other items upload with an empty file list.
        if (mu.isNeedUpFiled == 1 || (mu.status == 100)) {
            photoUrls = JsonUtil.parseArray(mu.photo);
            url = url + "?clear_mu_photo=1";
            Log.e("upload", photoUrls.toString());
        }
        final List<String> list = new ArrayList<>();

        // photoUrls stays null for items without photos, so this loop adds nothing for them.
        for (int i = 0; photoUrls != null && i < photoUrls.length(); i++) {
            list.add(JsonUtil.getStringAt(photoUrls, i));
        }
        Log.d("url", url);
        final String upLoadUrl = url;
        ImageCompressor.compressImages(appContext, list, new ImageCompressor.CompressCallback() {
            @Override
            public void onCompressed(List<String> paths) {
                // The cast requires the compressor to hand back an ArrayList.
                ArrayList<String> fileList = (ArrayList<String>) paths;
                HttpHelper.upload(upLoadUrl, params, fileList, "mu_photo", new ResultCallback<String>(appContext) {
                    @Override
                    public void onSuccess(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String result) {
                        Log.e("up", "上传图片成功 result =" + result);
                        JSONObject json = JsonUtil.parseObject(result);
                        // checkError decides from the parsed reply whether this counts as success;
                        // a rejected reply takes the same failure path as a network error.
                        boolean success = checkError(json);
                        if (success) {
                            JSONObject object = JsonUtil.getObject(json, "results");
                            String objectId = JsonUtil.getString(object, "objectId");
                            MiaoMu successMiaomu = new MiaoMu(object);
                            // Keeps the local id so the callback can match the server's copy to
                            // the queued item.
                            successMiaomu.id = mu.id;
                            Log.e("", "成功的苗木  =" + successMiaomu.toString());
                            if (mu.status == 100) {
                                // Records that startUpload stored locally are removed from TreeDao
                                // once the server has accepted them.
                                miaoMuDao.delete(mu);
                            }
                            if (callback != null) {
                                callback.onUploadResult(successMiaomu, objectId, true);
                            }
                            // uploading goes from -1, set in startUpload, back to 0 whether the
                            // upload succeeds or fails.
                            mu.uploading = 0;
                            // arg1 0 tells handler this item succeeded; index lets it pick the
                            // next one.
                            Message.obtain(handler, index, 0, 0).sendToTarget();

                        } else {
                            mu.uploading = 0;
                            if (callback != null) {
                                callback.onUploadResult(mu, null, false);
                            }
                            Message.obtain(handler, index, -1, 0).sendToTarget();
                        }
                    }

                    @Override
                    public void onError(Throwable e, boolean isOnError) {
                        // Treated like a rejected reply: uploading is reset, the callback reports
                        // failure, and -1 is posted so the batch still moves on.
                        super.onError(e, isOnError);
                        mu.uploading = 0;
                        if (callback != null) {
                            callback.onUploadResult(mu, null, false);
                        }
                        Message.obtain(handler, index, -1, 0).sendToTarget();
                        Log.e("", "上传失败 result =" + e.getMessage());
                        e.printStackTrace();
                    }
                });

            }
        });

    }


}
