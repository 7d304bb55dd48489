/*
 * Pages a fixed list of ready-made views in a ViewPager: each position adds the view at that index
 * to the container and removes it again when the page is destroyed, and since the page object is
 * the view itself, isViewFromObject is an identity check.
 */
package com.zenreren.themetalk.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ImagePreviewAdapter extends PagerAdapter {

    private List<View> datas;
    private static  final String TAG="ImagePreviewAdapter";

    public ImagePreviewAdapter(List<View> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = datas.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(datas.get(position));
        Log.i(TAG, "destroyItem: ");
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
