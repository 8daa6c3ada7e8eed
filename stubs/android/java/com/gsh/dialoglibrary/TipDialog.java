/*
 * Stand-in for the gsh dialog library (com.gsh.dialoglibrary), which no package registry
 * serves. Written from what this app's callers need; it is not the library's code.
 */
package com.gsh.dialoglibrary;

import android.content.Context;

/**
 * Tip dialog. A null button text leaves that button out. Positive click calls onConfirm();
 * negative click or cancelling (back / outside) calls onCancel(). A click closes it.
 */
public class TipDialog {
    /**
     * Callbacks: onConfirm() on the positive button; onCancel() on the negative button or a cancel.
     */
    public interface OnClickListener {
        void onConfirm();

        void onCancel();
    }

    private final SimpleAlert alert;

    public TipDialog(Context context, String title, String message, String positiveText,
            String negativeText, final OnClickListener listener) {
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
                true, false);
    }

    /** Shows the dialog (not stacked while already showing). */
    public void show() {
        alert.show();
    }
}
