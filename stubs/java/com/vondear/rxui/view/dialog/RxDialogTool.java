// Stand-in for RxTool's RxUI (com.vondear.rxui), which no registry serves: only the members this app calls.
package com.vondear.rxui.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 网络请求时的转圈框：loadingHttp 显示，loadingHttpCancel 关掉
 */
public class RxDialogTool {

    private static ProgressDialog sLoading;

    public static void loadingHttp(Context context, String message) {
        loadingHttpCancel();
        sLoading = new ProgressDialog(context);
        sLoading.setMessage(message);
        sLoading.setCanceledOnTouchOutside(false);
        sLoading.show();
    }

    public static void loadingHttpCancel() {
        if (sLoading != null) {
            if (sLoading.isShowing()) {
                sLoading.dismiss();
            }
            sLoading = null;
        }
    }
}
