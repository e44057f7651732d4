/*
 * Converts dp to pixels, rounding to the nearest whole pixel.
 */
package com.tutk.kalay;

import android.content.Context;

public class DimensionUtils {
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
