/*
 * Glide cache key that combines two keys so that equality, hashing and disk-cache digests all
 * depend on both, with the source key always fed first.
 */
package com.torlalix.zixun.cachekey;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public class CompositeKey implements Key{
    private final Key sourceKey;
    private final Key signature;

    public CompositeKey(Key sourceKey, Key signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CompositeKey) {
            CompositeKey other = (CompositeKey) o;
            return sourceKey.equals(other.sourceKey)
                    && signature.equals(other.signature);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = sourceKey.hashCode();
        // Standard 31-multiplier combination; swapping the two keys gives a different hash, which
        // matches the ordered comparison in equals.
        result = 31 * result + signature.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "DataCacheKey{"
                + "sourceKey=" + sourceKey
                + ", signature=" + signature
                + '}';
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Exceptions from either key's digest update are printed and swallowed. If the signature
        // fails, the digest then holds only the source key's bytes.
        try {
            sourceKey.updateDiskCacheKey(messageDigest);
            signature.updateDiskCacheKey(messageDigest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
