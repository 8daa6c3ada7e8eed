/*
 * Stand-in for the Kongzue dialog library (com.kongzue.dialog), which no package registry
 * serves. Written from what this app's callers need; it is not the library's code.
 */
package com.kongzue.dialog.v3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.util.TextInfo;

/**
 * Message dialog. The factories show it at once as a framework AlertDialog; listeners set
 * afterwards are used when the buttons are clicked. A listener returning true keeps the dialog
 * open, false (or no listener) closes it. It is cancelable (back / outside) until
 * setCancelable(false).
 */
public class MessageDialog extends BaseDialog {
    private static final String TAG = "MessageDialog";

    private OnDialogButtonClickListener okListener;
    private OnDialogButtonClickListener cancelListener;

    private MessageDialog() {
    }

    /** Shows a dialog with an OK and a cancel button. */
    public static MessageDialog show(Context context, String title, String message, String okText,
                                     String cancelText) {
        MessageDialog d = new MessageDialog();
        d.showDialog(context, title, message, okText, cancelText);
        return d;
    }

    /** Shows a dialog with an OK button only. */
    public static MessageDialog show(Context context, String title, String message, String okText) {
        return show(context, title, message, okText, null);
    }

    /** Sets the OK button listener. */
    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        this.okListener = listener;
        return this;
    }

    /** Sets the cancel button listener. */
    public MessageDialog setOnCancelButtonClickListener(OnDialogButtonClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    /** Sets whether back / touching outside closes the dialog. */
    public MessageDialog setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
        }
        return this;
    }

    private void showDialog(Context context, String title, String message, String okText,
                            String cancelText) {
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
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true);
        boolean hasOk = okText != null;
        boolean hasCancel = cancelText != null;
        // Null click listeners here; the real handlers are set after show() so that a listener
        // returning true can keep the dialog open.
        if (hasOk) builder.setPositiveButton(okText, null);
        if (hasCancel) builder.setNegativeButton(cancelText, null);
        final AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        dialog = alert;
        alert.show();

        if (hasOk) {
            Button ok = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            applyStyle(ok, DialogSettings.buttonPositiveTextInfo);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButton(okListener, v);
                }
            });
        }
        if (hasCancel) {
            Button cancel = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
            applyStyle(cancel, DialogSettings.buttonTextInfo);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButton(cancelListener, v);
                }
            });
        }
        View messageView = alert.findViewById(android.R.id.message);
        if (messageView instanceof TextView) {
            applyStyle((TextView) messageView, DialogSettings.contentTextInfo);
        }
    }

    private void onButton(OnDialogButtonClickListener listener, View v) {
        boolean keepOpen = listener != null && listener.onClick(this, v);
        if (!keepOpen) {
            dismiss();
        }
    }

    private static void applyStyle(TextView view, TextInfo style) {
        if (style != null) style.applyTo(view);
    }
}
