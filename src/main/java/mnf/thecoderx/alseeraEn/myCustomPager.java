/*
 * Gates both touch hooks on the locked flag. While locked, super is not called, so the pager
 * neither takes touches from its page nor drags itself, and the zoomed view gets them. setLocked
 * takes effect on the next event.
 */
package mnf.thecoderx.alseeraEn;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that stops turning pages by touch while locked, so a zoomed page can be panned.
 */
public class myCustomPager extends ViewPager {

    private boolean locked;

    public myCustomPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !locked && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !locked && super.onTouchEvent(ev);
    }
}
