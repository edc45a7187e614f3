// Stand-in for recyclerview-swipe 1.0.x Closeable (com.yanzhenjie.recyclerview.swipe), not served in that version.
package com.yanzhenjie.recyclerview.swipe;

public interface Closeable {

    void smoothCloseMenu();
}
