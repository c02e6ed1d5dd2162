package com.lorvirio.alarmmobile.core.dialog;

import android.content.Intent;

/**
 * Receives the result of a dialog. A dialog remembers its listener by the listener's tag, so the
 * result still arrives after the activity or fragment has been re-created.
 */
public interface DialogListener
{
    /**
     * @param requestCode the code the dialog was built with
     * @param resultCode  1 positive, 0 negative, 2 neutral, or a code the dialog defines
     * @param data        the dialog's extras: "extra_args" and, when the dialog has them, the
     *                    selection ("selected_single_choice_item", "selected_multi_choice_items")
     *                    or the typed text ("text_input")
     */
    void onDialogFinished(int requestCode, int resultCode, Intent data);

    /**
     * A tag that finds this listener again: the fragment tag for a fragment.
     */
    String getListenerTag();
}
