/*
 * Lets a user write and publish a post made of text, up to nine photos and the current location.
 * onCreate injects the views, registers the screen with ActivityStack and starts a location
 * request whose callback stores a BDLocation and shows its province and city. A ProgressState
 * event opens the TakingPhoneView sheet. Its camera and gallery actions start activities for
 * result with request codes 609 and 12, and onActivityResult moves the returned photo lists into
 * the grid adapter. Pushing checks the text and the location, builds form parameters on top of the
 * user map and uploads them with the adapter's images, keeping the button disabled while the
 * request is pending.
 */
package com.torlalix.zixun.activity.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.camera.SuperTakingPictureActivity;
import com.torlalix.zixun.adapter.PictureGridAdapter;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.LocationHelper;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.event.ProgressState;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.SelectModel;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.intent.PhotoPickerIntent;
import com.torlalix.zixun.view.InsideGridView;
import com.torlalix.zixun.view.takingphone.TakingPhoneView;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AddCircleActivity extends BaseActivity {
    @ViewInject(R.id.title_titleName) private TextView titleView;
    @ViewInject(R.id.circle_messageInput) private EditText messageInput;
    @ViewInject(R.id.circle_addressText) private TextView addressView;
    @ViewInject(R.id.circle_imageGrid) private InsideGridView imageGrid;
    @ViewInject(R.id.circle_takingPhone) private TakingPhoneView takingPhoneView;
    @ViewInject(R.id.circle_pushButton) private TextView pushButton;

    /**
     * Holds the current photo list. It is handed to the picker and the camera as the starting
     * selection and is the image list that gets uploaded.
     */
    private PictureGridAdapter imageAdapter;
    /**
     * Stays null until the location callback delivers a non-null fix, and checkInput refuses to
     * publish while it is null.
     */
    private BDLocation location;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_circle);
        ActivityStack.getInstance().pushActivity(this);
        // xUtils injection must run after setContentView so the @ViewInject fields resolve, and
        // before initViews, which uses them.
        org.xutils.x.view().inject(this);

        useDarkStatusBar();
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. The request codes match those used in openPhotoPicker
        // (12) and openCamera (609).
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 12:
                    handleSelectedPhotos(data); break;
                case 609:
                    handleCapturedPhotos(data); break;
            }
        }
    }

    @Event(R.id.title_back) private void onBack(View v) {
        finish();
    }

    /**
     * Runs on the main thread because it changes views. The contents of the ProgressState event
     * are never read; its arrival alone opens the sheet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showTakingPhoneLayout(ProgressState progressState) {
        takingPhoneView.setCameraListener(new TakingPhoneView.OnCameraListener() {
            @Override
            public void onCamera() {
                openCamera();
            }
        });
        takingPhoneView.setPhotoListener(new TakingPhoneView.OnPhotoListener() {
            @Override
            public void onPhoto() {
                openPhotoPicker();
            }
        });
        takingPhoneView.show();
    }

    public void openPhotoPicker() {
        PhotoPickerIntent intent = new PhotoPickerIntent(context);
        intent.setSelectCountMode(SelectModel.MULTI);  // 设置单选(SINGLE)还是多选（MULTI）
        intent.setShowCamera(true);                    // 是否显示相机按钮
        intent.setMaxSelectCount(9);                   // 最多选择照片数量
        // Seeds the picker with the photos already in the grid. handleSelectedPhotos then replaces
        // the whole list with the picker's result, so the returned list is the full selection
        // rather than an addition.
        intent.setDefaultResult((ArrayList) imageAdapter.getItemList());
        ((Activity) context).startActivityForResult(intent, 12);
    }

    public void openCamera() {
        Bundle bundle = new Bundle();
        // The camera screen receives the current paths under "photo" and the same limit of 9 that
        // the picker uses.
        bundle.putStringArrayList("photo", (ArrayList) imageAdapter.getItemList());
        bundle.putInt("max_count", 9);
        Navigator.startActivityForResultWithExtras(context, SuperTakingPictureActivity.class, 609, bundle);
    }

    /**
     * 选中照片
     */
    private void handleSelectedPhotos(Intent data) {
        // A null list leaves the grid unchanged, but an empty list passes the check and replaces,
        // and so clears, the grid.
        ArrayList<String> photos = data.getStringArrayListExtra("select_result");
        if (photos != null)
            imageAdapter.setItems(photos);
    }

    /**
     * 相机拍照
     */
    private void handleCapturedPhotos(Intent data) {
        // Unlike the picker path, an empty list is ignored here, so the grid keeps its photos.
        // getExtras() must be non-null for this line to work.
        ArrayList<String> photos = data.getExtras().getStringArrayList("pic");
        if (photos != null && photos.size() > 0) {
            imageAdapter.setItems(photos);
        }
    }

    private void initViews() {
        titleView.setText("发布园林圈");
        initImageGrid();
        // The callback can fire after initViews returns, so location may still be null when the
        // user first presses push.
        LocationHelper.requestLocation(context, new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(BDLocation location) {
                if (location != null) {
                    AddCircleActivity.this.location = location;
                    // For a province of "Zhejiang" and a city of "Hangzhou", the text becomes
                    // "Zhejiang Hangzhou". The trailing "" does not change the value.
                    String addrString = location.getProvince() + " " + location.getCity() + "";
                    addressView.setText(addrString);
                }
            }
        });
    }

    private void initImageGrid() {
        imageAdapter = new PictureGridAdapter(context);
        imageGrid.setAdapter(imageAdapter);
    }

    /**
     * Returns true only when the message is non-empty and a location has arrived. Only the first
     * failing check shows its toast.
     */
    private boolean checkInput() {
        boolean success = false;
        if ("".equals(ViewUtils.getEditTextString(messageInput))) {
            ToastUtils.showToast(context, "请先填写要分享的内容");
        } else if (location == null) {
            ToastUtils.showToast(context, "定位失败");
        } else {
            success = true;
        }
        return success;
    }

    @Event(R.id.circle_pushButton) private void onPush(View v) {
        if (checkInput()) {
            String url = ApiUrls.getCirclePostsUrl();
            // Starts from the map returned by User.getMap and adds the text and location fields.
            // lat and lng are sent as doubles taken from the stored fix.
            Map<String, Object> params = User.getMap(context);
            params.put("content", ViewUtils.getEditTextString(messageInput));
            params.put("detail_address", location.getAddrStr());
            params.put("city", location.getCity());
            params.put("province", location.getProvince());
            params.put("lat", location.getLatitude());
            params.put("lng", location.getLongitude());
            publishCircle(url, params);
        }
    }

    public void publishCircle(String url, Map<String, Object> params) {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        // Disabled before the upload so repeated taps cannot post twice. It is re-enabled when the
        // server rejects the post or the network fails, and it stays disabled on success because
        // the screen finishes.
        pushButton.setClickable(false);
        // The adapter's images are sent under the form field "pics" together with the parameters.
        HttpHelper.upload(url, params, (ArrayList) imageAdapter.getItems(), "pics", new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }

            public void handleResult(String result) {
                // checkError decides whether the post succeeded. The loading dialog is dismissed
                // on both branches.
                if (checkError(JsonUtil.parseObject(result))) {
                    ToastUtils.showToast(AddCircleActivity.this.context, "发布成功");
                    AddCircleActivity.this.finish();
                } else {
                    pushButton.setClickable(true);
                }
                loadingDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loadingDialog.dismissLoading();
                pushButton.setClickable(true);
                ToastUtils.showNetworkError(AddCircleActivity.this.context);
            }
        });
    }
}
