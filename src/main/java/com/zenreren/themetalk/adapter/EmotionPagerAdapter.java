/*
 * Pages through a fixed list of ready-built GridViews. Each page's view is also its key object,
 * which is why isViewFromObject compares by identity, and destroyItem removes exactly that view
 * from the container.
 */
package com.zenreren.themetalk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 表情分页，每页一个 GridView
 */
public class EmotionPagerAdapter extends PagerAdapter {

    private List<GridView> gvs;

    public EmotionPagerAdapter(List<GridView> gvs) {
        this.gvs = gvs;
    }

    @Override
    public int getCount() {
        return gvs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same GridView instance is added again each time its page is recreated. This works
        // only because destroyItem removed it first, since adding a view that still has a parent
        // throws.
        container.addView(gvs.get(position));
        return gvs.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
