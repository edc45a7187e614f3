/*
 * Holds one ketword string, read and written through a plain getter and setter.
 */
package com.torlalix.zixun.sunysan.Axutil.bean;

public class KetwordBean {
    private String ketword;

    public String getKetword() {
        return ketword;
    }

    public void setKetword(String ketword) {
        this.ketword = ketword;
    }
}
