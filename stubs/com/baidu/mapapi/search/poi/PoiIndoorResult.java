// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.poi.PoiIndoorResult (never made: the
// app runs no indoor search).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
