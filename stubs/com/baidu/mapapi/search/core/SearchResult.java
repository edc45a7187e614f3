// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.core.SearchResult: base of the search answers.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
