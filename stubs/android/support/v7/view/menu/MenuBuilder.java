/*
 * Replacement for appcompat's MenuBuilder: the platform's own menu builder (the one a PopupMenu
 * holds), so MenuInflater can fill it.
 */
package android.support.v7.view.menu;

import android.content.Context;

public class MenuBuilder extends com.android.internal.view.menu.MenuBuilder {

    public MenuBuilder(Context context) {
        super(context);
    }
}
