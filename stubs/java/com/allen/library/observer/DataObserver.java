// Stand-in for RxHttpUtils 2.x (com.allen.library), which no registry serves: only the members this app calls.
package com.allen.library.observer;

import com.allen.library.base.BaseObserver;
import com.allen.library.bean.BaseData;

/**
 * 接口返回 {"code","msg","data"}，交给 onSuccess 的是 data
 */
public abstract class DataObserver<T> extends BaseObserver<BaseData<T>> {

    @Override
    public void onNext(BaseData<T> baseData) {
        onSuccess(baseData.getData());
    }

    protected abstract void onSuccess(T data);
}
