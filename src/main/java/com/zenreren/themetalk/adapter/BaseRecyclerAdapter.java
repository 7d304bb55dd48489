/*
 * Inflates layoutId for each new holder, and on every bind passes the holder, the item and its
 * position to convert. The base convert is empty, so a subclass must fill the row. The list is
 * held by reference, and getItemCount reads its size live.
 */
package com.zenreren.themetalk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenreren.themetalk.common.OnItemClickListener;

import java.util.List;

/**
 * 通用列表适配器：子类传入布局id并重写 convert 填充每一行，行的点击和长按按位置回调。
 * 列表为 null 时按空列表处理。
 */
public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerHolder> {
    private List<T> mList;
    private int layoutId;
    private OnItemClickListener mOnItemClickListener;

    public BaseRecyclerAdapter(int layoutId, List<T> list) {
        this.layoutId = layoutId;
        this.mList = list;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that RecyclerView attaches the row itself while the
        // parent's layout params still apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new BaseRecyclerHolder(itemView);
    }

    /**
     * 只替换列表引用，刷新需调用方 notify
     */
    public void updateData(List<T> list) {
        this.mList = list;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, final int position) {
        // There is no null check here. Binding relies on getItemCount returning 0 for a null list,
        // so that no bind happens.
        convert(holder, mList.get(position), position);
        // The listener captures the bound position and is replaced on every bind, so a recycled
        // row reports its new position. A row that is not rebound after inserts or removals
        // reports its old one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onLongClick(position);
                }
                // Returning false leaves the long press unconsumed, so the view may also deliver a
                // click and the listener can get both onLongClick and onClick.
                return false;
            }
        });
    }

    /**
     * Empty hook: without an override, rows keep the content of the inflated layout.
     */
    protected void convert(BaseRecyclerHolder holder, T item, int position) {
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
