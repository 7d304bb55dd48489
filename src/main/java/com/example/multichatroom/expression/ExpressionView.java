package com.example.multichatroom.expression;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.multichatroom.activity.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情面板：表情列表来自 assets/emotion_list.json（MyApplication.getEmotionMap，"[tooltip]" -> file_name），
 * file_name 为 drawable 名称。点击普通表情在输入框光标处插入表情代码，点击动图（file_name 以 .gif 结尾）
 * 通过 ExpressionListener.clickGif 直接发送，最后一格为删除键。
 */
public class ExpressionView extends FrameLayout {

    private static final Pattern EMOTION_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

    private EditText editText;
    private ExpressionListener gifListener;
    private final List<String> codes = new ArrayList<>();

    public ExpressionView(Context context) {
        super(context);
        init(context);
    }

    public ExpressionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpressionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        Map<String, String> map = MyApplication.getEmotionMap();
        if (map != null) {
            codes.addAll(map.keySet());
            Collections.sort(codes);
        }
        final int padding = dp2px(context, 8);
        GridView gridView = new GridView(context);
        gridView.setNumColumns(7);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setVerticalSpacing(padding);
        gridView.setHorizontalSpacing(padding);
        gridView.setSelector(android.R.color.transparent);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return codes.size() + 1;
            }

            @Override
            public Object getItem(int position) {
                return position < codes.size() ? codes.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(parent.getContext());
                    imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(parent.getContext(), 32)));
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                if (position == codes.size()) {
                    imageView.setImageResource(android.R.drawable.ic_input_delete);
                } else {
                    int resId = getEmotionResId(parent.getContext(), codes.get(position));
                    if (resId != 0) {
                        imageView.setImageResource(resId);
                    } else {
                        imageView.setImageDrawable(null);
                    }
                }
                return imageView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == codes.size()) {
                    if (editText != null) {
                        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    }
                    return;
                }
                String code = codes.get(position);
                if (isGif(code)) {
                    if (gifListener != null) {
                        gifListener.clickGif(code);
                    }
                } else if (editText != null) {
                    int index = Math.max(editText.getSelectionStart(), 0);
                    Editable editable = editText.getText();
                    editable.insert(index, code);
                    editText.setText(getEmotionContent(getContext(), editText.getTextSize(), editable.toString()));
                    editText.setSelection(index + code.length());
                }
            }
        });
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setGifListener(ExpressionListener gifListener) {
        this.gifListener = gifListener;
    }

    /**
     * 表情代码对应的 drawable，没有时返回 0
     */
    public static int getEmotionResId(Context context, String code) {
        Map<String, String> map = MyApplication.getEmotionMap();
        String fileName = map == null ? null : map.get(code);
        if (fileName == null) {
            return 0;
        }
        int dot = fileName.lastIndexOf('.');
        String name = dot > 0 ? fileName.substring(0, dot) : fileName;
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * 是否为动图表情
     */
    public static boolean isGif(String code) {
        Map<String, String> map = MyApplication.getEmotionMap();
        String fileName = map == null ? null : map.get(code);
        return fileName != null && fileName.toLowerCase().endsWith(".gif");
    }

    /**
     * 把文本中的表情代码替换为图片显示，文字内容不变
     */
    public static SpannableString getEmotionContent(Context context, float textSize, String source) {
        SpannableString spannable = new SpannableString(source);
        Matcher matcher = EMOTION_PATTERN.matcher(source);
        int size = (int) (textSize * 1.3f);
        while (matcher.find()) {
            int resId = getEmotionResId(context, matcher.group());
            if (resId != 0) {
                Drawable drawable = context.getResources().getDrawable(resId);
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    private static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
