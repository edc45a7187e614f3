// Stand-in for the Baidu Location SDK's com.baidu.location.BDLocation: one position fix.
package com.baidu.location;

/**
 * Holds one fix fixed at construction; the SDK's BDLocation also has public setters and more
 * getters, such as getLocType.
 */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String street;
    private final String addrStr;

    BDLocation(double latitude, double longitude, String province, String city, String street, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.street = street;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
