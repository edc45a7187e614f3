package com.torlalix.zixun.bean;

/**
 * Plain holder. Its fields are public and have getters but no setters or parser.
 */
public class Authority {
    public int type;
    public String name;
    public String photo;

    public String getPhoto() {
        return photo;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
