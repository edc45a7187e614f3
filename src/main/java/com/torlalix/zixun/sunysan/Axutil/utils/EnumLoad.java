/*
 * The two load styles; LoadManager starts its loadType at BLACK.
 */
package com.torlalix.zixun.sunysan.Axutil.utils;

public enum EnumLoad {
    ORDINARY,BLACK
}
