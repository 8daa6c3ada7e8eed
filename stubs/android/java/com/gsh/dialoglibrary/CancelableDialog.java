/*
 * Stand-in for the gsh dialog library (com.gsh.dialoglibrary), which no package registry
 * serves. Written from what this app's callers need; it is not the library's code.
 */
package com.gsh.dialoglibrary;

import android.content.Context;

/**
 * Reusable prompt with a chosen cancelability: show() shows it (again, after it was closed; it is
 * not stacked while already showing). Positive click calls onPositive(); negative click or
 * cancelling calls onNegative(). A button click closes it.
 */
public class CancelableDialog {
    /** Clicks: onPositive() on the positive button, onNegative() on the negative one or a cancel. */
    public interface OnClickListener {
        void onPositive();

        void onNegative();
    }

    private final SimpleAlert alert;

    public CancelableDialog(Context context, String title, String message, String positiveText,
                            String negativeText, final OnClickListener listener, boolean cancelable) {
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
                cancelable, false);
    }

    /** Shows the dialog unless it is already showing. */
    public void show() {
        alert.show();
    }
}
