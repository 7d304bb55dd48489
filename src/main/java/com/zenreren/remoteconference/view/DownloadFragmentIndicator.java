/*
 * Horizontal bar of two text tabs, index 0 for downloaded and index 1 for downloading. The bar
 * sits in the middle half of the view. A tap on a tab calls the registered listener with the tab's
 * index, then restyles the tabs so the tapped one looks selected. setIndicator can also switch
 * tabs directly. The current tab index is static, so every instance shares it.
 */
package com.zenreren.remoteconference.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenreren.remoteconference.R;

public class DownloadFragmentIndicator extends LinearLayout implements View.OnClickListener {

    private static String TAG = "***********DownloadFragmentIndicator************";

    private LinearLayout mLayout;

    private Context mContext;

    public static interface OnDownloadIndicateListener {
        public void onIndicate(View v, int which);
    }

    private OnDownloadIndicateListener mOnIndicateListener;

    private View[] mIndicators;

    /**
     * Static, so all instances share one current index; each init resets it to mDefaultIndicator
     * (0).
     */
    private static int mCurIndicator;
    private int mDefaultIndicator = 0;

    /**
     * Color resource ids, not color values; they are resolved through getColor when applied.
     */
    private static final int COLOR_UNSELECT = R.color.white;
    private static final int COLOR_SELECT = R.color.base_color;
    private int[] mIconIdUnselect = {R.drawable.shape_all_topic_btn, R.drawable.shape_my_comment_btn};
    //第0个Indicator的文字是：已下载；  第1个Indicator的文字是：下载中。
    private int[] mText = {R.string.download_over, R.string.downloading};

    private DownloadFragmentIndicator(Context context) {
        super(context);

        init(context);
    }

    public DownloadFragmentIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public DownloadFragmentIndicator(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * @param textId         タイトルのstring id
     * @param textColor      タイトルのColor
     * @param indicatorIndex Indicatorのタグ
     * @return
     * @Title: createIndicator
     * @Descrip: tabIndicatorを創造
     */
    private View createIndicator(int textId, int textColor, int indicatorIndex) {
        TextView indicator = new TextView(mContext);

        // The index is stored as the tag, boxed to an Integer; onClick unboxes it and setIndicator
        // finds the view again through this tag.
        indicator.setTag( indicatorIndex);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // Index 0 always uses the "downlaoding" drawable pair and index 1 the "downlaoded" pair,
        // with the _f or _n suffix chosen by whether the tab is selected; setIndicator keeps this
        // pairing.
        if ( indicatorIndex == 0) {
            indicator.setBackgroundResource(R.drawable.shape_downlaoding_f);
        } else {
            indicator.setBackgroundResource(R.drawable.shape_downlaoded_n);
        }
        indicator.setLayoutParams(params);
        indicator.setText(textId);
        indicator.setTextColor(mContext.getResources().getColor(textColor));
        indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        indicator.getPaint().setFakeBoldText(true);
        indicator.setOnClickListener(this);
        indicator.setGravity(Gravity.CENTER);
        return indicator;
    }

    /**
     * Splits this view into three children weighted 1:2:1 with zero width, so the center child
     * takes half the width, e.g. 200 of 400 px. It returns the center child, which holds the tabs.
     */
    private LinearLayout setLayout(){
        LinearLayout linearLayout_left = new LinearLayout(mContext);
        linearLayout_left.setOrientation(HORIZONTAL);
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        linearLayout_left.setLayoutParams(params);
        LinearLayout linearLayout_center = new LinearLayout(mContext);
        linearLayout_center.setOrientation(HORIZONTAL);
        LayoutParams params1 = new LayoutParams(0, LayoutParams.MATCH_PARENT, 2);
        linearLayout_center.setLayoutParams(params1);
        LinearLayout linearLayout_right = new LinearLayout(mContext);
        linearLayout_right.setOrientation(HORIZONTAL);
        LayoutParams params2 = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        linearLayout_right.setLayoutParams(params2);
        addView(linearLayout_left);
        addView(linearLayout_center);
        addView(linearLayout_right);
        return linearLayout_center;
    }

    /**
     * @param context
     * @Title: init
     * @Descrip: 初始化DownloadFragmentIndicator
     */
    private void init(Context context) {
        mContext = context;
        mCurIndicator = mDefaultIndicator;
        setOrientation(HORIZONTAL);
        // setOrientation must run first so the three weighted children are laid out side by side.
        mLayout = setLayout();

        // タブ個数
        int tabCount = 2;

        // タブを初期化
        mIndicators = new View[tabCount];
        // 0を指定する(已下载)
        mIndicators[0] = createIndicator(mText[0], COLOR_SELECT, 0);
        mIndicators[1] = createIndicator(mText[1], COLOR_UNSELECT, 1);
        // Index 1 is added first, so the downloading tab appears on the left and the downloaded
        // tab on the right; the indexes and tags do not change.
        mLayout.addView(mIndicators[1]);
        mLayout.addView(mIndicators[0]);
    }

    /**
     * Expects which to be 0 or 1. Any value other than 1 takes the else branch and indexes
     * mIndicators directly. Asking for the current index returns at once, so repeated taps do not
     * restyle anything.
     */
    public void setIndicator(int which) {

        if (which == mCurIndicator)
            return;

        if (which == 1) {
            // findViewWithTag checks the view itself first, and each indicator is a TextView
            // carrying its own index as tag, so this returns the indicator itself.
            TextView tlast = (TextView) mIndicators[mCurIndicator].findViewWithTag(mCurIndicator);
            tlast.setBackgroundResource(R.drawable.shape_downlaoding_n);
            tlast.setTextColor(mContext.getResources().getColor(COLOR_UNSELECT));
            TextView tnow = (TextView) mIndicators[which].findViewWithTag(which);
            tnow.setBackgroundResource(R.drawable.shape_downlaoded_f);
            tnow.setTextColor(mContext.getResources().getColor(COLOR_SELECT));
        } else {
            TextView tlast = (TextView) mIndicators[mCurIndicator].findViewWithTag(mCurIndicator);

            tlast.setBackgroundResource(R.drawable.shape_downlaoded_n);
            tlast.setTextColor(mContext.getResources().getColor(COLOR_UNSELECT));
            TextView tnow = (TextView) mIndicators[which].findViewWithTag(which);
            tnow.setBackgroundResource(R.drawable.shape_downlaoding_f);
            tnow.setTextColor(mContext.getResources().getColor(COLOR_SELECT));
        }
        // Updating the index last keeps the lookups above pointing at the previously selected tab.
        mCurIndicator = which;
    }

    public void setOnDownloadIndicateListener(
            OnDownloadIndicateListener onIndicateListener) {
        mOnIndicateListener = onIndicateListener;
    }

    @Override
    public void onClick(View v) {
        System.out.println("--------onclick DownloadFragmentIndicator " + mOnIndicateListener);
        if (mOnIndicateListener != null) {
            // The tag was set as an int in createIndicator, so the cast unboxes it.
            int which = (int) v.getTag();
            mOnIndicateListener.onIndicate(v, which);
            // The listener is notified before the tabs are restyled. When no listener is set the
            // whole block is skipped, so the tabs do not change on tap.
            setIndicator(which);
        }
    }

}
