/*
 * Makes one drawer item blink by posting alternating disable and enable updates to the main looper
 * at growing delays. fiddleWithTheRemotes builds the whole schedule at once and never waits; each
 * flash call captures the current value of gap as its delay, so the order of the gap increments
 * sets the timing.
 */
package com.welvazo.generalremotelib.drawer.items.dynamicitems.remote.newremote;

import android.os.Handler;
import android.os.Looper;

import com.welvazo.generalremotelib.drawer.DrawerManager;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

class DrawerEffectsHandler {
    private final static int NUMBER_OF_FLASHING_CYCLES = 3;
    private final static int TIME_BETWEEN_CYCLES = 510;
    private static Handler flashHandler = null;
    private int gap;

    /**
     * Starting from 35 ms, the six posts land at 545 (off), 1055 (on), 1565, 2075, 2585 and 3095
     * ms (on), so the item ends enabled.
     */
    void fiddleWithTheRemotes(final DrawerManager drawerManager, final IDrawerItem newRemoteItem) {
        flashHandler = new Handler(Looper.getMainLooper());
        gap = 35;
        for (int i = 0; i < NUMBER_OF_FLASHING_CYCLES; i++) {
            gap += TIME_BETWEEN_CYCLES;
            flash(drawerManager.getDrawer(), newRemoteItem, false);
            gap += TIME_BETWEEN_CYCLES;
            flash(drawerManager.getDrawer(), newRemoteItem, true);
        }
        gap += TIME_BETWEEN_CYCLES;
    }

    private void flash(final Drawer drawer, final IDrawerItem newRemoteItem, final boolean enabled) {
        // The delay is read from gap now, when the post is made, not when the Runnable runs.
        flashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                newRemoteItem.withEnabled(enabled);
                drawer.updateItem(newRemoteItem);
            }
        }, gap);
    }

}
