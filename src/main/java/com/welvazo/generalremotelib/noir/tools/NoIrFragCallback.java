/*
 * Asks the implementer to open the fragment identified by the given tag.
 */
package com.welvazo.generalremotelib.noir.tools;

public interface NoIrFragCallback {
    void openFrag(String fragTag);
}
