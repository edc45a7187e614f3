/*
 * Puts a silent flag around Switch's single checked-change listener. Changes made through setOn
 * are not reported. Any other change, whether a user toggle or a direct setChecked call, reaches
 * the listener.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * On/off switch that tells its listener when the user toggles it. setOn changes the state without
 * telling the listener.
 */
public class HaveListenSwitchView extends Switch {

    public interface OnSwitchStateChangeListener {
        void onStateSwitched(boolean on);
    }

    private OnSwitchStateChangeListener listener;
    /**
     * True only for the length of setOn's setChecked call.
     */
    private boolean silent = false;

    public HaveListenSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // This is the Switch's only checked-change listener. An outside setOnCheckedChangeListener
        // call would replace it and stop the listener from being called.
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!silent && listener != null) {
                    listener.onStateSwitched(isChecked);
                }
            }
        });
    }

    public void setOn(boolean on) {
        silent = true;
        // Setting the state it already has fires no callback.
        setChecked(on);
        silent = false;
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }
}
