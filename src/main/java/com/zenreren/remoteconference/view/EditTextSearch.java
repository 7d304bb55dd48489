/*
 * Search input with a search icon on the left and a clear icon on the right, the clear icon shown
 * only while the field has text. Text changes toggle the clear icon and are forwarded to the
 * optional OnSearchListener. When a touch is released, its x position chooses the action: the
 * right icon zone clears the text, and the left icon zone either asks for input or calls onSearch.
 * All touches still reach the normal edit-text handling.
 */
package com.zenreren.remoteconference.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.zenreren.remoteconference.R;

//搜索框：
public class EditTextSearch extends AppCompatEditText {

	private static String TAG="******EditTextSearch*******";

	private OnSearchListener mOnSearchListener;

	private BitmapDrawable mIconSearch, mIconClear;

	public EditTextSearch(Context context) {
		super(context);
		init();
	}

	public EditTextSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditTextSearch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * @Title: init
	 * @Descrip: 初始化搜索图标与清除图标，并监听文本变化
	 */
	private void init() {
		Log.i(TAG,"******init()*******");
		// The cast requires both resources to be bitmap drawables; any other drawable type throws
		// ClassCastException here.
		mIconSearch = (BitmapDrawable) getContext().getResources().getDrawable(
				R.drawable.search);
		mIconClear = (BitmapDrawable) getContext().getResources().getDrawable(
				R.drawable.txt_search_clear);

		setCompoundDrawablesWithIntrinsicBounds(mIconSearch, null, null, null);

		addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable edit) {

				// Runs after every edit, including setText(""), so clearing by tap also hides the
				// clear icon again.
				if (EditTextSearch.this.length() < 1) {
					EditTextSearch.this.setCompoundDrawablesWithIntrinsicBounds(
							mIconSearch, null, null, null);
				} else {
					EditTextSearch.this.setCompoundDrawablesWithIntrinsicBounds(
							mIconSearch, null, mIconClear, null);
				}
				if (mOnSearchListener != null) {
					mOnSearchListener.afterTextChange( edit);
				}
			}
		});
	}

	public static interface OnSearchListener {
		public void onSearch();
		public void afterTextChange( Editable edit);
	}

	/**
	 * @param onSearchListener
	 * @Title: setOnSearchListener
	 * @Descrip: set listener for EditTextSearch
	 */
	public void setOnSearchListener(OnSearchListener onSearchListener) {
		this.mOnSearchListener = onSearchListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		//ACTION_UP事件：当手指松开控件时系统产生一个up事件
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Only x is checked. With width 400 and total right padding 60, a release at x 341 to
			// 399 clears the text. That zone counts even while the clear icon is hidden, because
			// the padding remains.
			int iAction = (int) event.getX();

			//getWidth()：整个view控件的宽度
			//getTotalPaddingRight()：右侧padding加上右侧图标的宽度。
			//点击位置落在右侧清除图标区域时，清空输入内容。
			if (iAction > getWidth() - getTotalPaddingRight()
					&& iAction < getWidth()) {
				setText("");
			}

			// pressed the search icon
			//getTotalPaddingLeft：返回left padding  加上left decoration的宽度。
			//当点击区域小于左侧padding的宽度时，表示点击中了搜索图标
			else if (iAction > 0 && iAction < getTotalPaddingLeft()) {
				// On an empty field a short toast asks for input and onSearch is not called.
				if ( length() < 1) {
					Toast.makeText( getContext(),
							"请输入搜索内容", Toast.LENGTH_SHORT).show();
				} else {
					//回调，在搜索接口内完成搜索功能
					Log.i(TAG, "search icon pressed");
					if (mOnSearchListener != null) {
						mOnSearchListener.onSearch();
					}
				}
			}
		}
		// Always delegates, so cursor placement and keyboard handling still happen after an icon
		// tap.
		return super.onTouchEvent(event);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
