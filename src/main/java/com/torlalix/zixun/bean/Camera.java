package com.torlalix.zixun.bean;

/**
 * Coordinates are boxed Double, so they stay null until assigned.
 */
public class Camera {
    /**
     * 地址
     */
    public String url;

    /**
     * 纬度
     */
    public Double lat;

    /**
     * 经度
     */
    public Double log;
}
