// Stand-in for RxHttpUtils 2.x (com.allen.library), which no registry serves: only the members this app calls.
package com.allen.library.observer;

import com.allen.library.base.BaseObserver;

/**
 * 接口返回什么就交给 onSuccess 什么
 */
public abstract class CommonObserver<T> extends BaseObserver<T> {

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    protected abstract void onSuccess(T data);
}
