package com.welvazo.generalremotelib.tools;

import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog that remembers which dialogs are on screen, so dismissAllDialogs can close them all when
 * the activity stops.
 */
public class DialogPopa extends Dialog {
    private static final List<Dialog> shownDialogs = new ArrayList<>();

    public DialogPopa(Context context) {
        super(context);
    }

    public DialogPopa(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Subclasses call this from their own show(), so it must show through Dialog.show and not
     * through the overridden one.
     */
    public void show(Dialog dialog) {
        if (!shownDialogs.contains(dialog)) {
            shownDialogs.add(dialog);
        }
        super.show();
    }

    public void dismiss(Dialog dialog) {
        shownDialogs.remove(dialog);
        super.dismiss();
    }

    /**
     * Each dialog is closed through its own dismiss(), so subclasses clear their views as well.
     */
    public static void dismissAllDialogs() {
        for (Dialog dialog : new ArrayList<>(shownDialogs)) {
            dialog.dismiss();
        }
        shownDialogs.clear();
    }
}
