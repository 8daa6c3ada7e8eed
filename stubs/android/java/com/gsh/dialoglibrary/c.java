/*
 * Stand-in for the gsh dialog library (com.gsh.dialoglibrary), which no package registry
 * serves. Written from what this app's callers need; it is not the library's code.
 */
package com.gsh.dialoglibrary;

import android.content.Context;

/**
 * Reusable prompt with a chosen cancelability: a() shows it (again, after it was closed; it is
 * not stacked while already showing). Positive click calls c.a.a(); negative click or
 * cancelling calls c.a.b(). A button click closes it.
 */
public class c {
    /** Click callbacks: a() for the positive button, b() for the negative one or a cancel. */
    public interface a {
        void a();

        void b();
    }

    private final SimpleAlert alert;

    public c(Context context, String title, String message, String positiveText,
             String negativeText, final a listener, boolean cancelable) {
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
                cancelable, false);
    }

    /** Shows the dialog unless it is already showing. */
    public void a() {
        alert.show();
    }
}
