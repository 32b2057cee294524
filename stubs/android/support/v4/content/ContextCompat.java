/*
 * Replacement for the support library's ContextCompat: the platform Context does the work.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int getColor(Context context, int id) {
        // Needs API 23, unlike ContextCompat, which falls back on older releases.
        return context.getColor(id);
    }
}
