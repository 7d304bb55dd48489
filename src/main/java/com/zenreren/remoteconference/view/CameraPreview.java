/*
 * Shows a live preview on a SurfaceView from a Camera supplied by the caller. The constructor
 * picks the first supported preview size and registers the view as its own SurfaceHolder callback.
 * Once the surface exists, surfaceCreated applies that size and the JPEG settings to the camera,
 * rotates the display 90 degrees and starts preview on the holder. The other two callbacks only
 * log.
 */
package com.zenreren.remoteconference.view;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Iterator;
import java.util.List;

/**
 * Title: 相机预览类
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraPreview";
    /**
     * Must be non-null by the time surfaceCreated runs.
     */
    private Camera mCamera;
    private SurfaceHolder mHolder;

    /**
     * Filled by getSize, and left at 0x0 if no size was found or the lookup failed.
     */
    private int PreviewWidth, PreviewHeight;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        getSize();

        // Create a holder defined in this class
        mHolder = getHolder();
        mHolder.addCallback(this);
        // surfaceCreated replaces this 0 with 90.
        if (mCamera != null) mCamera.setDisplayOrientation(0);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "surfaceCreated: ");
        Camera.Parameters mParams = mCamera.getParameters();
        mParams.setPreviewSize(PreviewWidth, PreviewHeight);
        // The picture size is set equal to the preview size. If the camera rejects any value,
        // setParameters throws, the catch below prints it, and none of these settings apply, but
        // preview still starts with the camera's earlier parameters.
        mParams.setPictureSize(PreviewWidth, PreviewHeight);

        //设置照片的质量
        mParams.setJpegQuality(100);
        mParams.setPictureFormat(ImageFormat.JPEG);//设置照片的输出格式

        // 连续对焦
        if (mParams.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        try {
            mCamera.setParameters(mParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCamera.cancelAutoFocus();//取消自动对焦
        mCamera.setDisplayOrientation(90);
        try {
            // The holder is attached before startPreview. A failure in either is only logged and
            // leaves no preview.
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.d(TAG, "预览失败");
        }
    }

    /**
     * 取第一个支持的预览分辨率
     */
    private void getSize() {
        try {
            PreviewWidth = 0;
            PreviewHeight = 0;
            // A null camera or any other exception is logged and leaves the size at 0x0.
            Camera.Parameters parameters = mCamera.getParameters();
            List previewSize = parameters.getSupportedPreviewSizes();
            // Starting from 0x0, the first entry always passes the test, so the loop takes the
            // first supported size and breaks. With no supported size, the size stays 0x0.
            if (previewSize.size() > 0) {
                for (Iterator iterator = previewSize.iterator(); iterator.hasNext(); ) {
                    Camera.Size cur = (Camera.Size) iterator.next();
                    if (cur.width >= PreviewWidth
                            && cur.height >= PreviewHeight) {
                        PreviewWidth = cur.width;
                        PreviewHeight = cur.height;
                        break;
                    }
                }

            }
            Log.i(TAG, "getSize: PreviewWidth " + PreviewWidth + "  PreviewHeight " + PreviewHeight);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    /**
     * Only logs; the preview is not stopped here.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "surfaceDestroyed: ");
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        Log.i(TAG, "surfaceChanged: ");

    }
}
