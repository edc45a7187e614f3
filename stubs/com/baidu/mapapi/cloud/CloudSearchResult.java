// Stand-in for the Baidu Map SDK's com.baidu.mapapi.cloud.CloudSearchResult (the app runs no cloud
// POI search, so none is ever made).
package com.baidu.mapapi.cloud;

import java.util.List;

public class CloudSearchResult {
    public List<CloudPoiInfo> poiList;
}
