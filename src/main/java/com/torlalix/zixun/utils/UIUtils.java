/*
 * Static helpers shared by screens. Validation helpers are pure checks that return false on null.
 * Intent helpers add FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. Image helpers
 * either delegate to the app's ImageLoader or call Glide directly with a size override, rounded
 * corners and a fallback error image. transUrltoFile blocks until Glide's download finishes. The
 * remaining helpers cover the network state, the soft keyboard, posting countdown messages and the
 * refresh control's flags.
 */
package com.torlalix.zixun.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torlalix.zixun.R;
import com.torlalix.zixun.TorlaLixAPcation;
import com.torlalix.zixun.activity.ImagePagerActivity;
import com.torlalix.zixun.helper.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 界面常用工具：文本判断、颜色/图片资源、图片加载、拨号、倒计时、键盘、刷新控件。
 */
public class UIUtils {

    /** 大陆手机号：1 开头的 11 位数字 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** 非 null、非空白、且不是 "null" 文本 */
    public static boolean isNoEmpty(String text) {
        // Whitespace-only text fails the trim check. Only the exact text "null" fails the last
        // check, because it is compared without trimming.
        return text != null && text.trim().length() > 0 && !"null".equals(text);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    /** 是否是网址（网络图片等），本地路径返回 false */
    public static boolean isUrl(String path) {
        // Android's WEB_URL pattern must match the whole string, so text around an address makes
        // this false. Null also gives false.
        return path != null && Patterns.WEB_URL.matcher(path).matches();
    }

    /** 按 UTF-8 做 URL 编码，用于拼到请求地址里；地址的分隔符 :/?&=, 保留，整条地址也可传入 */
    public static String encodeUrl(String text) {
        if (text == null) {
            return "";
        }
        // Characters in the allow list stay as they are, so "a b/c?x=1" becomes "a%20b/c?x=1".
        // Other reserved and non-ASCII characters are percent-encoded as UTF-8.
        return Uri.encode(text, ":/?&=,");
    }

    public static boolean isMobileNO(String mobile) {
        // The input is trimmed before matching, so leading and trailing spaces do not cause a
        // rejection.
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not connected, gives false.
        return info != null && info.isConnected();
    }

    /** 打开拨号界面并填好号码 */
    public static void dial(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // A non-Activity context has no task to launch into, so a new task is requested.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 倒计时：之后每秒给 handler 发一条消息，what 为剩余秒数（count-1 … 0）。
     */
    public static void downCount(Handler handler, int count) {
        for (int second = 1; second <= count; second++) {
            // Each message's delay and what value are paired. For count 3 the handler gets what 2
            // after 1 s, 1 after 2 s and 0 after 3 s. A count of 0 or less sends nothing.
            handler.sendEmptyMessageDelayed(count - second, second * 1000L);
        }
    }

    /** 收起软键盘 */
    public static void hideAllSoftware(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only an Activity has a window to take a token from, so any other context returns without
        // doing anything.
        if (imm == null || !(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        View focus = activity.getCurrentFocus();
        // Falls back to the decor view when nothing has focus, so there is still a window token to
        // pass.
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** 释放图片内存缓存 */
    public static void cleanMemory(Context context) {
        GlideCatchUtil.getInstance().clearCacheMemory();
    }

    /** 删除文件；是文件夹时连同里面的文件一起删 */
    public static void removeFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // The directory's contents are removed first, because File.delete does not remove a
        // directory that still has entries.
        if (file.isDirectory()) {
            PathUtil.deleteAllFiles(file);
        }
        file.delete();
    }

    /** 打开大图浏览，从第 position 张开始 */
    public static void imageBrower(int position, ArrayList<String> urls, Context context) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // These extra keys are what the image pager reads: the list of addresses and the starting
        // index.
        intent.putStringArrayListExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void loadUrl(Context context, String url, ImageView view) {
        ImageLoader.loadUrl(context, view, url);
    }

    public static void loadUrl(Context context, File file, ImageView view) {
        ImageLoader.loadFile(context, view, file);
    }

    /** size：按宽缩放的网络图尺寸，0 为原图 */
    public static void loadUrl(Context context, String url, ImageView view, int size) {
        ImageLoader.loadUrlSized(context, view, url, size);
    }

    /** 有网址时加载网址，否则加载本地文件；size 大于 0 时限制图片大小 */
    public static void loadUrl(Context context, String url, File file, ImageView view, int size) {
        // Checked in order: url, then file, then the error placeholder. An empty or "null" url
        // counts as absent.
        if (isNoEmpty(url)) {
            ImageLoader.loadUrlSized(context, view, url, size);
        } else if (file != null) {
            if (size > 0) {
                // In this branch the size is applied directly through Glide, decoding the file to
                // size x size.
                Glide.with(context).load(file).override(size, size).error(R.mipmap.default_error).into(view);
            } else {
                ImageLoader.loadFile(context, view, file);
            }
        } else {
            ImageLoader.loadResource(context, view, R.mipmap.default_error);
        }
    }

    public static void loadFile(Context context, File file, ImageView view) {
        ImageLoader.loadFile(context, view, file);
    }

    /** 拍照缩略图：按 width x height 解码并居中裁剪 */
    public static void loadTakePhoto(Context context, String url, File file, ImageView view, int width, int height) {
        if (isNoEmpty(url)) {
            // Same precedence as the loader above, but with no placeholder branch: a missing url
            // always falls through to the file.
            Glide.with(context).load(url).override(width, height).centerCrop().error(R.mipmap.default_error).into(view);
        } else {
            Glide.with(context).load(file).override(width, height).centerCrop().error(R.mipmap.default_error).into(view);
        }
    }

    /** 圆角图片，radius 为圆角像素 */
    public static void loadUrlRound(Context context, String url, ImageView view, int radius) {
        Glide.with(context).load(url).error(R.mipmap.default_error)
                .bitmapTransform(new RoundedCornersTransformation(context, radius, 0, RoundedCornersTransformation.CornerType.ALL))
                .into(view);
    }

    public static void loadUrlRound(Context context, File file, ImageView view, int radius) {
        Glide.with(context).load(file).error(R.mipmap.default_error)
                .bitmapTransform(new RoundedCornersTransformation(context, radius, 0, RoundedCornersTransformation.CornerType.ALL))
                .into(view);
    }

    /**
     * 网络图片的本地文件：从 Glide 磁盘缓存取（没有就下载），会阻塞，不能在主线程调用。
     */
    public static File transUrltoFile(String url, int size) {
        try {
            // get() waits for the download to finish. Any failure, including interruption, is
            // printed and yields null.
            return Glide.with(TorlaLixAPcation.getAppContext()).load(url).downloadOnly(size, size).get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 显示网络图片，并把原图留在磁盘缓存里，以便之后转成本地文件 */
    public static void loadUrlCached(String url, ImageView view, int size) {
        // DiskCacheStrategy.SOURCE keeps the undecoded original on disk rather than only the
        // resized result.
        Glide.with(view.getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .override(size, size).error(R.mipmap.default_error).into(view);
    }

    /** 刷新控件：打开下拉刷新和上拉加载 */
    public static void setRreshView(XRefreshView refreshView, Context context) {
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        // Auto refresh makes the control trigger a refresh by itself, in addition to enabling both
        // pull gestures.
        refreshView.setAutoRefresh(true);
    }

    /** 结束刷新和加载状态 */
    public static void closeRresh(XRefreshView refreshView) {
        // A null view is ignored.
        if (refreshView == null) {
            return;
        }
        // Both are stopped, because either a pull refresh or a load-more may be in progress.
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
    }
}
