/*
 * Stand-in for the gsh dialog library (com.gsh.dialoglibrary), which no package registry
 * serves. Written from what this app's callers need; it is not the library's code.
 */
package com.gsh.dialoglibrary;

import android.content.Context;

/**
 * Two-button choice dialog: a() shows it. Positive click calls b.a.a(); negative click or
 * cancelling (back / outside) calls b.a.b().
 */
public class b {
    /** Click callbacks: a() for the positive button, b() for the negative one or a cancel. */
    public interface a {
        void a();

        void b();
    }

    private final SimpleAlert alert;

    public b(Context context, String title, String message, String positiveText,
             String negativeText, final a listener) {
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

    /** Shows the dialog. */
    public void a() {
        alert.show();
    }
}
