/*
 * Converts dp to pixels with the system display density, truncating the fraction, and reads a
 * context's screen height in pixels.
 */
package lanvobex.magnovite.ui.utils;

import android.content.Context;
import android.content.res.Resources;

public class ViewUtils {
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
