/*
 * Stand-in for the Kongzue dialog library (com.kongzue.dialog), which no package registry
 * serves. Written from what this app's callers need; it is not the library's code.
 */
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

/**
 * Button click listener of a Kongzue message dialog.
 * Return true to keep the dialog open; return false to let it close after the click.
 */
public interface OnDialogButtonClickListener {
    boolean onClick(BaseDialog dialog, View v);
}
