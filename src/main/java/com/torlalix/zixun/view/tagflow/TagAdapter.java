package com.torlalix.zixun.view.tagflow;

import java.util.List;

/**
 * The project's copy of zhy flowlayout's TagAdapter; the library class does the work, so a tag
 * flow layout of either kind accepts it.
 */
public abstract class TagAdapter<T> extends com.zhy.view.flowlayout.TagAdapter<T> {

    public TagAdapter(List<T> datas) {
        super(datas);
    }
}
