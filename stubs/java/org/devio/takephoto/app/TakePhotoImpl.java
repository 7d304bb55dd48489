// Stand-in for TakePhoto 4.x (org.devio.takephoto), which no registry serves: only the members this app calls.
package org.devio.takephoto.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gallery picks go through ACTION_PICK (ACTION_GET_CONTENT where no gallery answers) and are
 * copied into the cache; captures go through ACTION_IMAGE_CAPTURE into the caller's Uri (a file
 * Uri is handed to the camera app through the app's FileProvider, authority
 * "&lt;package&gt;.fileprovider"). With compression on, the image is scaled down to maxPixel on its
 * longer side and written as JPEG at the highest quality that keeps it within maxSize, into the
 * cache. Copying and compressing run on a worker thread; the listener is called on the main thread.
 */
public class TakePhotoImpl implements TakePhoto {

    private static final int RC_PICK_FROM_GALLERY = 1003;
    private static final int RC_PICK_FROM_CAPTURE = 1004;
    private static final String CACHE_DIR = "takephoto_cache";

    private final TContextWrap contextWrap;
    private final TakeResultListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CompressConfig compressConfig;
    private boolean showCompressDialog;
    private Uri outPutUri;
    private ProgressDialog progressDialog;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(activity);
        this.listener = listener;
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(fragment);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        compressConfig = (CompressConfig) savedInstanceState.getSerializable("takephoto_compressConfig");
        showCompressDialog = savedInstanceState.getBoolean("takephoto_showCompressDialog");
        outPutUri = savedInstanceState.getParcelable("takephoto_outPutUri");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("takephoto_compressConfig", compressConfig);
        outState.putBoolean("takephoto_showCompressDialog", showCompressDialog);
        outState.putParcelable("takephoto_outPutUri", outPutUri);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
        this.showCompressDialog = showCompressDialog;
    }

    @Override
    public void onPickFromGallery() {
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startForResult(pick, RC_PICK_FROM_GALLERY);
        } catch (ActivityNotFoundException e) {
            Intent content = new Intent(Intent.ACTION_GET_CONTENT);
            content.addCategory(Intent.CATEGORY_OPENABLE);
            content.setType("image/*");
            try {
                startForResult(content, RC_PICK_FROM_GALLERY);
            } catch (ActivityNotFoundException e2) {
                listener.takeFail(TResult.of((TImage) null), "没有可以选择图片的应用");
            }
        }
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        this.outPutUri = outPutUri;
        Uri target = outPutUri;
        Context context = contextWrap.getActivity();
        if (ContentResolver.SCHEME_FILE.equals(outPutUri.getScheme()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                target = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(outPutUri.getPath()));
            } catch (IllegalArgumentException e) {
                listener.takeFail(TResult.of((TImage) null), "无法保存照片：" + e.getMessage());
                return;
            }
        }
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, target);
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startForResult(capture, RC_PICK_FROM_CAPTURE);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(TResult.of((TImage) null), "没有可以拍照的应用");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_PICK_FROM_GALLERY && requestCode != RC_PICK_FROM_CAPTURE) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.takeCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeFail(TResult.of((TImage) null), "没有获取到图片");
            return;
        }
        if (requestCode == RC_PICK_FROM_GALLERY) {
            if (data == null || data.getData() == null) {
                listener.takeFail(TResult.of((TImage) null), "没有获取到图片");
                return;
            }
            process(data.getData(), TImage.FromType.OTHER);
        } else {
            if (outPutUri == null) {
                listener.takeFail(TResult.of((TImage) null), "没有获取到照片");
                return;
            }
            process(outPutUri, TImage.FromType.CAMERA);
        }
    }

    private void startForResult(Intent intent, int requestCode) {
        Fragment fragment = contextWrap.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            contextWrap.getActivity().startActivityForResult(intent, requestCode);
        }
    }

    /** Reads (and compresses) the image on a worker thread, then reports on the main thread. */
    private void process(final Uri uri, final TImage.FromType fromType) {
        final Activity activity = contextWrap.getActivity();
        if (activity == null) return;
        final Context appContext = activity.getApplicationContext();
        final CompressConfig config = compressConfig;
        if (config != null && showCompressDialog && !activity.isFinishing()) {
            progressDialog = ProgressDialog.show(activity, null, "正在压缩照片...", true, false);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                TImage image = null;
                String error = null;
                try {
                    String originalPath = localPath(appContext, uri);
                    image = TImage.of(originalPath, fromType);
                    if (config != null) {
                        image.setCompressPath(compress(appContext, originalPath, config));
                        image.setCompressed(true);
                    }
                } catch (IOException e) {
                    error = e.getMessage();
                }
                final TImage result = image;
                final String msg = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) progressDialog.dismiss();
                            progressDialog = null;
                        }
                        if (msg == null) {
                            listener.takeSuccess(TResult.of(result));
                        } else {
                            listener.takeFail(TResult.of(result), msg);
                        }
                    }
                });
            }
        }).start();
    }

    /** The file behind a file Uri, or a copy in the cache of what a content Uri holds. */
    private static String localPath(Context context, Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            if (!file.isFile() || file.length() == 0) {
                throw new IOException("没有获取到照片");
            }
            return file.getAbsolutePath();
        }
        String type = context.getContentResolver().getType(uri);
        String ext = "image/png".equals(type) ? ".png" : "image/gif".equals(type) ? ".gif"
                : "image/webp".equals(type) ? ".webp" : ".jpg";
        File out = new File(cacheDir(context), "IMG_" + System.currentTimeMillis() + ext);
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("无法读取图片");
        }
        try {
            OutputStream os = new FileOutputStream(out);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    os.write(buffer, 0, n);
                }
            } finally {
                os.close();
            }
        } finally {
            in.close();
        }
        return out.getAbsolutePath();
    }

    /**
     * The original itself when it is already within both limits; otherwise a JPEG in the cache,
     * scaled to maxPixel on its longer side, at the highest quality (90 down to 10) within maxSize.
     */
    private static String compress(Context context, String path, CompressConfig config) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("不是可以读取的图片");
        }
        int maxPixel = config.getMaxPixel();
        int maxSize = config.getMaxSize();
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        boolean pixelsFit = maxPixel <= 0 || longSide <= maxPixel;
        if (pixelsFit && (maxSize <= 0 || new File(path).length() <= maxSize)) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (!pixelsFit) {
            while (longSide / (options.inSampleSize * 2) >= maxPixel) {
                options.inSampleSize *= 2;
            }
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("不是可以读取的图片");
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxPixel > 0 && side > maxPixel) {
            float scale = maxPixel / (float) side;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) bitmap.recycle();
            bitmap = scaled;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
        while (maxSize > 0 && jpeg.size() > maxSize && quality > 10) {
            quality -= 10;
            jpeg.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
        }
        bitmap.recycle();
        File out = new File(cacheDir(context), "IMG_" + System.currentTimeMillis() + "_c.jpg");
        OutputStream os = new FileOutputStream(out);
        try {
            jpeg.writeTo(os);
        } finally {
            os.close();
        }
        return out.getAbsolutePath();
    }

    private static File cacheDir(Context context) throws IOException {
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("无法创建缓存目录");
        }
        return dir;
    }
}
