/*
 * Shows the current user's name, id and avatar, and lets the user replace the avatar with a
 * gallery image. The change button launches ACTION_PICK, and onActivityResult passes the chosen
 * Uri to uploadPhoto. uploadPhoto reads the bytes and posts them on a background thread. Back on
 * the UI thread, it updates CurrentUser.PhotoPath, reloads the avatar and sets the activity result
 * for the caller. The name and avatar come from the static CurrentUser fields; the address, token
 * and user id come from the intent extras. The activity is registered with Personalset while it is
 * alive.
 */
package com.zenreren.useraccount.userinfosetting.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.cpbase.authentication.base.LoginOperate;
import com.zenreren.cpbase.authentication.utils.HttpUtil;
import com.zenreren.remoteconference.R;
import com.zenreren.useraccount.userinfosetting.base.Personalset;
import com.zenreren.useraccount.userinfosetting.utils.ToastUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 个人信息：姓名、账号、头像；从相册选择图片上传为新头像（接口见 LoginOperate 顶部的说明），
 * 成功后以 resultCode 2 返回新头像的 URL（extra "photopath"）。
 */
public class UserInfoActivity extends AppCompatActivity {
    /**
     * Public keys so Personalset can fill the intent.
     */
    public static final String EXTRA_ADDRESS = "address";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_USER_ID = "userId";

    /**
     * Request code matched in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    private String mAddress;
    private String mToken;
    private ImageView mIvPhoto;
    private Button mBtnChangePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.useraccount_activity_user_info);
        Personalset.addActivity(this);
        mAddress = getIntent().getStringExtra(EXTRA_ADDRESS);
        mToken = getIntent().getStringExtra(EXTRA_TOKEN);
        String userId = getIntent().getStringExtra(EXTRA_USER_ID);

        mIvPhoto = findViewById(R.id.useraccount_info_photo);
        mBtnChangePhoto = findViewById(R.id.useraccount_info_change_photo);
        TextView tvName = findViewById(R.id.useraccount_info_name);
        TextView tvUserId = findViewById(R.id.useraccount_info_user_id);
        tvName.setText(CurrentUser.UserName);
        tvUserId.setText(getString(R.string.useraccount_user_id, userId));
        // Shows the stored path at start; nothing loads when it is empty.
        showPhoto(CurrentUser.PhotoPath);

        findViewById(R.id.useraccount_info_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnChangePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                try {
                    // A device without a gallery app gets a toast instead of a crash.
                    startActivityForResult(intent, REQUEST_PICK_IMAGE);
                } catch (android.content.ActivityNotFoundException e) {
                    ToastUtil.toast(UserInfoActivity.this, R.string.useraccount_no_gallery);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a Uri starts an upload; cancels and other request
        // codes are ignored.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            uploadPhoto(data.getData());
        }
    }

    private void uploadPhoto(final Uri uri) {
        // Disabled until the upload finishes, so only one upload runs at a time.
        mBtnChangePhoto.setEnabled(false);
        ToastUtil.toast(this, R.string.useraccount_uploading);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String photoUrl = null;
                String message = null;
                try {
                    // MIME type from the provider, used as the body type; null or empty falls back
                    // to image/jpeg.
                    String type = getContentResolver().getType(uri);
                    // The whole image is read into memory before sending.
                    byte[] bytes = readAll(uri);
                    // Only the encoded token goes in params; the image bytes form the POST body.
                    JSONObject reply = HttpUtil.post(mAddress + LoginOperate.API_PATH + "?method=SetPhoto&params="
                            + HttpUtil.encode(mToken), bytes, TextUtils.isEmpty(type) ? "image/jpeg" : type);
                    // Success needs code 1 and a non-empty data field holding the new URL;
                    // otherwise msg is kept as the error.
                    if (reply.optInt("code") == 1 && !TextUtils.isEmpty(reply.optString("data"))) {
                        photoUrl = reply.optString("data");
                    } else {
                        message = reply.optString("msg");
                    }
                } catch (Exception e) {
                    // Exceptions from reading the image and from the request are both reported as
                    // a network error.
                    message = getString(R.string.useraccount_network_error);
                }
                final String url = photoUrl;
                // An empty msg falls back to the generic photo-failed text.
                final String error = TextUtils.isEmpty(message) ? getString(R.string.useraccount_photo_failed) : message;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        mBtnChangePhoto.setEnabled(true);
                        // url is null on every failure path.
                        if (url == null) {
                            ToastUtil.toast(UserInfoActivity.this, error);
                            return;
                        }
                        // Updates the shared current user so other screens read the new photo.
                        CurrentUser.PhotoPath = url;
                        showPhoto(url);
                        // Result code 2 with the photopath extra tells the caller of
                        // goToUserInfoActivity to refresh its avatar; a later failed upload leaves
                        // this result in place.
                        setResult(Personalset.RESULT_PHOTO_CHANGED, new Intent().putExtra(Personalset.EXTRA_PHOTO_PATH, url));
                        ToastUtil.toast(UserInfoActivity.this, R.string.useraccount_photo_changed);
                    }
                });
            }
        }).start();
    }

    private byte[] readAll(Uri uri) throws IOException {
        // openInputStream can return null, which is treated as an I/O failure.
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies 8 KB at a time until the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closed in finally, even when reading throws.
            in.close();
        }
    }

    private void showPhoto(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The timestamp query and both NO_CACHE policies make an avatar replaced at the same
            // URL download again instead of coming from cache.
            Picasso.get().load(url + "?t=" + System.currentTimeMillis())
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(mIvPhoto);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Personalset.removeActivity(this);
    }
}
