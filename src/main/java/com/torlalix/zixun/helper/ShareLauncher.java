/*
 * Turns a share request for one kind of entity into a screen launch. Eight of the ten methods show
 * a loading dialog and issue a GET to the share endpoint with a from kind, the session token and
 * the entity's objectId. When checkError accepts the response, they copy fields of its results
 * object into a Bundle and open ShareActivity or ShareQRCodeActivity through Navigator. The dialog
 * is dismissed on both the success and error paths. shareQrCode and shareSimple skip the network
 * and launch directly from the strings they are given.
 */
package com.torlalix.zixun.helper;

import android.content.Context;
import android.os.Bundle;

import com.torlalix.zixun.activity.shares.ShareActivity;
import com.torlalix.zixun.activity.shares.ShareQRCodeActivity;
import com.torlalix.zixun.activity.shares.SimpleShareActivity;
import com.torlalix.zixun.bean.Flower;
import com.torlalix.zixun.bean.FlowerGround;
import com.torlalix.zixun.bean.MaterialGroup;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;

import org.json.JSONObject;

/**
 * 负责分发分享事件
 */
public class ShareLauncher {

    /**
     * Requests share data with from=user and hands ShareActivity the image, QR code and link plus
     * the user object under user_key. putSerializable requires User to be Serializable.
     */
    public static void shareUser(final Context context, final User user) {
        final LoadingDialog dilaog = new LoadingDialog(context);
        // The query string is built by concatenation. The objectId is appended last, after the
        // session token taken from User.
        HttpHelper.get(ApiUrls.getShareUrl() + "?from=user&sessiontoken=" + User.getSesstionToken(context) + "&objectId=" + user.getObjectId(), null, new ResultCallback<String>(context) {

            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                // super.onSuccess runs before the dialog is dismissed and before parsing, so any
                // base-class handling of the raw response happens first.
                super.onSuccess(response);

                // Dismissing before the checkError test clears the dialog whether or not the
                // server reported an error.
                dilaog.dismissLoading();

                JSONObject jsonResponse = JsonUtil.parseObject(response);
                // Only an accepted response opens a screen; otherwise the user stays where they
                // were.
                if (checkError(jsonResponse)) {
                    // The results object is looked up once per field. img, qrcode and url map to
                    // image_key, qr_key and url_key, the same three keys every entity share uses.
                    String imageUrl = JsonUtil.getString(JsonUtil.getObject(jsonResponse,"results"), "img");
                    String qrUrl = JsonUtil.getString(JsonUtil.getObject(jsonResponse,"results"), "qrcode");
                    String titleUrl = JsonUtil.getString(JsonUtil.getObject(jsonResponse,"results"), "url");

                    Bundle bundle = new Bundle();
                    bundle.putString("image_key", imageUrl);
                    bundle.putString("qr_key", qrUrl);
                    bundle.putString("url_key", titleUrl);
                    // Only the key holding the entity differs between entity shares: user_key
                    // here, and flower_group_key, group_key, tree_key, Material_Group_key and
                    // flower_key in the others.
                    bundle.putSerializable("user_key", user);
                    Navigator.startActivityWithExtras(context, ShareActivity.class, bundle);

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // Here the dialog is dismissed before the base error handling. Some other methods
                // use the opposite order, but every path ends with it dismissed.
                dilaog.dismissLoading();
                super.onError(ex, isOnCallback);
            }
        });


    }

    /**
     * Same flow as shareUser with from=flowerfield; the FlowerGround goes under flower_group_key.
     */
    public static void shareFlowerGround(final Context context, final FlowerGround flowerGround) {
        final LoadingDialog dilaog = new LoadingDialog(context);
        HttpHelper.get(ApiUrls.getShareUrl() + "?from=flowerfield&sessiontoken=" + User.getSesstionToken(context) + "&objectId=" + flowerGround.getObjectId(), null, new ResultCallback<String>(context) {

            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                super.onSuccess(response);

                dilaog.dismissLoading();

                JSONObject jsonResponse = JsonUtil.parseObject(response);

                if (checkError(jsonResponse)) {


                    String imageUrl = JsonUtil.getString(JsonUtil.getObject(jsonResponse, "results"), "img");
                    String qrUrl = JsonUtil.getString(JsonUtil.getObject(jsonResponse, "results"), "qrcode");
                    String titleUrl = JsonUtil.getString(JsonUtil.getObject(jsonResponse, "results"), "url");

                    Bundle bundle = new Bundle();
                    bundle.putString("image_key", imageUrl);
                    bundle.putString("qr_key", qrUrl);
                    bundle.putString("url_key", titleUrl);
                    bundle.putSerializable("flower_group_key", flowerGround);
                    Navigator.startActivityWithExtras(context, ShareActivity.class, bundle);

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                dilaog.dismissLoading();
                super.onError(ex, isOnCallback);
            }
        });


    }

    /**
     * Sends from=ground for a MiaoPuFactory, which goes under group_key. shareGroupQrCode sends
     * the same request and differs only in which fields it keeps and which screen it opens.
     */
    public static void shareGroup(final Context context, final MiaoPuFactory group) {
        final LoadingDialog dilaog = new LoadingDialog(context);
        HttpHelper.get(ApiUrls.getShareUrl() + "?from=ground&sessiontoken=" + User.getSesstionToken(context) + "&objectId=" + group.getObjectId(), null, new ResultCallback<String>(context) {

            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                super.onSuccess(response);

                dilaog.dismissLoading();

                JSONObject jsonResponse = JsonUtil.parseObject(response);

                if (checkError(jsonResponse)) {


                    String imageUrl = JsonUtil.getString(JsonUtil.getObject(jsonResponse,"results"), "img");
                    String qrUrl = JsonUtil.getString(JsonUtil.getObject(jsonResponse,"results"), "qrcode");
                    String titleUrl = JsonUtil.getString(JsonUtil.getObject(jsonResponse,"results"), "url");

                    Bundle bundle = new Bundle();
                    bundle.putString("image_key", imageUrl);
                    bundle.putString("qr_key", qrUrl);
                    bundle.putString("url_key", titleUrl);
                    bundle.putSerializable("group_key", group);
                    Navigator.startActivityWithExtras(context, ShareActivity.class, bundle);

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                dilaog.dismissLoading();

                super.onError(ex, isOnCallback);
            }
        });


    }

    /**
     * Sends from=tree and reads the id from the public objectId field, as addTreeToCart does. The
     * tree goes under tree_key.
     */
    public static void shareTree(final Context context, final MiaoMu tree) {
        final LoadingDialog dilaog = new LoadingDialog(context);
        HttpHelper.get(ApiUrls.getShareUrl() + "?from=tree&sessiontoken=" + User.getSesstionToken(context) + "&objectId=" + tree.objectId, null, new ResultCallback<String>(context) {

            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                super.onSuccess(response);

                dilaog.dismissLoading();

                JSONObject jsonResponse = JsonUtil.parseObject(response);
                if (checkError(jsonResponse)) {
                    String imageUrl = JsonUtil.getString(JsonUtil.getObject(jsonResponse,"results"), "img");
                    String qrUrl = JsonUtil.getString(JsonUtil.getObject(jsonResponse,"results"), "qrcode");
                    String titleUrl = JsonUtil.getString(JsonUtil.getObject(jsonResponse,"results"), "url");

                    Bundle bundle = new Bundle();
                    bundle.putString("image_key", imageUrl);
                    bundle.putString("qr_key", qrUrl);
                    bundle.putString("url_key", titleUrl);
                    bundle.putSerializable("tree_key", tree);
                    Navigator.startActivityWithExtras(context, ShareActivity.class, bundle);

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Base error handling runs before the dismissal here, the reverse of shareUser's
                // order.
                super.onError(ex, isOnCallback);

                dilaog.dismissLoading();
            }
        });


    }
    /**
     * Sends from=assets. The group goes under the mixed-case key Material_Group_key, so a reader
     * must use exactly that spelling.
     */
    public static void shareMaterialGroup(final Context context, final MaterialGroup materialGroup) {
        final LoadingDialog dilaog = new LoadingDialog(context);
        HttpHelper.get(ApiUrls.getShareUrl() + "?from=assets&sessiontoken=" + User.getSesstionToken(context) + "&objectId=" + materialGroup.objectId, null, new ResultCallback<String>(context) {

            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                super.onSuccess(response);

                dilaog.dismissLoading();

                JSONObject jsonResponse = JsonUtil.parseObject(response);
                if (checkError(jsonResponse)) {
                    String imageUrl = JsonUtil.getString(JsonUtil.getObject(jsonResponse,"results"), "img");
                    String qrUrl = JsonUtil.getString(JsonUtil.getObject(jsonResponse,"results"), "qrcode");
                    String titleUrl = JsonUtil.getString(JsonUtil.getObject(jsonResponse,"results"), "url");

                    Bundle bundle = new Bundle();
                    bundle.putString("image_key", imageUrl);
                    bundle.putString("qr_key", qrUrl);
                    bundle.putString("url_key", titleUrl);
                    bundle.putSerializable("Material_Group_key", materialGroup);
                    Navigator.startActivityWithExtras(context, ShareActivity.class, bundle);

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

                dilaog.dismissLoading();
            }
        });


    }
    /**
     * Sends the same from=ground request as shareGroup, but only the qrcode field is used and
     * ShareQRCodeActivity is opened instead.
     */
    public static void shareGroupQrCode(final Context context, final MiaoPuFactory group) {
        final LoadingDialog dilaog = new LoadingDialog(context);
        HttpHelper.get(ApiUrls.getShareUrl() + "?from=ground&sessiontoken=" + User.getSesstionToken(context) + "&objectId=" + group.getObjectId(), null, new ResultCallback<String>(context) {

            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                super.onSuccess(response);

                dilaog.dismissLoading();

                JSONObject jsonResponse = JsonUtil.parseObject(response);


                if (checkError(jsonResponse)) {


                    String qrUrl = JsonUtil.getString(JsonUtil.getObject(jsonResponse,"results"), "qrcode");


                    Bundle bundle = new Bundle();
                    // The QR code URL goes under image_key, the key ShareQRCodeActivity receives
                    // its picture from. shareQrCode and shareFlowerGroundQrCode use the same key.
                    bundle.putString("image_key", qrUrl);

                    Navigator.startActivityWithExtras(context, ShareQRCodeActivity.class, bundle);

                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

                dilaog.dismissLoading();
            }
        });


    }
    /**
     * The QR-only counterpart of shareFlowerGround: from=flowerfield, with only qrcode passed on,
     * under image_key.
     */
    public static void shareFlowerGroundQrCode(final Context context, final FlowerGround flowerGround) {
        final LoadingDialog dilaog = new LoadingDialog(context);
        HttpHelper.get(ApiUrls.getShareUrl() + "?from=flowerfield&sessiontoken=" + User.getSesstionToken(context) + "&objectId=" + flowerGround.getObjectId(), null, new ResultCallback<String>(context) {

            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                super.onSuccess(response);

                dilaog.dismissLoading();

                JSONObject jsonResponse = JsonUtil.parseObject(response);
                if (checkError(jsonResponse)) {



                    String qrUrl = JsonUtil.getString(JsonUtil.getObject(jsonResponse,"results"), "qrcode");
                    Bundle bundle = new Bundle();
                    bundle.putString("image_key", qrUrl);
                    Navigator.startActivityWithExtras(context, ShareQRCodeActivity.class, bundle);

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

                dilaog.dismissLoading();
            }
        });


    }
    /**
     * No request or loading dialog is involved. The given string goes straight to
     * ShareQRCodeActivity as image_key.
     */
    public static void shareQrCode(final Context context, String qrImg) {
        Bundle bundle = new Bundle();
        bundle.putString("image_key", qrImg);
        Navigator.startActivityWithExtras(context, ShareQRCodeActivity.class, bundle);
    }
    /**
     * The key names do not follow the parameter names: titleUrl goes under qr_no_key, qrUrl under
     * qr_key, imgUrl under image_key and url under url_key. All six parameters are Strings, so the
     * compiler will not catch swapped arguments.
     */
    public static void shareSimple(final Context context, String titleUrl, String qrUrl, String imgUrl, String title, String text, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("qr_key", qrUrl);
        bundle.putString("qr_no_key", titleUrl);
        bundle.putString("image_key", imgUrl);
        bundle.putString("title_key", title);
        bundle.putString("text_key", text);
        bundle.putString("url_key", url);
        Navigator.startActivityWithExtras(context, SimpleShareActivity.class, bundle);
    }
    /**
     * Sends from=flower, reading the id through getObjectId, and places the flower under
     * flower_key.
     */
    public static void shareFlower(final Context context, final Flower flower) {
        final LoadingDialog dilaog = new LoadingDialog(context);
        HttpHelper.get(ApiUrls.getShareUrl() + "?from=flower&sessiontoken=" + User.getSesstionToken(context) + "&objectId=" + flower.getObjectId(), null, new ResultCallback<String>(context) {

            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                super.onSuccess(response);

                dilaog.dismissLoading();

                JSONObject jsonResponse = JsonUtil.parseObject(response);

                if (checkError(jsonResponse)) {


                    String imageUrl = JsonUtil.getString(JsonUtil.getObject(jsonResponse,"results"), "img");
                    String qrUrl = JsonUtil.getString(JsonUtil.getObject(jsonResponse,"results"), "qrcode");
                    String titleUrl = JsonUtil.getString(JsonUtil.getObject(jsonResponse,"results"), "url");

                    Bundle bundle = new Bundle();
                    bundle.putString("image_key", imageUrl);
                    bundle.putString("qr_key", qrUrl);
                    bundle.putString("url_key", titleUrl);
                    bundle.putSerializable("flower_key", flower);
                    Navigator.startActivityWithExtras(context, ShareActivity.class, bundle);

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                super.onError(ex, isOnCallback);
                dilaog.dismissLoading();

            }
        });


    }


}
