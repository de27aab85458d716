/*
 * A ViewPager whose touch paging is off by default: while mUseSwipe is false both touch methods
 * return false, so swipes are neither intercepted from children nor used to change pages.
 * setEnableSwipe(true) restores normal ViewPager touch handling.
 */
package mmm.slpck.gyeongin.ui.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * <br>개요 : 메인 ViewPager 상속클래스.
 * <p>
 */
public class TabViewPager extends ViewPager {
    private boolean mUseSwipe = false;      // 스와이프 사용여부.

    public TabViewPager(Context context) {
        super(context);
    }

    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(this.mUseSwipe) {
            return super.onInterceptTouchEvent(ev);
        }

        // Not intercepting leaves touches to the child views.
        return false;

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(this.mUseSwipe) {
            return super.onTouchEvent(ev);
        }

        return false;
    }

    /**
     * 좌우 스와이프 설정.
     * @param isEnable
     */
    public void setEnableSwipe(boolean isEnable) {
        this.mUseSwipe = isEnable;
    }


}
