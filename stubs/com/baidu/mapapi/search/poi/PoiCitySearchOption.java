// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.poi.PoiCitySearchOption. The stand-in
// PoiSearch answers with one place, so paging and address options are not kept.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    String city;
    String keyword;

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        return this;
    }

    public PoiCitySearchOption pageCapacity(int pageCapacity) {
        return this;
    }

    public PoiCitySearchOption isReturnAddr(boolean returnAddr) {
        return this;
    }
}
