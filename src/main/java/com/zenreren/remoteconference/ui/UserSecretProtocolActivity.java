/*
 * Displays one of two bundled agreement texts, chosen by the integer "data" extra. onCreate
 * inflates the layout, binds the views, then asks readContent for the text; readContent also sets
 * the title as a side effect, so it relies on ButterKnife.bind having run first. Tapping the
 * return view closes the screen.
 */
package com.zenreren.remoteconference.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenreren.remoteconference.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class UserSecretProtocolActivity extends BaseActivity {

    @BindView(R.id.tv_return)
    TextView ivAboutReturn;
    @BindView(R.id.tv_title)
    TextView tvAboutTitle;
    @BindView(R.id.tv_protocol_content)
    TextView tvProtocolContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_secret_protocol);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        // Lets the TextView scroll long text when it is dragged.
        tvProtocolContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        Intent intent = getIntent();
        // A missing extra defaults to 0, which selects the service terms; any non-zero value
        // selects the privacy text instead.
        int i = intent.getIntExtra("data", 0);
        String content = readContent(i);
        tvProtocolContent.setText(content);
    }

    @OnClick(R.id.tv_return)
    public void onClick() {
        finish();
    }

    private String readContent(int i) {
        InputStream inputStream = null;
        if (i == 0) {
            tvAboutTitle.setText("用户服务协议");
            try {

                inputStream = getAssets().open("terms_of_service.txt");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            tvAboutTitle.setText("隐私保护协议");
            try {
                inputStream = getAssets().open("privacy_policy.txt");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);

        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            // Each line gets a trailing newline, so a file holding lines "a" and "b" yields
            // "a\nb\n", which ends with a newline.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
