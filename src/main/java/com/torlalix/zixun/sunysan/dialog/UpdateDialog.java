/*
 * An update prompt built from an UpdateJsonBean. It shows the required version name, the installed
 * version name and the change log, and switches between three panels: main, loading and install.
 * Tapping update downloads the bean's URL to a fixed file under savePath, shows a progress
 * notification, and on success installs the file if its signatures match the running app, then
 * shows the install panel. On error it returns to the main panel. setInstallMode sets the confirm
 * label and shows the dialog. When that label reads install, confirm installs the saved file
 * instead of downloading again.
 */
package com.torlalix.zixun.sunysan.dialog;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.sunysan.Axutil.net.NetRequest;
import com.torlalix.zixun.sunysan.Axutil.bean.update.UpdateJsonBean;
import com.torlalix.zixun.sunysan.util.ApkUtils;
import com.torlalix.zixun.sunysan.util.AppExitState;
import com.torlalix.zixun.sunysan.util.AppIcon;
import com.torlalix.zixun.utils.PathUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.xutils.common.Callback;

public class UpdateDialog extends Dialog {

    private Context context;
    private LinearLayout mainLayout;
    private LinearLayout installLayout;
    private LinearLayout loadingLayout;
    private TextView titleText;
    private TextView logText;
    private TextView minVersionText, currentVersionText;
    private TextView updateAfterButton, updateOkButton;
    private TextView installAfterButton, installOkButton;
    private UpdateJsonBean updateBean;
    private UpdateListener updateListener;
    /**
     * Stays null when the bean's URL is null or empty.
     */
    private String downloadUrl;
    private NotificationManager notificationManager;
    /**
     * A single id, so each progress post replaces the previous notification and one cancel removes
     * it.
     */
    private int notificationId = 100120;
    /**
     * Computed once when the dialog is built. The trailing slash lets the fixed file name be
     * appended directly, and both download and install use savePath + "miaomu.apk".
     */
    private String savePath = PathUtil.getSDCardPath() + "update/";

    public UpdateDialog(Context context, UpdateJsonBean bean) {
        super(context, R.style.show_dialog);

        this.context = context;
        this.updateBean = bean;

        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.update_layout, null);

        titleText = (TextView) view.findViewById(R.id.update_title);
        minVersionText = (TextView) view.findViewById(R.id.update_min_version);
        currentVersionText = (TextView) view.findViewById(R.id.update_current_version);
        updateAfterButton = (TextView) view.findViewById(R.id.update_after);
        updateOkButton = (TextView) view.findViewById(R.id.update_ok);
        installAfterButton = (TextView) view.findViewById(R.id.install_after);
        installOkButton = (TextView) view.findViewById(R.id.install_ok);
        loadingLayout = (LinearLayout) view.findViewById(R.id.update_loading_layout);
        mainLayout = (LinearLayout) view.findViewById(R.id.main_update_layout);
        installLayout = (LinearLayout) view.findViewById(R.id.install_layout);
        logText = (TextView) view.findViewById(R.id.update_log);

        minVersionText.setText("最低可用版本："+updateBean.getRequiredVersionCodeName());

        PackageManager manager = context.getPackageManager();
        PackageInfo packageInfo;
        // If the package lookup fails, the current-version label keeps its layout text and the
        // stack trace is printed.
        try {
            packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            currentVersionText.setText("当前版本："+packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Only a non-empty log replaces the layout's default text.
        if (updateBean.getLog() != null && !updateBean.getLog().equals("")) {
            logText.setText(updateBean.getLog());
        }

        if (updateBean.getUrl() != null && !updateBean.getUrl().equals("")) {
            downloadUrl = updateBean.getUrl();
        }

        updateAfterButton.setOnClickListener(clickListener);
        installAfterButton.setOnClickListener(clickListener);
        updateOkButton.setOnClickListener(clickListener);
        installOkButton.setOnClickListener(clickListener);

        setCanceledOnTouchOutside(false);
        super.setContentView(view);
    }

    /**
     * Non-null by the time initViews runs, because field initializers run before the constructor
     * body.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.update_after:
                // Both "later" buttons only call the listener. The dialog itself is not dismissed
                // here.
                case R.id.install_after:
                    if (updateListener != null) {
                        updateListener.onUpdateClick();
                    }
                    break;
                case R.id.update_ok:
                    // The branch depends on the label set by setInstallMode. For example, after
                    // setInstallMode(true) a tap installs the existing saved file and skips the
                    // download.
                    if (updateOkButton.getText().toString().equals("安装")) {
                        installSignedApk(savePath + "miaomu.apk");
                    } else {
                        downloadApk(downloadUrl, null);
                    }
                    break;
                case R.id.install_ok:
                    installSignedApk(savePath + "miaomu.apk");
                    break;
            }
        }
    };

    /**
     * If the signature check fails, nothing happens and no message is shown.
     */
    private void installSignedApk(String path) {
        if (hasSameSignatures(path)) {
            ApkUtils.installApk(path, context);
        }
    }

    /**
     * Returns false when the archive cannot be read, has no signatures, or declares a different
     * package name. Otherwise it compares the archive's signatures with the installed app's as
     * sets, so order and duplicates do not matter. For example, [A,B] against [B,A] is true, but
     * [A] against [A,B] is false.
     */
    private boolean hasSameSignatures(String path) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            Set<Signature> archiveSigs = new HashSet<Signature>(Arrays.asList(archive.signatures));
            Set<Signature> installedSigs = new HashSet<Signature>(Arrays.asList(installed.signatures));
            return archiveSigs.equals(installedSigs);
        } catch (PackageManager.NameNotFoundException e) {
            // If the running app's own package is not found, installation is refused.
            return false;
        }
    }

    /**
     * Creates the target directory first so the download has a parent folder, then swaps the main
     * panel for the loading panel. intentClass is only forwarded to each progress update.
     */
    public void downloadApk(final String url, final Class<?> intentClass) {
        File file = new File(savePath);
        if (!file.exists())
            file.mkdirs();

        loadingLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        // Both the progress and completion callbacks use this manager, so they depend on
        // downloadApk having run first.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NetRequest.download(url, savePath + "miaomu.apk", new Callback.ProgressCallback<File>() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onSuccess(File result) {
                // The install step reads the fixed path rather than this File.
                installDownloaded(result);
            }

            // After the install attempt, it clears the progress notification and shows the install
            // panel, where install_ok can retry from the same path.
            public void installDownloaded(File result) {
                installSignedApk(savePath + "miaomu.apk");

                notificationManager.cancel(notificationId);
                loadingLayout.setVisibility(View.GONE);
                installLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Clears the notification and brings back the main panel so the user can start the
                // download again.
                notificationManager.cancel(notificationId);
                loadingLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Each progress callback rebuilds and reposts the notification under the same id.
                showDownloadProgress(total, current, intentClass);
            }
        });
    }

    /**
     * Builds a notification with a custom RemoteViews layout whose progress bar uses total as the
     * maximum and current as the position, and is not indeterminate. For example, total 2000000
     * and current 500000 show the bar a quarter full. FLAG_AUTO_CANCEL removes the notification
     * when it is tapped.
     */
    private void showDownloadProgress(long total, long current, Class<?> intentClass) {
        Notification notification = new Notification(AppIcon.getLogoIcon(), "正在下载",
                System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.al_notify_download);
        contentView.setTextViewText(R.id.text, "下载中");
        contentView.setImageViewResource(R.id.notification_ico, AppIcon.getLogoIcon());
        contentView.setProgressBar(R.id.notification_progress, (int) total, (int) current, false);

        notification.contentView = contentView;
        notificationManager.notify(notificationId, notification);
    }

    public void setUpdateListener(UpdateListener listener) {
        updateListener = listener;
    }

    /**
     * Back sets the exit flag and calls finishAll on the activity stack, then still passes the key
     * to the default dialog handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            AppExitState.exiting = true;
            ActivityStack.getInstance().finishAll();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets the confirm label that onClick checks, then shows the dialog. Callers use this instead
     * of calling show() directly.
     */
    public void setInstallMode(boolean installMode) {
        if (installMode)
            updateOkButton.setText("安装");
        else
            updateOkButton.setText("立即更新");
        show();
    }

    public interface UpdateListener {
        void onUpdateClick();
    }
}
