/*
 * Collects up to five verification photos, a scanned verify code and an optional remark, then
 * uploads them and returns the server's report to the caller. Photos come back from CameraActivity
 * (request 600) or a picker (request 10), the code from CaptureActivity (300), and the remark from
 * IntroduceComActivity (400); onActivityResult routes each result into picList or the views. The
 * next button picks submitReport when a "position" extra was supplied and submitItem otherwise.
 * Both share the submitting flag and picList, finish through openReportResult on success, and
 * delete the local photo files afterwards.
 */
package com.torlalix.zixun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.adapter.OutPicAdapter;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.Report;
import com.torlalix.zixun.bean.SelectType;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.ListDialog;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.intereface.PairCallback;
import com.torlalix.zixun.intereface.PositionListener;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.util.FileDeleter;
import com.torlalix.zixun.sunysan.util.ImageUtils;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.Headmiao;
import com.torlalix.zixun.view.SpaceItemDecoration;
import com.torlalix.zixun.view.Tipmiao;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Takes verification photos and a scanned verify code, then uploads them.
 */

public class DoReportActivity extends BaseActivity {
    private TextView titleView;
    private TextView nextView;
    private ImageView backView;
    private RecyclerView picRecycler;
    private TextView changeMarkView;
    private TextView markText;
    private TextView addRemarkView;
    private TextView addMarkerView;
    private TextView takeGoodTipView;
    private TextView addCheckView;
    private RelativeLayout photoLayout;
    private TextView codeView;
    private ImageView photoImage;

    /**
     * Shared with OutPicAdapter and handed to the camera and big-photo screens. It is refilled in
     * place, never replaced, so the adapter keeps seeing the same instance. The capacity of 5
     * matches the adapter's max count.
     */
    private ArrayList<String> picList = new ArrayList<>(5);
    private OutPicAdapter picAdapter;
    /**
     * Blocks a second upload while one is in flight. It is set just before the request and cleared
     * on both success and error.
     */
    private boolean submitting = false;
    /**
     * Read from the extras, with -1 when absent. It decides which upload endpoint is used and is
     * sent back to the caller as "type".
     */
    private int position;
    /**
     * Only ever reset to null, when the scanned code is removed.
     */
    private String photoPath;
    private MiaoMu miaoMu;
    private Report report;
    /**
     * Raw paths from request 10; convertedPaths below holds their compressed copies in the same
     * order.
     */
    private ArrayList<String> selectResults;
    private ArrayList<String> convertedPaths;
    /**
     * 80dp converted to pixels for the current screen density.
     */
    private int thumbSize;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_takephoto_yan);
        // Registers with the shared ActivityStack.
        ActivityStack.getInstance().pushActivity(this);
        thumbSize = DensityUtils.dip2px(context, 80.0F);
        // initData must run first, because its bindViews call assigns picRecycler and markText,
        // which initPicList uses.
        initData();
        initPicList();
    }

    /**
     * Binds the views, then reads the extras. The launching intent must carry an extras bundle
     * with "miaoMuslist" and "report"; "position" is optional.
     */
    private void initData() {
        bindViews();
        Bundle bundle = getIntent().getExtras();
        miaoMu = (MiaoMu) bundle.getSerializable("miaoMuslist");
        report = (Report) bundle.getSerializable("report");
        // A value of -1 means no report position was given, so the next button later calls
        // submitItem instead of submitReport.
        position = bundle.getInt("position", -1);
        titleView.setText("验苗拍摄");
        nextView.setText("完成上传");
        nextView.setTextColor(UIUtils.getColor(context, R.color.shallow_green));
    }

    private void initPicList() {
        picAdapter = new OutPicAdapter(picList, context);
        picAdapter.setDeleteIcon(R.drawable.redcirledelte);
        // Style 2 and a limit of 5 photos configure how OutPicAdapter renders the strip.
        picAdapter.setPhotoStyle(2);
        picAdapter.setMaxCount(5);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        int spacing = DensityUtils.dip2px(context, 15.0F);
        picRecycler.addItemDecoration(new SpaceItemDecoration(spacing));
        picRecycler.setLayoutManager(manager);
        picRecycler.setAdapter(picAdapter);
        // A click at index 0 opens a photo/video chooser only while fewer than 5 photos exist and
        // the adapter's delete mode is not -1. Any other click opens BigPhotoActivity at that
        // index with the remark and all photos.
        picAdapter.setOnItemClickListener(new PositionListener() {
            @Override
            public void onPositionSelected(int index) {
                // For example, with 3 photos a click at index 0 opens the chooser; with 5 photos
                // the same click falls through to the big-photo view.
                if (index == 0 && picList.size() < 5 && picAdapter.getDeleteMode() != -1) {
                    ArrayList<SelectType> selectTypes = new ArrayList<>();
                    selectTypes.add(new SelectType("拍照", 0));
                    selectTypes.add(new SelectType("录像", 0));
                    final ListDialog dialog = new ListDialog(context, selectTypes);
                    dialog.setListBackground(R.drawable.dialog_lv_bg);
                    dialog.setHighlightBackground(R.drawable.deepgreen_soild_bg);
                    Headmiao headmiao = new Headmiao(context);
                    headmiao.setTitle("请问您需要拍照还是录像");
                    // Item 1, the video option, is disabled, so only the photo option can be
                    // chosen.
                    dialog.setDisabledPosition(1);
                    dialog.addHeader(headmiao);
                    final Tipmiao tipmiao = new Tipmiao(context);
                    dialog.addFooter(tipmiao);
                    dialog.setSelectedColor(R.color.text_gray_03);
                    // Clicks at positions 0 and 2 are ignored. Otherwise the highlight goes to one
                    // less than the click position, so a click at 1 highlights item 0 and records
                    // 1 as the selected index before the footer is restyled.
                    dialog.bindKeyboardHide().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (position != 2 && position != 0) {
                                dialog.setHighlightPosition(position - 1);
                                dialog.setSelectedIndex(position);
                                tipmiao.setBackground();
                            }
                        }
                    });
                    // A non-null left value opens CameraActivity with request 600, passing the
                    // current photos and the limit of 5. The dialog is dismissed whether or not
                    // the camera opens.
                    tipmiao.setListener(new PairCallback() {
                        @Override
                        public void onPairResult(Object left, Object center) {
                            if (left != null) {
                                Bundle bundle = new Bundle();
                                bundle.putStringArrayList("photo", picList);
                                bundle.putInt("maxcount", 5);
                                Navigator.startActivityForResultWithExtras(context, CameraActivity.class, 600, bundle);
                            }
                            dialog.dismissDialog();
                        }
                    });
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", index);
                    bundle.putString("marker", markText.getText().toString());
                    bundle.putStringArrayList("photos", picList);
                    Navigator.startActivityWithExtras(context, BigPhotoActivity.class, bundle);
                }
            }
        });

    }

    /**
     * Only RESULT_OK results are handled; a cancelled child screen leaves photos, code and remark
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                    // Each picked path is compressed through ImageUtils, and the compressed paths
                    // then replace the current photos.
                    selectResults = data.getStringArrayListExtra("select_result");
                    convertedPaths = new ArrayList<>();
                    for (int i = 0; i < selectResults.size(); i++) {
                        String path = ImageUtils.compressImage(selectResults.get(i));
                        convertedPaths.add(path);
                    }
                    Log.d("AppLog", "数量：" + selectResults.size());
                    if (selectResults != null && selectResults.size() > 0) {
                        // removeAll(picList) empties the list in place, so the adapter's reference
                        // stays valid before the new paths are added and the adapter is notified.
                        picList.removeAll(picList);
                        picList.addAll(convertedPaths);
                        picAdapter.notifyDataSetChanged();
                    }
                    break;
                case 300:
                    // Request 300 comes from CaptureActivity, launched by the scan button; its
                    // "result" string becomes the verify code.
                    showVerifyCode(data.getExtras().getString("result"));
                    break;
                case 400:
                    // Request 400 comes from IntroduceComActivity. Both branches call showRemark,
                    // so even an empty remark switches the layout to the edit-remark state.
                    String introduce = data.getExtras().getString("introduce");
                    if (!introduce.equals("")) {
                        showRemark(introduce);
                    } else {
                        showRemark(introduce);
                    }
                    break;
                case 600:
                    // Request 600 comes from CameraActivity. An empty or missing "pic" list keeps
                    // the current photos instead of clearing them.
                    Bundle bundle = data.getExtras();
                    ArrayList<String> photos = bundle.getStringArrayList("pic");
                    if (photos != null && photos.size() > 0) {
                        picList.removeAll(picList);
                        picList.addAll(photos);
                        picAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Hides the scan prompt and shows the code layout with the given code. The takegood_yan_delete
     * click reverses exactly these four visibility changes.
     */
    private void showVerifyCode(String code) {
        takeGoodTipView.setVisibility(View.GONE);
        addCheckView.setVisibility(View.GONE);
        photoLayout.setVisibility(View.VISIBLE);
        codeView.setVisibility(View.VISIBLE);
        codeView.setText(code);
    }

    /**
     * Upload path used when a report position was given. Photos are checked before the code, so
     * only the first missing input is toasted. It then posts verify_code, the report's objectId as
     * reportId and the remark, with picList sent as the "pics" files.
     */
    public void submitReport() {
        if (picList.size() == 0) {
            ToastUtils.showToast(context, "请拍摄照片");
            return;
        } else if (codeView.getText().toString().equals("")) {
            ToastUtils.showToast(context, "填写核对码");
            return;
        }

        // The guard comes after validation, so a missing photo or code is still reported while an
        // upload is running.
        if (submitting) return;
        submitting = true;
        String url = ApiUrls.getReportItemUrl();
        Map<String, Object> map = new HashMap<>();
        map.put("verify_code", codeView.getText().toString());
        map.put("reportId", report.objectId);
        map.put("remark", markText.getText().toString());
        final LoadingDialog loading = new LoadingDialog(context);
        HttpHelper.upload(url, map, picList, "pics", new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            // On a response that checkError accepts, it finishes with the parsed report and then
            // deletes each uploaded local photo file. The flag and the loading dialog are reset
            // whatever the response contains.
            public void handleResponse(String result) {
                super.onSuccess(result);
                submitting = false;
                loading.dismissLoading();
                JSONObject json = JsonUtil.parseObject(result);
                if (checkError(json)) {
                    openReportResult(json);
                    for (int i = 0; picList != null && i < picList.size(); i++) {
                        FileDeleter.deleteFile(picList.get(i));
                    }
                }
                loading.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                submitting = false;
                loading.dismissLoading();
            }
        });
    }

    /**
     * Swaps the add-remark prompts for the change-remark control and shows the remark text.
     */
    public void showRemark(String introduce) {
        addRemarkView.setVisibility(View.GONE);
        addMarkerView.setVisibility(View.GONE);
        changeMarkView.setVisibility(View.VISIBLE);
        markText.setText(introduce);
    }

    /**
     * Upload path used when no position extra was given. Parameters start from User.getMap and the
     * URL is built from the order id; for OrderId 42 the request goes to getReportUrl() +
     * "42/item". Validation and the submitting guard match submitReport.
     */
    public void submitItem() {
        if (picList.size() == 0) {
            ToastUtils.showToast(context, "请拍摄照片");
            return;
        } else if (codeView.getText().toString().equals("")) {
            ToastUtils.showToast(context, "填写核对码");
            return;
        }
        if (submitting) return;
        submitting = true;
        Map<String, Object> params = User.getMap(context);
        params.put("verify_code", codeView.getText().toString());
        params.put("remark", markText.getText().toString());
        final LoadingDialog loading = new LoadingDialog(context);
        HttpHelper.upload(ApiUrls.getReportUrl() + miaoMu.OrderId + "/item", params, picList, "pics", new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String result) {
                super.onSuccess(result);
                submitting = false;
                JSONObject json = JsonUtil.parseObject(result);
                if (checkError(json)) {
                    openReportResult(json);
                    for (int i = 0; picList != null && i < picList.size(); i++) {
                        FileDeleter.deleteFile(picList.get(i));
                    }
                }
                loading.dismissLoading();
            }

            // Network failures show a toast, close the dialog and clear the flag, so another
            // attempt is possible.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
                loading.dismissLoading();
                submitting = false;
            }
        });
    }

    /**
     * Builds a Report from the response's "results" object and returns it as "report", along with
     * this screen's position as "type", so the caller can update the entry at the index it passed
     * in.
     */
    private void openReportResult(JSONObject json) {
        JSONObject object = JsonUtil.getObject(json, "results");
        Report report = new Report(object);
        Bundle bundle = new Bundle();
        bundle.putSerializable("report", report);
        bundle.putInt("type", this.position);
        Navigator.finishWithResult(this, bundle);
    }


    /**
     * Empties picList if it is still present; cleanAndFinish may already have set it to null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (picList != null) picList.removeAll(picList);
    }

    /**
     * Shared by the back key and the back button. Each list is cleared and set to null only when
     * it is non-empty, then the adapter is released and the screen finishes.
     */
    private void cleanAndFinish() {
        if (picList != null && picList.size() > 0) {
            picList.clear();
            picList = null;
        }
        if (selectResults != null && selectResults.size() > 0) {
            selectResults.clear();
            selectResults = null;
        }
        if (convertedPaths != null && convertedPaths.size() > 0) {
            convertedPaths.clear();
            convertedPaths = null;
        }
        picAdapter.release();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through cleanAndFinish before the default key handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            cleanAndFinish();
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * One listener serves every clickable view registered in bindViews, dispatched by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_head_back:
                    cleanAndFinish();
                    break;
                case R.id.main_head_next:
                    // position stays -1 unless the launching intent supplied it, which selects
                    // submitItem.
                    if (position != -1) {
                        submitReport();
                    } else {
                        submitItem();
                    }
                    break;
                case R.id.takephoto_yan_addcheck:
                    //扫描二维码
                    Bundle bundle = new Bundle();
                    // "report" = 1 is passed to the scanner, and its result arrives as request
                    // 300.
                    bundle.putInt("report", 1);
                    Navigator.startActivityForResultWithExtras(context, CaptureActivity.class, 300, bundle);
                    break;
                // Removing the code restores the scan prompt and empties codeView, so both submit
                // methods reject the upload until a code is scanned again.
                case R.id.takegood_yan_delete:
                    takeGoodTipView.setVisibility(View.VISIBLE);
                    addCheckView.setVisibility(View.VISIBLE);
                    photoLayout.setVisibility(View.GONE);
                    codeView.setVisibility(View.GONE);
                    codeView.setText("");
                    photoPath = null;
                    break;
                // The add-remark and change-remark controls both open IntroduceComActivity with
                // the current remark and type 1, and both return through request 400.
                case R.id.addmiao_marker_tv:
                    bundle = new Bundle();
                    bundle.putString("introduce", markText.getText().toString());
                    bundle.putInt("type", 1);
                    Navigator.startActivityForResultWithExtras(context, IntroduceComActivity.class, 400, bundle);
                    break;
                case R.id.change_mark_icon:
                    Bundle bundleMark = new Bundle();
                    bundleMark.putString("introduce", markText.getText().toString());
                    bundleMark.putInt("type", 1);
                    Navigator.startActivityForResultWithExtras(context, IntroduceComActivity.class, 400, bundleMark);
                    break;
            }
        }
    };

    /**
     * Must run before any view field is used. The delete icon is kept only locally, because it
     * needs nothing beyond its click listener.
     */
    private void bindViews() {
        titleView = (TextView) findViewById(R.id.main_head_item);
        nextView = (TextView) findViewById(R.id.main_head_next);
        backView = (ImageView) findViewById(R.id.main_head_back);
        picRecycler = (RecyclerView) findViewById(R.id.takephoto_yan_recycleview);
        changeMarkView = (TextView) findViewById(R.id.change_mark_icon);
        markText = (TextView) findViewById(R.id.takephoto_yan_mark);
        addRemarkView = (TextView) findViewById(R.id.addmiaoremark);
        addMarkerView = (TextView) findViewById(R.id.addmiao_marker_tv);
        takeGoodTipView = (TextView) findViewById(R.id.takegood_tv);
        addCheckView = (TextView) findViewById(R.id.takephoto_yan_addcheck);
        photoLayout = (RelativeLayout) findViewById(R.id.takephoto_yan_rel);
        codeView = (TextView) findViewById(R.id.takephoto_yan_code);
        photoImage = (ImageView) findViewById(R.id.takegood_yan_photo);
        ImageView deletePhoto = (ImageView) findViewById(R.id.takegood_yan_delete);

        addCheckView.setOnClickListener(clickListener);
        addMarkerView.setOnClickListener(clickListener);
        deletePhoto.setOnClickListener(clickListener);
        nextView.setOnClickListener(clickListener);
        changeMarkView.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);
    }

}
