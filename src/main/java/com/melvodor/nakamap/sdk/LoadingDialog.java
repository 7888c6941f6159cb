package com.melvodor.nakamap.sdk;

import android.app.ProgressDialog;
import android.content.Context;

/** The spinner with a message that a screen shows while a call runs. */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(final Context context) {
        // Callers set the message with setMessage before calling show.
        super(context);
    }
}
