package com.zenreren.remoteconference;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Android's Toast.makeText takes a null text (the toast's TextView shows nothing), and the app's
 * SimplexToast makes its one shared toast that way; Robolectric's ShadowToast calls toString() on
 * it. This shadow (robolectric.properties) passes "" instead and is ShadowToast otherwise.
 */
@Implements(Toast.class)
public class ShadowToastNullText extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
