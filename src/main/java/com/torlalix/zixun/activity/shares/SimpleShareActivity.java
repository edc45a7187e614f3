/*
 * Generic share screen driven entirely by caller-supplied strings, reusing the ShareActivity
 * layout. loadExtras fills the fields once from the intent extras: the shown picture comes from
 * "qr_no_key", while imageUrl serves only as the WeChat thumbnail. WeChat uses the given url,
 * title and text as they are, and SMS and copy use the url. An empty "qr_key" both hides the QR
 * button and stops the QR handler from launching.
 */
package com.torlalix.zixun.activity.shares;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.helper.ShareLauncher;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Caller-supplied strings from intent extras drive the share content; there is no per-record
 * choice as in ShareActivity.
 */
public class SimpleShareActivity extends BaseActivity {

    @ViewInject(R.id.share_shareImage)
    private ImageView shareImage;
    @ViewInject(R.id.share_qrButton)
    private LinearLayout qrButton;

    private String imageUrl;
    private String qrKey;
    private String qrNoUrl;
    private String url;
    private String title;
    private String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarTransparent();
        loadExtras();
    }

    private void loadExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
        } else {
            imageUrl = bundle.getString("image_key");
            qrKey = bundle.getString("qr_key");
            qrNoUrl = bundle.getString("qr_no_key");
            url = bundle.getString("url_key");
            title = bundle.getString("title_key");
            text = bundle.getString("text_key");

            // The displayed picture comes from qrNoUrl, not imageUrl.
            Uri uri = Uri.parse(qrNoUrl);
            Glide.with(context).load(uri).into(shareImage);
            // "".equals tolerates a null qrKey, which leaves the button visible. INVISIBLE keeps
            // the button's space so neighbouring buttons do not shift.
            if ("".equals(qrKey)) {
                qrButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Event({R.id.back, R.id.shareImage})
    private void onClose(View view) {
        finish();
    }

    @Event(R.id.shareWeixin)
    private void onWeixin(View view) {
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // All four parameters are passed exactly as received, so any extra that is absent reaches
        // WeChat as null.
        sp.setUrl(url);
        sp.setImageUrl(imageUrl);
        sp.setTitle(title);
        sp.setText(text);
        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
        weixin.share(sp);
    }

    @Event(R.id.shareMessage)
    private void onMessage(View view) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:"));
        // Same fixed SMS text as ShareActivity, with this screen's url appended.
        intent.putExtra("sms_body", "“园林宝”由多家生态园林企业联合创立，年采购量十余亿，为苗木行业从业者提供了集在线交易、资源共享、苗圃推广等众多功能为一体的综合性服务。“由园林人创建，为了园林人、无忧买卖，和谐共生。”\n欢迎下载使用。" + url);
        startActivity(intent);
    }

    @Event(R.id.shareCopy)
    private void onCopy(View view) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Trimming keeps surrounding whitespace out of the copied URL.
        cmb.setText(url.trim());
        ToastUtils.showToast(context, "已复制至复制面板");
    }

    @Event(R.id.shareQR)
    private void onQr(View view) {
        // Repeats the load-time check. Only an empty string is stopped, so a null qrKey still
        // reaches ShareLauncher.
        if ("".equals(qrKey)) {
            ToastUtils.showToast(context, "");
        } else {
            ShareLauncher.shareQrCode(context, qrKey);
            // The screen closes after handing off the QR key, so back does not return here.
            finish();
        }
    }
}
