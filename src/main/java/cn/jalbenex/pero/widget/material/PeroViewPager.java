package cn.jalbenex.pero.widget.material;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager of the picture viewers. Its pages zoom with two fingers, and a pinch can leave the
 * pager tracking a pointer that is already gone; ViewPager then throws "pointerIndex out of range".
 * Such an event is dropped instead of crashing the screen.
 */
public class PeroViewPager extends ViewPager {

    public PeroViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
