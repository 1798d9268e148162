/*
 * Radio button that draws its text in the "varela.ttf" font from the app's assets. All three
 * constructors load it unless the view is in the layout editor, so the preview never reads assets.
 */
package com.welvazo.generalremotelib.tools.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

public class VarelaRadioBtn extends AppCompatRadioButton {
    public VarelaRadioBtn(Context context) {
        super(context);
        if (!isInEditMode()) {
            init();
        }
    }
    public VarelaRadioBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init();
        }
    }
    public VarelaRadioBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init();
        }
    }

    /**
     * A new Typeface is created from the asset file for every button built, and the typeface is
     * set only when one was returned.
     */
    private void init() {
        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "varela.ttf");
        if(typeFace!=null) {
            setTypeface(typeFace);
        }
    }
}
