package com.torlalix.zixun.view.takingphone;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The event-posting photo sheet (see TakingTreePhoneView) used for material-shop item pictures.
 */
public class TakingMaterialPhoneView extends TakingTreePhoneView {

    public TakingMaterialPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
