/*
 * Reusable row showing text that may start with an inline icon, plus a forward arrow that can be
 * hidden. The text, icon and arrow flag come from the HomeItem styleable attributes. The row is
 * inflated from a layout and added as a child filling this view. The icon is put in front of the
 * text by replacing the first of four leading spaces with a span that centers the image against
 * the text line.
 */
package com.zenreren.remoteconference.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenreren.remoteconference.R;

public class HomeItemView extends RelativeLayout {
    private static final String TAG = "***HomeItem***";

    private Context mContext;
    private String mTextStr = "";
    private ImageView mForwardIcon;
    private boolean mbIsShowForwardIcon = true;
    private TextView mItemText;
    private int mImgId=0;


    public HomeItemView(Context context) {
        super(context);
        init(context, null);
    }

    public HomeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HomeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read by index: 2 is the text, 1 the icon resource id (-1 when
            // absent), and 0 whether to show the forward arrow (default true). The array is
            // recycled once these are read.
            TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.HomeItem);
            String text = typeArray.getString(2);
            if (text != null) mTextStr = text;
            mImgId=typeArray.getResourceId(1,-1);
            mbIsShowForwardIcon = typeArray.getBoolean(0, true);
            typeArray.recycle();
        }

        View view = CreateView(context);
        addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    private View CreateView(Context context) {

        // mContext must be set before addImageSpan runs below, because that method loads the
        // drawable through it.
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the layout's root params are dropped; the addView in init
        // supplies MATCH_PARENT for both dimensions.
        View view = inflater.inflate(R.layout.item_home, null);

        mItemText = (TextView)view.findViewById(R.id.id_home_item_text);
        mItemText.setText(addImageSpan(mTextStr,mImgId));//加载图标
        mItemText.setTextColor(getResources().getColor(R.color.person_item_text));
        Log.i(TAG, "TextStr = " + mTextStr);

        mForwardIcon = (ImageView)view.findViewById(R.id.id_home_item_forward_icon);

        // Only hidden when the attribute says false; there is no setter, so the arrow state is
        // fixed after construction.
        if (!mbIsShowForwardIcon)
            mForwardIcon.setVisibility(View.GONE);

        return view;
    }

    /**
     * textview某个地方改成图片
     *
     * @param text textview要显示的文字
     * @param img  要替换成图片的Id
     * @return
     */
    private SpannableString addImageSpan(String text, int img) {
        // Ids 0 and -1 mean no icon, covering both the default field value and the
        // missing-attribute default; the text is returned with no prefix.
        if (img == 0 || img == -1) return new SpannableString(text);
        // Four spaces are prepended, and the span covers only the first, so the image replaces one
        // space and the other three separate it from the text.
        String str = "    " + text;
        SpannableString sp = new SpannableString(str);
        Drawable drawable = mContext.getResources().getDrawable(img);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());

        ImageSpan imagespan = new MyIm(mContext, img);
        sp.setSpan(imagespan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;

    }

    /**
     * Must be called after construction, since mItemText is set there. It reuses the icon from the
     * attributes; mTextStr is left unchanged.
     */
    public void setTextStr(String str) {
        mItemText.setText(addImageSpan(str,mImgId));//加载图标
    }

    /**
     * 自己写一个类继承ImageSpan实现图片居中// textview某个地方改成图片
     * 解决SpannableString中图片跟文字对其的问题
     *
     */
    public class MyIm extends ImageSpan {
        public MyIm(Context context, int resourceId) {
            super(context, resourceId);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fm) {
            Drawable drawable = getDrawable();
            Rect rect = drawable.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;

                // Sets the line metrics to the drawable's height centered on its middle. With font
                // height 40 and drawable height 48, top is 24 - 10 = 14 and bottom is 24 + 10 =
                // 34. That gives ascent and top -34 and descent and bottom 14.
                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;

                fm.ascent = -bottom;
                fm.top = -bottom;
                fm.bottom = top;
                fm.descent = top;
            }
            // The span's width is the drawable's right bound, which ImageSpan sets from the
            // intrinsic size.
            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            canvas.save();
            int transY = 0;
            // Centers the drawable in the line box. With top 0, bottom 60 and a 48 px drawable,
            // transY is (60 - 48) / 2 + 0 = 6. The canvas save and restore keeps this translation
            // from affecting later drawing.
            transY = ((bottom - top) - drawable.getBounds().bottom) / 2 + top;
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
