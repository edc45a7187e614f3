/*
 * Share screen for a single record. It reads an image URL, a QR URL, a share URL and several
 * optional serializable records from the launching intent's extras, then shows the image. It
 * offers WeChat, SMS, clipboard and QR-code sharing. loadExtras runs once from onCreate and fills
 * the fields that every click handler later reads. The WeChat handler takes its title, text and
 * thumbnail from the first non-null record, while the SMS and copy actions use only the share URL.
 */
package com.torlalix.zixun.activity.shares;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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
import com.torlalix.zixun.bean.Flower;
import com.torlalix.zixun.bean.FlowerGround;
import com.torlalix.zixun.bean.MaterialGroup;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.helper.ShareLauncher;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.utils.OtherUtils;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ShareActivity extends BaseActivity {

    @ViewInject(R.id.share_shareImage)
    private ImageView shareImage;

    private String imageUrl;
    private String qrCodeUrl;
    private String shareUrl;
    private MiaoPuFactory group;
    private MiaoMu tree;
    private Flower flower;
    private FlowerGround flowerGround;
    private MaterialGroup materialGroup;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ActivityStack.getInstance().pushActivity(this);
        // Injection must follow setContentView so that shareImage and the @Event handlers resolve
        // against the inflated layout, and loadExtras runs after it because it loads into
        // shareImage.
        x.view().inject(this);
        setStatusBarTransparent();
        loadExtras();
    }

    private void loadExtras() {
        Bundle bundle = getIntent().getExtras();
        // finish() only schedules the close, so onCreate still returns normally with every field
        // left null.
        if (bundle == null) {
            finish();
        } else {
            imageUrl = bundle.getString("image_key");
            qrCodeUrl = bundle.getString("qr_key");
            shareUrl = bundle.getString("url_key");
            group = (MiaoPuFactory) bundle.getSerializable("group_key");
            tree = (MiaoMu) bundle.getSerializable("tree_key");
            flower = (Flower) bundle.getSerializable("flower_key");
            flowerGround = (FlowerGround) bundle.getSerializable("flower_group_key");
            materialGroup = (MaterialGroup) bundle.getSerializable("Material_Group_key");
            user = (User) bundle.getSerializable("user_key");

            // Only imageUrl is displayed here; qrCodeUrl is kept solely for the QR button.
            Uri uri = Uri.parse(imageUrl);
            Glide.with(context).load(uri).into(shareImage);
        }
    }

    /**
     * Both the back control and a tap on the shown image close the screen.
     */
    @Event({R.id.back, R.id.shareImage})
    private void onClose(View view) {
        finish();
    }

    @Event(R.id.shareWeixin)
    private void onWeixin(View view) {
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(shareUrl);
        // The checks run in a fixed order and the first non-null record wins, so an intent
        // carrying both group and tree shares the group. If none is set, only the share type and
        // URL reach WeChat.
        if (group != null) {
            sp.setImageUrl(group.getGg_ico());
            // Titles join a name and a place with a dash, e.g. name "A" and city "B" give "A-B".
            sp.setTitle(group.getGg_name() + "-" + group.getCity());
            sp.setText(group.getGg_intro());
        } else if (tree != null) {
            sp.setImageUrl(tree.getFirstPhoto().getUrl());
            sp.setTitle(tree.getMu_name() + "-" + tree.getMiaoPuName());
            // The text for this record comes from OtherUtils.handleShareMsg, which receives the
            // whole record rather than a single field.
            sp.setText(OtherUtils.handleShareMsg(tree));
        } else if (flower != null) {
            sp.setImageUrl(flower.getFlistPic());
            sp.setTitle(flower.getFl_name() + "-" + flower.getGroundName());
            sp.setText(flower.getFl_spec());
        } else if (flowerGround != null) {
            sp.setImageUrl(flowerGround.getgff_ico());
            sp.setTitle(flowerGround.getgff_name() + "-" + flowerGround.getCity());
            sp.setText(flowerGround.getgff_intro());
        } else if (materialGroup != null) {
            sp.setImageUrl(materialGroup.getCover());
            sp.setTitle(materialGroup.getName() + "-" + materialGroup.getCity());
            sp.setText(materialGroup.getIntro());
        } else if (user != null) {
            sp.setImageUrl(user.getUrl());
            sp.setTitle("【用户资料】"+user.getNickname());
            // Unlike the other branches, the user branch wraps the nickname in fixed strings and
            // uses it three times.
            sp.setText("我在园林宝，关注"+user.getNickname()+"，加入我们！"+user.getNickname()+"的主页有哪些精品，点击立即查看");
        }
        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
        weixin.share(sp);
    }

    @Event(R.id.shareMessage)
    private void onMessage(View view) {
        // ACTION_SENDTO with a bare "smsto:" gives no recipient, so the user picks one in the SMS
        // app; the body is fixed text with shareUrl appended.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:"));
        intent.putExtra("sms_body", "“园林宝”由多家生态园林企业联合创立，年采购量十余亿，为苗木行业从业者提供了集在线交易、资源共享、苗圃推广等众多功能为一体的综合性服务。“由园林人创建，为了园林人、无忧买卖，和谐共生。”\n欢迎下载使用。" + shareUrl);
        startActivity(intent);
    }

    @Event(R.id.shareCopy)
    private void onCopy(View view) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Trimming keeps surrounding whitespace out of the copied URL.
        cmb.setText(shareUrl.trim());
        ToastUtils.showToast(context, "已复制至复制面板");
    }

    @Event(R.id.shareQR)
    private void onQr(View view) {
        ShareLauncher.shareQrCode(context, qrCodeUrl);
        // This screen closes after the hand-off, so back does not return to it.
        finish();
    }
}
