// Stand-in for AppChooser (io.julian.appchooser), which no registry serves: only the members this app calls.
package io.julian.appchooser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * 用别的应用打开文件：ACTION_VIEW 的选择器，MIME 由扩展名得出，文件经应用的 FileProvider
 * （authority 为 包名 + ".fileprovider"）交出去。
 */
public class AppChooser {

    private final Activity mActivity;
    private File mFile;

    private AppChooser(Activity activity) {
        mActivity = activity;
    }

    public static AppChooser from(Activity activity) {
        return new AppChooser(activity);
    }

    public AppChooser file(File file) {
        mFile = file;
        return this;
    }

    public void load() {
        String name = mFile.getName();
        int dot = name.lastIndexOf('.');
        String mime = null;
        if (dot >= 0) {
            mime = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        }
        if (mime == null) {
            mime = "*/*";
        }
        Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", mFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // This stub opens the system chooser, whereas AppChooser itself lists the apps in its own
        // dialog.
        mActivity.startActivity(Intent.createChooser(intent, "选择打开方式"));
    }
}
