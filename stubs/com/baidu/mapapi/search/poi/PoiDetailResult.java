// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.poi.PoiDetailResult (the app asks for
// no POI details, so the stand-in PoiSearch never makes one).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
