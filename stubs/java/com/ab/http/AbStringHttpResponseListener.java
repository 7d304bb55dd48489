// Stand-in for AndBase (com.ab), which no registry serves: only the members this app calls.
package com.ab.http;

/**
 * AbHttpClient 的回调，都在主线程：onStart，然后 onSuccess 或 onFailure，最后 onFinish
 */
public abstract class AbStringHttpResponseListener {

    public abstract void onStart();

    public abstract void onSuccess(int statusCode, String content);

    public abstract void onFailure(int statusCode, String content, Throwable error);

    public abstract void onFinish();
}
