/*
 * Replacement for appcompat's Toolbar: the platform Toolbar under the support name, so layouts and
 * setSupportActionBar take it.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Needs API 21, unlike appcompat's Toolbar.
 */
public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
