/*
 * Fills one grid page of emotion icons, each cell a square ImageView of itemWidth pixels. Names
 * are mapped to drawable ids through EmotionUtils.getImgByName using emotionMapType. getItem
 * returns null for the trailing delete cell, which lets callers tell it apart from an emotion.
 */
package com.zenreren.themetalk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenreren.themetalk.expression.EmotionUtils;

import java.util.List;

/**
 * 一页表情的格子，最后一格是删除键
 */
public class EmotionGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<String> emotionNames;
    private int itemWidth;
    private int emotionMapType;

    public EmotionGridViewAdapter(Context context, List<String> emotionNames, int itemWidth, int emotionMapType) {
        this.context = context;
        this.emotionNames = emotionNames;
        this.itemWidth = itemWidth;
        this.emotionMapType = emotionMapType;
    }

    @Override
    public int getCount() {
        // One more than the number of names, for the delete cell. An empty list still yields a
        // grid holding only the delete cell.
        return emotionNames.size() + 1;
    }

    @Override
    public String getItem(int position) {
        // Null marks the delete cell: with 20 names, position 20 returns null.
        return position < emotionNames.size() ? emotionNames.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView ivEmotion = (ImageView) convertView;
        if (ivEmotion == null) {
            ivEmotion = new ImageView(context);
            // Padding of an eighth of the cell on each side, so at itemWidth 80 the icon is fitted
            // into the central 60px square.
            int padding = itemWidth / 8;
            ivEmotion.setPadding(padding, padding, padding, padding);
            ivEmotion.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
            ivEmotion.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // This is checked against getCount, so it is the same slot for which getItem returns null.
        if (position == getCount() - 1) {
            ivEmotion.setImageResource(android.R.drawable.ic_input_delete);
        } else {
            int resId = EmotionUtils.getImgByName(emotionMapType, emotionNames.get(position));
            // A non-positive id means no drawable was found. The image is cleared so a recycled
            // cell does not keep its previous emotion.
            if (resId > 0) {
                ivEmotion.setImageResource(resId);
            } else {
                ivEmotion.setImageDrawable(null);
            }
        }
        return ivEmotion;
    }
}
