/*
 * Test screen whose one button uses xUtils to download a file from a fixed address into a fixed
 * path on external storage, reporting each outcome in a toast. Each click builds new request
 * parameters and a new callback and starts a new download.
 */
package com.torlalix.zixun.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.torlalix.zixun.R;
import com.torlalix.zixun.manager.ActivityStack;

import java.io.File;
import java.util.concurrent.Executor;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * Description：测试页
 * <br/>================================================
 */
@ContentView(R.layout.activity_test)
public class TestActivity extends BaseActivity{

    /**
     * Replaced on every click, so it holds only the callback of the most recent download.
     */
    Callback.CommonCallback<File> downloadCallback;
    String downloadUrl = "https://pro-app-qn.fir.im/76042f3da168142870daed07fb6ee4464cd75124.apk?attname=app-release.apk_1.0.apk&e=1497628707&token=YOUR_FIR_TOKEN";
    String savePath = "/sdcard/xUtils/miaomu.apk";
    private Context activityContext;
    /**
     * Shared by every download started here, so the requests from repeated clicks run on the same
     * executor.
     */
    private final Executor executor = new PriorityExecutor(2,true);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        // Kept so that the anonymous callbacks can show toasts with the activity as their context.
        activityContext = this;
    }



    @Event({R.id.test})
    private void OnClick(View view){
        RequestParams params = new RequestParams(downloadUrl);
        // Auto-resume continues a partial file on the next attempt, and with auto-rename off the
        // file keeps the name given in savePath.
        params.setAutoResume(true);
        params.setAutoRename(false);
        params.setSaveFilePath(savePath);
        params.setExecutor(executor);
        params.setCancelFast(true);
        // Integer.MAX_VALUE milliseconds leaves the wait for a connection effectively unbounded.
        params.setConnectTimeout(Integer.MAX_VALUE);
        params.addHeader("Connection", "Keep-Alive");

        downloadCallback = new org.xutils.common.Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File file) {
                Toast.makeText(activityContext, "下载成功", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(activityContext, "错误信息 ="+throwable.getMessage(), Toast.LENGTH_LONG).show();

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {
                Toast.makeText(activityContext, "取消原因 =" +e.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                Toast.makeText(activityContext, "下载完成", Toast.LENGTH_LONG).show();
            }

        };

        x.http().get(params,downloadCallback);
    }


}
