/*
 * Builds the drawer's account header with a background image picked at random each time a header
 * is requested.
 */
package com.welvazo.generalremotelib.drawer.drawerhelpers;

import android.app.Activity;

import com.welvazo.generalremotelib.R;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;

import java.util.Random;

public class DrawerHeaderHandler {

    /**
     * Each call builds a new header and draws a new random background, so two headers built for
     * the same activity can differ.
     */
    public AccountHeader getHeader(Activity activity){
        return new AccountHeaderBuilder()
                .withActivity(activity)
                .withHeaderBackground(getRandomHeader())
                .build();
    }

    /**
     * Random.nextInt(length) yields 0 to length minus 1, so any entry can be returned and the
     * index never runs past the end. Because the bound is taken from the array length, adding or
     * removing resources needs no other change.
     */
    private int getRandomHeader(){
        int[] accountHeaderSrcs = { R.drawable.drawer_header_1, R.drawable.drawer_header_2, R.drawable.drawer_header_3,
                                    R.drawable.drawer_header_4, R.drawable.drawer_header_5, R.drawable.drawer_header_6,
                                    R.drawable.drawer_header_7, R.drawable.drawer_header_7, R.drawable.drawer_header_8,
                                    R.drawable.drawer_header_9, R.drawable.drawer_header_10, R.drawable.drawer_header_11,
                                    R.drawable.drawer_header_12, R.drawable.drawer_header_13, R.drawable.drawer_header_14,
                                    R.drawable.drawer_header_15, R.drawable.drawer_header_16, R.drawable.drawer_header_17,
                                    R.drawable.drawer_header_18,R.drawable.drawer_header_19, R.drawable.drawer_header_20,
                                    R.drawable.drawer_header_21
                                  };

        Random random = new Random();
        return accountHeaderSrcs[random.nextInt(accountHeaderSrcs.length)];
    }
}
