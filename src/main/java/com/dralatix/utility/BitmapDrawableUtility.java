/*
 * Builds a pressed-state tint for image views from a single colour.
 */
package com.dralatix.utility;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageView;

public class BitmapDrawableUtility {

    /** Tints the image with the colour, and with a darker one while it is pressed. */
    public static void styleImageView(ImageView imageView, int color) {
        // A state list matches its entries in order, so the pressed entry must come before the
        // empty catch-all set.
        imageView.setImageTintList(new ColorStateList(new int[][] { { android.R.attr.state_pressed }, {} },
                new int[] { getPressedColor(color), color }));
        imageView.setImageTintMode(PorterDuff.Mode.MULTIPLY);
    }

    public static int getPressedColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Scales the HSV value by 0.7 and keeps hue, saturation and alpha: a value of 1.0 becomes
        // 0.7, so pure white turns a mid grey.
        hsv[2] *= 0.7f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
