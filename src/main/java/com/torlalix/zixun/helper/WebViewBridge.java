/*
 * Connects a WVJBWebView to native Android screens. The constructor installs page and chrome
 * clients and registers named JavaScript bridge handlers. Each handler parses the page's payload,
 * usually JSON text, and then opens an Activity, shows a dialog, shares content, or reads and
 * stores user data. The clients update an optional title view, progress view, navigation bar and
 * page listener supplied through the fluent setters; any of these may stay null. File upload is a
 * round trip: onShowFileChooser keeps the WebView callback, showFileChooser asks the user,
 * openGalleryIntent starts a picker on the host Activity, and that Activity must pass its result
 * into onActivityResult, which answers the kept callback and clears it.
 */
package com.torlalix.zixun.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.leancloud.chatkit.event.ReferenceEvent;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.apply.AddApplyJobActivity;
import com.torlalix.zixun.activity.apply.EditApplyJobActivity;
import com.torlalix.zixun.activity.article.clean.AddCleanActivity;
import com.torlalix.zixun.activity.article.clean.EditCleanActivity;
import com.torlalix.zixun.activity.article.lease.AddLeaseTransferActivity;
import com.torlalix.zixun.activity.article.lease.EditLeaseTransferActivity;
import com.torlalix.zixun.activity.circle.AddCircleActivity;
import com.torlalix.zixun.activity.map.NavigationActivity;
import com.torlalix.zixun.activity.material.AddMateriaGroupActivity;
import com.torlalix.zixun.activity.procurement.AddProcurementActivity;
import com.torlalix.zixun.activity.procurement.EditProcurementActivity;
import com.torlalix.zixun.activity.recruitment.AddRecruitmentActivity;
import com.torlalix.zixun.activity.recruitment.EditRecruitmentActivity;
import com.torlalix.zixun.activity.system.user.login.UserLoginActivity;
import com.torlalix.zixun.activity.vehicle.AddVehicleGroupActivity;
import com.torlalix.zixun.bean.Article;
import com.torlalix.zixun.bean.JobWanted;
import com.torlalix.zixun.bean.Procurement;
import com.torlalix.zixun.bean.Recruitment;
import com.torlalix.zixun.bean.SelectType;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.dialog.ListDialog;
import com.torlalix.zixun.intereface.OnToggleListener;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.view.ProgressView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * Built only through create, so the clients are installed and every handler is registered before
 * the caller gets the object. The context is cast to Activity in several places, so it must be an
 * Activity.
 */
public class WebViewBridge {

    /**
     * Optional views and listener. Each use is null-checked, so they can be attached with the
     * setters after create and still take effect on later events.
     */
    RelativeLayout navigationBar;
    TextView titleView;
    Context context;
    WVJBWebView webView;
    ProgressView progressBar;
    OnToggleListener pageListener;
    /**
     * Set to true by a list item click and read by the dismiss handler. It tells a real pick apart
     * from a cancelled dialog.
     */
    boolean fileChosen = false;

    /**
     * Request code for the picker started by openGalleryIntent. onActivityResult also accepts 520.
     */
    private final int fileRequestCode = 1;
    /**
     * Pending multi-URI answer for the WebView's file chooser. It is non-null only between
     * onShowFileChooser and the moment it is answered, and it must be answered exactly once.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Single-URI counterpart checked by onActivityResult. It is answered there only when no
     * multi-URI callback is pending.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * When non-null, it holds a URI string with a "file:" prefix that result handling prefers over
     * the Intent data. openGalleryIntent resets it to null, so gallery picks go through the Intent
     * branch.
     */
    private String cameraFilePath = null;

    WebViewClient webViewClient = new WebViewClient() {

        // Per-load flag. It is cleared in onPageStarted and set only by main-frame errors, so a
        // failed sub-resource such as an image does not mark the page as failed.
        private boolean hasError = false;

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Links starting with "tel:" are handled natively. Returning false lets the WebView
            // load every other URL itself.
            com.orhanobut.logger.Logger.d((Object) ("web url : " + url));
            if (url.startsWith("tel:")) {
                try {
                    Log.e("", "打電話*********");
                    // For "tel:12345" the split gives ["tel", "12345"], so 12345 is dialled. A
                    // bare "tel:" splits to a single element; indexing [1] then throws, the catch
                    // returns false, and the WebView handles the link itself.
                    String[] phoneArr = url.split(":");
                    Log.e("", "撥打電話=" + phoneArr[1]);
                    Navigator.showCallDialog(context, "", phoneArr[1]);
                    return true;
                }catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            // Reset on each new load, so an error on an earlier page cannot keep the listener from
            // getting true for this one.
            hasError = false;
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // onPageFinished also fires after a failed load. The flag keeps the listener from
            // getting true right after onReceivedError has sent it false.
            if (!hasError && pageListener != null) {
                pageListener.onToggle(true);
            }
            super.onPageFinished(webView, s);
        }

        @Override
        @TargetApi(23)
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webView, request, error);

            if (error != null) {

                Log.e("", String.valueOf(error.getDescription()));
                Log.e("", String.valueOf(error.getErrorCode()));
                Log.e("", error.toString());
                // Only main-frame failures count. Code -1 is WebViewClient.ERROR_UNKNOWN, and it
                // is excluded from the failure signal. The request-based overload only exists from
                // API 23, hence the annotation.
                if (error.getErrorCode() != -1 && request != null && request.isForMainFrame()) {
                    hasError = true;
                    if (pageListener != null) {
                        pageListener.onToggle(false);
                    }
                }
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }
    };

    WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                // newProgress runs 0 to 100 and is passed straight to the progress view.
                // onPageStarted and onPageFinished show and hide that view.
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Empty titles are skipped, so the bar keeps its previous text while a page has no
            // title yet.
            if (!"".equals(title) && titleView != null) {
                titleView.setText(title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            logMessage("onShowFileChooser");
            // Returning true commits the app to answering this callback. The answer comes from
            // onFileChooserDismissed on cancel or from onFileChooserResult after the picker.
            WebViewBridge.this.filePathCallback = filePathCallback;
            showFileChooser();
            return true;
        }

    };

    private WebViewBridge(Context context, WVJBWebView webView) {
        this.context = context;
        this.webView = webView;
        this.webView.setWebViewClient(webViewClient);
        this.webView.setWebChromeClient(chromeClient);
        registerHandlers();
    }

    /**
     * Each call binds one handler name that page JavaScript calls through the bridge. The names,
     * including their spelling, must match the ones the page uses.
     */
    private void registerHandlers() {
        registerShowNavigationHandler();
        registerSetDataHandler();
        registerGetDataHandler();
        registerClearDataHandler();
        registerCallPhoneHandler();
        registerChatImHandler();
        registerAssetsPostHandler();
        registerRentAndClearHandler();
        registerForShopHandler();
        registerAskJobHandler();
        registerForJobHandler();
        registerPostCarHandler();
        registerPostCycleHandler();
        registerEditDataHandler();
        registerShareHandler();
        registerCycleDetailHandler();
        registerLoginStatusHandler();
        registerNavigationHandler();
        registerLoginHandler();
        registerBackHandler();
    }

    private void registerBackHandler() {
        webView.registerHandler("goBack", new WVJBWebView.WVJBHandler() {

            @Override
            public void handler(Object o, WVJBWebView.WVJBResponseCallback callback) {
                try {
                    // Runs before navigation. Any exception here or from the Activity cast is
                    // caught, so a failure leaves the page where it is.
                    ChatHelper.checkStoragePermission(context);
                    // Steps back through WebView history first and closes the host Activity only
                    // when no history is left.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        ((Activity) context).finish();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void registerLoginHandler() {
        webView.registerHandler("jumpLoginActivity", new WVJBWebView.WVJBHandler() {

            @Override
            public void handler(Object o, WVJBWebView.WVJBResponseCallback callback) {
                Navigator.startActivity(context, UserLoginActivity.class);
            }
        });
    }

    private void registerNavigationHandler() {
        webView.registerHandler("ClickToNavgation", new WVJBWebView.WVJBHandler() {

            @Override
            public void handler(Object o, WVJBWebView.WVJBResponseCallback callback) {
                Log.e("ClickToNavgation", String.valueOf(o));
                // Expects JSON with latitude and longitude and passes them on as the "lat" and
                // "lon" extras for the navigation screen, started with request code 109.
                JSONObject data = JsonUtil.parseObject(String.valueOf(o));
                Bundle extras = new Bundle();
                extras.putDouble("lat", JsonUtil.getDouble(data, "latitude"));
                extras.putDouble("lon", JsonUtil.getDouble(data, "longitude"));
                Navigator.startActivityForResultWithExtras(context, NavigationActivity.class, 109, extras);
            }
        });
    }

    private void registerLoginStatusHandler() {
        webView.registerHandler("CheckLoginStatus", new WVJBWebView.WVJBHandler() {

            @Override
            public void handler(Object o, WVJBWebView.WVJBResponseCallback callback) {
                Log.e("CheckLoginStatus", String.valueOf(o));
                UserPrefs.checkLogin(context);
            }
        });
    }

    private void registerCycleDetailHandler() {
        webView.registerHandler("CheckCycleDetail", new WVJBWebView.WVJBHandler() {

            @Override
            public void handler(Object o, WVJBWebView.WVJBResponseCallback callback) {
                Log.e("CheckCycleDetail", String.valueOf(o));
                // The raw payload, as text, is used as the identifier for the personal page. The
                // second argument is passed as an empty string.
                WebRouter.openPersonalWeb(context, String.valueOf(o), "");
            }
        });
    }

    private void registerShareHandler() {
        webView.registerHandler("ShareDataToWeChat", new WVJBWebView.WVJBHandler() {

            @Override
            public void handler(Object o, WVJBWebView.WVJBResponseCallback callback) {
                Log.e("ShareDataToWeChat", String.valueOf(o));
                JSONObject data = JsonUtil.parseObject(String.valueOf(o));

                // All six fields are read from the JSON payload and handed to ShareLauncher
                // unchanged; this handler does no validation.
                String no_qr_url = JsonUtil.getString(data, "no_qr_url");
                String qr_url = JsonUtil.getString(data, "qr_url");
                String imageData = JsonUtil.getString(data, "imageData");
                String title = JsonUtil.getString(data, "title");
                String text = JsonUtil.getString(data, "text");
                String url = JsonUtil.getString(data, "url");

                ShareLauncher.shareSimple(context, no_qr_url, qr_url, imageData, title, text, url);
            }
        });
    }

    private void registerEditDataHandler() {
        webView.registerHandler("ClickToEditData", new WVJBWebView.WVJBHandler() {

            @Override
            public void handler(Object o, WVJBWebView.WVJBResponseCallback callback) {
                Log.e("ClickToEditData", String.valueOf(o));
                JSONObject data = JsonUtil.parseObject(String.valueOf(o));
                if (data != null) {
                    // The data_type value picks the editor. Several labels lead to the same
                    // editor, and an unmatched value opens nothing.
                    switch (JsonUtil.getString(data, "data_type")) {
                        case "职位":
                        case "recruitment":
                        case "招聘":
                            editRecruitment(data);
                            break;
                        case "简历":
                        case "job_wanted":
                            editApplyJob(data);
                            break;
                        case "招租":
                            editLeaseTransfer(data);
                            break;
                        case "清场":
                            editClean(data);
                            break;
                        case "采购":
                        case "求购":
                            editProcurement(data);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Each edit helper wraps the JSON in its bean and starts the editor with request code 109. The
     * extras key, with its exact case ("recruitment", "ApplyJob", "article", "Procurement"), must
     * match what the target Activity reads.
     */
    private void editRecruitment(JSONObject data) {
        Recruitment recruitment = new Recruitment(data);
        Bundle extras = new Bundle();
        extras.putSerializable("recruitment", recruitment);
        Navigator.startActivityForResultWithExtras(context, EditRecruitmentActivity.class, 109, extras);
    }

    private void editApplyJob(JSONObject data) {
        JobWanted jobWanted = new JobWanted(data);
        Bundle extras = new Bundle();
        extras.putSerializable("ApplyJob", jobWanted);
        Navigator.startActivityForResultWithExtras(context, EditApplyJobActivity.class, 109, extras);
    }

    /**
     * Lease and clean edits share the Article bean and the "article" key; only the target Activity
     * differs.
     */
    private void editLeaseTransfer(JSONObject data) {
        Article article = new Article(data);
        Bundle extras = new Bundle();
        extras.putSerializable("article", article);
        Navigator.startActivityForResultWithExtras(context, EditLeaseTransferActivity.class, 109, extras);
    }

    private void editClean(JSONObject data) {
        Article article = new Article(data);
        Bundle extras = new Bundle();
        extras.putSerializable("article", article);
        Navigator.startActivityForResultWithExtras(context, EditCleanActivity.class, 109, extras);
    }

    private void editProcurement(JSONObject data) {
        Procurement procurement = new Procurement(data);
        Bundle extras = new Bundle();
        extras.putSerializable("Procurement", procurement);
        Navigator.startActivityForResultWithExtras(context, EditProcurementActivity.class, 109, extras);
    }

    private void registerPostCarHandler() {
        webView.registerHandler("PostCar", new WVJBWebView.WVJBHandler() {

            @Override
            public void handler(Object o, WVJBWebView.WVJBResponseCallback callback) {
                // The create handlers ignore the payload and only start a form for a result.
                // Vehicle and material forms use 822, the apply-job form 922, and the rest 109.
                Navigator.startActivityForResult(context, AddVehicleGroupActivity.class, 822);
            }
        });
    }

    private void registerForJobHandler() {
        webView.registerHandler("ForJob", new WVJBWebView.WVJBHandler() {

            @Override
            public void handler(Object o, WVJBWebView.WVJBResponseCallback callback) {
                Navigator.startActivityForResult(context, AddRecruitmentActivity.class, 109);
            }
        });
    }

    private void registerAskJobHandler() {
        webView.registerHandler("AskJob", new WVJBWebView.WVJBHandler() {

            @Override
            public void handler(Object o, WVJBWebView.WVJBResponseCallback callback) {
                Navigator.startActivityForResult(context, AddApplyJobActivity.class, 922);
            }
        });
    }

    private void registerForShopHandler() {
        webView.registerHandler("ForShop", new WVJBWebView.WVJBHandler() {

            @Override
            public void handler(Object o, WVJBWebView.WVJBResponseCallback callback) {
                Navigator.startActivityForResult(context, AddProcurementActivity.class, 109);
            }
        });
    }

    private void registerRentAndClearHandler() {
        webView.registerHandler("RentAndClear", new WVJBWebView.WVJBHandler() {

            @Override
            public void handler(Object o, WVJBWebView.WVJBResponseCallback callback) {
                // Only a payload exactly equal to this label opens the clean form. Any other
                // value, including a null payload (which becomes the text "null"), opens the
                // lease-transfer form.
                if ("清场".equals(String.valueOf(o))) {
                    Navigator.startActivityForResult(context, AddCleanActivity.class, 109);
                } else {
                    Navigator.startActivityForResult(context, AddLeaseTransferActivity.class, 109);
                }
            }
        });
    }

    private void registerAssetsPostHandler() {
        webView.registerHandler("AssetsPost", new WVJBWebView.WVJBHandler() {

            @Override
            public void handler(Object o, WVJBWebView.WVJBResponseCallback callback) {
                Navigator.startActivityForResult(context, AddMateriaGroupActivity.class, 822);
            }
        });
    }

    private void registerPostCycleHandler() {
        webView.registerHandler("PostCycle", new WVJBWebView.WVJBHandler() {

            @Override
            public void handler(Object o, WVJBWebView.WVJBResponseCallback callback) {
                Navigator.startActivityForResult(context, AddCircleActivity.class, 109);
            }
        });
    }

    private void registerChatImHandler() {
        webView.registerHandler("ChatIM", new WVJBWebView.WVJBHandler() {

            @Override
            public void handler(Object o, WVJBWebView.WVJBResponseCallback callback) {
                Log.d("ChatIM", String.valueOf(o));
                JSONObject data = JsonUtil.parseObject(String.valueOf(o));
                // refData is optional. Without it the conversation starts with a null reference
                // event.
                JSONObject refData = JsonUtil.getObject(data, "refData");
                ReferenceEvent event = null;
                if (refData != null) {
                    event = new ReferenceEvent(refData);
                }
                // Fully qualified because it is the chat package's ChatHelper, not the
                // same-package ChatHelper used by goBack.
                com.torlalix.zixun.chat.ChatHelper.startConversationWithReference(context,
                        JsonUtil.getString(data, "objectId"),
                        JsonUtil.getString(data, "nickname"),
                        event);
            }
        });
    }

    private void registerCallPhoneHandler() {
        webView.registerHandler("CallPhone", new WVJBWebView.WVJBHandler() {

            @Override
            public void handler(Object o, WVJBWebView.WVJBResponseCallback callback) {
                // The payload is read as a user record. Its object id and mobile number feed the
                // same call dialog that tel: links use.
                User user = new User(JsonUtil.parseObject(String.valueOf(o)));
                Navigator.showCallDialog(context, user.getObjectId(), user.getMobilePhoneNumber());
            }
        });
    }

    private void registerClearDataHandler() {
        webView.registerHandler("ClearData", new WVJBWebView.WVJBHandler() {

            @Override
            public void handler(Object o, WVJBWebView.WVJBResponseCallback callback) {
            }
        });
    }

    private void registerGetDataHandler() {
        webView.registerHandler("GetData", new WVJBWebView.WVJBHandler() {

            @Override
            public void handler(Object o, WVJBWebView.WVJBResponseCallback callback) {
                // The answer is delivered by calling the page function getAppLocalData, not
                // through the bridge callback. For content_key "k" with stored value "v", the
                // script is getAppLocalData('{"k":"v"}').
                JSONObject data = JsonUtil.parseObject(String.valueOf(o));
                String key = JsonUtil.getString(data, "content_key");
                JSONObject result = new JSONObject();
                JsonUtil.putString(result, key, User.getUser(context).getContent(key));
                // escaped for use inside a single-quoted JS string literal
                String payload = result.toString().replace("\\", "\\\\").replace("'", "\\'");
                String script = "getAppLocalData('" + payload + "')";
                webView.evaluateJavascript(script);
            }
        });
    }

    private void registerSetDataHandler() {
        webView.registerHandler("SetData", new WVJBWebView.WVJBHandler() {

            @Override
            public void handler(Object o, WVJBWebView.WVJBResponseCallback callback) {
                // The payload is ignored. The handler refreshes the stored user by fetching user
                // info with the saved session token.
                String url = ApiUrls.getUserInfoUrl() + "?sessiontoken=" + User.getSesstionToken(context);
                HttpHelper.get(url, null, new ResultCallback<String>(context) {
                    @Override
                    public void onSuccess(String result) {
                        handleResult(result);
                    }

                    public void handleResult(String result) {
                        JSONObject json = JsonUtil.parseObject(result);
                        // The user is saved only when the inherited checkError accepts the
                        // response. The superclass onSuccess runs afterwards in both cases.
                        if (checkError(json)) {
                            JSONObject ret = JsonUtil.getObject(json, "results");
                            User user = new User(ret);
                            User.saveUser(user, WebViewBridge.this.context);
                        }
                        super.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        super.onError(throwable, isOnCallback);
                    }
                });
            }
        });
    }

    private void registerShowNavigationHandler() {
        webView.registerHandler("show_navgation", new WVJBWebView.WVJBHandler() {

            @Override
            public void handler(Object o, WVJBWebView.WVJBResponseCallback callback) {
                // Boolean.valueOf accepts "true" in any letter case. Every other payload,
                // including null (which becomes "null"), hides the bar.
                boolean show = Boolean.valueOf(String.valueOf(o));
                if (navigationBar != null) {
                    if (show) {
                        navigationBar.setVisibility(View.VISIBLE);
                    } else {
                        navigationBar.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public void showFileChooser() {
        // Reset before showing the dialog, so a pick from an earlier round cannot stop this
        // dismissal from cancelling the callback.
        fileChosen = false;
        ArrayList<SelectType> list = new ArrayList<>();
        list.add(new SelectType("相册", R.drawable.camamer));
        ListDialog chooserDialog = new ListDialog(context, list);
        chooserDialog.dialog.show();
        // Dismissal fires on both paths, whether the item was picked or the dialog was cancelled.
        // The flag tells the two apart.
        chooserDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onFileChooserDismissed();
            }
        });
        chooserDialog.setListBackground(R.drawable.white_white_rounded_25);
        chooserDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openGalleryIntent();
                // Set before dismissDialog triggers onDismiss, so the pending callback is left for
                // onActivityResult to answer instead of being cancelled with null.
                fileChosen = true;
                chooserDialog.dismissDialog();
            }
        });
    }

    private void onFileChooserDismissed() {
        // 如果没选择文件，回调需要调用onReceiveValue(null)
        if (!fileChosen) {
            // Each callback is nulled after its answer, so a later dismissal or result cannot
            // answer it a second time. The WebView's contract also needs the null answer before it
            // will open another chooser.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
        }
    }

    private void openGalleryIntent() {
        // Clearing this sends the result through the Intent-data branch in onActivityResult and
        // onFileChooserResult.
        cameraFilePath = null;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type is accepted. CATEGORY_OPENABLE limits the picker to items that can be
        // opened as streams.
        intent.setType("*/*");
        ((Activity) context).startActivityForResult(intent, fileRequestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on its own request codes and only when a callback is pending. Any other result
        // is ignored, so the host can forward every result here.
        if ((requestCode == fileRequestCode || requestCode == 520) && (uploadCallback != null || filePathCallback != null)) {
            if (filePathCallback != null) {
                onFileChooserResult(requestCode, resultCode, data);
            } else if (uploadCallback != null) {
                Uri result = null;
                try {
                    // A camera path is used whatever the result code. A picked URI is used only
                    // with RESULT_OK.
                    if (cameraFilePath != null) {
                        result = Uri.parse(cameraFilePath);
                    } else if (data != null) {
                        Activity ac = (Activity) context;
                        if (resultCode == Activity.RESULT_OK) {
                            result = data.getData();
                        }
                    }

                } catch (Exception e) {
                    Log.e("Error!", "Error while opening image file" + e.getLocalizedMessage());
                }

                // With no result, the callback is not invoked, but it is still cleared.
                if (result != null) {
                    uploadCallback.onReceiveValue(result);
                }
                uploadCallback = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onFileChooserResult(int requestCode, int resultCode, Intent data) {
        long fileSize = 0;
        try {
            // When cameraFilePath is null, replace throws, the catch logs it, and fileSize stays
            // 0. The size matters only on the camera branch.
            String filePath = cameraFilePath.replace("file:", "");
            File fileR = new File(filePath);
            fileSize = fileR.length();
        } catch (Exception e) {
            Log.e("Error!", "Error while opening image file" + e.getLocalizedMessage());
        }

        Uri[] results = null;
        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK) {
            if (cameraFilePath != null) {
                // A camera file counts only when it exists and is non-empty. For example, a
                // missing file has length 0 and gives a null result.
                if (fileSize > 0) {
                    results = new Uri[]{Uri.parse(cameraFilePath)};
                    logMessage("Uri.parse : " + cameraFilePath);
                }
            } else if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Clip data holds one or more picks. For example, two items give an array of two
                // URIs.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A non-null data string replaces any array built from the clip data with a single
                // URI.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Always answers and clears the callback. It relies on onActivityResult having checked
        // that filePathCallback is non-null.
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

    /**
     * Registration happens in the constructor, so setters called on the result only add optional
     * views and the listener.
     */
    public static WebViewBridge create(Context context, WVJBWebView webView) {
        return new WebViewBridge(context, webView);
    }

    public WebViewBridge setTitleView(TextView titleView) {
        this.titleView = titleView;
        return this;
    }

    public WebViewBridge setNavigationBar(RelativeLayout navigationBar) {
        this.navigationBar = navigationBar;
        return this;
    }

    public WebViewBridge setProgressBar(ProgressView progressBar) {
        this.progressBar = progressBar;
        return this;
    }

    public WebViewBridge setPageListener(OnToggleListener pageListener) {
        this.pageListener = pageListener;
        return this;
    }

    private void logMessage(String msg) {
        Log.e("WVJBWebHandler", msg);
    }

    /**
     * Replaces the default mobile user agent with a fixed desktop browser string. It affects
     * requests made after the call, so it should run before loading a page.
     */
    public void setDesktopUserAgent() {
        String newUserAgent = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/65.0.3325.162 Safari/537.36";

        webView.getSettings().setUserAgentString(newUserAgent);
    }

    public static boolean isInternalUrl(String url) {
        try {
            // A plain substring match anywhere in the URL, not just in the host. A null url throws
            // inside the try and gives false.
            return url.contains("webapp.example") || url.contains("192.168");
        }catch (Exception e) {
            return false;
        }
    }
}
