/*
 * Declares one callback through which a caller asks the implementer to refresh.
 */
package pl.lorletix.yanosik.autostop.ui.fragments.offer;

public interface Refreshable {
    void refresh();
}
