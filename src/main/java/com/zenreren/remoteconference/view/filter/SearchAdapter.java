/*
 * Backs a filter list of Dic entries, one TextView row per entry, and redraws right after each
 * setter through notifyDataSetChanged. A row is coloured by comparing its position with
 * selectedPosition at bind time, so changing the selection or the colour only needs a redraw and
 * no per-row state. getShowKey lets a caller read either the id or the name of the entry at a
 * position.
 */
package com.zenreren.remoteconference.view.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter list of Dic entries, one row per entry showing its name; the selected row is drawn in the
 * colour given to setSelectColor.
 */
public class SearchAdapter extends Madapter {

    private static final int TEXT_COLOR = Color.parseColor("#333333");

    private final Context context;
    private List<Dic> items = new ArrayList<>();
    /**
     * Starts equal to TEXT_COLOR, so until setSelectColor is called the selected row looks the
     * same as every other row.
     */
    private int selectColor = TEXT_COLOR;
    /**
     * Position 0 is selected from the start. Nothing keeps this within getCount, and a value past
     * the end simply matches no row.
     */
    private int selectedPosition = 0;

    public SearchAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<Dic> items) {
        // A null list becomes an empty one so getCount and getView never dereference null. A
        // non-null list is kept by reference, so later changes the caller makes to it show on the
        // next redraw.
        this.items = items != null ? items : new ArrayList<Dic>();
        notifyDataSetChanged();
    }

    @Override
    public void setSelectColor(int color) {
        selectColor = color;
        notifyDataSetChanged();
    }

    @Override
    public List<Dic> getItems() {
        return items;
    }

    /**
     * @param showNextKey "id" gives the entry's id, anything else its name
     */
    @Override
    public String getShowKey(int position, String showNextKey) {
        Dic dic = items.get(position);
        // Any key other than exactly "id", null included, yields the name. A position outside the
        // list throws IndexOutOfBoundsException.
        return "id".equals(showNextKey) ? dic.getId() : dic.getName();
    }

    @Override
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes when setItems reorders the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is a row built earlier by this method, so the cast holds. A new row is built
        // only when there is nothing to recycle.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            float density = context.getResources().getDisplayMetrics().density;
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // 16dp side padding and a 44dp row height converted to pixels: at density 2.0 that
            // gives 32px padding and an 88px row.
            textView.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
        }
        textView.setText(items.get(position).getName());
        // The colour is set on every bind, not only on creation, because a recycled row may still
        // carry the selected colour from the position it showed before.
        textView.setTextColor(position == selectedPosition ? selectColor : TEXT_COLOR);
        return textView;
    }
}
