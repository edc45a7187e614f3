package com.lorvonor;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects target views with the component to show beside each, and builds the GuideView that
 * shows them all over the activity.
 */
public class GuideBuilder {

    private final Activity activity;
    private final List<View> targets = new ArrayList<>();
    private final List<Component> components = new ArrayList<>();

    public GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public GuideBuilder addTarget(View target, Component component) {
        targets.add(target);
        components.add(component);
        return this;
    }

    public GuideView build() {
        return new GuideView(activity, targets, components);
    }
}
