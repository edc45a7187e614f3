// Stand-in for the Baidu Map SDK's com.baidu.mapapi.cloud.CloudRgcResult.
package com.baidu.mapapi.cloud;

import com.baidu.mapapi.model.LatLng;

/**
 * The SDK's result also carries status, message and POI lists, which this stub lacks.
 */
public class CloudRgcResult {
    public String formattedAddress;
    public LatLng location;
    public AddressCompents addressCompents;

    public static class AddressCompents {
        public String province;
        public String city;
    }
}
