/*
 * Declares the contract for list adapters that, beyond BaseAdapter's row binding, expose their
 * item list, a selection color, a selected index, and a per-row display string chosen by a
 * caller-supplied key.
 */
package com.zenreren.remoteconference.view.filter;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class Madapter extends BaseAdapter{

	/**
	 * 设置选项颜色
	 */
	public abstract void setSelectColor(int color);
	/**
	 * 获取条目数据
	 */
	public abstract List<?> getItems();
	
	/**
	 * 跟据索引获取当前条目显示的内容
	 * @param position 当前条目
	 * @param showNextKey 要显示的下一个key，这个参数具体根据实际数据结构和业务需求来定
	 */
	public abstract String getShowKey(int position, String showNextKey);
	/** 设置当前选中的索引*/
	public abstract void setSelectedPosition(int position);
	/** 获取当前选中的索引*/
	public abstract int getSelectedPosition();
	
}
