package com.melvodor.nakamap.sdk;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The dialogs that a screen shows, by name: showing one under a name puts it in the place of the one there. */
public final class DialogManager {
    private final Map<String, Dialog> dialogs = new HashMap<String, Dialog>();

    public void show(final String name, final Dialog dialog) {
        // The dialog under the same name is dismissed first, so at most one dialog shows per name.
        dismiss(name);
        dialogs.put(name, dialog);
        dialog.show();
    }

    public void dismiss(final String name) {
        final Dialog dialog = dialogs.remove(name);
        // A dialog the user already closed is only dropped.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    public void dismissAll() {
        for (final String name : new ArrayList<String>(dialogs.keySet()))
            dismiss(name);
    }
}
