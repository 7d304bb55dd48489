/*
 * A search box made of an EditText and a clear icon that reports to an optional
 * OnQueryTextListener. Each edit reports the new text through onQueryTextChange and toggles the
 * clear icon, while the keyboard's search action hides the keyboard and submits the text. The
 * clear icon empties the box through setQuery, which in turn triggers the change report, and then
 * reopens the keyboard.
 */
package com.zenreren.remoteconference.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.zenreren.remoteconference.R;

public class SearchView extends FrameLayout {

    private EditText mEtTitle;
    private ImageView mIvDelete;
    OnQueryTextListener onQueryTextListener;

    public SearchView(Context context) {
        this(context, null);
    }


    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout is inflated without a parent and added at the end with addView, so layout
        // attributes on the XML root are not applied and FrameLayout's default params are used
        // instead.
        View view = LayoutInflater.from(context).inflate(R.layout.view_search, null, false);
        mEtTitle = (EditText) view.findViewById(R.id.et_title);
        mIvDelete = (ImageView) view.findViewById(R.id.iv_delete);
        // The clear icon starts GONE and from then on switches between VISIBLE and INVISIBLE.
        mIvDelete.setVisibility(View.GONE);
        mIvDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false clears the text without a submit, but the text change still
                // reaches onQueryTextChange as an empty string.
                setQuery("", false);
                KeyboardUtils.showSoftInput(getRootView());
            }
        });
        mEtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When no listener is set, neither the change report nor the clear-icon update
                // happens.
                if (onQueryTextListener != null) {
                    String newText = s.toString();

                    onQueryTextListener.onQueryTextChange(newText);

                    if (!TextUtils.isEmpty(s)) {
                        // This puts the cursor after the last character even when the text was set
                        // from code; for example, after setQuery("abc") the cursor sits at index
                        // 3.
                        mEtTitle.setSelection(s.length());
                        mIvDelete.setVisibility(View.VISIBLE);
                    } else {
                        mIvDelete.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        mEtTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled and consumed; returning false for any other
                // action leaves it to the default handling. The listener's boolean result is
                // ignored.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(mEtTitle);
                    if (onQueryTextListener != null) {
                        onQueryTextListener.onQueryTextSubmit(mEtTitle.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        mEtTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.showSoftInput(getRootView());
            }
        });
        addView(view);
    }


    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }



    public String getQuery() {
        return mEtTitle.getText().toString();
    }

    public void setQuery(String query, boolean submit) {
        mEtTitle.setText(query);
        // With submit set to true, the text is read back from the EditText after it is set, and
        // the change callback has already fired by then.
        if (submit && onQueryTextListener != null) {
            onQueryTextListener.onQueryTextSubmit(mEtTitle.getText().toString());
        }
    }

    public void setOnQueryTextListener(OnQueryTextListener onQueryTextListener) {
        this.onQueryTextListener = onQueryTextListener;
    }

    public interface OnQueryTextListener {

        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);

    }
}
