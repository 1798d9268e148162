/*
 * Shows a list dialog of contributor names as soon as it is constructed; the caller does not need
 * to keep the instance.
 */
package com.welvazo.generalremotelib.sendformactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.annotation.NonNull;
import android.widget.ArrayAdapter;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.tools.banks.Finals;

class ContributorsDialog
{
    ContributorsDialog(@NonNull Activity activity)
    {
        final android.app.AlertDialog.Builder builderSingle = new AlertDialog.Builder(activity);
        builderSingle.setTitle(activity.getResources().getString(R.string.our_contributors));

        // Filled from Finals.contributorsList in its order; no item click listener is passed to
        // setAdapter.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);

        for (String contributor : Finals.contributorsList)
        {
            arrayAdapter.add(contributor);
        }
        builderSingle.setAdapter(arrayAdapter, null);
        builderSingle.show();
    }
}
