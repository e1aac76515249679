/*
 * Stand-in for the infinite-cycle pager library, which no registry here serves: a plain
 * ViewPager that shows its adapter's pages, one at a time, swiped sideways.
 */
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class HorizontalInfiniteCycleViewPager extends ViewPager {

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
