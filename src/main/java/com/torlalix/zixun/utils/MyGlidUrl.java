/*
 * Wraps a URL string as a GlideUrl whose cache key is unchanged from GlideUrl's own.
 */
package com.torlalix.zixun.utils;

import com.bumptech.glide.load.model.GlideUrl;

public class MyGlidUrl extends GlideUrl {
    public MyGlidUrl(String url) {
        super(url);
    }

    @Override
    public String getCacheKey() {
        return super.getCacheKey();
    }
}
