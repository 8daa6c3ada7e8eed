/*
 * Stand-in for the Kongzue dialog library (com.kongzue.dialog), which no package registry
 * serves. Written from what this app's callers need; it is not the library's code.
 */
package com.kongzue.dialog.util;

import android.widget.TextView;

/** Text style (size in sp, colour) applied to one kind of text in the dialogs. */
public class TextInfo {
    private int textSizeSp = -1;
    private int textColor;
    private boolean hasColor;

    /** Sets the text size in sp. */
    public TextInfo setFontSize(int sizeSp) {
        this.textSizeSp = sizeSp;
        return this;
    }

    /** Sets the text colour (an ARGB int). */
    public TextInfo setFontColor(int color) {
        this.textColor = color;
        this.hasColor = true;
        return this;
    }

    /** Applies the set values to a view; unset values leave the view as it is. */
    public void applyTo(TextView view) {
        if (view == null) return;
        if (textSizeSp > 0) view.setTextSize(textSizeSp);
        if (hasColor) view.setTextColor(textColor);
    }
}
