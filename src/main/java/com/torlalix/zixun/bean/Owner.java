package com.torlalix.zixun.bean;

/**
 * 团队/公司的所有者（消息里 from.owner，Gson 解析）。
 */
public class Owner {

    private String objectId;
    private String nickname;
}
