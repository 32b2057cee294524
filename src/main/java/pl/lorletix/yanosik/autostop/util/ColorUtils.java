/*
 * Mixes two ARGB colors channel by channel: amount 0 gives start and 1 gives end. The cast
 * truncates, so a red channel going from 0 to 255 at amount 0.5 yields 127.
 */
package pl.lorletix.yanosik.autostop.util;

import android.graphics.Color;

/**
 * Utility class for colors.
 */
public final class ColorUtils
{
    public static int blend(int start, int end, float amount)
    {
        int a = lerp(Color.alpha(start), Color.alpha(end), amount);
        int r = lerp(Color.red(start), Color.red(end), amount);
        int g = lerp(Color.green(start), Color.green(end), amount);
        int b = lerp(Color.blue(start), Color.blue(end), amount);
        
        return Color.argb(a, r, g, b);
    }

    private static int lerp(int start, int end, float amount)
    {
        return (int)(start + (end - start) * amount);
    }
}
