/*
 * Builds the click listeners for the two arrow buttons, each moving the given DiscreteScrollView
 * one item left or right from its current item with a smooth scroll. Both listeners go through
 * scrollOneItem, which drops any move that would leave the adapter's range.
 */
package com.welvazo.generalremotelib.frags.remoteselect;

import android.view.View;

import com.yarolegovich.discretescrollview.DiscreteScrollView;

class OnArrowsClickFactory {
    private final DiscreteScrollView remotesLV;

    OnArrowsClickFactory(DiscreteScrollView remoteListView) {
        this.remotesLV = remoteListView;
    }

    View.OnClickListener getLeftArrowClicker() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollOneItem(false);
            }
        };
    }

    private void scrollOneItem(boolean right){
        int pos = remotesLV.getCurrentItem();

        if(right) pos ++;
        else pos --;

        System.out.println("user wanna go to position: " + pos);
        // Valid targets run from 0 to getItemCount() - 1 of whatever adapter the view holds, so at
        // item 0 a left click gives -1 and does nothing.
        if(pos >= 0 && pos <= remotesLV.getAdapter().getItemCount() - 1)
            remotesLV.smoothScrollToPosition(pos);
    }

    View.OnClickListener getRightArrowClicker() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollOneItem(true);
            }
        };
    }
}
