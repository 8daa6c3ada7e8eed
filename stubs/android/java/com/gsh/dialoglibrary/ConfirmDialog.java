/*
 * Stand-in for the gsh dialog library (com.gsh.dialoglibrary), which no package registry
 * serves. Written from what this app's callers need; it is not the library's code.
 */
package com.gsh.dialoglibrary;

import android.content.Context;

/**
 * Confirm dialog. A null negative text leaves the cancel button out and then the dialog cannot be
 * cancelled by back / outside (the one button must be pressed). Positive click calls onConfirm();
 * negative click or cancelling calls onCancel(). A click closes it.
 */
public class ConfirmDialog {
    /**
     * Callbacks: onConfirm() on the positive button; onCancel() on the negative button or a cancel.
     */
    public interface OnDialogClickListener {
        void onConfirm();

        void onCancel();
    }

    private final SimpleAlert alert;

    public ConfirmDialog(Context context, String title, String message, String positiveText,
            String negativeText, final OnDialogClickListener listener) {
        alert = new SimpleAlert(context, title, message, positiveText, negativeText,
                new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onConfirm();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onCancel();
                    }
                },
                negativeText != null && negativeText.length() > 0, false);
    }

    /** Shows the dialog (not stacked while already showing). */
    public void show() {
        alert.show();
    }
}
