/*
 * A rectangular button region in image coordinates, with an exclusive right and bottom edge.
 */
package com.valderen.remotemanager.ui.buttons;

import android.graphics.Rect;

public class RectButton extends NamedButton {

    private final int x, y, width, height;

    public RectButton(String name, int x, int y, int width, int height) {
        super(name);

        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean isPointInside(int x, int y) {
        // Example: x 10, width 20 covers 10 through 29; 30 is outside, which matches the right
        // edge of getBoundingRect.
        return this.x <= x && (x - this.x) < width && this.y <= y && (y - this.y) < height;
    }

    @Override
    public Rect getBoundingRect() {
        return new Rect(x, y, x + width, y + height);
    }
}
