/*
 * Gates both touch hooks on one flag. While scrolling is disabled, super is not called at all, so
 * the view neither takes touches from its child nor scrolls itself, and the child is left to
 * handle them. setScrollingEnabled takes effect on the next event.
 */
package mnf.thecoderx.alseeraEn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView whose touch scrolling can be turned off, so a zoomed page can be panned.
 */
public class LockableScrollView extends ScrollView {

    private boolean scrollable = true;

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollable = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
