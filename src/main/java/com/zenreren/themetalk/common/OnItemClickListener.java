/*
 * Click and long-click notifications for a list item, identified by position.
 */
package com.zenreren.themetalk.common;

public interface OnItemClickListener {
    void onClick(int position);
    void onLongClick(int position);
}
