/*
 * Skips null views silently and shows null text as an empty string, so callers need not check
 * views a layout may lack.
 */
package com.dralatix.utility;

import android.view.View;
import android.widget.TextView;

/**
 * Null-safe text and visibility.
 */
public class TextUtility {

    public static void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text == null ? "" : text);
        }
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
