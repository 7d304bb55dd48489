/*
 * Row view holder that caches child views by id so repeated binds skip findViewById. Its setters
 * each return the holder, so calls can be chained. The text and image-resource setters skip
 * missing views; the visibility setters map 1 to VISIBLE and any other value to GONE.
 */
package com.zenreren.remoteconference.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

public class BaseRecyclerHolder extends RecyclerView.ViewHolder {
    /**
     * Per-row cache from view id to found view, filled lazily by getView.
     */
    private HashMap<Integer, View> mViews;

    public BaseRecyclerHolder(View itemView) {
        super(itemView);
        mViews = new HashMap<Integer, View>();
    }

    /**
     * 根据组件的Id获得该组件
     */
    public <T> T getView(Integer viewId) {
        // 先从缓存中查找，没有找到再从itemView中查找并放入缓存
        View view = mViews.get(viewId);
        // A null result is also stored, but get then returns null again, so the search simply
        // repeats on the next call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: the caller's target type must match the real view class, or a
        // ClassCastException is thrown at the caller's assignment.
        return (T) view;
    }

    public BaseRecyclerHolder setText(Integer viewId, String text) {
        TextView textView = getView(viewId);
        if (textView != null) {
            textView.setText(text);
        }
        return this;
    }


    //这方法加了drawablewidth可以控制图片得大小
    public BaseRecyclerHolder setLeftDrawableTextWithWidth(Integer viewId, Context context, CharSequence content, int ResId, int drawablewidth) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setText(content);
            // -1 means no icon: the else branch clears all four compound drawables.
            if (ResId != -1) {
                // A positive width gives a square icon, for example 36 gives bounds 0,0,36,36;
                // zero or a negative width falls back to the drawable's own size.
                if (drawablewidth > 0) {
                    Drawable drawable = context.getResources().getDrawable(ResId);
                    drawable.setBounds(0, 0, drawablewidth, drawablewidth);
                    view.setCompoundDrawables(drawable, null, null, null);
                } else {
                    view.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(ResId), null, null, null);
                }
                // Puts a 5 pixel gap between the icon and the text.
                view.setCompoundDrawablePadding(5);
            } else {
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
        return this;
    }


    public BaseRecyclerHolder setLeftDrawableText(Integer viewId, Context context, CharSequence content, int ResId) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setText(content);
            if (ResId != -1) {
                view.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(ResId), null, null, null);
                view.setCompoundDrawablePadding(5);
            } else {
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
        return this;
    }

    public BaseRecyclerHolder setImageVisibility(Integer viewId, int visibility) {
        ImageView iv = getView(viewId);
        // Only 1 shows the view; 0 and every other value hide it with GONE, which also frees its
        // layout space.
        if (visibility==1){
            iv.setVisibility(View.VISIBLE);
        }else {
            iv.setVisibility(View.GONE);
        }
        return this;
    }
    public  BaseRecyclerHolder setViewVisibility(Integer viewId, int visibility){
        View  view=  getView(viewId);
        if (visibility==1){
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public BaseRecyclerHolder setImageResource(Integer viewId, Integer resId) {
        ImageView iv = getView(viewId);
        if(iv != null) {
            iv.setImageResource(resId);
        }

        return this;
    }
}
