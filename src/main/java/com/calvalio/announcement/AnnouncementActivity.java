/*
 * Builds a pager of announcement fragments from the intent's model, showing one page at a time,
 * and turns horizontal flings anywhere on the screen into page changes. Every touch reaches a
 * gesture detector through dispatchTouchEvent before the children see it. scrollEnable, changed by
 * setViewPagerStatus, decides whether a fling may change the page.
 */
package com.calvalio.announcement;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

import androidx.fragment.app.FragmentActivity;

import com.calvalio.announcement.model.AnnouncementResModel;
import com.calvalio.announcement.view.AnnouncementWebFragment;

/**
 * Shows one AnnouncementWebFragment per notice of the AnnouncementResModel given as EXTRA_MODEL;
 * a horizontal fling pages between them while paging is on.
 */
public class AnnouncementActivity extends FragmentActivity {
    public static final String EXTRA_MODEL = "announcement_model";
    private ViewAnimator pager;
    private GestureDetector gestureDetector;
    /**
     * Volatile so that a change made on another thread is seen when onFling reads the value on the
     * main thread.
     */
    private volatile boolean scrollEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pager = new ViewAnimator(this);
        setContentView(pager);
        AnnouncementResModel model = (AnnouncementResModel) getIntent().getSerializableExtra(EXTRA_MODEL);
        // A missing model or notice list leaves the pager empty, and onFling then rejects every
        // fling because no index is in range.
        if (model != null && model.data != null && model.data.notices != null) {
            for (AnnouncementResModel.AnnouncementDetailData notice : model.data.notices) {
                FrameLayout page = new FrameLayout(this);
                // Each page needs its own id so the transaction can find its container. The page
                // is added to the pager first so that the id resolves inside the activity's views.
                page.setId(View.generateViewId());
                pager.addView(page);
                // commitNow adds each fragment at once rather than on a later pass of the main
                // loop.
                getSupportFragmentManager().beginTransaction()
                        .add(page.getId(), new AnnouncementWebFragment(model.request_id, notice)).commitNow();
            }
        }
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A leftward fling has a negative velocityX and moves forward. On page 0 of 2,
                // velocityX -1500 gives next 1, while +1500 gives -1, which the check below
                // rejects.
                int next = pager.getDisplayedChild() + (velocityX < 0 ? 1 : -1);
                // Flings that are more vertical than horizontal never change the page. Returning
                // false tells the detector that the fling was not handled.
                if (!scrollEnable || Math.abs(velocityX) < Math.abs(velocityY) || next < 0 || next >= pager.getChildCount()) {
                    return false;
                }
                pager.setDisplayedChild(next);
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees every event first. Its answer is ignored, so the web views still get
        // the same event and scroll as usual.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    public void setViewPagerStatus(boolean isScrollEnable) {
        scrollEnable = isScrollEnable;
    }
}
