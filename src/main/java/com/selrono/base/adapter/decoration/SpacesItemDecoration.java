/*
 * Adds spacing around RecyclerView items by filling the outRect offsets in getItemOffsets, using
 * leftRight for horizontal gaps and topBottom for vertical ones. Grid managers are handled inline:
 * edge items get an outer margin, and inner gaps are split so every column or row keeps the same
 * size. Plain linear managers go to getLinearItemOffsets, and any other layout manager gets no
 * offsets.
 */
package com.selrono.base.adapter.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int leftRight ;//左右间距
    private int topBottom;

    public SpacesItemDecoration(int leftRight,int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //判断parent 的LayoutManger 是什么类型
        if(parent.getLayoutManager() instanceof GridLayoutManager){
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            int childPos = parent.getChildAdapterPosition(view);
            //获取总列数
            int spanCount = layoutManager.getSpanCount();
            // Vertical grid: only items in span group 0 (the first row) get a top margin, and
            // every item gets a bottom margin, so the outer edges and each gap between rows are
            // all topBottom.
            if (layoutManager.getOrientation() == GridLayoutManager.VERTICAL) {//竖直布局
                //设置第一行上边距
                if(layoutManager.getSpanSizeLookup().getSpanGroupIndex(childPos,spanCount)==0){
                    outRect.top = topBottom;
                }
                outRect.bottom =  topBottom;
                //设置左右间距
                if (lp.getSpanSize() == spanCount) {//如果是占用一行
                    outRect.left = leftRight;
                    outRect.right = leftRight;
                }else{
                    // Left shrinks and right grows across the columns while left plus right stays
                    // leftRight*(spanCount+1)/spanCount, so every cell loses the same width.
                    // Example with spanCount 3 and leftRight 30: span index 0 gives left 30 and
                    // right 10, index 1 gives 20 and 20, and index 2 gives 10 and 30, so both
                    // outer edges and each gap between columns are 30.
                    outRect.left =  (int)((float)(spanCount - lp.getSpanIndex()) / (float)spanCount * leftRight);
                    outRect.right =(int)((float) leftRight * (spanCount + 1) / (float) spanCount - outRect.left);
                }
            }else{//水平布局
                //设置第一列的左边距
                if(layoutManager.getSpanSizeLookup().getSpanGroupIndex(childPos,spanCount)==0){
                    outRect.left = leftRight;
                }
                outRect.right = leftRight;
                //设置上下间距
                if (lp.getSpanSize() == spanCount) {//如果是占满一列
                    outRect.top = topBottom;
                    outRect.bottom = topBottom;
                }else{
                    // Same split as in the vertical case, applied to top and bottom across the
                    // rows of a column.
                    outRect.top =(int)((float)(spanCount - lp.getSpanIndex()) / (float) spanCount * topBottom);
                    outRect.bottom = (int)((float) topBottom * (spanCount + 1) / (float) spanCount - outRect.top);
                }

            }

        }else if(parent.getLayoutManager() instanceof LinearLayoutManager){
            // Reached only for linear managers that are not grids, because GridLayoutManager
            // extends LinearLayoutManager and is tested first.
            getLinearItemOffsets( outRect,  view, parent,  state);
        }

    }


    /**
     * 线性布局
     */
    private void getLinearItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {//垂直方向布局
            // getItemCount()-1 is the last adapter position, so only the final item adds the
            // closing bottom margin; every item gets a top margin, which leaves one topBottom gap
            // between neighbours.
            if(parent.getChildAdapterPosition(view) == layoutManager.getItemCount()-1){//最后一个item 设置下边距
                outRect.bottom = topBottom;
            }
            //设置上左右边距
            outRect.top = topBottom;
            outRect.left = leftRight;
            outRect.right = leftRight;
        }else{
            // Horizontal list: only the last item adds a right margin, and each item's left margin
            // leaves one leftRight gap between neighbours.
            if(parent.getChildAdapterPosition(view) == layoutManager.getItemCount()-1){//最后一个item 设置右边距
                outRect.right = leftRight;
            }
            //设置上下左边距
            outRect.top = topBottom;
            outRect.left = leftRight;
            outRect.bottom = topBottom;
        }
    }

    private void getGridItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        int count = layoutManager.getItemCount();
        // column is the number of items in the last, partly filled column of a horizontal grid, or
        // 0 when count divides evenly; for example, 10 items over 3 spans give column 1, so only
        // position 9 (greater than 10-1-1) gets a right margin.
        int column = count % layoutManager.getSpanCount();
        int childPos = parent.getChildAdapterPosition(view);
        if (layoutManager.getOrientation() == GridLayoutManager.VERTICAL) {//垂直方向布局
            // Counting positions as single-span cells, a position whose next index is a multiple
            // of spanCount sits in the last column, for example positions 2, 5 and 8 with
            // spanCount 3.
            if ((childPos + 1) % layoutManager.getSpanCount() == 0) {//如果是最后一列，设置右边距
                outRect.right = leftRight;
            }
            //设置上左边距
            outRect.top = topBottom;
            outRect.left = leftRight;
        } else {
            if (column == 0) {
                // When count divides evenly, the last column holds the final spanCount positions;
                // for example, count 9 and spanCount 3 give positions 6, 7 and 8.
                if (childPos > count - layoutManager.getSpanCount() - 1) {//如果是最后一列设置右边距
                    outRect.right = leftRight;
                }
            } else {
                if (childPos > count - column - 1) {//如果是最后一列设置右边距
                    outRect.right = leftRight;
                }
            }
            //设置上左边距
            outRect.top = topBottom;
            outRect.left = leftRight;
        }

    }
}
