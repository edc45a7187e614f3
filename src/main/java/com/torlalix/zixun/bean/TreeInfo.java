/*
 * Plain public-field holder for a tree name, content text, price string and status.
 */
package com.torlalix.zixun.bean;

public class TreeInfo {

    public String treeName;
    public String content;
    public String price;
    public int status;

}
