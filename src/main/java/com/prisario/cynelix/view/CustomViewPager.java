/*
 * Pages like RtlViewPager, but touch paging can be switched off from a layout attribute or
 * setAllowScroll; while it is off, the pager neither intercepts nor consumes touches, so its
 * children and parents receive them.
 */
package com.prisario.cynelix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.duolingo.open.rtlviewpager.RtlViewPager;

import app.res.ResourceIds;

public class CustomViewPager extends RtlViewPager {

    public boolean allowScroll;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.attrsRipple);
        // Reads entry 0 of ResourceIds.attrsRipple and defaults to true when the attribute is
        // absent.
        allowScroll = typedArray.getBoolean(0, true);
        typedArray.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!allowScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!allowScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public void setAllowScroll(boolean allowScroll) {
        this.allowScroll = allowScroll;
    }
}
