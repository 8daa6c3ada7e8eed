/*
 * Stand-in for the Kongzue dialog library (com.kongzue.dialog), which no package registry
 * serves. Written from what this app's callers need; it is not the library's code.
 */
package com.kongzue.dialog.util;

/**
 * Global dialog settings. The stand-in always draws the platform AlertDialog, so the style is
 * only kept; the text styles are applied to every message dialog shown after they are set:
 * contentTextInfo to the message text, buttonPositiveTextInfo to the OK (positive) button,
 * buttonTextInfo to the cancel (negative) button.
 */
public final class DialogSettings {
    /** Dialog look. */
    public enum STYLE {
        STYLE_MATERIAL,
        STYLE_KONGZUE,
        STYLE_IOS
    }

    /** Selected dialog style. */
    public static STYLE style = STYLE.STYLE_MATERIAL;
    /** Message text style (null: platform default). */
    public static TextInfo contentTextInfo;
    /** OK button text style (null: platform default). */
    public static TextInfo buttonPositiveTextInfo;
    /** Cancel button text style (null: platform default). */
    public static TextInfo buttonTextInfo;

    private DialogSettings() {
    }
}
