package com.oracle.expenses;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off with setPagingEnabled.
 */
public class ExpensesCustomViewPager extends ViewPager {

    /**
     * If true the pager should scroll between fragments. Otherwise, it should not.
     */
    private boolean pagingEnabled = true;


    /**
     * Constructor
     * @param context Application/Activity context.
     * @param attrs The attribute set
     */
    public ExpensesCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Intercepts touch events only while paging is enabled.
     * @param event Motion Event
     * @return boolean true or false.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Only allow swiping between pages when paging is enabled
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        } else {
            // Returning false passes the touch on to the child views.
            return false;
        }

    }

    /**
     * Handles touch events only while paging is enabled.
     * @param event Motion Event
     * @return boolean true or false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only allow swiping between pages when paging is enabled
        if (this.pagingEnabled) {
            return super.onTouchEvent(event);
        } else {
            // Returning false leaves the pages unmoved by swipes.
            return false;
        }

    }


    /**
     * If set to true, then the users can swiped between pages to change them, if set to false then
     * paging through them is disabled.
     * @param enabled True means yes and it is enabled, false means no and its disabled.
     */
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }


}
