/*
 * Base for buttons of the interactive remote view: it keeps the name that getName returns, and
 * each subclass supplies the button's bounding rectangle.
 */
package com.valderen.remotemanager.ui.buttons;

import android.graphics.Rect;

import com.valderen.remotemanager.ui.RemoteInteractiveView;

public abstract class NamedButton implements RemoteInteractiveView.Button {

    private final String name;

    public NamedButton(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * In image coordinates.
     */
    public abstract Rect getBoundingRect();
}
