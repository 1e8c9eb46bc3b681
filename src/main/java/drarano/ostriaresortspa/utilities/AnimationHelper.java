package drarano.ostriaresortspa.utilities;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * Pages a ViewFlipper with a slide: showNext brings the next page in from the right, showPrevious
 * the previous one from the left. As a gesture listener it does the same for a horizontal fling
 * (right to left = next); it takes every gesture from its start (onDown), so that the fling's end
 * reaches it.
 */
public class AnimationHelper extends GestureDetector.SimpleOnGestureListener {

    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MIN_VELOCITY = 200;
    private static final long SLIDE_DURATION = 300;

    private final ViewFlipper flipper;

    public AnimationHelper(ViewFlipper flipper) {
        this.flipper = flipper;
    }

    public void showNext() {
        flipper.setInAnimation(slide(1f, 0f));
        flipper.setOutAnimation(slide(0f, -1f));
        flipper.showNext();
    }

    public void showPrevious() {
        flipper.setInAnimation(slide(-1f, 0f));
        flipper.setOutAnimation(slide(0f, 1f));
        flipper.showPrevious();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null || Math.abs(velocityX) < SWIPE_MIN_VELOCITY) {
            return false;
        }
        float distance = e1.getX() - e2.getX();
        if (distance > SWIPE_MIN_DISTANCE) {
            showNext();
            return true;
        }
        if (-distance > SWIPE_MIN_DISTANCE) {
            showPrevious();
            return true;
        }
        return false;
    }

    // From and to are in widths of the flipper
    private static Animation slide(float fromX, float toX) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        animation.setDuration(SLIDE_DURATION);
        return animation;
    }
}
