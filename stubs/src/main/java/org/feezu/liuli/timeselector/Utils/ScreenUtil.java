// Stand-in for the TimeSelector library's screen helper, which no registry serves: the screen
// size in pixels (also kept in the static width and height once getInstance has run) and dp to px.
package org.feezu.liuli.timeselector.Utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {
    public static int width;
    public static int height;
    private static ScreenUtil instance;

    public static ScreenUtil getInstance(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        if (instance == null) {
            instance = new ScreenUtil();
        }
        return instance;
    }

    public int getScreenWidth() {
        return width;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
