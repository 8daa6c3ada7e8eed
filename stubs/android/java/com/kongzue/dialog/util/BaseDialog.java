/*
 * Stand-in for the Kongzue dialog library (com.kongzue.dialog), which no package registry
 * serves. Written from what this app's callers need; it is not the library's code.
 */
package com.kongzue.dialog.util;

import android.app.Dialog;

/** Base type of the Kongzue dialogs: wraps the framework dialog that is on screen. */
public abstract class BaseDialog {
    protected Dialog dialog;

    /** Closes the dialog if it is showing. */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
