/*
 * Shows the app's about screen. After the layout is set and views are bound, the version label is
 * filled from the installed package's versionName. Taps on the return icon close the screen, and
 * taps on either text link open UserSecretProtocolActivity.
 */
package com.zenreren.remoteconference.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ab.util.AbAppUtil;
import com.zenreren.remoteconference.R;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.iv_about_return)
    ImageView ivAboutReturn;
    @BindView(R.id.id_about_verion)
    TextView tvaboutversion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // ButterKnife.bind needs the layout already set by setContentView, and tvaboutversion must
        // be bound before the setText call below uses it.
        ButterKnife.bind(this);
        // The label is a fixed prefix followed by versionName, so a versionName of 1.2 gives a
        // label ending in V1.2.
        tvaboutversion.setText("示例远程会议 V" + AbAppUtil.getPackageInfo(getApplicationContext()).versionName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @OnClick({R.id.iv_about_return, R.id.tv_person_agreement, R.id.tv_privacy})
    public void onClick(View view) {
        // Both text links open the same activity and differ only in the int extra stored under
        // "data": 0 for tv_person_agreement and 1 for tv_privacy.
        switch (view.getId()) {
            case R.id.iv_about_return:
                finish();
                break;
            case R.id.tv_person_agreement:
                Intent intent1 = new Intent(AboutActivity.this, UserSecretProtocolActivity.class);
                intent1.putExtra("data", 0);
                startActivity(intent1);
                break;
            case R.id.tv_privacy:
                Intent intent2 = new Intent(AboutActivity.this, UserSecretProtocolActivity.class);
                intent2.putExtra("data", 1);
                startActivity(intent2);

                break;
        }
    }
}
