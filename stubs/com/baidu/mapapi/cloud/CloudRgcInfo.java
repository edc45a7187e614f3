// Stand-in for the Baidu Map SDK's com.baidu.mapapi.cloud.CloudRgcInfo: a cloud reverse-geocoding
// request; location is "latitude,longitude".
package com.baidu.mapapi.cloud;

public class CloudRgcInfo {
    public int geoTableId;
    public String location;
}
