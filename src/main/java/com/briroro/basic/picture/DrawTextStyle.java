/*
 * Holds text drawing settings (color, size, brush width, typeface); getDefault returns a new
 * instance carrying the field defaults.
 */
package com.briroro.basic.picture;

import android.graphics.Color;
import android.graphics.Typeface;

public class DrawTextStyle {
    public int colot = Color.WHITE;
    public float textSize = 18;
    public float brush = 2;
    public Typeface typeface = Typeface.DEFAULT;

    public static DrawTextStyle getDefault()
    {
        DrawTextStyle dts =new DrawTextStyle();
        return dts;
    }
}
