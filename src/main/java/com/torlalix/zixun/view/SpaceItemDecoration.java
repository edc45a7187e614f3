package com.torlalix.zixun.view;

import com.torlalix.zixun.decoration.SpacesItemDecoration;

/**
 * The same space left, right and above every item; SpacesItemDecoration does the work (with no
 * bottom space its first item gets no extra top).
 */
public class SpaceItemDecoration extends SpacesItemDecoration {

    public SpaceItemDecoration(int space) {
        super(space, space, space, 0);
    }
}
