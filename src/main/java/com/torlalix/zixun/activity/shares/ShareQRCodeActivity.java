/*
 * QR-code share screen: shows the image whose URL arrives in the "image_key" extra and sends that
 * same image to WeChat, or closes when the exit control or the image is tapped.
 */
package com.torlalix.zixun.activity.shares;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 二维码分享界面
 */

public class ShareQRCodeActivity extends BaseActivity {

    @ViewInject(R.id.shareQRCode_codeImage)
    private ImageView qrCodeImage;

    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_qrcode);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarTransparent();
        loadExtras();
    }

    private void loadExtras(){
        Bundle bundle = getIntent().getExtras();
        if(bundle == null){
            finish();
        } else {
            imageUrl = bundle.getString("image_key");
            // The URL is kept in imageUrl because the WeChat handler reuses it.
            Uri uri = Uri.parse(imageUrl);
            Glide.with(context).load(uri).into(qrCodeImage);
        }
    }

    @Event({R.id.shareQRCode_exit, R.id.shareQRCode_codeImage})
    private void onClose(View view){
        finish();
    }

    @Event(R.id.shareQRCode_weixin)
    private void onWeixin(View view){
        Wechat.ShareParams sp = new Wechat.ShareParams();
        // SHARE_IMAGE sends the picture itself rather than a link, using the same URL that was
        // displayed.
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImageUrl(imageUrl);
        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
        weixin.share(sp);
    }
}
