// Stand-in for com.duolingo.open.rtlviewpager.RtlViewPager (Duolingo's rtl-viewpager library, which
// no package registry here serves): a ViewPager with the constructors the app uses. The library
// mirrors the page order in right-to-left layouts; this stand-in keeps the left-to-right order.
package com.duolingo.open.rtlviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
