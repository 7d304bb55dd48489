// Stand-in for TakePhoto 4.x (org.devio.takephoto), which no registry serves: only the members this app calls.
package org.devio.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.TResult;

/**
 * Gets a picture from the gallery or the camera, compresses it if asked, and reports through a
 * TakeResultListener.
 */
public interface TakePhoto {

    /** Picks one image from the gallery. */
    void onPickFromGallery();

    /** Takes a picture with the camera app into outPutUri. */
    void onPickFromCapture(Uri outPutUri);

    /** Compresses what is taken or picked from now on; showCompressDialog shows a progress dialog meanwhile. */
    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
