/*
 * ScrollView that tells a pull-to-refresh container when it may be pulled. onInterceptTouchEvent
 * keeps the ACTION_DOWN point and sets the down flag by whether each move is mainly horizontal;
 * canPullDown needs that flag and scroll offset 0, canPullUp only the bottom reached.
 */
package com.lanvavia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可上拉下拉的ScrollView
 */
public class PullableScrollView extends ScrollView implements Pullable {
    private float preX;
    private float preY;
    private boolean down = true;

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                preX = ev.getX();
                preY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float moveX = ev.getX();
                float moveY = ev.getY();

                // Distances run from the DOWN point, not the last move: from (100,100) to
                // (140,120) gives 40 > 20, a horizontal gesture.
                float instanceX = Math.abs(moveX - preX);
                float instanceY = Math.abs(moveY - preY);

                if (instanceX > instanceY) {
                    // 左右方向滑动，不拦截该事件
                    setDown(false);
                    return false;
                }

                // 上下方向滑动，允许下拉，交由ScrollView判断是否拦截
                setDown(true);
                break;
            }
            default: {
                break;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    @Override
    public boolean canPullDown() {
        return getScrollY() == 0 ? down : false;
    }

    @Override
    public boolean canPullUp() {
        // With a 1500 px child in an 800 px view the bottom is at scrollY 700; a child shorter
        // than the view gives a negative limit, so this is true at once.
        return getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
    }

}
