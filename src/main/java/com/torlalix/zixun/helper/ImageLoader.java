/*
 * Loads images into ImageViews through Glide, showing a default error drawable for failed or empty
 * sources. URL loads first go through buildResizeUrl, which appends a resize query when a width or
 * height is given. isEmptyUrl then chooses between the error drawable and a network load.
 */
package com.torlalix.zixun.helper;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torlalix.zixun.R;

import java.io.File;

public class ImageLoader {

    public static void loadUrl(Context context, ImageView view, String url){
        // Width and height of 0 leave the URL unchanged.
        loadUrlResized(context, view, url, 0, 0);
    }

    public static void loadUrlSized(Context context, ImageView view, String url, int sized){
        // sized is used as the width only; the height stays 0.
        loadUrlResized(context, view, url, sized, 0);
    }

    public static void loadUrlResized(Context context, ImageView view, String url, int width, int height){
        url = buildResizeUrl(url, width, height);
        Log.d("","load image url : " + url);
        // null, empty and the literal text "null" all go straight to the error drawable.
        if(isEmptyUrl(url)){
            loadResource(context, view, R.mipmap.default_error);
        }else{
            Glide.with(context).load(url).error(R.mipmap.default_error).into(view);
        }
    }

    public static void loadResource(Context context, ImageView view, int res){
        Glide.with(context).load(res).error(R.mipmap.default_error).into(view);
    }

    public static void loadFile(Context context, ImageView view, File file){
        Glide.with(context).load(file).error(R.mipmap.default_error).into(view);
    }

    /**
     * For example, "pic.jpg" with 200 and 0 gives "pic.jpg?imageView2/2/w/200", and with 200 and
     * 100 it gives "pic.jpg?imageView2/2/w/200/h/100". Null or empty input returns an empty
     * string.
     */
    public static String buildResizeUrl(String url, int width, int height){
        String path = "";
        if(url == null) {
            path = "";
        }else if("".equals(url)){
            path = "";
        }else {
            path = url;
            String spliter = "?";
            // A URL that already has a "?watermark" query gets its resize part joined with "|"
            // instead of a second "?".
            if (url.contains("?watermark")) {
                spliter = "|";
            }
            if (width != 0 || height != 0) {
                if (width != 0 && height == 0) {
                    //按宽缩放
                    path = url + spliter + "imageView2/2/w/" + width;
                } else if (width == 0 && height != 0) {
                    //按高缩放
                    path = url + spliter + "imageView2/2/h/" + height;
                } else {
                    //宽高缩放
                    path = url + spliter + "imageView2/2/w/" + width + "/h/" + height;
                }
            }
        }
        return path;
    }

    public static boolean isEmptyUrl(String url){
        if(url == null || "".equals(url) || "null".equals(url)){
            return true;
        }
        if(!isHttpUrl("url")){
            return false;
        }
        return false;
    }

    public static boolean isHttpUrl(String path){
        // A null path throws NullPointerException.
        return path.startsWith("http");
    }


}
