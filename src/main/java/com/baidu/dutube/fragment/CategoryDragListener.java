/*
 * Lets the user reorder the cells of the fragment's added-category container by dragging, while
 * this listener is the container's touch listener. ACTION_DOWN records the touched cell. The first
 * ACTION_MOVE beyond the fragment's touchSlop turns that cell into a dotted placeholder and shows
 * the floating dragButton. Later moves slide dragButton and move the placeholder view to the cell
 * under the finger. ACTION_UP or ACTION_CANCEL restores the cell and applies the same move to
 * addedCategories once. Categories flagged disableMove are not dragged, and the dragged view is
 * not moved into the slot of one.
 */
package com.baidu.dutube.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.data.model.Category;

/**
 * 拖动已添加产品类型的事件监听器
 */
class CategoryDragListener implements View.OnTouchListener {
    /**
     * Set once the finger passes touchSlop on a cell and cleared on each ACTION_DOWN; only while
     * it is true do moves slide the button and UP or CANCEL call finishDrag.
     */
    private boolean dragging;

    final CategoryMenuFragment fragment;

    /**
     * Touch point of ACTION_DOWN in container coordinates; each move measures its travel from
     * here.
     */
    private float downX = 0F;
    private float downY = 0F;
    /**
     * Added to the current touch point to get dragButton's left and top margins, so the button
     * keeps the cell's position relative to the finger.
     */
    private float offsetX = 0F;
    private float offsetY = 0F;

    // 记录拖拽之前的索引值和拖拽点的索引
    private int dragFromIndex = -1; // 拖拽按钮之前的索引值
    /**
     * dragFromIndex keeps the pre-drag index for the whole gesture, because addedCategories is
     * reordered only in finishDrag; dragToIndex changes each time the view is moved.
     */
    private int dragToIndex = -1;  //拖拽按钮进入的范围内的索引值

    // 拖拽按钮与其父布局的边界值
    private int maxTop = 0;
    /**
     * Clamp limits for the margins, computed when dragButton is first shown: maxLeft keeps the
     * button inside the container width, and maxTop stops it at the top of the last cell.
     */
    private int maxLeft = 0;

    private ViewGroup dragView; // 拖动控件
    /**
     * Read just before the text is made transparent, and put back in finishDrag.
     */
    private ColorStateList originalTextColors; // 保持原始的颜色值

    CategoryDragListener(CategoryMenuFragment fragment) {
        this.fragment = fragment;
        dragging = false;
        downX = 0f;
        downY = 0f;
        offsetX = 0f;
        offsetY = 0f;
        dragFromIndex = -1;
        dragToIndex = -1;
        maxTop = 0;
        maxLeft = 0;
    }

    /**
     * 利用坐标值获取控件的索引值
     *
     * @param x x轴坐标
     * @param y y轴坐标
     * @return 索引值
     */
    private int findChildIndex(int x, int y) {
        // The touch point is widened to a 20-pixel square, 10 on each side, and a child matches
        // only if the whole square lies inside its hit rect. For a child rect (0,0,100,50), a
        // touch at (50,25) gives (40,15,60,35) and returns 0, while a touch at (5,20) gives
        // (-5,10,15,30) and misses. The first match wins, and -1 means no match, which includes
        // touches in gaps or near edges.
        int result = -1;
        int childCount = this.fragment.addedContainer.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childAt = this.fragment.addedContainer.getChildAt(i);
            Rect rect = new Rect();
            childAt.getHitRect(rect);//找到childAt的bounds
            int dp = 10;

            if (rect.contains(x - dp, y - dp, x + dp, y + dp)) {
                result = i;
                break;
            }
        }
        return result;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downX = ev.getX();
                downY = ev.getY();

                int x = (int) downX;
                int y = (int) downY;
                // -1 here means the gesture started off any cell, so the move branch never starts
                // a drag.
                dragFromIndex = findChildIndex(x, y);//找到x,y的索引

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Only a gesture that became a drag needs its cell restored and the list
                    // updated.
                    finishDrag();
                }
                break;

            case MotionEvent.ACTION_MOVE:

                // The finger travel since ACTION_DOWN.
                float travelX = ev.getX() - downX;//偏向距离
                float travelY = ev.getY() - downY;//偏向距离

                // Travel must exceed touchSlop on either axis before a drag begins, so a tap does
                // not start one.
                if (!dragging && (Math.abs(travelX) > this.fragment.touchSlop || Math.abs(travelY) > this.fragment.touchSlop)) {
                    if (dragFromIndex < 0) {
                        break;
                    }

                    // dragging is set before the checks below; for a disableMove category, the
                    // later moveDragView and finishDrag calls both return at their own disableMove
                    // checks.
                    dragging = true;
                    dragView = (ViewGroup) fragment.addedContainer.getChildAt(dragFromIndex);
                    if(null == dragView){
                        break;
                    }
                    TextView tv = (TextView) dragView.getChildAt(0);
                    Category categoryDrag = fragment.addedCategories.get(dragFromIndex);

                    if (categoryDrag.disableMove) {
                        break;
                    }
                    // The cell stays in place as a dotted slot with no text and its delete button
                    // hidden, while dragButton shows the label; finishDrag reverses each of these.
                    originalTextColors = tv.getTextColors();
                    tv.setTextColor(Color.TRANSPARENT);//把文本颜色设置为透明色
                    tv.setBackgroundResource(R.drawable.category_btn_dot_bg);//把虚线框设置为背景
                    dragView.getChildAt(1).setVisibility(View.INVISIBLE);//隐藏删除按钮
                    // Example: a cell at left 120 touched at x 150 gives offsetX -30, so a later
                    // move to x 200 places dragButton at 170.
                    this.offsetX = dragView.getLeft() - this.downX;
                    this.offsetY = dragView.getTop() - this.downY;
                }
                if (dragging) {
                    moveDragView(ev);
                }
                break;
        }

        // Returning false lets the container's own touch handling run; a clickable container
        // claims the gesture that way, so MOVE and UP events keep arriving.
        return false;
    }

    private void moveDragView(MotionEvent event) {
        int newLeft;
        int newTop;
        float curX = event.getX();
        float curY = event.getY();

        // dragButton stays hidden until the first move of a drag, so this setup of its label,
        // visibility and clamp limits runs once per drag.
        if (this.fragment.dragButton.getVisibility() != View.VISIBLE) {

            Category category = fragment.addedCategories.get(dragFromIndex);
            if (category.disableMove) {
                return;
            }

            ViewGroup dragLayout = (ViewGroup) this.fragment.dragButton;
            // 重新设置drag按钮的标题
            TextView tv = (TextView) dragLayout.getChildAt(0);
            tv.setSelected(true);
            tv.setText(category.label);
            this.fragment.dragButton.setVisibility(View.VISIBLE);

            // 拖拽按钮的最大取值
            maxLeft = fragment.addedContainer.getWidth() - this.fragment.dragButton.getWidth();
            int childCount = fragment.addedContainer.getChildCount();
            maxTop = fragment.addedContainer.getChildAt(childCount - 1).getTop();
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.fragment.dragButton.getLayoutParams();

        int leftMargin = params.leftMargin; // 获取已有的边值
        int topMargin = params.topMargin;

        // Margins are clamped into [0, maxLeft] and [0, maxTop]; for example, with maxLeft 300 a
        // computed 340 becomes 300 and -15 becomes 0.
        newLeft = (int) (offsetX + curX);
        if (newLeft > maxLeft) { // 边缘处理，设置拖动按钮的最大取值
            newLeft = maxLeft;
        } else if (newLeft < 0) {
            newLeft = 0;
        }

        newTop = (int) (offsetY + curY);
        if (newTop > maxTop) {
            newTop = maxTop;
        } else if (newTop < 0) {
            newTop = 0;
        }

        // 获取触摸点坐标位置下的控件索引值
        final int curIndex = findChildIndex((int) curX, (int) curY);

        // 更新要设置的拖动按钮的左顶值
        params.leftMargin = newLeft;
        params.topMargin = newTop;
        // The button moves first, and the branches below may set the old margins back.
        this.fragment.dragButton.setLayoutParams(params);

        // Over a disableMove cell the saved margins are reapplied, so the button does not follow
        // the finger there. curIndex is looked up in addedCategories, which keeps its pre-drag
        // order until finishDrag.
        if (curIndex > -1 && curIndex < fragment.addedCategories.size()
                && fragment.addedCategories.get(curIndex).disableMove) {
            // 触摸点处于不可移动的分类上，不变
            params.leftMargin = leftMargin;
            params.topMargin = topMargin;
            this.fragment.dragButton.setLayoutParams(params);
        } else if (curIndex >= 0 && dragToIndex != curIndex) {
            // 更新目标位置所在按钮状态
            if (fragment.addedCategories.get(curIndex).disableMove) {
                // 目标位置投影在不可移动的区域，拖动按钮的位置不发生变化
                params.leftMargin = leftMargin;
                params.topMargin = topMargin;
                this.fragment.dragButton.setLayoutParams(params);
            } else { // 投影在可以移动的区域，将拖动控件移到目标位置
                // The view is removed before it is re-added because a view can have only one
                // parent; the placeholder then sits at curIndex and the other cells shift around
                // it. Recording dragToIndex stops the same slot from being re-inserted on every
                // move.
                fragment.addedContainer.removeView(dragView);
                fragment.addedContainer.addView(dragView, curIndex);
                dragToIndex = curIndex;
            }
        }
    }

    private void finishDrag() {
        // The button is hidden first, even when the checks below return early.
        this.fragment.dragButton.setVisibility(View.GONE); //隐藏drag按钮

        Category draggedCategory = null;
        // The index checks keep get() inside the list.
        if (dragFromIndex > -1 && dragFromIndex < fragment.addedCategories.size()) {
            draggedCategory = fragment.addedCategories.get(dragFromIndex);
            if (draggedCategory.disableMove) {
                return;
            }
        }

        if (dragToIndex > -1 && dragToIndex < fragment.addedCategories.size()
                && fragment.addedCategories.get(dragToIndex).disableMove) {
            return;
        }

        TextView tv = (TextView) dragView.getChildAt(0);
        if (tv != null) {
            tv.setTextColor(originalTextColors);//恢复字体颜色
            tv.setBackgroundResource(R.drawable.category_btn_bg);//恢复背景
        }

        if (draggedCategory != null) {
            if (draggedCategory.allowEdit) //恢复删除按钮
            {
                dragView.getChildAt(1).setVisibility(View.VISIBLE); // 恢复删除按钮
            } else {
                dragView.getChildAt(1).setVisibility(View.INVISIBLE);
            }
        }

        // addedCategories is reordered the same way the views were. For example, [A,B,C,D] dragged
        // from 1 to 3 becomes [A,C,D] after the remove and [A,C,D,B] after the insert, which
        // matches the container. editing records that the order changed.
        if (dragToIndex >= 0 && dragToIndex != dragFromIndex) {
            fragment.addedCategories.remove(dragFromIndex);
            fragment.addedCategories.add(dragToIndex, draggedCategory);
            fragment.editing = true;
        }

        // Reset so the next gesture starts with no source or target.
        dragFromIndex = -1;
        dragToIndex = -1;
        dragView = null;
    }
}
