/*
 * Takes a photo with the camera or picks one from the gallery, then crops it into a fixed-size
 * JPEG under the storage root. The constructor derives a capture file and a crop file from
 * fileName and builds URIs for both. takePhoto writes to the capture URI and both crop methods
 * write to the crop URI, each starting an activity for result with request codes from StringValue.
 * Nothing here handles those results; the Activity passed to the constructor receives them. Static
 * helpers save a Bitmap as JPEG to a timestamped file or to a given file.
 */
package com.torlalix.zixun.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.SelectType;
import com.torlalix.zixun.bean.StringValue;
import com.torlalix.zixun.dialog.ListDialog;
import com.torlalix.zixun.storage.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoPicker {
    /**
     * Base name for both files; for example, "avatar" gives avatar.jpg and avatarcrop.jpg in the
     * storage root.
     */
    private String fileName;
    public File cropFile;
    public Uri captureUri, cropUri;
    /**
     * This field is static, so each new picker replaces it with its application context.
     */
    static Context appContext;
    public String cropPath;

    /**
     * Crop output size and aspect ratio sent as intent extras; the defaults request a 150 by 150
     * square.
     */
    private int outputHeight = 150;
    private int outputWidth = 150;
    private int aspectX = 1;
    private int aspectY = 1;

    public PhotoPicker(Context context, String fileName){
        appContext = context.getApplicationContext();
        // context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
        this.fileName = fileName;
        // Files are created at construction; if creation fails the error is only printed, and the
        // URIs still point at the missing files.
        initFiles();
    }

    public void initFiles(){
        File file = new File(StoragePaths.getStorageRoot()+ "/" + fileName
                + ".jpg");
        cropFile = new File(StoragePaths.getStorageRoot() + "/" + fileName + "crop.jpg");
        // Same path as cropFile, kept as a string.
        cropPath = StoragePaths.getStorageRoot() + "/" + fileName + "crop.jpg";
        if (!file.exists())
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        if (!cropFile.exists()) {
            try {
                cropFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        captureUri = Uri.fromFile(file);
        cropUri = Uri.fromFile(cropFile);
    }

    Activity activity;

    // 从相册中获取图片
    public void pickFromGallery(){
        try {
            // Tries ACTION_PICK on external images first; if starting it throws, for example with
            // no matching activity, it falls back to ACTION_GET_CONTENT with the same request
            // code, and a second failure is ignored.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            activity.startActivityForResult(intent, StringValue.RESULT_ALBUM_CROP_PATH);
        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                activity.startActivityForResult(intent, StringValue.RESULT_ALBUM_CROP_PATH);
            } catch (Exception e1) {
            }
        }
    }

    // 拍照获取图片
    public void takePhoto(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("return-data", false);
        // EXTRA_OUTPUT asks the camera app to write the picture into captureUri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, StringValue.RESULT_CAMERA_ONLY);
    }

    /* 图片处理 */
    public void showPickDialog(Context activity) {
        // The parameter named activity only builds the dialog; the chosen action starts from the
        // constructor's activity field. Position 0 takes a photo, 1 opens the gallery, and the
        // dialog closes after either.
        ArrayList<SelectType> list = new ArrayList<>();
        list.add(new SelectType("拍摄",R.drawable.takephoto));
        list.add(new SelectType("相册",R.drawable.camamer));
        final ListDialog dialog = new ListDialog(activity,list);
        dialog.setListBackground(R.drawable.white_white_rounded_25);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        takePhoto();
                        break;
                    case 1:
                        pickFromGallery();
                        break;
                }
                dialog.dismissDialog();
            }
        });
    }

    // 裁剪拍摄下来的图片
    public void startCropUri(Uri mImgUri) {
        // Crops the image at mImgUri using the current aspect and output size and writes it to
        // cropUri; startCropPath uses the same request code, so results from the two cannot be
        // told apart by code.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mImgUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputWidth);
        intent.putExtra("outputY", outputHeight);
        intent.putExtra("return-data", false);
        Log.e("", "mImgUri=" + mImgUri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        Log.e("", "HandlePicture.mCropFile.getAbsolutePath()="
                + cropFile.getAbsolutePath());

        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, StringValue.RESULT_CAMERA_CROP_PATH_RESULT);
    }

    // 裁剪
    public void startCropPath(String imagePath) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Same crop as startCropUri, but the source is a file path turned into a file URI.
        intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputWidth);
        intent.putExtra("outputY", outputHeight);
        intent.putExtra("return-data", false);
        Log.e("", "*******url*********" + imagePath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, StringValue.RESULT_CAMERA_CROP_PATH_RESULT);
    }

    public static String saveBitmapToCache(Bitmap bitmap, Context activity) {
        // Each call uses a new file named by the current milliseconds; two calls in the same
        // millisecond write to the same file.
        File compressFile = PhotoPicker.createImageFile(activity);

        Log.e("","保存的文件位置 ="+compressFile);
        Log.e("","得到新图片 bitmapWidth ="+bitmap.getWidth());
        Log.e("","得到新图片 bitmapHeight ="+bitmap.getHeight());

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(compressFile);
            // Quality 80, lower than the 100 used in saveBitmapToFile.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            Log.e("","文件大小="+compressFile.length()/1024+"kb" );
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path is returned even if writing failed, in which case the file may be empty.
        return compressFile.getAbsolutePath();
    }

    public static String saveBitmapToFile(Bitmap bitmap, File compressFile) {
        Log.e("","保存的文件位置 ="+compressFile);
        try {
            // Overwrites whatever compressFile holds; the path is returned even on failure.
            FileOutputStream fileOutputStream = new FileOutputStream(compressFile);
            Log.e("","放到其他位置的大小="+bitmap.getByteCount()/1024 );
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            Log.e("modify","将文件压缩到指定文件夹了 文件大小="+compressFile.length()/1024+"kb" );
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return compressFile.getAbsolutePath();
    }

    public static File createImageFile(Context ctx) {
        // If the storage root is missing, createNewFile fails, the error is only printed, and the
        // returned File does not exist.
        File imageFile = new File(StoragePaths.getStorageRoot(), System.currentTimeMillis() + ".jpg" );
        if (!imageFile.exists()) {
            try {
                imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imageFile;
    }

    public static File createCacheFile(String fileName) {
        // Unlike createImageFile, this uses the download path and a caller-chosen name; an
        // existing file is returned as is, not cleared.
        File imageFile = new File(StoragePaths.getDownloadPath(), fileName);
        if (!imageFile.exists()) {
            try {
                imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imageFile;
    }

    public void setAspectX(int aspectX){
        // The aspect and output setters only affect crop intents started after they are called;
        // existing files are not touched.
        this.aspectX = aspectX;
    }

    public void setAspectY(int aspectY){
        this.aspectY = aspectY;
    }

    public void setOutputHeight(int outputHeight){
        this.outputHeight = outputHeight;
    }

    public void setOutputWidth(int outputWidth){
        this.outputWidth = outputWidth;
    }

}
