// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.TextureMapView: the same map as MapView
// (the SDK's differs only in drawing on a TextureView).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {
    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
