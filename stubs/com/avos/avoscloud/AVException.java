// Stand-in for LeanCloud's com.avos.avoscloud.AVException: a failed LeanCloud call, with its code.
package com.avos.avoscloud;

public class AVException extends Exception {
    public AVException(int code, String message) {
        super(code + ": " + message);
    }
}
