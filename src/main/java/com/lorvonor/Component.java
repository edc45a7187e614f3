package com.lorvonor;

import android.view.ViewGroup;

/**
 * One part of a guide overlay, placed next to its highlighted target.
 */
public interface Component {

    /**
     * Adds this component's view to the overlay, positioned from the target's bounds.
     *
     * @param targetBounds the target's position and size in the overlay's coordinates
     * @param parent       the overlay (a FrameLayout)
     */
    void showIn(TargetBounds targetBounds, ViewGroup parent);
}
