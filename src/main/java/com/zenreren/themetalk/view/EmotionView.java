/*
 * Emoji picker panel that inflates its layout and splits the names from EmotionUtils' emoji map
 * into pages of up to 34. Each page is a 7-column GridView, and the pages are shown in a ViewPager
 * with a dot indicator that follows page changes. Tapping a grid cell edits the EditText passed to
 * setEdittext, so that method must be called before any tap. The last cell of a page sends a
 * delete key. Any other cell inserts its name at the cursor and re-renders the text with emotion
 * spans.
 */
package com.zenreren.themetalk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.zenreren.themetalk.R;
import com.zenreren.themetalk.adapter.EmotionGridViewAdapter;
import com.zenreren.themetalk.adapter.EmotionPagerAdapter;
import com.zenreren.themetalk.expression.EmotionUtils;
import com.zenreren.themetalk.expression.SpanStringUtils;
import com.zenreren.themetalk.helper.DisplayKeyboardUtils;
import com.zenreren.themetalk.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情
 */
public class EmotionView extends FrameLayout {
    // 系统表情
    private EmotionPagerAdapter emotionPagerGvAdapter;
    private ViewPager vp_complate_emotion;
    private EmojiIndicatorView ll_point_group;
    private Context mContext;
    private EditText mEditTextinput;
    /**
     * One map type is passed to the map lookup, to every grid adapter and to span rendering, so
     * all three agree on which emoji set is used.
     */
    private int emotion_map_type = 1;
    private LinearLayout mEmotionPanel;


    private static final String TAG = "EmotionView";


    public EmotionView(Context context) {
        super(context);
        init(context);
    }

    public EmotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public EmotionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    /**
     * Masks out the size bits of screenLayout, so both LARGE and XLARGE screens count as tablets.
     */
    public boolean isTablet() {
        int screenLayout = mContext.getApplicationContext().getResources().getConfiguration().screenLayout;
        return (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    private void init(Context context) {
        this.mContext = context;
        // Must run before initEmotion, which reads the map this call fills.
        EmotionUtils.readJsonlist(context);
        View v = LayoutInflater.from(context).inflate(R.layout.popu_emotion, null);
        FrameLayout.LayoutParams LayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        vp_complate_emotion = v.findViewById(R.id.vp_test);
        ll_point_group = v.findViewById(R.id.ll_point_group);
        mEmotionPanel = v.findViewById(R.id.v_panel);
        initEmotion();
        // Runs after findViewById has set vp_complate_emotion, because it registers a listener on
        // that pager.
        initIndicaterListener();
        addView(v, LayoutParams);
    }


    public void setEdittext(EditText editText) {
        this.mEditTextinput = editText;
    }


    /**
     * 初始化表情显示界面
     */
    private void initEmotion() {
        int screenWidth = DisplayUtils.getScreenWidthPixels(mContext);
        int spacing = DisplayUtils.dp2px(mContext, 12.0F);
        // Example: a 1080px screen at density 3 gives spacing 36, so itemWidth = (1080 - 288) / 7
        // = 113, matching the grid's 7 columns.
        int itemWidth = (screenWidth - spacing * 8) / 7;
        // Three rows plus spacing. With the numbers above, 113 * 3 + 36 * 9 = 663.
        int gvHeight = itemWidth * 3 + spacing * 9;
        List<GridView> gvs = new ArrayList<>();
        List<String> emotionNames = new ArrayList<>();
        // Pages follow the map's key iteration order.
        for (String emotionName : EmotionUtils.getEmojiMap(emotion_map_type).keySet()) {

            emotionNames.add(emotionName);
            // Every 34 names become one grid. A fresh list is started so the finished adapter
            // keeps its own names. For example, 80 names give pages of 34, 34 and 12.
            if (emotionNames.size() == 34) {
                GridView gv = createEmotionGridView(emotionNames, screenWidth, spacing, itemWidth, gvHeight);
                gvs.add(gv);
                emotionNames = new ArrayList<>();
            }
        }

        // Flushes the remainder. An empty map yields no pages, and the indicator is set up with 0.
        if (emotionNames.size() > 0) {
            GridView gv = createEmotionGridView(emotionNames, screenWidth, spacing, itemWidth, gvHeight);
            gvs.add(gv);
        }
        // The dot count equals the number of pages, so the indices passed to onPageSelected line
        // up with the dots.
        ll_point_group.initIndicator(gvs.size());
//         将多个GridView添加显示到ViewPager中
        emotionPagerGvAdapter = new EmotionPagerAdapter(gvs);
        vp_complate_emotion.setAdapter(emotionPagerGvAdapter);

        // The pager is sized to the full screen width and the computed grid height.
        LinearLayout.LayoutParams FrameLayoutParams = new LinearLayout.LayoutParams(screenWidth, gvHeight);
        vp_complate_emotion.setLayoutParams(FrameLayoutParams);

        Log.i(TAG, "initEmotion: gvHeight " + gvHeight + "  keyboardheight " + DisplayKeyboardUtils.getDefaultKeyboardHeight());
    }

    /**
     * @param emotionNames 最后一个需添加删除按钮
     */
    private GridView createEmotionGridView(List<String> emotionNames, int screenWidth, int padding, int itemWidth, int itemHeight) {

        // 创建GridView
        GridView gv = new GridView(mContext);
        //设置点击背景透明
        gv.setSelector(android.R.color.transparent);
        //设置7列
        gv.setNumColumns(7);

        gv.setPadding(padding, padding, padding, padding);
        gv.setHorizontalSpacing(padding);
        gv.setVerticalSpacing(padding);
        gv.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));

        // The item width is passed on so each cell can size itself to match the grid's spacing
        // math.
        EmotionGridViewAdapter emotionGvAdapter = new EmotionGridViewAdapter(mContext, emotionNames, itemWidth, emotion_map_type);
        gv.setAdapter(emotionGvAdapter);

        gv.setOnItemClickListener(getOnItemClickListener);

        return gv;
    }

    /**
     * Only acts for grids backed by EmotionGridViewAdapter. Any other adapter is ignored.
     */
    public AdapterView.OnItemClickListener getOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Adapter adapter = parent.getAdapter();
            if (adapter instanceof EmotionGridViewAdapter) {
                EmotionGridViewAdapter emotionAdapter = (EmotionGridViewAdapter) adapter;
                // The adapter's final position is treated as the delete cell. A KEYCODE_DEL
                // key-down removes one character before the cursor, just as the soft keyboard
                // would.
                if (position == emotionAdapter.getCount() - 1) {
                    mEditTextinput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                } else {
                    String emotionName = emotionAdapter.getItem(position);
                    // 光标所在位置插入文字
                    int index = mEditTextinput.getSelectionStart();
                    // The whole text is rebuilt and replaced, so earlier emotions are converted to
                    // spans again together with the new one.
                    StringBuilder stringBuilder = new StringBuilder(mEditTextinput.getText().toString());
                    stringBuilder.insert(index, emotionName);
                    mEditTextinput.setText(SpanStringUtils.getEmotionContent(emotion_map_type, mContext, mEditTextinput, stringBuilder.toString()));
                    // 光标移动到插入表情后面
                    mEditTextinput.setSelection(index + emotionName.length());

                }
            }
        }
    };


    protected void initIndicaterListener() {
        vp_complate_emotion.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Starts at 0, matching the pager's initial page, so the first swipe animates from the
            // right dot.
            int oldPagerPos = 0;

            @Override
            public void onPageSelected(int arg0) { // 滑动page时 切换点.
                // Animates the indicator from the previously selected page to the new one before
                // recording the new position.
                ll_point_group.playByStartPointToNext(oldPagerPos, arg0);
                oldPagerPos = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Does nothing before the view has layout params, for example before it is attached. It also
     * skips setLayoutParams when the height is unchanged, which avoids a needless layout pass.
     */
    public void updateEmotionPanelHeight(int newHeight) {
        ViewGroup.LayoutParams LayoutParams = getLayoutParams();
        if (LayoutParams != null && LayoutParams.height != newHeight) {

            LayoutParams.height = newHeight;
            setLayoutParams(LayoutParams);
        }
    }
}
