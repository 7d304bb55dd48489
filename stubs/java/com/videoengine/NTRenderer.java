// Stand-in for the native live SDK's renderer factory (com.videoengine), which no registry serves: only the members this app calls.
package com.videoengine;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Creates the surface the live player draws on.
 */
public class NTRenderer {

    /**
     * A plain SurfaceView, whatever the flag.
     */
    public static SurfaceView CreateRenderer(Context context, boolean flag) {
        return new SurfaceView(context);
    }
}
