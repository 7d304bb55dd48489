/*
 * Position-based click and long-click callbacks for a list item.
 */
package com.zenreren.remoteconference.common;

public interface OnItemClickListener {
    public void onClick(int pos);

    public void onLongClick(int pos);
}
