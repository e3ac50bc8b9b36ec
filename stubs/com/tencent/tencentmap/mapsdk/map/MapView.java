// Stand-in for the Tencent map SDK (its map renderer can't be had).
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Tencent map SDK (its map renderer can't be had): a plain FrameLayout holding
 * the map's state; it draws no tiles.
 */
public class MapView extends FrameLayout {

    private final TencentMap map = new TencentMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TencentMap getMap() {
        return map;
    }

    /**
     * Nothing is rendered, so there is no drawing to resume.
     */
    public void onResume() {
    }

    /**
     * Nothing is rendered, so there is no drawing to pause.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.clearAllOverlays();
    }
}
