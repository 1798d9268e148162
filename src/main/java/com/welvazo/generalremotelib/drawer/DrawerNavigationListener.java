/*
 * Adapts DrawerLayout's listener to a one-method callback: only the opened event is forwarded, and
 * slide, close and state changes are ignored. Each getListener call returns a fresh listener that
 * shares the same callback.
 */
package com.welvazo.generalremotelib.drawer;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerNavigationListener {

    private NavigationDrawerCallback navigationDrawerCallback;

    DrawerNavigationListener(NavigationDrawerCallback navigationDrawerCallback) {
        this.navigationDrawerCallback = navigationDrawerCallback;
    }

    DrawerLayout.DrawerListener getListener() {
        return new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                navigationDrawerCallback.onDrawerOpened();
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        };
    }

    /**
     * Implemented by DrawerManager, which passes the event on to its host.
     */
    interface NavigationDrawerCallback {
        void onDrawerOpened();
    }
}
