package com.torlalix.zixun.sunysan.event;

import java.util.List;

/**
 * 事件：选好的省份（name）和其下的城市（items）。
 */
public class ItemList {

    private final String name;
    private final List<String> items;

    public ItemList(String name, List<String> items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public List<String> getItems() {
        return items;
    }
}
