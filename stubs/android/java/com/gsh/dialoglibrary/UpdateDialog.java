/*
 * Stand-in for the gsh dialog library (com.gsh.dialoglibrary), which no package registry
 * serves. Written from what this app's callers need; it is not the library's code.
 */
package com.gsh.dialoglibrary;

import android.content.Context;

/**
 * Update prompt. Positive click calls onPositive(); negative click or cancelling (back / outside)
 * calls onNegative(). When cancelable is false (a forced update) the buttons run their callbacks
 * but the dialog stays open; otherwise a click closes it.
 */
public class UpdateDialog {
    /**
     * Callbacks: onPositive() on the positive button; onNegative() on the negative button or
     * a cancel.
     */
    public interface OnButtonClickListener {
        void onPositive();

        void onNegative();
    }

    private final SimpleAlert alert;

    public UpdateDialog(Context context, String title, String message, String positiveText,
            String negativeText, final OnButtonClickListener listener, boolean cancelable) {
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
                cancelable, !cancelable);
    }

    /** Shows the dialog (not stacked while already showing). */
    public void show() {
        alert.show();
    }
}
