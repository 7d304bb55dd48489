package com.cylavik.smartplayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * DaniuVideoView loads the native SDK's library (libSmartPlayer) in its static initializer; the
 * JVM Robolectric runs on has no such library, and the SDK's Java side is the stand-in
 * SmartPlayerJniV2, which needs none. This shadow (robolectric.properties) skips only that load.
 */
@Implements(DaniuVideoView.class)
public class ShadowDaniuVideoView extends ShadowViewGroup {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
