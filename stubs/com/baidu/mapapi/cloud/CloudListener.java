// Stand-in for the Baidu Map SDK's com.baidu.mapapi.cloud.CloudListener (LBS cloud search answers).
package com.baidu.mapapi.cloud;

public interface CloudListener {
    void onGetSearchResult(CloudSearchResult result, int error);

    void onGetDetailSearchResult(DetailSearchResult result, int error);

    void onGetCloudRgcResult(CloudRgcResult result, int error);
}
