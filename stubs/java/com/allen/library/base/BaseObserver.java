// Stand-in for RxHttpUtils 2.x (com.allen.library), which no registry serves: only the members this app calls.
package com.allen.library.base;

import android.util.Log;

import com.allen.library.utils.ToastUtils;
import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * 错误先变成一句话：除非 isHideToast() 为 true，先 toast 出来，再交给 onError(String)。
 */
public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        String errorMsg = errorMessage(e);
        String tag = setTag();
        Log.e(tag != null ? tag : "RxHttpUtils", errorMsg, e);
        if (!isHideToast()) {
            ToastUtils.showToast(errorMsg);
        }
        onError(errorMsg);
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onError(String errorMsg);

    /**
     * 返回 true 时出错不 toast
     */
    protected boolean isHideToast() {
        return false;
    }

    /**
     * 这个请求的标记（日志里用）
     */
    protected String setTag() {
        return null;
    }

    private static String errorMessage(Throwable e) {
        if (e instanceof HttpException) {
            return "网络错误(" + ((HttpException) e).code() + ")";
        }
        if (e instanceof SocketTimeoutException) {
            return "网络连接超时";
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return "网络连接失败";
        }
        if (e instanceof JsonParseException) {
            return "数据解析错误";
        }
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }
}
