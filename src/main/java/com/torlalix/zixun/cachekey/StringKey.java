/*
 * Glide key that pairs a string id with another key; both fields take part in equality, hashing
 * and the disk-cache digest.
 */
package com.torlalix.zixun.cachekey;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class StringKey implements Key {
    private final String id;
    private final Key key;
    public StringKey(String id, Key key) {
        this.id = id;
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires an exact class match, so a subclass instance never equals a StringKey.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        StringKey other = (StringKey) o;

        if (!id.equals(other.id)) {
            return false;
        }
        if (!key.equals(other.key)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = id.hashCode();
        result = 31 * result + key.hashCode();
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest digest) throws UnsupportedEncodingException {
        // The id's UTF-8 bytes go in before the wrapped key's bytes, so this order fixes the
        // resulting digest.
        digest.update(id.getBytes("UTF-8"));
        key.updateDiskCacheKey(digest);
    }


}
