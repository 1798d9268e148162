/*
 * An ImageView that holds named hit regions defined in the drawable's own pixel space. On layout
 * it records where the image sits in the view, and maps touch points back into image space. The
 * first button under each point goes to ButtonHandler, which reports press and release changes to
 * the ButtonsListener. When enabled, it also outlines each button in red, scaled into view space.
 */
package com.valderen.remotemanager.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.valderen.remotemanager.ui.buttons.NamedButton;
import com.valderen.remotemanager.ui.buttons.RectButton;

import java.util.LinkedList;
import java.util.List;

public class RemoteInteractiveView extends ImageView {

    private static final String TAG = "RemoteView";

    // Listeners
    private ButtonsListener buttonsListener;

    // Buttons data
    private List<Button> buttons = new LinkedList<>();
    private ButtonHandler buttonHandler = new ButtonHandler();

    // Layout information
    private boolean showButtons = false;
    private Paint buttonsPaint = new Paint();
    /**
     * contentRect is the drawable's bounds after the image matrix, in view pixels;
     * originalContentRect is the same bounds unmapped. Both coordinate conversions depend on the
     * pair.
     */
    private RectF contentRect = new RectF();
    private RectF originalContentRect = new RectF();

    public RemoteInteractiveView(Context context) {
        super(context);
    }

    public RemoteInteractiveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteInteractiveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RemoteInteractiveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputed on every layout because the image matrix depends on the view's size.
        updateContentRect();
    }

    // Maps the drawable's bounds through the image matrix to find where the image sits in the view.
    private void updateContentRect() {
        if (getDrawable() != null) {
            originalContentRect = new RectF(getDrawable().getBounds());
            RectF r = new RectF(originalContentRect);
            getImageMatrix().mapRect(r);
            contentRect = r;
        } else {
            originalContentRect = new RectF();
            contentRect = new RectF();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showButtons) {
            buttonsPaint.setColor(Color.RED);
            buttonsPaint.setStrokeWidth(2.0f);
            buttonsPaint.setStyle(Paint.Style.STROKE);
            for (RemoteInteractiveView.Button button : buttons) {
                // onDraw needs each button in the list to be a NamedButton, since the bounding
                // rect comes from there.
                Rect r = buttonRect(((NamedButton) button).getBoundingRect());
                canvas.drawRect(r, buttonsPaint);
            }
        }
    }

    /**
     * Example: original width 100, content width 200 at left 50 gives scale 2; a rect with left 10
     * and width 20 becomes left 70 and right 110. Right is built from the converted left plus the
     * scaled width.
     */
    private Rect buttonRect(Rect r) {
        Rect result = new Rect(r);
        double resultScaleX = contentRect.width() / originalContentRect.width();
        double resultScaleY = contentRect.height() / originalContentRect.height();
        double resultWidth = result.width() * resultScaleX;
        double resultHeight = result.height() * resultScaleY;
        result.left = (int) (result.left * resultScaleX + contentRect.left);
        result.right = (int) (result.left + resultWidth);
        result.top = (int) (result.top * resultScaleY + contentRect.top);
        result.bottom = (int) (result.top + resultHeight);
        return result;
    }

    /**
     * Inverse of buttonRect's mapping: with content left 50, width 200 and original left 0, width
     * 100, view x 110 maps to 0 + 60/200*100 = 30.
     */
    private float getImageXFromViewX(float x) {
        return originalContentRect.left + (x - contentRect.left) / contentRect.width() * originalContentRect.width();
    }

    private float getImageYFromViewY(float y) {
        return originalContentRect.top + (y - contentRect.top) / contentRect.height() * originalContentRect.height();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            int x = (int) getImageXFromViewX(event.getX());
            int y = (int) getImageYFromViewY(event.getY());
            // DOWN and MOVE both go through downButton, so sliding from one button onto another
            // releases the first and presses the second. Returning true while a button is held
            // keeps the gesture's later events coming to this view.
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                return (buttonHandler.downButton(buttonInPoint(x, y)));
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Lifting outside every button still releases the held one; lifting over a
                // different button returns false and leaves it pressed.
                return (buttonHandler.upButton(buttonInPoint(x, y)));
            }
        } catch (Exception e) { }
        // Other actions get ImageView's default handling.
        return super.onTouchEvent(event);
    }

    /**
     * The first match in list order wins where regions overlap; locking is shared with the methods
     * that change the list.
     */
    private synchronized Button buttonInPoint(int x, int y) {
        for (Button button : buttons) {
            if (button.isPointInside(x, y)) {
                return button;
            }
        }
        return null;
    }

    public synchronized void clearButtons() {
        buttons.clear();
    }

    /**
     * The elements are copied into the internal list, so later changes to the caller's list have
     * no effect here.
     */
    public synchronized void setButtons(List<Button> buttons) {
        this.buttons.clear();
        this.buttons.addAll(buttons);
    }

    public synchronized void addButton(Button button) {
        buttons.add(button);
    }

    public void setButtonsListener(ButtonsListener listener) {
        buttonsListener = listener;
    }

    public void setShowButtons(boolean show) {
        showButtons = show;
        invalidate();
    }

    /**
     * Points passed to isPointInside are in the drawable's coordinate space, as converted in
     * onTouchEvent.
     */
    public interface Button {
        String getName();
        boolean isPointInside(int x, int y);
    }

    public static class ButtonBuilder {
        private final String name;
        public ButtonBuilder(String name) {
            this.name = name;
        }
        public Button buildRect(int x, int y, int width, int height) {
            return new RectButton(name, x, y, width, height);
        }
    }

    public interface ButtonsListener {
        void remoteButtonPressed(RemoteInteractiveView view, Button button);
        void remoteButtonReleased(RemoteInteractiveView view, Button button);
    }

    // Tracks the single pressed button and reports press/release transitions.
    class ButtonHandler {

        /**
         * At most one button is pressed at a time; null means none.
         */
        private Button pressedButton = null;

        /**
         * Example: with A held, moving onto B releases A and then presses B; moving onto empty
         * space releases B and returns false. Staying on the same button sends nothing.
         */
        boolean downButton(Button button) {
            if (pressedButton != button) {
                notifyButtonRelease(pressedButton);
                pressedButton = button;
                notifyButtonPressed(button);
            }
            return (pressedButton != null);
        }

        boolean upButton(Button button) {
            // The release goes out only for the held button, either under the finger or with
            // nothing under it.
            if (pressedButton != null && (pressedButton == button || button == null)) {
                notifyButtonRelease(pressedButton);
                pressedButton = null;
                return true;
            }
            return false;
        }

        /**
         * Null buttons and a missing listener are both skipped silently.
         */
        void notifyButtonRelease(Button button) {
            if (button != null) {
                if (buttonsListener != null) {
                    buttonsListener.remoteButtonReleased(RemoteInteractiveView.this, button);
                }
            }
        }

        void notifyButtonPressed(Button button) {
            if (button != null) {
                if (buttonsListener != null) {
                    buttonsListener.remoteButtonPressed(RemoteInteractiveView.this, button);
                }
            }
        }
    }
}
