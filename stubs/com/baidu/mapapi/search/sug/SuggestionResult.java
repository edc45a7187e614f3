// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.sug.SuggestionResult (the app starts no
// suggestion search, so none is ever made; it only implements the listener).
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
    private List<SuggestionInfo> suggestions;

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }

    public static class SuggestionInfo {
        public String key;
    }
}
