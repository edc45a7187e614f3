/*
 * Compresses local image files on an IO thread and returns the results on the main thread.
 * compressImages splits the input into URLs, which pass through untouched, and local paths, which
 * go through compressFiles. Its callback receives the URLs first, then the compressed file paths.
 * A compression error is only logged, and the callback is then not called.
 */
package com.torlalix.zixun.helper;

import android.content.Context;
import android.util.Log;

import com.torlalix.zixun.utils.UIUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.Flowable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageCompressor {


    public static void compressFiles(final Context context, final List<String> paths, final io.reactivex.functions.Consumer<List<File>> onCompressed){

        // The whole list is a single item, so compression runs once as one batch.
        Flowable.just(paths)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new io.reactivex.functions.Function<List<String>, List<File>>() {
                    @Override
                    public List<File> apply(@NonNull List<String> strings) throws IOException {
                        return top.zibin.luban.Luban.with(context)
                                .load(strings)                       //传人要压缩的图片列表
                                .ignoreBy(1024)
                                .get();
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(onCompressed, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("Luban", "Luban : compress failed", throwable);
                    }
                });
    }

    public static void compressImages(final Context context, final List<String> paths, final CompressCallback callback){

        final List<String> files = new ArrayList<>();
        final List<String> urls = new ArrayList<>();
        for(String path : paths){
            // For input [url1, a.jpg, url2] the callback gets [url1, url2, compressed a.jpg], so
            // the original order between URLs and files is lost.
            if(UIUtils.isUrl(path)){
                urls.add(path);
            }else{
                files.add(path);
            }
        }
        compressFiles(context, files, new io.reactivex.functions.Consumer<List<File>>() {
            @Override
            public void accept(List<File> compressed) throws Exception {
                List<String> allPaths = new ArrayList<>();
                allPaths.addAll(urls);
                for (File file : compressed){
                    Log.e("Luban","Luban : " + file.toString());
                    allPaths.add(file.toString());
                }
                // callback may be null; the compression still runs.
                if(callback != null){
                    callback.onCompressed(allPaths);
                }
            }
        });
    }




    public interface CompressCallback{
        void onCompressed(List<String> paths);
    }

}
