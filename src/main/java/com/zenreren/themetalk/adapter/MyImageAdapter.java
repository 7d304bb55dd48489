/*
 * Shows a list of image URLs as zoomable pages in a ViewPager inside a PopupWindow; each page is a
 * new SketchImageView loading its URL with loading and error drawables, and tapping a page
 * dismisses the popup.
 */
package com.zenreren.themetalk.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.viewpager.widget.PagerAdapter;

import com.zenreren.themetalk.R;

import java.util.List;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;

public class MyImageAdapter extends PagerAdapter {
    public static final String TAG = "MyImageAdapter";
    private List<String> imageUrls;
    private Context activity;
    private PopupWindow mPopupWindow;
    public MyImageAdapter(List<String> imageUrls, Context activity, PopupWindow popupWindow) {
        this.imageUrls = imageUrls;
        this.activity = activity;
        this.mPopupWindow=popupWindow;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String imageUrl = imageUrls.get(position);
        // A new view is created for every page; destroyItem removes it and it is not reused.
        SketchImageView imageView = new SketchImageView(activity);
		//Sketch引用第三方图章加载框架
        Sketch.with(activity).display(imageUrl,imageView)
                .loadingImage(R.drawable.talk_image_load)
                .errorImage(R.drawable.talk_image_error)
                .commit();
        container.addView(imageView);
        imageView.displayImage(imageUrl);
        imageView.setZoomEnabled(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: ");
                mPopupWindow.dismiss();
            }
        });
        return imageView;
    }

    @Override
    public int getCount() {
        // A null URL list gives zero pages instead of throwing.
        return imageUrls != null ? imageUrls.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and rebuild every page on
        // notifyDataSetChanged, so a changed URL list is shown.
        return POSITION_NONE;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
