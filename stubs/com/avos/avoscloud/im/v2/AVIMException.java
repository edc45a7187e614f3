// Stand-in for LeanCloud's com.avos.avoscloud.im.v2.AVIMException: a failed instant-messaging call.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;

public class AVIMException extends AVException {
    public AVIMException(int code, String message) {
        super(code, message);
    }
}
