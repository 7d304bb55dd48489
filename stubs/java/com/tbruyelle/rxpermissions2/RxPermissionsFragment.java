// Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2), which no registry serves: only the members this app calls.
package com.tbruyelle.rxpermissions2;

import androidx.fragment.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * 没有界面的 Fragment：替 RxPermissions 向系统要权限，收到结果时发一次并结束
 */
public class RxPermissionsFragment extends Fragment {

    private static final int REQUEST_CODE = 42;

    private PublishSubject<Boolean> mResult;

    Observable<Boolean> request(String[] permissions) {
        PublishSubject<Boolean> result = PublishSubject.create();
        // Only one request waits at a time here. A newer one leaves the earlier one unanswered,
        // while the library keeps a subject for each permission.
        mResult = result;
        requestPermissions(permissions, REQUEST_CODE);
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE || mResult == null) {
            return;
        }
        PublishSubject<Boolean> result = mResult;
        mResult = null;
        result.onNext(Boolean.TRUE);
        result.onComplete();
    }
}
