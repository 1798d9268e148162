/*
 * Switches the NoIr activity's fragment container between three fragments identified by fixed tag
 * strings. initFrags reuses any fragment the FragmentManager already holds under a tag and creates
 * the rest. localFragFetcher maps a tag to its instance and returns null for any other tag. The
 * first replaceFrag adds a fragment without animation or a back stack entry, and later calls
 * replace the visible one with animations and push the change on the back stack.
 */
package com.welvazo.generalremotelib.noir;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.noir.frags.NoIrMainFrag;
import com.welvazo.generalremotelib.noir.frags.NoIrOption1Frag;
import com.welvazo.generalremotelib.noir.frags.NoIrOption2Frag;

import java.util.List;

class NoIrFragHandler {
    private final FragmentManager fm;
    private NoIrMainFrag noIrMainFrag;
    private NoIrOption1Frag noIrOption1Frag;
    private NoIrOption2Frag noIrOption2Frag;
    /**
     * True until the first replaceFrag, which takes the add path; every later call takes the
     * replace path.
     */
    private boolean isFirstFrag = true;

    NoIrFragHandler(FragmentActivity activity) {
        fm = activity.getSupportFragmentManager();
        initFrags();
    }

    private void initFrags() {
        // Retained or restored fragments are found by tag here, so a recreated activity reuses
        // them instead of making new ones.
        noIrMainFrag = (NoIrMainFrag) fm.findFragmentByTag("no ir main frag");
        noIrOption1Frag = (NoIrOption1Frag) fm.findFragmentByTag("no ir opt 1 frag");
        noIrOption2Frag = (NoIrOption2Frag) fm.findFragmentByTag("no ir opt 2 frag");

        if (noIrMainFrag == null) {
            noIrMainFrag = new NoIrMainFrag();
        }
        if (noIrOption1Frag == null) {
            noIrOption1Frag = new NoIrOption1Frag();
        }
        if (noIrOption2Frag == null) {
            noIrOption2Frag = new NoIrOption2Frag();
        }

    }

    private void addFirstFragment(String fragTag) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.activity_no_ir_frag_container, localFragFetcher(fragTag), fragTag);
        ft.commit();
    }

    private Fragment localFragFetcher(String fragTag) {
        return fragTag.equals("no ir main frag") ? noIrMainFrag :
                (fragTag.equals("no ir opt 1 frag") ? noIrOption1Frag :
                        fragTag.equals("no ir opt 2 frag") ? noIrOption2Frag :
                                null);

    }

    void replaceFrag(String fragTag) {
        if (isFirstFrag) {
            isFirstFrag = !isFirstFrag;
            // Skips the add when the container already holds a fragment, such as one restored
            // after recreation, so a second one is not stacked on top.
            if (fm.findFragmentById(R.id.activity_no_ir_frag_container) == null) {
                addFirstFragment(fragTag);
            }
        } else {
            // No transaction when the requested tag is already visible, so a repeated tap does not
            // push a duplicate back stack entry.
            if (getCurrentFragTag() == null || !getCurrentFragTag().equals(fragTag)) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                ft.replace(R.id.activity_no_ir_frag_container, localFragFetcher(fragTag), fragTag);
                // An unnamed back stack entry lets the back button return to the previous fragment
                // with the pop animations.
                ft.addToBackStack(null);
                ft.commit();
            }
        }
    }

    /**
     * Returns the tag of the first visible fragment in the manager's list, or null when the list
     * is null or none is visible.
     */
    private String getCurrentFragTag() {
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible()) {
                    return fragment.getTag();
                }
            }
        }
        return null;
    }


}// end of NoIrFragHandler
