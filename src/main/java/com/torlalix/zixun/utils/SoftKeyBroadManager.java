/*
 * Registers itself as a global layout listener on the given root view at construction. On every
 * layout pass, it compares the window's visible bottom with the root height to detect the keyboard
 * opening or closing. keyboardOpened holds the last reported state, so listeners are told only
 * about changes, not about every layout.
 */
package com.torlalix.zixun.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听软键盘弹出/收起：根布局可见区域比整屏少四分之一以上视为键盘打开。
 */
public class SoftKeyBroadManager implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    private final View rootView;
    private boolean keyboardOpened;

    public SoftKeyBroadManager(View rootView) {
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = rootView.getRootView().getHeight();
        // For example, a root view 2000 px high with a visible bottom of 1200 gives a difference
        // of 800. That is above 2000/4 = 500, so the keyboard counts as open with height 800.
        int heightDiff = screenHeight - visible.bottom;
        if (!keyboardOpened && heightDiff > screenHeight / 4) {
            keyboardOpened = true;
            // Iterating a copy lets a listener add or remove listeners inside its callback without
            // breaking the loop.
            for (SoftKeyboardStateListener listener : new ArrayList<>(listeners)) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (keyboardOpened && heightDiff <= screenHeight / 4) {
            keyboardOpened = false;
            for (SoftKeyboardStateListener listener : new ArrayList<>(listeners)) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
    }
}
