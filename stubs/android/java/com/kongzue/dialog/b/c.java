/*
 * Stand-in for the Kongzue dialog library (com.kongzue.dialog), which no package registry
 * serves. Written from what this app's callers need; it is not the library's code.
 */
package com.kongzue.dialog.b;

/**
 * Global dialog settings. The stand-in always draws the platform AlertDialog, so the style is
 * only kept; the text styles are applied to every message dialog shown after they are set:
 * f to the message text, h to the OK (positive) button, i to the cancel (negative) button.
 */
public final class c {
    /** Dialog look. */
    public enum a {
        STYLE_MATERIAL,
        STYLE_KONGZUE,
        STYLE_IOS
    }

    /** Selected dialog style. */
    public static a c_3 = a.STYLE_MATERIAL;
    /** Message text style (null: platform default). */
    public static e_2 f;
    /** OK button text style (null: platform default). */
    public static e_2 h;
    /** Cancel button text style (null: platform default). */
    public static e_2 i;

    private c() {
    }
}
