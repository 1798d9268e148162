/*
 * Receives a click on an item view together with that item's position.
 */
package com.welvazo.generalremotelib.frags.companyselect;

import android.view.View;

public interface CompanySelectItemListener {
    void itemClicked(View view, int position);
}
