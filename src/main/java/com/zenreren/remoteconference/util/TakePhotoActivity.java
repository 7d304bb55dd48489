/*
 * Base activity for screens that take or pick photos with the TakePhoto library. getTakePhoto
 * lazily creates one TakePhotoImpl behind a proxy that calls invoke before each operation. invoke
 * checks the permission that operation needs, and on WAIT stores the call so
 * onRequestPermissionsResult can resume it once the user answers. Create, save-state and
 * activity-result callbacks are forwarded to the same instance, so it can restore its state and
 * receive the camera or gallery result. Outcomes reach takeSuccess, takeFail and takeCancel, which
 * here only log and are meant for subclasses.
 */
package com.zenreren.remoteconference.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

/**
 * 带拍照/选图功能的 Activity 基类：getTakePhoto() 拍照或从相册选图，结果回到 takeSuccess /
 * takeFail / takeCancel（子类覆写）。Activity 结果、权限结果和状态保存都转给 TakePhoto。
 */
public class TakePhotoActivity extends AppCompatActivity implements TakePhoto.TakeResultListener, InvokeListener {

    private static final String TAG = "TakePhotoActivity";
    /**
     * Created on the first getTakePhoto call and reused by every lifecycle forward.
     */
    private TakePhoto takePhoto;
    /**
     * Assigned only when invoke gets WAIT; it is handed to PermissionManager when the permission
     * answer arrives.
     */
    private InvokeParam invokeParam;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Calling getTakePhoto here creates the instance before super.onCreate and lets it read
        // its saved state from the same bundle.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the raw grant arrays into the library's permission type for the request that was
        // waiting.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 等待授权时保存的调用，在用户同意后继续执行
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * 获取 TakePhoto 实例（懒创建）。经代理调用，先检查所需权限再执行。
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // TakePhotoImpl gets this activity as context and as result listener. The bound proxy
            // routes each call through invoke first.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        Log.i(TAG, "takeSuccess：" + result.getImage().getCompressPath());
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.i(TAG, "takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        Log.i(TAG, "takeCancel");
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // The permission check is keyed on the method being called, so different operations can
        // need different permissions.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }
}
