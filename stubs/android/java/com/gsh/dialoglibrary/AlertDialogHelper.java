/*
 * Stand-in for the gsh dialog library (com.gsh.dialoglibrary), which no package registry
 * serves. Written from what this app's callers need; it is not the library's code.
 */
package com.gsh.dialoglibrary;

import android.content.Context;

/**
 * Notice dialog. A null button text leaves that button out. Positive click calls onPositive();
 * negative click or cancelling (back / outside) calls onNegative(). A click closes it.
 */
public class AlertDialogHelper {
    /**
     * Callbacks: onPositive() on the positive button; onNegative() on the negative button or
     * a cancel.
     */
    public interface IDialogs {
        void onPositive();

        void onNegative();
    }

    private final SimpleAlert alert;

    public AlertDialogHelper(Context context, String title, String message, String positiveText,
            String negativeText, final IDialogs listener) {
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

    /** Shows the dialog (not stacked while already showing). */
    public void show() {
        alert.show();
    }
}
