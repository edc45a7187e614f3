// Stand-in for the Baidu Map SDK's com.baidu.mapapi.cloud.DetailSearchResult (only named by the app).
package com.baidu.mapapi.cloud;

public class DetailSearchResult {
}
