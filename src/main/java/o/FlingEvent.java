/*
 * Classifies a fling from its start and end events once, at construction.
 */
package o;

import android.view.MotionEvent;

/**
 * A horizontal fling between two touch events: a swipe when it travels further than touchSlop,
 * faster than minVelocity, and strays less than maxOffPath from the horizontal.
 */
public class FlingEvent {
    private final boolean swipe;
    private final float distanceX;

    public FlingEvent(MotionEvent start, MotionEvent finish, float velocityX, float velocityY,
            float touchSlop, float minVelocity, float maxOffPath) {
        distanceX = finish.getX() - start.getX();
        // For example, start x 300 and end x 100 give distanceX -200, which is a swipe to next if
        // the thresholds are met. All three tests are strict, so a value exactly equal to its
        // threshold is not a swipe.
        swipe = Math.abs(finish.getY() - start.getY()) < maxOffPath
                && Math.abs(distanceX) > touchSlop
                && Math.abs(velocityX) > minVelocity;
    }

    /** A swipe to the right: back to the previous chapter. */
    public boolean isSwipeToPrevious() {
        return swipe && distanceX > 0;
    }

    /** A swipe to the left: on to the next chapter. */
    public boolean isSwipeToNext() {
        return swipe && distanceX < 0;
    }
}
