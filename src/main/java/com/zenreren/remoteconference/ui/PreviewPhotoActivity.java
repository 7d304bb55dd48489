/*
 * Shows one picture full screen. onCreate reads the "PicturePath" extra and loads that path into a
 * zoomable PhotoView through Picasso with caching switched off. A tap on the picture closes the
 * screen. A static mInstance points at the live activity from onCreate until onDestroy, so other
 * code can reach it while the preview is open.
 */
package com.zenreren.remoteconference.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.chrisbanes.photoview.PhotoView;
import com.zenreren.remoteconference.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

// 图片预览界面
public class PreviewPhotoActivity extends AppCompatActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no preview is showing.
     */
    public static PreviewPhotoActivity mInstance;
    @BindView(R.id.iv_live_return)
    ImageView mIvLiveReturn;
    private PhotoView ivTakepic;
    private String mPicturePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preivew_take);
        ButterKnife.bind(this);
        mInstance = this;
        ivTakepic = (PhotoView)findViewById(R.id.iv_preivew_take);
        mPicturePath = getIntent().getStringExtra("PicturePath");
        // NO_CACHE on both policies makes each open read the path again rather than reuse an
        // earlier copy, so a file rewritten at the same path shows its new content.
        Picasso.get().load(mPicturePath).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(ivTakepic);
       ivTakepic.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
             finish();
           }
       });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mInstance = null;
    }

    /**
     * Works from any Context and returns the default display's width in pixels.
     */
    public static int getScreenWidthPixels(Context mContext) {
        WindowManager manager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        int screenWidthPixels = manager.getDefaultDisplay().getWidth();
        int screenHeightPixels = manager.getDefaultDisplay().getHeight();
        return screenWidthPixels;
    }
}
