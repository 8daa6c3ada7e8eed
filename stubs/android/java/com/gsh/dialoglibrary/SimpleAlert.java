/*
 * Stand-in for the gsh dialog library (com.gsh.dialoglibrary), which no package registry
 * serves. Written from what this app's callers need; it is not the library's code.
 */
package com.gsh.dialoglibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;

/**
 * Shared engine of the gsh dialogs: a framework AlertDialog with a title, a message and up to
 * two buttons (a null or empty text means no such button). Positive click runs onPositive,
 * negative click runs onNegative, and cancelling by back / touching outside also runs
 * onNegative. A button click closes the dialog unless keepOpenOnClick is set.
 */
final class SimpleAlert {
    private static final String TAG = "gsh-dialog";

    private final Context context;
    private final CharSequence title;
    private final CharSequence message;
    private final CharSequence positiveText;
    private final CharSequence negativeText;
    private final Runnable onPositive;
    private final Runnable onNegative;
    private final boolean cancelable;
    private final boolean keepOpenOnClick;
    private AlertDialog dialog;

    SimpleAlert(Context context, CharSequence title, CharSequence message,
                CharSequence positiveText, CharSequence negativeText,
                Runnable onPositive, Runnable onNegative,
                boolean cancelable, boolean keepOpenOnClick) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.positiveText = isEmpty(positiveText) ? null : positiveText;
        this.negativeText = isEmpty(negativeText) ? null : negativeText;
        this.onPositive = onPositive;
        this.onNegative = onNegative;
        // A dialog without any button must stay closable.
        this.cancelable = cancelable || (this.positiveText == null && this.negativeText == null);
        this.keepOpenOnClick = keepOpenOnClick;
    }

    /** Shows the dialog; does nothing while it is already showing or when it cannot be shown. */
    void show() {
        if (dialog != null && dialog.isShowing()) return;
        if (context == null) {
            Log.w(TAG, "no context, dialog not shown: " + title);
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                Log.w(TAG, "activity is closing, dialog not shown: " + title);
                return;
            }
        }
        if (dialog == null) {
            dialog = build();
        }
        dialog.show();
        if (keepOpenOnClick) {
            // Replacing the button's own click handler keeps the dialog from closing.
            hook(dialog.getButton(AlertDialog.BUTTON_POSITIVE), onPositive);
            hook(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), onNegative);
        }
    }

    void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private AlertDialog build() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    run(onPositive);
                }
            });
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    run(onNegative);
                }
            });
        }
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                run(onNegative);
            }
        });
        AlertDialog created = builder.create();
        created.setCanceledOnTouchOutside(cancelable);
        return created;
    }

    private static void hook(Button button, final Runnable action) {
        if (button == null) return;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                run(action);
            }
        });
    }

    private static void run(Runnable r) {
        if (r != null) r.run();
    }

    private static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
