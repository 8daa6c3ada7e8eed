/*
 * Stand-in for the gsh dialog library (com.gsh.dialoglibrary), which no package registry
 * serves. Written from what this app's callers need; it is not the library's code.
 */
package com.gsh.dialoglibrary;

import android.content.Context;

/**
 * Two-button prompt: b() shows it, a() dismisses it. A null button text leaves that button out.
 * Positive click calls a_2.a(), negative click or cancelling (back / outside) calls a_2.b().
 */
public class a {
    /** Click callbacks: a() for the positive button, b() for the negative one or a cancel. */
    public interface a_2 {
        void a();

        void b();
    }

    private final SimpleAlert alert;

    public a(Context context, String title, String message, String positiveText,
             String negativeText, final a_2 listener) {
        alert = new SimpleAlert(context, title, message, positiveText, negativeText,
                new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.a();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.b();
                    }
                },
                true, false);
    }

    /** Dismisses the dialog (no callback). */
    public void a() {
        alert.dismiss();
    }

    /** Shows the dialog. */
    public void b() {
        alert.show();
    }
}
