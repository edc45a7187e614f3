// Stand-in for the Baidu Map SDK's com.baidu.mapapi.cloud.CloudPoiInfo (only named by the app).
package com.baidu.mapapi.cloud;

public class CloudPoiInfo {
}
