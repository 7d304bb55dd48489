// Stand-in for Sketch (me.panpf.sketch), which no registry serves: only the members this app calls.
package me.panpf.sketch;

import android.content.Context;

import me.panpf.sketch.request.DisplayHelper;

/** Entry point: {@code Sketch.with(context).display(uri, view)...commit()} loads an image with Glide. */
public class Sketch {

    private final Context mContext;

    private Sketch(Context context) {
        mContext = context;
    }

    public static Sketch with(Context context) {
        return new Sketch(context);
    }

    /** @param uri an http(s) URL, a file path or a content/file/android.resource URI */
    public DisplayHelper display(String uri, SketchImageView sketchView) {
        return new DisplayHelper(mContext, uri, sketchView);
    }
}
