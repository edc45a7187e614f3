/*
 * A headless screen that asks for the permissions listed in its extra and reports the outcome as
 * its result code. onResume either finishes at once with GRANTED when nothing is missing, or opens
 * the system request. The requesting flag, kept across recreation, stops the request from being
 * sent twice. onRequestPermissionsResult clears the flag and finishes with GRANTED only when every
 * result is granted.
 */
package com.torlalix.zixun.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.torlalix.zixun.utils.PermissionsChecker;

/**
 * 申请运行时权限的界面：申请调用方给的权限，把结果作为 resultCode 返回
 * （0 = 全部授予，1 = 有被拒绝的）。
 */
public class PermissionsActivity extends FragmentActivity {

    /**
     * The result code the caller receives in onActivityResult when nothing is missing or every
     * requested permission was granted.
     */
    public static final int PERMISSIONS_GRANTED = 0;
    /**
     * The result code for any refusal, including a request that ends with no results.
     */
    public static final int PERMISSIONS_DENIED = 1;

    private static final String EXTRA_PERMISSIONS = "com.torlalix.zixun.extra_permissions";
    private static final int PERMISSION_REQUEST_CODE = 0;

    private String[] permissions;
    /** 系统的权限对话框正在显示 */
    private boolean requesting;

    /** 打开权限界面，结果以 requestCode 回到 activity 的 onActivityResult */
    public static void startForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // Restores the flag after recreation, for example after a rotation while the system dialog
        // is open, so onResume does not ask a second time.
        if (savedInstanceState != null) {
            requesting = savedInstanceState.getBoolean("requesting");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs again when the system dialog closes. While a request is still pending, the
        // outcome is left to onRequestPermissionsResult.
        if (requesting) {
            return;
        }
        // If every permission is already held, the screen finishes with GRANTED without showing
        // any dialog.
        if (new PermissionsChecker(this).lacksPermissions(permissions)) {
            requesting = true;
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        } else {
            finishWith(PERMISSIONS_GRANTED);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("requesting", requesting);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        requesting = false;
        finishWith(allGranted(grantResults) ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED);
    }

    private static boolean allGranted(int[] grantResults) {
        // An empty result array, which the system returns when the request is interrupted, counts
        // as denied.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void finishWith(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
