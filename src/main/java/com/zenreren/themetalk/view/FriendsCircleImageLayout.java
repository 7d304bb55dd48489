/*
 * Lays out a comment's image thumbnails as square cells in a grid and opens a full-screen pager
 * when one is tapped. setImageUrls copies the list, rebuilds one ImageView child per URL and
 * starts each load through the shared ImageLoader. onMeasure and onLayout then both derive the
 * same cell size and column count from that list, so the number of URLs and the number of children
 * must stay in step. Each child's click listener keeps its own position and hands it to
 * showPreview, which builds a PopupWindow holding a ViewPager over the current list.
 */
package com.zenreren.themetalk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenreren.themetalk.R;
import com.zenreren.themetalk.adapter.MyImageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论中的图片九宫格：一张时显示较大的方图，四张时两列，其余三列。
 * 点击某张图片在全屏弹窗中分页查看（MyImageAdapter），弹窗显示在 setParentView 给出的视图上，未设置时用本视图。
 */
public class FriendsCircleImageLayout extends ViewGroup {

    /**
     * Kept as a private copy so later changes to the caller's list don't alter the grid or the
     * preview pages; never null.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Optional view the preview popup is shown over; null falls back to this layout.
     */
    private View parentView;
    /**
     * Gap between cells in pixels, used both across and down.
     */
    private int spacing;
    private DisplayImageOptions options;

    public FriendsCircleImageLayout(Context context) {
        super(context);
        init();
    }

    public FriendsCircleImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FriendsCircleImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 4dp converted to pixels; the cast truncates, so density 2.75 gives 11.
        spacing = (int) (4 * getResources().getDisplayMetrics().density);
        // One options object is reused for every image: a placeholder while loading, the error
        // image for an empty URI or a failed load, and caching in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.talk_image_load)
                .showImageForEmptyUri(R.drawable.talk_image_error)
                .showImageOnFail(R.drawable.talk_image_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public void setImageUrls(List<String> urls) {
        // Null is treated as no images.
        imageUrls = urls == null ? new ArrayList<String>() : new ArrayList<>(urls);
        // Old children are dropped first so child index i always matches imageUrls index i, which
        // layout and the click index rely on.
        removeAllViews();
        for (int i = 0; i < imageUrls.size(); i++) {
            // Copied into a final local so each listener keeps its own position rather than the
            // loop variable.
            final int index = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPreview(index);
                }
            });
            addView(imageView);
            // The load starts after addView, and the view shows the loading placeholder until the
            // image arrives.
            ImageLoader.getInstance().displayImage(imageUrls.get(i), imageView, options);
        }
        // The child count changed, so size and positions must be recomputed.
        requestLayout();
    }

    /**
     * One image uses one column, exactly four use a 2×2 grid, and any other count uses three
     * columns; for example, 5 images give 3 columns and 2 rows.
     */
    private int getColumns() {
        int count = imageUrls.size();
        if (count == 1) {
            return 1;
        }
        return count == 4 ? 2 : 3;
    }

    private int getCellSize(int width) {
        if (imageUrls.size() == 1) {
            // A single image gets two thirds of the width, so a width of 900px gives a 600px cell.
            return width * 2 / 3;
        }
        // Otherwise cells are sized for three columns with two gaps, even in the four-image
        // two-column case; width 900 and spacing 11 give (900-22)/3 = 292.
        return (width - spacing * 2) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Content width; the spec's size is used whatever its mode.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        if (count == 0) {
            // With no images, only the vertical padding is taken.
            setMeasuredDimension(resolveSize(0, widthMeasureSpec), getPaddingTop() + getPaddingBottom());
            return;
        }
        int cell = getCellSize(width);
        int columns = getColumns();
        // Ceiling division: 7 images in 3 columns gives (7+2)/3 = 3 rows.
        int rows = (count + columns - 1) / columns;
        // Every child is forced to exactly cell × cell, which with CENTER_CROP gives square
        // thumbnails.
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // Example: 2 rows, cell 292, spacing 11 and no padding give 2*292+11 = 595.
        int height = rows * cell + (rows - 1) * spacing + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        // Recomputed from the final bounds, so it matches onMeasure when the layout receives the
        // measured width.
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int cell = getCellSize(width);
        int columns = getColumns();
        for (int i = 0; i < count; i++) {
            // Row-major order: index 4 with 3 columns lands in column 1 of row 1.
            int left = getPaddingLeft() + (i % columns) * (cell + spacing);
            int top = getPaddingTop() + (i / columns) * (cell + spacing);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

    /**
     * 全屏分页查看图片，点击图片关闭
     */
    private void showPreview(int index) {
        ViewPager viewPager = new ViewPager(getContext());
        viewPager.setBackgroundColor(Color.BLACK);
        // Focusable and screen-filling; together with the background drawable set next, outside
        // touches can dismiss it.
        PopupWindow popupWindow = new PopupWindow(viewPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        popupWindow.setOutsideTouchable(true);
        // Passing popupWindow lets the adapter dismiss the popup, and the adapter pages over the
        // current list.
        viewPager.setAdapter(new MyImageAdapter(imageUrls, getContext(), popupWindow));
        // Set after the adapter so the pager opens on the tapped image.
        viewPager.setCurrentItem(index);
        View anchor = parentView != null ? parentView : this;
        // Only the anchor's window matters here; Gravity.CENTER with zero offsets places the
        // full-screen popup.
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
