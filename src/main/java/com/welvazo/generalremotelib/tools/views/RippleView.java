/*
 * Draws a circle that grows from the last touch-up point until it covers the whole view, then
 * resets and calls the listener. onTouchEvent records the point and calls performClick, and
 * performClick starts the animator. The animator's updates set rippleRadius and redraw, and
 * dispatchDraw paints the circle with that radius. rippleAnimator is non-null exactly while a
 * ripple runs, and this is what blocks a second ripple.
 */
package com.welvazo.generalremotelib.tools.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A layout whose tap spreads a circle from the touch point over the whole view. The listener is
 * called once the circle has covered it.
 */
public class RippleView extends RelativeLayout {
    private static final int RIPPLE_DURATION = 300;
    private static final int RIPPLE_COLOR = 0x33000000;

    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRippleCompleteListener onRippleCompleteListener;
    private ValueAnimator rippleAnimator;
    /**
     * The ripple's centre in view coordinates and its current radius; a radius of 0 means no
     * circle is drawn.
     */
    private float rippleX, rippleY, rippleRadius;

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }

    public RippleView(Context context) {
        super(context);
        init();
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ripplePaint.setColor(RIPPLE_COLOR);
        setWillNotDraw(false);
        setClickable(true);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener onRippleCompleteListener) {
        this.onRippleCompleteListener = onRippleCompleteListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift-off point is kept, so a finger that moves before lifting sends the ripple
        // out from where it left the screen.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            rippleX = event.getX();
            rippleY = event.getY();
            performClick();
        }
        // Returning true for every action, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    /**
     * A tap during a running ripple is ignored, so one ripple completes once.
     */
    @Override
    public boolean performClick() {
        // Click listeners and accessibility still run on every call, even when a ripple is already
        // running and no new one starts.
        super.performClick();
        if (rippleAnimator == null) {
            startRipple();
        }
        return true;
    }

    private void startRipple() {
        // The farthest corner from the touch point is how far the circle has to grow.
        float dx = Math.max(rippleX, getWidth() - rippleX);
        float dy = Math.max(rippleY, getHeight() - rippleY);
        // Example: in a 200x100 view tapped at (50, 30), dx is max(50, 150) = 150 and dy is
        // max(30, 70) = 70, so the radius grows to hypot(150, 70), about 165.5.
        rippleAnimator = ValueAnimator.ofFloat(0f, (float) Math.hypot(dx, dy));
        rippleAnimator.setDuration(RIPPLE_DURATION);
        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rippleRadius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rippleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The animator is cleared before the listener runs, so the listener can start
                // another ripple through performClick.
                rippleAnimator = null;
                // The radius goes back to 0 so the final full-size circle is not left drawn.
                rippleRadius = 0;
                invalidate();
                if (onRippleCompleteListener != null) {
                    onRippleCompleteListener.onComplete(RippleView.this);
                }
            }
        });
        rippleAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super paints the circle on top of the child views.
        super.dispatchDraw(canvas);
        if (rippleRadius > 0) {
            canvas.drawCircle(rippleX, rippleY, rippleRadius, ripplePaint);
        }
    }
}
