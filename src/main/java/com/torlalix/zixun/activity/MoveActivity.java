/*
 * Records a short video with the system camera app and plays it back in this screen. onCreate
 * launches the capture intent at once with a file URI for the output. onResume checks audio and
 * camera permissions and opens PermissionsActivity if any is missing. onActivityResult closes the
 * screen when permissions are refused (request 0) and plays the recording after a successful
 * capture (request 1).
 */
package com.torlalix.zixun.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.widget.VideoView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.storage.StoragePaths;
import com.torlalix.zixun.utils.PermissionsChecker;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.activity_camera)
public class MoveActivity extends BaseActivity {
        // 动态申请权限
        static final String[] permissions = {  Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_move);
            ActivityStack.getInstance().pushActivity(this);
            permissionsChecker = new PermissionsChecker(this);

        x.view().inject(this);

        videoView = (VideoView) findViewById(R.id.record_surfaceView);
        startCapture();
        }


    private VideoView videoView;
    private String sourceType = "camera";
    private Uri videoUri;
    private void startCapture(){
            // The output file name is the image directory, then the calling thread's CPU time in
            // milliseconds, then .mp4.
            videoUri=Uri.fromFile(new File(StoragePaths.getImagePath()+SystemClock.currentThreadTimeMillis()+".mp4"));
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
            // EXTRA_DURATION_LIMIT is in seconds, so recordings stop at 10 seconds.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,10);
            // Request code 1 is the one onActivityResult matches to play the result.
            startActivityForResult(intent, 1);
    }

     PermissionsChecker permissionsChecker;
        @Override
        protected void onResume() {
            super.onResume();
                // 缺少权限时, 进入权限配置页面
                if (permissionsChecker.lacksPermissions(permissions)) {
                // Request code 0 ties the permission screen's answer back to the denial check in
                // onActivityResult.
                PermissionsActivity.startForResult(MoveActivity.this, 0, permissions);

                }

        }

    @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // finish() does not return, so the result check below still runs for this same call.
            if (requestCode == 0 && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
                  ToastUtils.showToast(context,"请到设置允许录像权限");
                  finish();

       }

            // Cancelled or failed captures fall through and nothing is played.
            if (resultCode == Activity.RESULT_OK) {
                    switch (requestCode) {
                            case 1:
                             // Plays the URI that the capture app returns in the result intent, or the requested output file if none is returned.
                             Uri uri = (data != null && data.getData() != null) ? data.getData() : videoUri;
                             videoView.setVideoURI(uri);
                          videoView.start();
                            break;
                            default:
                            break;
                }
            }
        }


}
