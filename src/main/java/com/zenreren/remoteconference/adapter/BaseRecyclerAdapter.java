/*
 * Generic RecyclerView adapter that inflates one fixed layout for every row and hands each item to
 * the overridable convert hook for binding. Row taps and long presses go to a single
 * OnItemClickListener by position. Subclasses supply the layout id and override convert; the list
 * is held by reference.
 */
package com.zenreren.remoteconference.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenreren.remoteconference.common.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerHolder> {
    /**
     * The constructor replaces this list; a null list is allowed and counts as zero rows in
     * getItemCount.
     */
    private List<T> mList = new ArrayList<>();
    private int layoutId;
    private OnItemClickListener mOnItemClickListener;

    public BaseRecyclerAdapter(int layoutId, List<T> mList) {
        this.layoutId = layoutId;
        this.mList = mList;
    }


    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new BaseRecyclerHolder(itemView);
    }

    /**
     * Only swaps the list reference; nothing here notifies the RecyclerView, so rows change when
     * they are next rebound.
     */
    public void updateData(List<T> mlist) {
        this.mList = mlist;

    }

    @Override
    public void onBindViewHolder(final BaseRecyclerHolder holder, final int position) {
        convert(holder, mList.get(position), position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still gets events;
                // the position reported is the one captured at bind time.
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
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

    }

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
