/*
 * Turns nursery stock data (MiaoMu fields, server attribute arrays, order codes, prices) into
 * display strings, coloured spans and label/value rows, and fetches grounds, favourites and paged
 * stock lists over HttpHelper. The static formatters stand alone, and many share one range rule: a
 * max above the min gives "min-max", equal values give one value, and 9999 marks an open upper
 * bound. The instance methods send a request and hand the parsed JSON to whichever listener was
 * set beforehand; a null listener means the result is dropped or only stored. getData and
 * handleData share page and pageCount so that paging stops after the last page the server reports.
 * getCacheFile and getCacheFile2 look up Glide's disk cache so that isLoacalUrl can swap remote
 * photo URLs for local files.
 */
package com.torlalix.zixun.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.avos.avoscloud.AVPersistenceUtils;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.signature.EmptySignature;
import com.torlalix.zixun.R;
import com.torlalix.zixun.TorlaLixAPcation;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.bean.TACMsg;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.cachekey.CompositeKey;
import com.torlalix.zixun.cachekey.KeyHasher;
import com.torlalix.zixun.cachekey.StringKey;
import com.torlalix.zixun.config.LocationCache;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.util.DecimalUtils;
import com.torlalix.zixun.view.ReleaseView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class OtherUtils {

    /**
     * Receives the ground array from getMiaoPu; while null, results are only saved to UserPrefs.
     */
    private MiaoPuFactoryListener factorylistener;
    /**
     * Receives favourite pages from getFavor; while null, the response is checked for errors but
     * its data is not read.
     */
    private MiaoMuFavorListener favorListener;

    /**
     * Called only with a non-empty array, plus the type the request used and the page_count read
     * from the top level of the response.
     */
    public interface MiaoMuFavorListener {
        void getData(JSONArray array,String type,int page_count);
    }

    public void setFavorListener(MiaoMuFavorListener listener) {
        this.favorListener = listener;
    }


    /**
     * Receives the stock entries built by handleData, which calls it even when the page came back
     * empty.
     */
    public interface MiaoMuDataListener {
        void getData(ArrayList<MiaoMu> mus);

    }

    /**
     * Called by getMiaoPu only when the returned ground array has at least one entry.
     */
    public interface MiaoPuFactoryListener {
        void getData(JSONArray array);

    }

    private MiaoMuDataListener listener;
    /**
     * Last page the server reported. It starts at 1 so that the first getData call always runs,
     * and handleData overwrites it from results.page_count.
     */
    private int pageCount=1;
    /**
     * Page that getData requests. Nothing in this class changes it, so callers advance it between
     * calls.
     */
    public int page=1;//页码

    public OtherUtils() {

    }

    /**
     * Parallel to weights: the value at each index is the number form of the bag label at the same
     * index, and getWeight and numberTtext convert in both directions by index.
     */
    private String[] weightIntegers = new String[]{"3", "5", "7", "10"};
    private String[] weights = new String[]{"3斤袋", "5斤袋", "7斤袋", "10斤袋"};

    public void setListener(MiaoMuDataListener listener) {
        this.listener = listener;
    }

    public void setFactorylistener(MiaoPuFactoryListener factorylistener) {
        this.factorylistener = factorylistener;
    }

    /**
     * Builds a size label in cm from a maximum and a minimum: ("20","10") gives "10-20cm",
     * ("10","10") gives "10cm" and ("9999","50") gives "50以上". An empty maximum, or a maximum
     * below the minimum, gives "". Long.valueOf throws NumberFormatException on non-integer text.
     */
    public static String getRang(String maxText, String minText) {
        String str = "";
        Log.e("", " maxText =" + maxText);
        if (!maxText.equals("")) {
            // The range form needs both ends present, a max strictly above the min, and a max
            // other than the 9999 marker, which the third test handles.
            if (!minText.equals("") && Long.valueOf(maxText) > Long.valueOf(minText) && !maxText.equals("9999")) {
                str = minText + "-" + maxText + "cm";
            }
            if (maxText.equals(minText)) {
                str = str + maxText + "cm";
            }
            if (maxText.equals("9999")) {
                str = str + minText + "以上";
            }
        }
        return str;

    }

    /**
     * Joins the two strings only when the first is non-empty, so ("5","cm") gives "5cm" and
     * ("","cm") gives "".
     */
    public static String getCaoDetails(String str1, String str2) {
        String str3 = "";
        if (!str1.equals("")) {
            str3 = str1 + str2;

        }
        return str3;

    }

    /**
     * Maps buyer-side order codes to labels; 810 and 811 share one label, and any other code
     * yields "".
     */
    public static String getBuyStatus(int status) {
        String str = "";
        if (status == 810 || status == 811) {
            str = "苗木待收货";
        } else if (status == 710) {
            str = "等待卖家发货";
        } else if (status == 910) {
            str = "苗木已收货";
        }
        return str;

    }


    /**
     * Reverses getRang: "10-20cm" gives ["10","20"], "50以上" gives ["50","9999"], and "15cm" gives
     * ["15","15"]. An empty input returns null, so callers must check before indexing.
     */
    public static String[] spiltText(String str) {
        String[] str2 = null;
        if (!str.equals("")) {
            String str3 = str.replace("cm", "");
            Log.e("", "分割的文字 text =" + str3);
            str2 = new String[2];
            if (str3.contains("-")) {
                // split replaces the preallocated two-slot array. A text with several dashes
                // yields more parts, and "10-" yields only ["10"], because String.split drops
                // trailing empty parts.
                str2 = str3.split("-");
            } else if (str3.contains("以上")) {
                str2[0] = str3.replace("以上", "");
                str2[1] = "9999";
            } else {
                str2[0] = str3;
                str2[1] = str3;
            }
        }

        return str2;
    }

    /**
     * Splits on every comma with no trimming, so "A,B,C" gives three elements and "A, B" keeps the
     * leading space on the second.
     */
    public static String[] getArea(String address) {
        return address.split(",");
    }

    /**
     * Concatenates the non-empty parts with a line break after the second, so ("A","B","C") gives
     * "AB\nC" and ("A","","C") gives "AC".
     */
    public static String getArea(String str1, String str2, String str3) {
        String str = "";
        if (!str1.equals("")) {
            str = str + str1;
        }
        if (!str2.equals("")) {
            str = str + str2 + "\n";
        }
        if (!str3.equals("")) {
            str = str + str3;
        }
        return str;
    }

    /**
     * Rewrites mu.photo in place, keeping positions. Each entry that UIUtils.isUrl rejects is kept
     * as a local path. Each URL is replaced by its Glide disk-cache file when getCacheFile finds
     * one, and kept otherwise. The array argument only feeds the log and the closing condition,
     * and every path returns 1.
     */
    public static int isLoacalUrl(JSONArray array, MiaoMu mu, Context context) {
        boolean isLoalPhoto = false;
        boolean isNetPhoto = false;
        JSONArray photonewarr = new JSONArray();
        JSONArray photoarr = JsonUtil.parseArray(mu.photo);
        for (int i = 0; i < photoarr.length(); i++) {
            String url = JsonUtil.getStringAt(photoarr, i);
            //判断是否是本地的不需要转换的图片
            if (!UIUtils.isUrl(url)) {
                isLoalPhoto = true;
                JsonUtil.setAt(photonewarr, i, url);
                continue;
            }
            String fileName = url.split("com/")[1];
            //下载完的照片保存地址
            File cacheFile = OtherUtils.getCacheFile(url);
            if (cacheFile != null) {
                JsonUtil.setAt(photonewarr, i, cacheFile.getAbsolutePath());
                Log.e("upload", "返回图片 上传图片名称photoname =" + cacheFile.getAbsolutePath());
            } else {
                JsonUtil.setAt(photonewarr, i, url);
            }
            // Set for every remote entry, whether or not a cached file was found.
            isNetPhoto = true;
        }

        // mu.photo takes the rewritten array here, before any of the conditions below are tested.
        mu.photo = photonewarr.toString();
        Log.e("upload", "改变前图片连接  =" + array + "改变后的图片 =" + mu.photo);
        if ((isLoalPhoto == true && isNetPhoto == true) || (isLoalPhoto == true && isNetPhoto == false) || (array.length() > photonewarr.length() && photonewarr.length() != 0)) {
            mu.photo = photonewarr.toString();
        } else if (array.length() > 0 && photonewarr.length() == 0) {
            mu.photo = photonewarr.toString();
        }

        return 1;
    }

    /**
     * Finds the file Glide stored for url. A StringKey with an empty signature is hashed into the
     * entry name, so the key shape must match the one the image was loaded with, or the lookup
     * misses. The cache is opened with app version 1, one value per entry and a 250 MB cap.
     * Returns null on a miss or an IOException.
     */
    public static File getCacheFile(String url) {
        StringKey key = new StringKey(url, EmptySignature.obtain());
        KeyHasher hasher = new KeyHasher();
        String safeKey = hasher.hashKey(key);
        DiskLruCache diskCache = null;
        try {
            diskCache = DiskLruCache.open(new File(AVPersistenceUtils.getCacheDir(), "image_manager_disk_cache"),
                    1, 1, 250 * 1024 * 1024);

            // get returns null when there is no entry under the hashed name; index 0 is the only
            // value, because the cache was opened with one value per entry.
            final DiskLruCache.Value value = diskCache.get(safeKey);
            if (value != null) {
                return value.getFile(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs even when a file is being returned, so the caller gets a path while the cache
            // handle is already closed.
            closeCache(diskCache);
        }
        return null;
    }

    /**
     * Same lookup as getCacheFile but keyed by a CompositeKey around a StringKey, with a cap of
     * 100,000,000 bytes; use whichever key shape matches how the image was loaded.
     */
    public static File getCacheFile2(String url) {
        //这里的url和加载图片的时候用一样
        CompositeKey key = new CompositeKey(new StringKey(url, EmptySignature.obtain()), EmptySignature.obtain());
        //key之后进行hash处理，最终生成为缓存文件的名称
        KeyHasher hasher = new KeyHasher();
        String safeKey = hasher.hashKey(key);
        DiskLruCache diskCache = null;
        try {
            diskCache = DiskLruCache.open(new File(AVPersistenceUtils.getCacheDir(), "image_manager_disk_cache"),
                    1, 1, 100000000);
            final DiskLruCache.Value value = diskCache.get(safeKey);
            if (value != null) {
                return value.getFile(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeCache(diskCache);
        }
        return null;
    }

    /**
     * Tolerates null, which is what the lookups pass when open itself threw. A close failure is
     * printed rather than rethrown, so the lookup's result still stands.
     */
    private static void closeCache(DiskLruCache diskCache) {
        if (diskCache != null) {
            try {
                diskCache.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /*
    * 判断发布的苗木是否有有效信息非空
    * */
    public static boolean isEmptyMiaoMu(MiaoMu mu) {
        // True only when every listed field is empty according to UIUtils.isNoEmpty. Address,
        // coordinates and the lawn fields are not checked, so a listing that holds only those
        // still counts as empty.
        return !UIUtils.isNoEmpty(mu.photo) &&
                !UIUtils.isNoEmpty(mu.treename) &&
                !UIUtils.isNoEmpty(mu.plan) &&
                !UIUtils.isNoEmpty(mu.minmj) &&
                !UIUtils.isNoEmpty(mu.maxmj) &&
                !UIUtils.isNoEmpty(mu.maxheight) &&
                !UIUtils.isNoEmpty(mu.minheight) &&
                !UIUtils.isNoEmpty(mu.maxdj) &&
                !UIUtils.isNoEmpty(mu.mindj) &&
                !UIUtils.isNoEmpty(mu.maxgf) &&
                !UIUtils.isNoEmpty(mu.mingf) &&
                !UIUtils.isNoEmpty(mu.maxrg) &&
                !UIUtils.isNoEmpty(mu.minrg) &&
                !UIUtils.isNoEmpty(mu.price) &&
                !UIUtils.isNoEmpty(mu.stock) &&
                !UIUtils.isNoEmpty(mu.minfzg) &&
                !UIUtils.isNoEmpty(mu.maxfzg) &&
                !UIUtils.isNoEmpty(mu.weight);
    }

    /**
     * Picks the required fields by plan. Lawns need density, price and stock. Bag seedlings need
     * heights, crown width, address, non-zero coordinates, price, stock and weight. Any other plan
     * needs the same as bag seedlings minus weight, plus at least one of the four diameter bounds.
     * A null plan throws before any check.
     */
    public static boolean canRelease(MiaoMu mu) {
        boolean canPut = false;

        // The lawn branch needs neither an address nor coordinates.
        if (mu.plan.equals("草坪")) {
            canPut = (UIUtils.isNoEmpty(mu.photo) &&
                    UIUtils.isNoEmpty(mu.treename) &&
                    UIUtils.isNoEmpty(mu.plan) &&
                    UIUtils.isNoEmpty(mu.lawn_density) &&
                    UIUtils.isNoEmpty(mu.price) &&
                    UIUtils.isNoEmpty(mu.stock)
            );
        } else if (!mu.plan.equals("袋苗")) {
            // Any one of the four diameter bounds is enough, so a listing with only maxdj passes
            // this part.
            canPut = (UIUtils.isNoEmpty(mu.photo) &&
                    UIUtils.isNoEmpty(mu.treename) &&
                    UIUtils.isNoEmpty(mu.plan) &&
                    (UIUtils.isNoEmpty(mu.minmj) || UIUtils.isNoEmpty(mu.mindj) || UIUtils.isNoEmpty(mu.maxdj) || UIUtils.isNoEmpty(mu.maxmj)) &&
                    UIUtils.isNoEmpty(mu.maxheight) &&
                    UIUtils.isNoEmpty(mu.minheight) &&
                    UIUtils.isNoEmpty(mu.maxgf) &&
                    UIUtils.isNoEmpty(mu.mingf) &&
                    UIUtils.isNoEmpty(mu.adress) &&
                    mu.lat != 0 && mu.lgn != 0 &&
                    UIUtils.isNoEmpty(mu.price) &&
                    UIUtils.isNoEmpty(mu.stock));

        } else if (mu.plan.equals("袋苗")) {
            canPut = (UIUtils.isNoEmpty(mu.photo) &&
                    UIUtils.isNoEmpty(mu.treename) &&
                    UIUtils.isNoEmpty(mu.plan) &&
                    UIUtils.isNoEmpty(mu.maxheight) &&
                    UIUtils.isNoEmpty(mu.minheight) &&
                    UIUtils.isNoEmpty(mu.maxgf) &&
                    UIUtils.isNoEmpty(mu.mingf) &&
                    UIUtils.isNoEmpty(mu.adress) &&
                    mu.lat != 0 && mu.lgn != 0 &&
                    UIUtils.isNoEmpty(mu.price) &&
                    UIUtils.isNoEmpty(mu.stock) &&
                    UIUtils.isNoEmpty(mu.weight));
        }
        return canPut;
    }


    /**
     * Concatenates every digit in order and drops everything else: "10斤袋" gives "10", "1.5" gives
     * "15", and a string with no digits gives "".
     */
    public static String getIntegerByPat(String weight) {
        Pattern pattern = Pattern.compile("\\d");
        Matcher matcher = pattern.matcher(weight);
        String str = "";
        while (matcher.find())
            str += matcher.group();
        return str;
    }

    /*
    * 获得苗圃的基地信息
    * */
    public void getMiaoPu(String id, boolean isFive) {
        final Context mContext = TorlaLixAPcation.getAppContext();
        Double lat = LocationCache.getLatitude(mContext);
        Double lgn = LocationCache.getLongitude(mContext);
        Log.e(" ", "查看苗圃场 lat =" + lat + "lgn =" + lgn);
        String url = "";
        // A value of 0 on either axis counts as no location, and the request then carries no
        // coordinates and no paging.
        if (lat != 0 && lgn != 0) {
            url = ApiUrls.getGroupUrl() + "/" + id + "/ground?sessiontoken=" + User.getUser(mContext).getSessiontoken() + "&latitude=" + lat + "&longitude=" + lgn + "&page=1&limit=100";
        } else {
            url = ApiUrls.getGroupUrl() + "/" + id + "/ground?sessiontoken=" + User.getUser(mContext).getSessiontoken();
        }


        if (isFive) {
            //只获取5条数据
            url = url + "&page=1&limit=5";
        }
        HttpHelper.get(url, null, new ResultCallback<String>(mContext) {

            @Override
            public void onSuccess(String response) {
                Log.e("", "当前企业下的苗圃场 =" + response);
                JSONObject _json = JsonUtil.parseObject(response);
                if (checkError(_json)) {
                    JSONObject results = JsonUtil.getObject(_json, "results");
                    JSONArray array = JsonUtil.getArray(results, "data");
                    // Saved even when empty, which overwrites any list stored earlier.
                    UserPrefs.setFactory(array.toString(), mContext);
                    Log.e("", "当前企业下的苗圃场结果 =" + results + "  array=" + array);
                    if (factorylistener != null && array.length() > 0) {
                        factorylistener.getData(array);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(mContext);
            }

        });
    }


    public static void inintType(TACMsg msg, TextView text, ImageView img) {
        if (msg.type.equals("group")) {
        } else if (msg.type.equals("company")) {
        }
    }

    /**
     * Returns price times amount as a string. An empty price gives "", and "-1" (no quote yet)
     * gives a placeholder. For ("2.5", 4) the text is DecimalUtils.multiplyDecimal(2.5, 4.0).
     * Non-numeric text throws NumberFormatException.
     */
    public static String handleAllPrice(String price, long amount) {
        String needPrice = "";

        if (TextUtils.isEmpty(price)) {
            needPrice = "";

        } else if (price.equals("-1")) {
            needPrice = "待卖家填写报价";

        } else {
            needPrice = DecimalUtils.multiplyDecimal(Double.valueOf(price), Double.valueOf(amount)) + "";
        }

        return needPrice;

    }

    /**
     * Tests the codes in order and the first match wins; codes not listed return "".
     */
    public static String handleStatus(int status) {
        String str = "";
        if (status == -2) {
            str = "买家删除的交易";
        } else if (status == -1) {
            str = "卖方拒绝承接";
        } else if (status == 50) {
            str = "待承接";
        } else if (status == 150) {
            str = "等待买家确认交易";
        } else if (status == 210) {
            str = "等待买家确认购买";
        } else if (status == 511) {
            str = "待确认交易";
        } else if (status == 521) {
            str = "等待买家确认购买";
        } else if (status == 610) {
            str = "等待运费报价";
        } else if (status == 521) {
            str = "等待买家确认运输";
        } else if (status == 700) {
            str = "待发货";
        } else {
            str = "";
        }
        return str;
    }

    /**
     * Builds "回复率：<ratio>平均回复时间：<time>" with both values coloured green and both labels left in
     * the default colour.
     */
    public static void inintReplyTime(TACMsg msg, TextView text) {
        String ratio = msg.reply_ratio;
        String replyTime = msg.reply_time;
        String str = "回复率：" + ratio + "平均回复时间：" + replyTime;

        SpannableStringBuilder style = new SpannableStringBuilder(str);

        // Text inserted at either edge does not take the colour. "回复率：" is four characters, so
        // with a ratio of "90%" this span covers indices 4 to 7.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#11a63a")), "回复率：".length(), ("回复率：" + ratio).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second label is seven characters, so with ratio "90%" this span starts at 4+3+7=14
        // and runs to the end, covering only the reply time.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#11a63a")), ("回复率：" + ratio + "平均回复时间：").length(), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(style);
        // The text is set first and the view is then hidden, so nothing shows until a caller makes
        // it visible.
        text.setVisibility(View.GONE);
    }

    /**
     * Colours str1 green when isGreen is true, and str2 otherwise. For ("价格", "100", false) only
     * "100" is painted.
     */
    public static void inintGreenText(String str1, String str2, boolean isGreen, TextView textView) {
        String allStr = str1 + str2;
        SpannableStringBuilder style = new SpannableStringBuilder(allStr);
        if (isGreen) {
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#11a63a")), 0, str1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//绿色
        } else {
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#11a63a")), str1.length(), allStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//绿色
        }
        textView.setText(style);
    }

    /**
     * Same split as inintGreenText but with a caller-given colour; Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse.
     */
    public static void inintTextColor(String str1, String str2, boolean isGreen, TextView textView, String color) {
        String allStr = str1 + str2;
        SpannableStringBuilder style = new SpannableStringBuilder(allStr);
        if (isGreen) {
            style.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, str1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            style.setSpan(new ForegroundColorSpan(Color.parseColor(color)), str1.length(), allStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(style);
    }


    /**
     * Only str2 gets the dark colour; str1 keeps the TextView's own colour.
     */
    public static void inintAdress(String str1, String str2, TextView textView) {
        String allStr = str1 + str2;
        SpannableStringBuilder style = new SpannableStringBuilder(allStr);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#252726")), str1.length(), allStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(style);
    }

    /**
     * The prefix preStr keeps the default colour and str1 after it gets the dark colour; note the
     * argument order differs from inintAdress.
     */
    public static void inintContact(String str1, TextView textView, String preStr) {
        String allStr = preStr + str1;
        SpannableStringBuilder style = new SpannableStringBuilder(allStr);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#252726")), preStr.length(), allStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(style);
    }

    /**
     * Appends one row per present attribute in a fixed order: time, plan, diameters or bag size,
     * height, 肉高, branch height, crown, lawn measures, stock. Ranges parse as Double: "10-20cm"
     * when max exceeds min, "10cm" when the texts are equal, and no row when max is below min.
     * Every field read with equals must be non-null.
     */
    public static void inintStatustion(LinearLayout mLayout, MiaoMu mu, Context mContext) {
        //发布时间
        if (mu.createdAt != null && !mu.createdAt.equals("")) {
            addReleaseView(mContext, "发布时间", mLayout, mu.createdAt);
        }
        //种植情况
        if (mu.plan != null && !mu.plan.equals("")) {
            addReleaseView(mContext, "种植情况", mLayout, mu.plan);
        }

        //袋苗时:几斤袋
        //其他情况有米径
        if (!mu.plan.equals("袋苗")) {
            //米径、地径都有时，都显示，分别显示米径：xx-xxcm , 地径：xx-xxcm,仅有其中一个时，显示对应的
            //米径
            if (!mu.maxmj.equals("")) {
                if (!mu.minmj.equals("") && Double.valueOf(mu.maxmj) > Double.valueOf(mu.minmj)) {
                    addReleaseView(mContext, "米径", mLayout, mu.minmj + "-" + mu.maxmj + "cm");
                }
                if (mu.maxmj.equals(mu.minmj)) {
                    addReleaseView(mContext, "米径", mLayout, mu.maxmj + "cm");
                }
            }
            //地径
            if (!mu.maxdj.equals("")) {
                if (!mu.mindj.equals("") && Double.valueOf(mu.maxdj) > Double.valueOf(mu.mindj)) {
                    addReleaseView(mContext, "地径", mLayout, mu.mindj + "-" + mu.maxdj + "cm");
                }
                if (mu.maxdj.equals(mu.mindj)) {
                    addReleaseView(mContext, "地径", mLayout, mu.maxdj + "cm");
                }
            }
        } else {
            if (!mu.weight.equals("")) {
                String str = "";
                // Only 3, 5, 7 and 10 map to a label; any other weight still adds a row, with
                // empty text.
                if (mu.weight.equals("7")) {
                    str = str + "7斤袋";
                }
                if (mu.weight.equals("3")) {
                    str = str + "3斤袋";
                }
                if (mu.weight.equals("5")) {
                    str = str + "5斤袋";
                }
                if (mu.weight.equals("10")) {
                    str = str + "10斤袋";
                }
                addReleaseView(mContext, "几斤袋", mLayout, str);
            }
        }

        //自然高
        if (!mu.maxheight.equals("")) {
            if (!mu.minheight.equals("") && Double.valueOf(mu.maxheight) > Double.valueOf(mu.minheight)) {
                addReleaseView(mContext, "自然高", mLayout, mu.minheight + "-" + mu.maxheight + "cm");
            }
            if (mu.maxheight.equals(mu.minheight)) {
                addReleaseView(mContext, "自然高", mLayout, mu.maxheight + "cm");
            }
        }

        //肉高
        if (!mu.maxrg.equals("")) {
            String s = "";
            // Unlike the diameter blocks, minrg is parsed without an empty check, so a set maxrg
            // with an empty minrg throws NumberFormatException.
            if (Double.valueOf(mu.maxrg) > Double.valueOf(mu.minrg)) {
                s = mu.minrg + "-" + mu.maxrg + "cm";
                addReleaseView(mContext, "肉高", mLayout, s);
            }
            if (mu.maxrg.equals(mu.minrg)) {
                // s is still empty here, because equal values never pass the greater-than test, so
                // the row shows just the value with cm.
                addReleaseView(mContext, "肉高", mLayout, s + mu.maxrg + "cm");
            }
        }

        //主分枝高
        if (!mu.maxfzg.equals("")) {
            String s = "";
            if (Double.valueOf(mu.maxfzg) > Double.valueOf(mu.minfzg)) {
                s = mu.minfzg + "-" + mu.maxfzg + "cm";
                addReleaseView(mContext, "主分枝高", mLayout, s);
            }
            if (mu.maxfzg.equals(mu.minfzg)) {
                addReleaseView(mContext, "主分枝高", mLayout, s + mu.minfzg + "cm");
            }
        }

        //冠幅
        if (!mu.maxgf.equals("")) {
            if (!mu.mingf.equals("") && Double.valueOf(mu.maxgf) > Double.valueOf(mu.mingf) && !mu.maxgf.equals("9999")) {
                addReleaseView(mContext, "冠幅", mLayout, mu.mingf + "-" + mu.maxgf + "cm");
            }
            if (mu.maxgf.equals(mu.mingf)) {
                addReleaseView(mContext, "冠幅", mLayout, mu.mingf + "cm");
            }
            // 9999 marks an open upper bound: min "50" with max "9999" shows "50以上".
            if (mu.maxgf.equals("9999")) {
                addReleaseView(mContext, "冠幅", mLayout, mu.mingf + "以上");
            }
        }

        //草坪长
        if (mu.plan.equals("草坪")) {
            //长

            if (!mu.lawn_length.equals("")) {
                addReleaseView(mContext, "草坪长", mLayout, mu.lawn_length + "cm");
            }
            //宽
            if (!mu.lawn_width.equals("")) {
                addReleaseView(mContext, "草坪宽", mLayout, mu.lawn_width + "cm");
            }
            //密度
            if (!mu.lawn_density.equals("")) {
                addReleaseView(mContext, "密度", mLayout, mu.lawn_density + "%");
            }
            //每捆数量
            if (!mu.lawn_amount.equals("")) {
                addReleaseView(mContext, "每捆数量", mLayout, mu.lawn_amount + "片");
            }
        }
        //库存
        if (!mu.stock.equals("")) {
            String danwei = "";
            // Stock is in square metres for lawns and in plants otherwise, so "200" becomes
            // "200株".
            if (mu.plan.equals("草坪")) {
                danwei = "㎡";
            } else {
                danwei = "株";
            }
            addReleaseView(mContext, "库存", mLayout, mu.stock + danwei);
        }
    }

    /**
     * Requests one page of favourites of the given type. When checkError accepts the response and
     * favorListener is set, a non-empty data array is passed on together with page_count. The
     * refresh view is closed after both success and error.
     */
    public void getFavor(final Context context, final String type, int page, int limit, final XRefreshView xRefreshView) {

        HttpHelper.get(ApiUrls.getFavoriteUrl() + "?sessiontoken=" + User.getSesstionToken(context) + "&type=" + type + "&page=" + page + "&limit=" + limit, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                Log.e("", "所有收藏结果 =" + json);

                JSONObject results = null;
                JSONObject _json = JsonUtil.parseObject(json);
                if (checkError(_json)) {
                    if (favorListener != null) {
                        results = JsonUtil.getObject(_json, "results");
                        // Read from the top-level object, whereas handleData reads page_count from
                        // results.
                        int page_count = JsonUtil.getInt(_json, "page_count");
                        JSONArray array = JsonUtil.getArray(results, "data");
                        if (array.length() > 0) {
                            favorListener.getData(array, type, page_count);
                        }
                    }
                }

                // Runs even when checkError rejects the response, so the refresh indicator is
                // always stopped.
                UIUtils.closeRresh(xRefreshView);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
                UIUtils.closeRresh(xRefreshView);
            }


        });
    }

    /**
     * Builds one label/value row with text sizes of 14 and no top divider, and adds it at the end
     * of llContent. Nothing here removes earlier rows, so running inintStatustion twice on one
     * layout shows each row twice.
     */
    public static void addReleaseView(Context mContext, String plan, LinearLayout llContent, String text) {
        ReleaseView releaseView = new ReleaseView(mContext);
        releaseView.fillContent(plan, false);
        releaseView.setTextSize(14, 14);
        releaseView.hideTopLine();
        releaseView.fillForm(text);
        llContent.addView(releaseView);
    }

    /**
     * group and company each get their own label; any other type is treated as a personal contact.
     * A null type throws.
     */
    public static String getContactString(TACMsg msg) {
        String str = "";
        if (msg.type.equals("group")) {
            str = "团队联系人";
        } else if (msg.type.equals("company")) {
            str = "企业联系人";
        } else {
            str = "个人联系人";
        }
        return str;
    }

    /**
     * Formats a unit price. "-1" or "-1.0" means negotiable and returns "面议" with no unit. ""
     * becomes "￥0.00/株", and "12" becomes "￥12/株", or "￥12/㎡" for lawns. The number itself is not
     * reformatted.
     */
    public static String handPrice(String str, String plan) {
        String temp = "";
        if (plan.equals("草坪")) {
            temp = "/㎡";
        } else {
            temp = "/株";
        }
        if (str.equals("-1") || str.equals("-1.0")) {
            return "面议";
        } else if (str.equals("")) {
            return "￥0.00" + temp;
        } else {
            return "￥" + str + temp;
        }
    }

    /**
     * Lawns use ㎡ and any other plan uses 株, matching the unit handPrice appends.
     */
    public static String setUnit(String str) {
        String temp = "";
        if (str.equals("草坪")) {
            temp = "㎡";
        } else {
            temp = "株";
        }
        return temp;
    }


    /**
     * Numeric twin of handPrice: -1 for negotiable, 0 for empty, otherwise Float.parseFloat, which
     * throws on text that is not a number.
     */
    public static float priceNum(String str) {
        if (str.equals("-1") || str.equals("-1.0")) {
            return -1;//面议
        } else if (str.equals("")) {
            return 0.00f;
        } else {
            return Float.parseFloat(str);
        }
    }

    /**
     * Only "-1.0" maps to 0. "-1" parses to -1.0, and "" throws NumberFormatException.
     */
    public static Double handPrice3(String str) {
        if (str.equals("-1.0")) {
            return (double) 0;
        } else {
            return Double.valueOf(str);
        }
    }

    /**
     * "-1" and "" become "0"; "-1.0" and every other value pass through unchanged.
     */
    public static String handPrice2(String str) {
        if (str.equals("-1") || str.equals("")) {
            return "0";
        } else {
            return str;
        }
    }

    /**
     * Builds the first summary line from diameters, bag size and height, without units. maxmj
     * "20", minmj "10", maxheight "150", minheight "100" give "米径10-20 · 自然高100-150". Only the
     * height part gets the " · " separator.
     */
    public static String inintFeture1(MiaoMu mu) {
        String titleText = "";
        //米径
        if (!mu.maxmj.equals("")) {
            titleText = titleText + "米径";
            if (!mu.minmj.equals("") && Double.valueOf(mu.maxmj) > Double.valueOf(mu.minmj)) {
                titleText = titleText + (mu.minmj + "-" + mu.maxmj);
            }
            if (mu.maxmj.equals(mu.minmj)) {
                titleText = titleText + mu.maxmj;
            }
        }
        //地径
        if (!mu.maxdj.equals("")) {
            titleText = titleText + "地径";
            if (!mu.mindj.equals("") && Double.valueOf(mu.maxdj) > Double.valueOf(mu.mindj)) {
                titleText = titleText + (mu.mindj + "-" + mu.maxdj);
            }
            if (mu.maxdj.equals(mu.mindj)) {
                titleText = titleText + (mu.maxdj);
            }
        }
        //斤数
        if (!mu.weight.equals("")) {
            if (mu.weight.equals("7")) {
                titleText = titleText + "7斤袋";
            }
            if (mu.weight.equals("3")) {
                titleText = titleText + "3斤袋";
            }
            if (mu.weight.equals("5")) {
                titleText = titleText + "5斤袋";
            }
            if (mu.weight.equals("10")) {
                titleText = titleText + "10斤袋";
            }

        }
        //自然高
        if (!mu.maxheight.equals("")) {
            titleText = titleText + " · " + "自然高";
            if (!mu.minheight.equals("") && Double.valueOf(mu.maxheight) > Double.valueOf(mu.minheight)) {
                titleText = titleText + (mu.minheight + "-" + mu.maxheight);
            }
            if (mu.maxheight.equals(mu.minheight)) {
                titleText += (mu.maxheight);
            }
        }
        return titleText;

    }


    /**
     * Builds the second summary line from crown width (9999 open-ended), 肉高, and lawn length and
     * width. Crown "50" to "9999" with the rest empty gives "冠幅50以上".
     */
    public static String inintFeture2(MiaoMu mu) {
        String titleText = "";
        //冠幅
        if (!mu.maxgf.equals("")) {
            titleText = titleText + "冠幅";
            if (!mu.mingf.equals("") && Double.valueOf(mu.maxgf) > Double.valueOf(mu.mingf) && !mu.maxgf.equals("9999")) {
                titleText = titleText + (mu.mingf + "-" + mu.maxgf);
            }
            if (mu.maxgf.equals(mu.mingf)) {
                titleText = titleText + (mu.mingf);
            }
            //大于9999的时候
            if (mu.maxgf.equals("9999")) {
                titleText = titleText + mu.mingf + "以上";
            }

        }

        // As in inintStatustion, minrg is parsed without an empty check.
        if (!mu.maxrg.equals("")) {
            titleText = titleText + " · " + "肉高";
            if (Double.valueOf(mu.maxrg) > Double.valueOf(mu.minrg)) {
                titleText = titleText + (mu.minrg + "-" + mu.maxrg);
            }
            if (mu.maxrg.equals(mu.minrg)) {
                titleText += (mu.maxrg);
            }
        }

        // The lawn length is appended with no separator after any crown or 肉高 text.
        if (!mu.lawn_length.equals("")) {
            titleText += "长" + mu.lawn_length;
        }
        if (!mu.lawn_width.equals("")) {
            titleText += " · 宽" + mu.lawn_width;
        }

        return titleText;

    }


    /**
     * Builds the third summary line from branch height, lawn density as a percentage and bundle
     * count. Density "80" and amount "20" with no branch height give "密度80% · 每捆数量20片".
     */
    public static String inintFeture3(MiaoMu mu) {
        String titleText = "";
        //主分枝高
        if (!mu.maxfzg.equals("")) {
            titleText = titleText + "主分枝高";
            if (Double.valueOf(mu.maxfzg) > Double.valueOf(mu.minfzg)) {
                titleText = titleText + (mu.minfzg + "-" + mu.maxfzg);
            }
            if (mu.maxfzg.equals(mu.minfzg)) {
                titleText = titleText + mu.minfzg;
            }
        }

        if (!mu.lawn_density.equals("")) {
            titleText += "密度" + mu.lawn_density + "%";
        }
        if (!mu.lawn_amount.equals("")) {
            titleText += " · 每捆数量" + mu.lawn_amount + "片";
        }

        return titleText;

    }

    /**
     * Sets the checkbox image, its clickability and the label colour for an order status, and
     * returns the label. Only 410 and 420 make the image clickable. An unlisted status leaves both
     * views unchanged and returns "".
     */
    public static String getStatus(int status, ImageView img, TextView mTvStatus, Context mContext) {
        String str = "";

        if (status == -1) {
            img.setClickable(false);
            img.setImageResource(R.drawable.select_circle_unchoose);
            mTvStatus.setTextColor(UIUtils.getColor(mContext, R.color.deep_carrot_orange));
            str = "卖家已拒绝承接";
        } else if (status == 0) {
            img.setClickable(false);
            img.setImageResource(R.drawable.select_circle_unchoose);
            mTvStatus.setTextColor(UIUtils.getColor(mContext, R.color.text_gray));
            str = "等待卖家承接";
        } else if (status == 100) {
            img.setClickable(false);
            img.setImageResource(R.drawable.select_circle_unchoose);
            mTvStatus.setTextColor(UIUtils.getColor(mContext, R.color.shallow_green));
            str = "确认交易 >";
        } else if (status == 200) {
            img.setClickable(false);
            img.setImageResource(R.drawable.select_circle_unchoose);
            mTvStatus.setTextColor(UIUtils.getColor(mContext, R.color.text_gray));
            str = "等待验苗报告";
        } else if (status == 201) {
            img.setClickable(false);
            img.setImageResource(R.drawable.select_circle_unchoose);
            mTvStatus.setTextColor(UIUtils.getColor(mContext, R.color.shallow_green));
            str = "开始验苗 >";
        } else if (status == 300) {
            img.setClickable(false);
            img.setImageResource(R.drawable.select_circle_unchoose);
            mTvStatus.setTextColor(UIUtils.getColor(mContext, R.color.shallow_green));
            str = "查看验苗报告 >";
        } else if (status == 410) {
            mTvStatus.setTextColor(UIUtils.getColor(mContext, R.color.text_gray));
            img.setImageResource(R.drawable.car_btn_select_selector);
            img.setClickable(true);
            str = "查看验苗报告 >";
        } else if (status == 420) {
            // 420 enables selection but returns an empty label.
            img.setImageResource(R.drawable.car_btn_select_selector);
            img.setClickable(true);
            mTvStatus.setTextColor(UIUtils.getColor(mContext, R.color.text_gray));
            str = "";
        } else if (status == 500) {
            img.setClickable(false);
            img.setImageResource(R.drawable.select_circle_unchoose);
            mTvStatus.setTextColor(UIUtils.getColor(mContext, R.color.text_gray));
            str = "等待卖家确认交易";
        }

        return str;

    }


    /**
     * Joins up to four key:value pairs from getUsefulDataArray, skipping 种类 and 种植情况. Each pair
     * ends with "·", and a line break follows the second. A:1, B:2, C:3 give "A:1·B:2·\nC:3". With
     * exactly two pairs the final cut removes the line break, leaving "A:1·B:2·".
     */
    public static String handleMsg(MiaoMu miaoMu) {
        StringBuffer mBas = new StringBuffer();
        int n = 0;
        JSONArray jsonArray = miaoMu.getUsefulDataArray();
        // Stops as soon as four pairs are counted, even if more remain; skipped keys do not count
        // toward the four.
        for (int i = 0; n < 4 && i < jsonArray.length(); i++) {
            JSONObject json = JsonUtil.getObjectAt(jsonArray, i);
            String key = JsonUtil.getString(json, "key");
            String keyValue = JsonUtil.getString(json, "value");

            if (key.equals("种类") || key.equals("种植情况")) {
                continue;
            }
            mBas.append(key);
            mBas.append(":");
            mBas.append(keyValue);
            mBas.append("·");
            n++;
            if (n == 2) {
                mBas.append("\n");
            }

        }

        // Strings shorter than two characters are returned as they are; otherwise only the last
        // character is dropped, whatever it is.
        return mBas.length() < 2 ? mBas.toString() : mBas.toString().substring(0, mBas.length() - 1);
    }

    /**
     * Builds share text. Species and plant values appear without their keys and do not count
     * toward the four pairs; price and city follow. Species "松", pair 高:2, price "10" and city "X"
     * give "松 高:2 价格:10 X".
     */
    public static String handleShareMsg(MiaoMu miaoMu) {
        StringBuffer mBas = new StringBuffer();
        int n = 0;
        JSONArray jsonArray = miaoMu.getUsefulDataArray();
        for (int i = 0; n < 4 && i < jsonArray.length(); i++) {
            JSONObject json = JsonUtil.getObjectAt(jsonArray, i);
            String key = JsonUtil.getString(json, "key");
            String keyValue = JsonUtil.getString(json, "value");


            if (key.equals("种类")) {

                mBas.append(keyValue);
                mBas.append(" ");
                continue;
            } else if (key.equals("种植情况")) {
                mBas.append(keyValue);
                mBas.append(" ");
                continue;

            }


            mBas.append(key);
            mBas.append(":");
            mBas.append(keyValue);
            mBas.append(" ");


            n++;

        }

        // Price and city are added after the loop, however many pairs were taken.
        mBas.append("价格");
        mBas.append(":");
        mBas.append(miaoMu.getPrice());
        mBas.append(" ");

        mBas.append(miaoMu.getCity());

        mBas.append(" ");


        return mBas.length() < 2 ? mBas.toString() : mBas.toString().substring(0, mBas.length() - 1);
    }

    /**
     * Like handleMsg but with no limit and no line breaks, so pairs a:1 and b:2 give "a:1·b:2".
     */
    public static String handleAttributeMsg(MiaoMu miaoMu) {
        StringBuffer mBas = new StringBuffer();

        JSONArray jsonArray = miaoMu.getUsefulDataArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = JsonUtil.getObjectAt(jsonArray, i);
            String key = JsonUtil.getString(json, "key");
            String keyValue = JsonUtil.getString(json, "value");
            if (key.equals("种类") || key.equals("种植情况")) {
                continue;
            }
            mBas.append(key);
            mBas.append(":");
            mBas.append(keyValue);
            mBas.append("·");

        }
        return mBas.length() < 2 ? mBas.toString() : mBas.toString().substring(0, mBas.length() - 1);
    }


    /**
     * Keeps every entry. Species and plant get labels with a full-width colon, other keys use an
     * ASCII colon, and all entries are joined by "·" with the last one cut.
     */
    public static String getProcurementMessage(MiaoMu miaoMu) {
        StringBuffer mBas = new StringBuffer();

        JSONArray jsonArray = miaoMu.getUsefulDataArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = JsonUtil.getObjectAt(jsonArray, i);
            String key = JsonUtil.getString(json, "key");
            String keyValue = JsonUtil.getString(json, "value");
            if (key.equals("种类")) {
                mBas.append("种类：");
                mBas.append(keyValue);
                mBas.append("·");
            } else if (key.equals("种植情况")) {
                mBas.append("种植情况：");
                mBas.append(keyValue);
                mBas.append("·");
            } else {
                mBas.append(key);
                mBas.append(":");
                mBas.append(keyValue);
                mBas.append("·");
            }

        }
        return mBas.length() < 2 ? mBas.toString() : mBas.toString().substring(0, mBas.length() - 1);
    }

    /**
     * Builds a summary straight from MiaoMu fields rather than getUsefulDataArray, without units.
     * It covers diameters, bag weight (other weights appended raw), mu_jgd, height, 肉高, branch
     * height, crown, lawn size, density and bundle count.
     */
    public static String handleMsgOld(MiaoMu miaoMu) {
        String titleText = "";
        if (!miaoMu.maxmj.equals("")) {
            titleText = titleText + "米径";
            if (!miaoMu.minmj.equals("") && Double.valueOf(miaoMu.maxmj) > Double.valueOf(miaoMu.minmj)) {
                titleText = titleText + (miaoMu.minmj + "-" + miaoMu.maxmj);
            }
            if ((miaoMu.maxmj.equals(miaoMu.minmj))) {
                titleText = titleText + miaoMu.maxmj;
            }
        }
        //地径

        if (!miaoMu.maxdj.equals("")) {
            titleText = titleText + "地径";
            if (!miaoMu.mindj.equals("") && Double.valueOf(miaoMu.maxdj) > Double.valueOf(miaoMu.mindj)) {
                titleText = titleText + (miaoMu.mindj + "-" + miaoMu.maxdj);
            }
            if (miaoMu.maxdj.equals(miaoMu.mindj)) {
                titleText = titleText + (miaoMu.maxdj);
            }
        }

        //斤数
        if (!miaoMu.weight.equals("")) {
            if (miaoMu.weight.equals("7")) {
                titleText = titleText + "7斤袋";
            } else if (miaoMu.weight.equals("3")) {
                titleText = titleText + "3斤袋";
            } else if (miaoMu.weight.equals("5")) {
                titleText = titleText + "5斤袋";
            } else if (miaoMu.weight.equals("10")) {
                titleText = titleText + "10斤袋";
            } else {
                titleText = titleText + miaoMu.weight;
            }
        }
        //地径参考
        if (!miaoMu.mu_jgd.equals("")) {
            titleText = titleText + miaoMu.mu_jgd;

        }
        //自然高

        if (!miaoMu.minheight.equals("")) {
            titleText = titleText + "·" + "自然高";
            if (!miaoMu.maxheight.equals("") && !miaoMu.minheight.equals("")) {
                if (Double.valueOf(miaoMu.maxheight) > Double.valueOf(miaoMu.minheight)) {
                    titleText = titleText + (miaoMu.minheight + "-" + miaoMu.maxheight);
                } else if (miaoMu.maxheight.equals(miaoMu.minheight)) {
                    titleText = titleText + (miaoMu.minheight);
                }
            } else if (miaoMu.maxheight.equals(miaoMu.minheight)) {
                titleText = titleText + (miaoMu.maxheight);
            } else {
                titleText = titleText + (miaoMu.minheight);
            }
        }
        //肉高
        if (!miaoMu.maxrg.equals("")) {
            titleText = titleText + "·" + "肉高";
            if (Double.valueOf(miaoMu.maxrg) > Double.valueOf(miaoMu.minrg)) {
                titleText = titleText + (miaoMu.minrg + "-" + miaoMu.maxrg);
            }
            if (miaoMu.maxrg.equals(miaoMu.minrg)) {
                titleText += (miaoMu.maxrg);
            }
        }
        //主分枝高
        if (!miaoMu.maxfzg.equals("")) {
            titleText = titleText + "·" + "主分枝高";
            if (Double.valueOf(miaoMu.maxfzg) > Double.valueOf(miaoMu.minfzg)) {
                titleText = titleText + (miaoMu.minfzg + "-" + miaoMu.maxfzg);
            }
            if (miaoMu.maxfzg.equals(miaoMu.minfzg)) {
                titleText = titleText + miaoMu.minfzg;
            }
        }
        //冠幅
        if (!miaoMu.maxgf.equals("")) {
            titleText = titleText + "·" + "冠幅";
            if (!miaoMu.mingf.equals("") && Double.valueOf(miaoMu.maxgf) > Double.valueOf(miaoMu.mingf) && !miaoMu.maxgf.equals("9999")) {
                titleText = titleText + (miaoMu.mingf + "-" + miaoMu.maxgf);

            }
            if (miaoMu.maxgf.equals(miaoMu.mingf)) {
                titleText = titleText + (miaoMu.mingf);
            }
            //大于9999的时候
            if (miaoMu.maxgf.equals("9999")) {
                titleText = titleText + miaoMu.mingf + "以上";
            }
        }
        // Width is shown only when a length is present, and it ends with a line break.
        if (!miaoMu.lawn_length.equals("")) {
            titleText += "长";
            titleText = titleText + miaoMu.lawn_length;
            if (!miaoMu.lawn_width.equals("")) {
                titleText += " · " + "宽" + miaoMu.lawn_width + "\n";
            }
        }

        // mu_density wins when both density fields are set, and neither gets a % suffix here.
        if (!miaoMu.mu_density.equals("")) {
            titleText += "密度";
            titleText = titleText + miaoMu.mu_density;
        } else if (!miaoMu.lawn_density.equals("")) {
            titleText += "密度";
            titleText = titleText + miaoMu.lawn_density;
        }


        // mu_mksl is appended without a unit, and lawn_amount with 片.
        if (!miaoMu.mu_mksl.equals("")) {
            titleText += " · " + "每捆数量" + miaoMu.mu_mksl;
        } else if (!miaoMu.lawn_amount.equals("")) {
            titleText += " · " + "每捆数量" + miaoMu.lawn_amount + "片";
        }

        return titleText;
    }

    /**
     * 1 means the buyer inspects and 2 means the platform service; 0 and unknown codes give "".
     */
    public static String getCheckType(int check) {
        String checkStr = "";
        if (check == 0) {
            checkStr = "";
        } else if (check == 1) {
            checkStr = "由买家亲自验苗";
        } else if (check == 2) {
            checkStr = "由示例平台提供验苗服务";
        }
        return checkStr;
    }

    /**
     * Payment codes 1 to 3 map to labels, and anything else gives "".
     */
    public static String getPayType(int pay) {
        String payStr = "";
        if (pay == 1) {
            payStr = "货到付款";
        } else if (pay == 2) {
            payStr = "上车付款";
        } else if (pay == 3) {
            payStr = "分期付款";
        }
        return payStr;

    }

    /**
     * Shipping codes 1 to 3 map to labels, and anything else gives "".
     */
    public static String getShipType(int pay) {
        String payStr = "";
        if (pay == 1) {
            payStr = "买家自提苗木";
        } else if (pay == 2) {
            payStr = "卖家包运苗木";
        } else if (pay == 3) {
            payStr = "第三方物流";
        }
        return payStr;

    }

    /**
     * Requests up to 10 published entries from one ground: miaoMu's factory, excluding miaoMu
     * itself, or MiaoPu when miaoMu is null. Nothing is sent once page exceeds pageCount. Callers
     * advance page, and each response updates pageCount through handleData.
     */
    public void getData(MiaoMu miaoMu, final Context mContext, MiaoPuFactory MiaoPu) {
        if (page <= pageCount) {
            JSONObject exclude = new JSONObject();
            JSONObject where = new JSONObject();
            if (miaoMu != null) {
                JsonUtil.putString(exclude, "objectId", miaoMu.objectId);
                // miaoMu.factory must be non-null here, or getObjectId throws a
                // NullPointerException.
                JsonUtil.putString(where, "groundId", miaoMu.factory.getObjectId());
            } else {
                // With miaoMu null, exclude stays empty and without={} is sent.
                JsonUtil.putString(where, "groundId", MiaoPu.getObjectId());

            }


            // The JSON filters are written into the query string, and the whole URL goes through
            // UIUtils.encodeUrl before sending.
            HttpHelper.get(UIUtils.encodeUrl(ApiUrls.getTreeUrl() + "?where=" + where.toString() + "&page=" + page + "&limit=" + 10 + "&without=" + exclude.toString() + "&ispublish=1"), null, new ResultCallback<String>(mContext) {
                @Override
                public void onSuccess(String Json) {
                    super.onSuccess(Json);
                    Log.e("", "苗木结果 =" + Json);
                    JSONObject _json = JsonUtil.parseObject(Json);
                    if (checkError(_json)) {
                        handleData(_json);
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    ToastUtils.showNetworkError(mContext);
                }

            });
        }

    }

    /**
     * Parses results.data into MiaoMu objects, passes the list to listener even when it is empty,
     * then stores results.page_count. Because the listener runs first, a listener that calls
     * getData again still sees the previous pageCount.
     */
    public void handleData(JSONObject _json) {

        ArrayList<MiaoMu> list = new ArrayList<>();
        JSONObject results = JsonUtil.getObject(_json, "results");
        JSONArray array = JsonUtil.getArray(results, "data");
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = JsonUtil.getObjectAt(array, i);
            MiaoMu mu = new MiaoMu(json);
            list.add(mu);
            Log.e("", "预览添加的苗木 =" + mu.toString());
        }

        if (listener != null) {
            listener.getData(list);
        }
        pageCount = JsonUtil.getInt(results, "page_count");
    }

    /**
     * Converts a bag label to its number, so "5斤袋" gives "5"; any other string, including one
     * already numeric, is returned unchanged.
     */
    public String getWeight(String str) {
        if (weights[0].equals(str)) {
            str = weightIntegers[0];
        } else if (weights[1].equals(str)) {
            str = weightIntegers[1];
        } else if (weights[2].equals(str)) {
            str = weightIntegers[2];
        } else if (weights[3].equals(str)) {
            str = weightIntegers[3];
        }
        return str;
    }


    /**
     * Converts a number to its bag label, so "7" gives "7斤袋"; anything else, including a label,
     * gives "".
     */
    public String numberTtext(String str) {
        String text = "";
        if (weightIntegers[0].equals(str)) {
            text = weights[0];
        } else if (weightIntegers[1].equals(str)) {
            text = weights[1];
        } else if (weightIntegers[2].equals(str)) {
            text = weights[2];
        } else if (weightIntegers[3].equals(str)) {
            text = weights[3];
        }
        return text;
    }

}
