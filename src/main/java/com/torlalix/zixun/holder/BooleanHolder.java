/*
 * Holds one public mutable boolean; a null constructor argument throws on unboxing.
 */
package com.torlalix.zixun.holder;

public class BooleanHolder {
    public boolean flag;

    public BooleanHolder(Boolean value) {
        this.flag = value;
    }

    public boolean getFlag(){
        return flag;
    }
}
