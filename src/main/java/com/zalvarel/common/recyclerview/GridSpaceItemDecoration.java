/*
 * Adds spacing around each grid item in a RecyclerView: every item gets the column spacing on its
 * left, and items after the first row also get the row spacing on top.
 */
package com.zalvarel.common.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 间隔
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpanCount;//每行多少个item
    private int mRowSpacing;    //行间距
    private int mColumnSpacing; //列间距

    public GridSpaceItemDecoration(int mSpanCount, int mRowSpacing, int mColumnSpacing) {
        this.mSpanCount = mSpanCount;
        this.mRowSpacing = mRowSpacing;
        this.mColumnSpacing = mColumnSpacing;

    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // 计算这个child 处于那一列
        int column = position % mSpanCount;
        // Positions 0 to mSpanCount-1 form the first row, so with mSpanCount 3 position 2 gets
        // only left spacing, while position 3 gets left and top.
        if (position<mSpanCount){
            outRect.left=mColumnSpacing;
        }else {
            outRect.left=mColumnSpacing;
            outRect.top = mRowSpacing;
        }

    }
}
