/*
 * Wraps a RecyclerView row and caches its child views by ID, so a recycled row is not searched
 * again with findViewById on each bind; every setter reads its view through that cache and returns
 * the holder so calls can be chained.
 */
package com.zenreren.themetalk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

public class BaseRecyclerHolder extends RecyclerView.ViewHolder {

    private HashMap<Integer, View> mViews = new HashMap<>();

    public BaseRecyclerHolder(View itemView) {
        super(itemView);
    }

    //获取view的方法
    public <T> T getView(Integer id) {
        // The cast to T is unchecked, so assigning the result to the wrong widget type throws
        // ClassCastException at the caller. A lookup that findViewById cannot resolve stores null,
        // so the next call searches again.
        View view = mViews.get(id);
        if (view == null)
            view = itemView.findViewById(id);
        mViews.put(id, view);
        return (T) view;
    }

    //为自定义Holder提供一个基础类型的接口
    public BaseRecyclerHolder setText(Integer textId, String text) {
        TextView view = getView(textId);
        if (view != null)
            view.setText(text);
        return this;
    }


    public BaseRecyclerHolder setLeftDrawableText(Integer resId, Context context, String text, int id, int padding) {
        TextView view = getView(resId);
        if (view != null) {
            view.setText(text);
            // The drawable resource id is placed left of the text at its intrinsic size, and
            // padding is the gap in pixels between the drawable and the text.
            view.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(id), null, null, null);
            view.setCompoundDrawablePadding(padding);
        }

        return this;
    }

    public BaseRecyclerHolder setImageVisibility(Integer resId, int visibility) {
        ImageView view = getView(resId);
        // Only the value 1 shows the image; any other value, including 0 (View.VISIBLE), hides it
        // with GONE so it takes no space.
        if (visibility == 1) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        return this;

    }
    public BaseRecyclerHolder setImageResource(Integer resId,Integer imgId){
        ImageView view=getView(resId);
        if (view!=null)
            view.setImageResource(imgId);
        return this;
    }

}
