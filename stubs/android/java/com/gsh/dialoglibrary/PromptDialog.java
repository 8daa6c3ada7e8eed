/*
 * Stand-in for the gsh dialog library (com.gsh.dialoglibrary), which no package registry
 * serves. Written from what this app's callers need; it is not the library's code.
 */
package com.gsh.dialoglibrary;

import android.content.Context;

/**
 * Two-button prompt: show() shows it, dismiss() dismisses it. A null button text leaves that button
 * out. Positive click calls onPositive(), negative click or cancelling (back / outside) calls
 * onNegative().
 */
public class PromptDialog {
    /** Clicks: onPositive() on the positive button, onNegative() on the negative one or a cancel. */
    public interface OnClickListener {
        void onPositive();

        void onNegative();
    }

    private final SimpleAlert alert;

    public PromptDialog(Context context, String title, String message, String positiveText,
                        String negativeText, final OnClickListener listener) {
        alert = new SimpleAlert(context, title, message, positiveText, negativeText,
                new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onPositive();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onNegative();
                    }
                },
                true, false);
    }

    /** Dismisses the dialog (no callback). */
    public void dismiss() {
        alert.dismiss();
    }

    /** Shows the dialog. */
    public void show() {
        alert.show();
    }
}
