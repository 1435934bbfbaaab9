/*
 * Turns the scroll events of a RecyclerView that uses a SnapHelper into page callbacks. When
 * scrolling comes to rest, it asks the SnapHelper which child is snapped, converts that child to
 * an adapter position and compares it with the last stored position. A changed position is
 * reported through onPageSelected. Scroll deltas are forwarded on every onScrolled call.
 */
package com.zalvarel.common.listener;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import logging.Logger;

public class RecyclerViewPageChangeListenerHelper extends RecyclerView.OnScrollListener {

        // 定义接口变量
        private OnPageChangeListener onPageChangeListener;
        private SnapHelper snapHelper;
        /**
         * Starts at 0, so coming to rest on the first item before any change is not reported.
         */
        private int oldPosition = 0;

        // 提供构造函数注入
        public RecyclerViewPageChangeListenerHelper(SnapHelper snapHelper, OnPageChangeListener listener) {
            this.snapHelper = snapHelper;
            this.onPageChangeListener = listener;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Only the resting state is checked, so fling and drag frames never trigger a
            // selection.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 获取到当前选择的position
                int position = recyclerView.getChildAdapterPosition(snapHelper.findSnapView(recyclerView.getLayoutManager()));
                if (oldPosition != position) {
                    Logger.log(getClass().getName(), "position 滑动.....");
                    onPageChangeListener.onPageSelected(position);
                }
                // The position is stored even when unchanged, so the next comparison uses the
                // latest page.
                oldPosition = position;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Scroll deltas go only to a non-null listener.
            if(onPageChangeListener!=null){
                onPageChangeListener.onPageScrolled(recyclerView,dx,dy);
            }
        }


        // 定义内部接口
        public interface OnPageChangeListener {
            /**
             * Called only when the settled position differs from the last stored one.
             */
            void onPageSelected(int position);//页面选中变化监听

            void onPageScrolled(RecyclerView recyclerView, int dx, int dy);
        }

}
