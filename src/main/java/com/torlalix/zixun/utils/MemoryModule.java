/*
 * Configures Glide to keep its memory cache and bitmap pool at 30% of the sizes
 * MemorySizeCalculator picks for this device, and registers no extra components.
 */
package com.torlalix.zixun.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;

public class MemoryModule implements GlideModule {


    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int defaultPoolSize = calculator.getBitmapPoolSize();
        int defaultCacheSize = calculator.getMemoryCacheSize();

        // Example: a default pool of 10,000,000 bytes becomes 3,000,000; the int cast drops any
        // fraction.
        int customPoolSize = (int) (defaultPoolSize * 0.3);
        int customCacheSize = (int) (defaultCacheSize * 0.3);

        builder.setMemoryCache(new LruResourceCache(customCacheSize));
        builder.setBitmapPool(new LruBitmapPool(customPoolSize));

    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
