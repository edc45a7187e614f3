/*
 * Computes SHA-256 hex strings for Glide keys from their disk-cache digests and memoizes up to
 * 1000 results in an LRU cache guarded by its own monitor.
 */
package com.torlalix.zixun.cachekey;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

public class KeyHasher {
    private final LruCache<Key, String> cache = new LruCache<>(1000);

    public String hashKey(Key key) {
        String result=null;
        synchronized (cache) {
            result = cache.get(key);
        }
        // The lock is released while hashing, so two threads missing the same key may both compute
        // it; the later put overwrites the earlier one.
        if (result==null) {
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                key.updateDiskCacheKey(digest);
                result = Util.sha256BytesToHex(digest.digest());
            }catch (Exception e){
                e.printStackTrace();
            }
            synchronized (cache) {
                cache.put(key, result);
            }
        }
        return result;
    }
}
